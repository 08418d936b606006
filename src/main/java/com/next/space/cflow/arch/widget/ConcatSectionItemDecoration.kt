/*
 * Section-header item decoration that passes every drawing argument unchanged to its base class
 * and changes only how a child's adapter position is found. Both constructors forward their
 * paints, divider height and left padding directly, and the second adds two more paints.
 */
package com.next.space.cflow.arch.widget

import android.graphics.Paint

import androidx.recyclerview.widget.RecyclerView

import com.zenrorel.view.recyclerview.itemdecorations.section.SectionItemDecoration
import com.zenrorel.view.recyclerview.itemdecorations.section.SectionProvider

class ConcatSectionItemDecoration : SectionItemDecoration {
    constructor(
        provider: SectionProvider?,
        sectionTextPaint: Paint,
        sectionBackgroundPaint: Paint,
        dividerHeight: Float,
        paddingLeft: Float
    ) : super(
        provider,
        sectionTextPaint,
        sectionBackgroundPaint,
        dividerHeight,
        paddingLeft
    )

    constructor(
        provider: SectionProvider?,
        sectionTextPaint: Paint,
        sectionBackgroundPaint: Paint,
        sectionOverTextPaint: Paint,
        sectionOverBackgroundPaint: Paint,
        dividerHeight: Float,
        paddingLeft: Float
    ) : super(
        provider,
        sectionTextPaint,
        sectionBackgroundPaint,
        sectionOverTextPaint,
        sectionOverBackgroundPaint,
        dividerHeight,
        paddingLeft
    )

    /**
     * Returns the position in the RecyclerView's top-level adapter. With a ConcatAdapter this
     * counts rows across all nested adapters instead of restarting in each one, and it is
     * RecyclerView.NO_POSITION while no position is available.
     */
    override fun getRealPosition(layoutParams: RecyclerView.LayoutParams): Int {
        return layoutParams.absoluteAdapterPosition
    }
}
