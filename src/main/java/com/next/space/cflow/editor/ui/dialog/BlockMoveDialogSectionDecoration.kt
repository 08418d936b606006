package com.next.space.cflow.editor.ui.dialog

import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.zenrorel.view.recyclerview.itemdecorations.section.SectionItemDecoration

/**
 * Section decoration that resolves rows by absolute adapter position.
 */
class BlockMoveDialogSectionDecoration(
    adapter: SelectPageBottomDialogListAdapter?,
    paint: Paint?,
    sectionTextPaint: Paint?,
    strokeWidth: Float,
    smallStrokeWidth: Float,
) : SectionItemDecoration(adapter, paint, sectionTextPaint, strokeWidth, smallStrokeWidth) {
    override fun getRealPosition(layoutParams: RecyclerView.LayoutParams): Int {
        // absoluteAdapterPosition indexes the whole adapter, so section lookups stay right under a
        // ConcatAdapter; it is NO_POSITION while a row is being removed.
        return layoutParams.absoluteAdapterPosition
    }
}
