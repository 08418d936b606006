/*
 * Keeps an optional font-change listener in a TextView tag; setTextTypeface notifies it when the
 * typeface changes.
 */
@file:JvmName("ViewCreateFontListenerKt")

package com.next.space.cflow.arch.skin

import android.widget.TextView

import com.next.space.cflow.arch.R

/**
 * 字体变化的监听器
 */
var TextView.fontListener: ChangeFontHost.FontListener?
    get() = getTag(R.id.tag_text_font_listener) as? ChangeFontHost.FontListener
    set(value) {
        setTag(R.id.tag_text_font_listener, value)
    }
