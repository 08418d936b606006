/*
 * Stores per-view state in view tags: a manual-save flag, a save callback and the block view
 * holder an EditText is bound to. Each getter falls back to a default when the tag is unset or
 * holds another type. Also fits Long progress values into the Int range a ProgressBar accepts, and
 * returns screen or window coordinates as new two-element arrays.
 */
package com.next.space.cflow.editor.utils

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder

var View.manuallySave: Boolean
    get() = getTag(R.id.editable_view_indeterminate_editing) as? Boolean ?: false
    set(value) {
        setTag(R.id.editable_view_indeterminate_editing,value)
    }

/**
 * An unset tag yields a new no-op lambda, so callers can invoke save without a null check.
 */
var View.save: () -> Unit
    get() = getTag(R.id.editable_view_save_lambda) as? (() -> Unit) ?: {}
    set(value) {
        setTag(R.id.editable_view_save_lambda, value)
    }

var EditText.bindingBlockViewHolder: BaseEditorBlockViewHolder?
    get() = getTag(R.id.tag_binding_block_holder) as? BaseEditorBlockViewHolder
    set(value) {
        setTag(R.id.tag_binding_block_holder, value)
    }

fun ProgressBar.setProgress(progressL: Long?, totalL: Long?) {
    // If either value is null, the bar keeps its current max and progress.
    if (totalL != null && progressL != null) {
        var total: Int
        var progress: Int
        if (totalL > Integer.MAX_VALUE) {
            // Totals beyond Int range are scaled down to fit the ProgressBar
            total = Int.MAX_VALUE
            // Example: progress 3,000,000,000 of total 6,000,000,000 gives 0.5 * Int.MAX_VALUE,
            // about 1,073,741,823.
            progress = (progressL / totalL.toDouble() * Integer.MAX_VALUE).toInt()
        } else {
            total = totalL.toInt()
            progress = progressL.toInt()
        }
        this.max = total
        this.progress = progress

    }
}

val View.locationOnScreen: IntArray
    get() {
        // Index 0 receives x and index 1 receives y.
        val result = IntArray(2)
        getLocationOnScreen(result)
        return result
    }

val View.locationInWindow: IntArray
    get() {
        val result = IntArray(2)
        getLocationInWindow(result)
        return result
    }
