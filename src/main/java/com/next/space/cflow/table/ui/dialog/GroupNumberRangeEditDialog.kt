/*
 * Lets the user edit a number grouping's start, end and step in a bottom sheet and previews the
 * resulting ranges. Edits go to local copies; the preview is refreshed after each change. The
 * copies are written back to groupBy and the dialog reports true only when the action button is
 * pressed, while cancelling reports false.
 */
package com.next.space.cflow.table.ui.dialog

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.table.CollectionViewGroupBy
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.DialogHeaderGroupNumberRangeEditBinding
import com.next.space.cflow.editor.utils.NumberFormatUtils

class GroupNumberRangeEditDialog(
    private val groupBy: CollectionViewGroupBy
) : BottomSheetMenuDialog() {

    private var headerBinding: DialogHeaderGroupNumberRangeEditBinding? = null

    /**
     * Defaults apply when groupBy has no value. These are working copies, so groupBy stays
     * unchanged until the action button is pressed.
     */
    private var start: Double = groupBy.start ?: 0.0
    private var end: Double = groupBy.end ?: 1000.0
    private var size: Double = groupBy.size ?: 100.0

    override fun onCreateHeaderView(parent: ViewGroup): View {
        val binding = DialogHeaderGroupNumberRangeEditBinding.inflate(parent.layoutInflater, parent, false)
        headerBinding = binding
        binding.etRangeStart.setText(NumberFormatUtils.getNumberTextDefault(start))
        binding.etRangeEnd.setText(NumberFormatUtils.getNumberTextDefault(end))
        binding.etStep.setText(NumberFormatUtils.getNumberTextDefault(size))
        // The preview is filled from the initial values before any text listener is attached.
        updateRangeResult()

        // textChanges emits the current text on subscribe. The filter drops values equal to the
        // field, so that first echo and re-typing the same number skip a recompute. Only a parsed
        // Double reaches the filter.
        binding.etRangeStart.textChanges().mapOptionalX {
            OptionalX.of(it.toString().toDoubleOrNull())
        }.filter {
            it != start
        }.subscribe {
            start = it
            updateRangeResult()
        }
        binding.etRangeEnd.textChanges().mapOptionalX {
            OptionalX.of(it.toString().toDoubleOrNull())
        }.filter {
            it != end
        }.subscribe {
            end = it
            updateRangeResult()
        }
        binding.etStep.textChanges().mapOptionalX {
            OptionalX.of(it.toString().toDoubleOrNull())
        }.filter {
            it != size
        }.subscribe {
            size = it
            updateRangeResult()
        }
        // Commits all three values together, so a cancelled dialog never leaves groupBy partly
        // edited.
        binding.btnAction.clicksThrottle().subscribe {
            groupBy.start = start
            groupBy.end = end
            groupBy.size = size
            setComponentResult(true)
            dismissAllowingStateLoss()
        }
        return headerBinding!!.root
    }

    // Previews the first two ranges, e.g. "0-100,100-200"
    private fun updateRangeResult() {
        // With start 0, size 100 and end 150, the sequence is 0, 100, 150, 150, … and gives
        // "0-100,100-150". The clamp caps each bound at end, and take(2) stops the sequence, which
        // otherwise never ends.
        headerBinding?.tvRangeResult?.let {
            it.text = generateSequence(start) { cur ->
                val next = (cur + size).coerceAtMost(end)
                if (next <= end) next else null
            }.zipWithNext { s, e ->
                "${NumberFormatUtils.getNumberTextDefault(s)}-${NumberFormatUtils.getNumberTextDefault(e)}"
            }.take(2).joinToString(",")
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reports false and leaves groupBy untouched.
        setComponentResult(false)
    }
}
