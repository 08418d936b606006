/*
 * Lets the user drag option rows of a form view to reorder the options of a single property, then
 * uploads the new order. startDragViewHolder stores the dragged option in selectInfo. canDropOver
 * compares drop targets against that stored option. onDrop rebuilds the option list and sends it
 * through TableRepository.uploadProperty. onDragEnd and onDragCancel clear selectInfo.
 * clipDragShadow records a left edge in clipLeft, which fixDropLineBounds then reuses for the drop
 * line.
 */
package com.next.space.cflow.editor.ui.gesture

import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.cflow.arch.utils.deepCopy
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.BaseFormExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormOptionExtItemHolder
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.bean.FormViewOptionInfo
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class FormOptionDragCallback : SimpleDragCallback() {

    /**
     * Set only when a drag starts on a row that has an option, and reset to null when the drag
     * ends or is cancelled.
     */
    private var selectInfo: FormViewOptionInfo? = null

    override fun startDragViewHolder(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        event: MotionEvent
    ): IntRange {
        // Rows with no option, including rows whose schema is not editable, return IntRange.EMPTY
        // instead of the base class's range.
        return if (getOptionInfo(viewHolder)?.option == null) {
            IntRange.EMPTY
        } else {
            selectInfo = getOptionInfo(viewHolder)
            super.startDragViewHolder(recyclerView, viewHolder, event)
        }
    }

    override fun canDropOver(recyclerView: RecyclerView, viewHolder: ViewHolder, shadowX: Int): Int {
        val optionInfo = getOptionInfo(viewHolder)
        // Targets with no option, or belonging to a different property key than the dragged one,
        // get 0 instead of the base result, so options are kept within one property.
        return if (optionInfo?.option == null || optionInfo.property.key != selectInfo?.property?.key) {
            0
        } else {
            super.canDropOver(recyclerView, viewHolder, shadowX)
        }
    }

    /**
     * Returns null unless the holder is a FormOptionExtItemHolder, its table schema is editable
     * and its extension data is a FormViewOptionInfo.
     */
    private fun getOptionInfo(viewHolder: ViewHolder): FormViewOptionInfo? {
        return if (viewHolder is FormOptionExtItemHolder
            && viewHolder.collectionViewTableVo?.tableSchemaEditable == true
        ) {
            viewHolder.data?.blockExtData as? FormViewOptionInfo
        } else {
            null
        }
    }

    override fun onDrop(
        selectedPosRange: IntRange,
        selectedPos: Int,
        dropPos: Int,
        dropTargetShadowX: Int
    ) {
        // Each early return silently skips the move when the drag info, recycler view, target
        // option or option list is missing.
        val formOptionInfo = selectInfo ?: return
        val recyclerView = recyclerView ?: return
        val dropOptionInfo = recyclerView.findViewHolderForLayoutPosition(dropPos)
            ?.let { getOptionInfo(it) } ?: return
        val oldOptionList = formOptionInfo.property.options ?: return

        // drop line 4 places the dragged option after the target
        val isAfter = dropTargetLine == 4

        Observable.just(dropPos)
            .flatMap { pos ->
                val optionList = oldOptionList.deepCopy<OptionDTO>().toMutableList()
                val sourceOptionPos =
                    optionList.indexOfFirst { it.id == formOptionInfo.option?.id }
                // The source is removed before the target is looked up, so the target index refers
                // to the shortened list. If either id is not found, nothing is emitted and no
                // upload happens.
                val sourceOption =
                    sourceOptionPos.takeIf { it != -1 }?.let { optionList.removeAt(it) }
                        ?: return@flatMap Observable.empty<List<OptionDTO>>()
                val targetOptionPos = optionList.indexOfFirst { it.id == dropOptionInfo.option?.id }
                if (targetOptionPos == -1) {
                    return@flatMap Observable.empty<List<OptionDTO>>()
                }
                optionList.add(targetOptionPos + if (isAfter) 1 else 0, sourceOption)
                return@flatMap optionList.toObservable()
            }
            .subscribeOn(Schedulers.computation())
            .flatMap { optionDTOList ->
                TableRepository.uploadProperty(
                    formOptionInfo.property.key to CollectionSchemaDTO()
                        .also { it.options = optionDTOList },
                    formOptionInfo.property.parentId
                )
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe()
    }

    override fun onDragEnd(event: MotionEvent) {
        super.onDragEnd(event)
        selectInfo = null
    }

    override fun onDragCancel() {
        super.onDragCancel()
        selectInfo = null
    }

    /**
     * Holds the left edge of the indent group's content in recycler view coordinates. It starts at
     * 0 and keeps its last value between drags.
     */
    private var clipLeft: Int = 0

    override fun clipDragShadow(
        recyclerView: RecyclerView,
        holders: List<ViewHolder>,
        curHolder: ViewHolder,
        clipShadowBounds: Rect
    ) {
        (curHolder as? BaseFormExtItemHolder)
            ?.indentGroupView
            ?.apply {
                // Fills tmpRect with the indent view's bounds relative to the recycler view.
                // Adding paddingLeft moves the edge past that view's padding.
                getBoundsInAncestor(recyclerView, tmpRect)
                clipLeft = tmpRect.left + paddingLeft
                clipShadowBounds.left = clipLeft
            }
    }

    override fun fixDropLineBounds(parent: RecyclerView, viewHolder: ViewHolder, bounds: RectF) {
        // Aligns the drop line's left side with the edge last used to clip the drag shadow.
        bounds.left = clipLeft.toFloat()
    }
}
