/*
 * Extension form of SpansUtils.removeStyleSpans that returns the same Editable for chaining.
 */
@file:JvmName("SpansUtilsKt")

package com.next.space.cflow.editor.ui.widget.spans

import android.text.Editable

fun Editable.removeStyleSpans(): Editable {
    SpansUtils.removeStyleSpans(this)
    return this
}
