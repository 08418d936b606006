/*
 * Holds the state of one editing button: the EditEvent it fires, an optional CharacterStyle span
 * class, drawable resources, flags and optional colour ints. Every field is var, so instances can
 * be changed in place.
 */
package com.next.space.cflow.editor.bean

import android.text.style.CharacterStyle
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.next.space.cflow.user.provider.model.EditEvent

data class EditInfo(
    var type: EditEvent,
    var span: Class<out CharacterStyle>? = null,
    @DrawableRes var resId: Int,
    var isEnabled: Boolean = true,
    var visibility: Boolean = true,
    var selected: Boolean = false,
    var drawBg : Boolean = true,
    @ColorInt var backgroundColor : Int ?= null,
    @ColorInt var fontColor : Int ?= null,
    var isShowPanel: Boolean = false,
    var switchResId: Int? = null,
    @DrawableRes var iconTintResId: Int? = null,
)
