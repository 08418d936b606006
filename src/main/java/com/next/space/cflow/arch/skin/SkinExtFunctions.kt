@file:JvmName("SkinExtFunctions")

package com.next.space.cflow.arch.skin

import android.content.Context
import android.content.res.Configuration
import android.widget.TextView

/**
 * Call forms of the isDarkSkin properties.
 */
fun Context.isDarkSkin(): Boolean = isDarkSkin

fun Configuration.isDarkSkin(): Boolean = isDarkSkin

/**
 * Sets the listener told when the font of this text view's fragment changes.
 */
fun TextView.setFontListener(listener: ChangeFontHost.FontListener?) {
    fontListener = listener
}
