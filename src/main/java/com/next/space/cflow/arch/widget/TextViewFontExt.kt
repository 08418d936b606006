@file:JvmName("TextViewFontExt")

package com.next.space.cflow.arch.widget

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.skin.FontType
import com.next.space.cflow.arch.skin.ViewCreateFontListener

/**
 * Gives this text view the app font of [fontType] (regular, medium or bold).
 */
fun TextView.setFont(fontType: FontType) {
    ViewCreateFontListener.setFont(this, fontType)
}

/**
 * Like [setFont], then applies the page font chosen in [host] when it is a page whose font can
 * be changed, so text drawn outside the page's own views (list rows, popups) follows it.
 */
fun TextView.setFontAsHost(fontType: FontType, host: Fragment?) {
    setFont(fontType)
    if (host is ChangeFontHost) {
        ViewCreateFontListener.setTextTypeface(this, host.currentFontFormat)
    }
}
