/*
 * Wraps a block as a one-character SpannableStringBuilder whose placeholder is drawn as the
 * block's icon by a BlockIconSpan tied to the given TextView.
 */
@file:JvmName("BlockIconSpanKt")

package com.next.space.cflow.editor.ui.widget.spans

import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.widget.TextView

import com.next.space.block.model.BlockDTO

fun BlockDTO.toIconSpannable(view: TextView, forceIconSize: Int? = null): SpannableStringBuilder {
    return SpannableStringBuilder().append("‣", BlockIconSpan(view, this, forceIconSize), SPAN_EXCLUSIVE_EXCLUSIVE)
}
