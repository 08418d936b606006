/*
 * Top-level helpers shared with SkinDynamicInflater: reading resource ids from layout attributes,
 * registering skin helpers against a view and setter, and the first-WebView flag.
 */
@file:JvmName("SkinDynamicInflaterKt")

package com.next.space.cflow.arch.skin

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleableRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import com.google.android.material.card.MaterialCardView
import com.next.space.cflow.arch.R
import skin.support.widget.SkinCompatHelper

/**
 * The explicit function type picks the setTextColor(ColorStateList) overload instead of
 * setTextColor(Int).
 */
internal val TextView_setTextColorStateList: (TextView, ColorStateList?) -> Unit = TextView::setTextColor

internal var firstWebView = true

internal fun <V: View, P: Any> register(view: V, helper: SkinCompatHelper, prop: P, attrs: AttributeSet) {
    // Attributes are loaded with a default style attribute of 0 before the callback is saved, so
    // the helper already holds its ids.
    helper.loadFromAttributes(attrs, 0)
    saveCallback(view, prop) { helper.applySkin() }
}

/**
 * Returns null when the attribute is absent or is not a resource reference. For example, a literal
 * "#fff" has a value, but getResourceId returns the -1 default, which maps to null.
 */
private fun obtainResId(context: Context, set: AttributeSet, attrs: IntArray, @StyleableRes index: Int): Int? {
    val array = context.obtainStyledAttributes(set, attrs)
    return (if (array.hasValue(index)) array.getResourceId(index, -1).takeIf { it != -1 } else null).also {
        // The typed array is recycled inside also, after the result has already been computed.
        array.recycle()
    }
}

internal fun View.obtainForegroundId(attrs: AttributeSet): Int? {
    return obtainResId(context, attrs, R.styleable.SkinGeneralView, R.styleable.SkinGeneralView_android_foreground)
}

internal fun LinearLayoutCompat.obtainDividerId(attrs: AttributeSet): Int? {
    return obtainResId(
        context,
        attrs,
        androidx.appcompat.R.styleable.LinearLayoutCompat,
        androidx.appcompat.R.styleable.LinearLayoutCompat_divider
    )
}

internal fun CardView.obtainBackgroundColorId(attrs: AttributeSet): Int? {
    return obtainResId(
        context,
        attrs,
        androidx.cardview.R.styleable.CardView,
        androidx.cardview.R.styleable.CardView_cardBackgroundColor
    )
}

internal fun MaterialCardView.obtainStrokeColorId(attrs: AttributeSet): Int? {
    return obtainResId(
        context,
        attrs,
        com.google.android.material.R.styleable.MaterialCardView,
        com.google.android.material.R.styleable.MaterialCardView_strokeColor
    )
}
