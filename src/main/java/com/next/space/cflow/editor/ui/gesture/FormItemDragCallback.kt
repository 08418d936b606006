/*
 * Lets the user reorder the questions of an editable form by dragging them in a RecyclerView, then
 * saves the new property order. startDragViewHolder records the dragged question, its form-title
 * ancestor and its table, and returns the adapter range the question covers. canDropOver and
 * onDropTargetChanged then track where the question may land, while clipDragShadow and
 * fixDropLineBounds line the shadow and drop line up with the question's indent. onDrop moves the
 * dragged property beside the target's property, checks the form logic and saves the result off
 * the main thread. endDrag resets the selection and target tracking.
 */
package com.next.space.cflow.editor.ui.gesture

import android.graphics.Rect
import android.graphics.RectF
import android.project.com.editor_provider.model.BlockResponse
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.arch.recycleview.draghelper.SimpleDragCallback
import com.next.space.block.model.table.TablePropertyDTO
import com.next.space.cflow.arch.utils.deepCopy
import com.next.space.cflow.arch.widget.getBoundsInAncestor
import com.next.space.cflow.editor.block.formViewItemInfo
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.BaseFormExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormOptionExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormQuestionInputHintExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormQuestionTitleExtItemHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.common.checkFormLogics
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.getCollectionViewTableVo
import com.next.space.cflow.table.ui.base.getCurrentPropertyFieldName
import com.next.space.cflow.table.ui.base.getCurrentPropertyList
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.getDp

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.ranges.IntRange

class FormItemDragCallback : SimpleDragCallback() {
    /**
     * Set in startDragViewHolder and read by onDrop; endDrag does not clear it.
     */
    private var tableVo: TableVO? = null
    private var formTitleItem: BlockResponse? = null
    private var selectedFormItem: BlockResponse? = null
    /**
     * Question under the current drop target, resolved in onDropTargetChanged; it is null when the
     * target row is not a form question.
     */
    private var dropFormItem: BlockResponse? = null
    /**
     * A 16dp downward shift, applied to both the clipped shadow bounds and the drop line.
     */
    private val dropLineOffset = getDp(16f).toFloat()
    /**
     * True when the target question ends exactly at the end of the form title's extension range;
     * the drop line then shifts by only half of dropLineOffset.
     */
    private var dropIsLast = false
    /**
     * Computed in clipDragShadow and reused by fixDropLineBounds, so the shadow and the drop line
     * start at the same x.
     */
    private var clipLeft = 0
    /**
     * -1 means no target has been resolved yet, so the first dropTargetPosition always differs
     * from it.
     */
    private var lastDropTargetPos = -1

    override fun startDragViewHolder(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        event: MotionEvent
    ): IntRange {
        // Rows that are not question rows, and rows of a read-only schema, give an empty range.
        val formItem = getFormItem(viewHolder) ?: return IntRange.EMPTY
        selectedFormItem = formItem
        //表单标题所在的扩展块
        formTitleItem = formItem.getExtAncestorWithExtType(100019)!!
        tableVo = formTitleItem!!.rootExtParent.block.getCollectionViewTableVo()
        // Example: a hint row at adapter position 12 with extIndex 3 gives begin 9. With
        // allDescendantCount 4, the inclusive range is 9..13.
        val begin = if (viewHolder is FormQuestionTitleExtItemHolder) {
            viewHolder.absoluteAdapterPosition
        } else {
            (viewHolder as BaseFormExtItemHolder).absoluteAdapterPosition - viewHolder.data!!.extIndex
        }
        val end = begin + formItem.allDescendantCount
        return IntRange(begin, end)
    }

    //返回值：0 不可放置，1 放在上方，4 放在下方
    override fun canDropOver(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        shadowX: Int
    ): Int {
        val formItem = getFormItem(viewHolder) ?: return 0
        // Only rows that belong to the dragged question itself are accepted.
        if (formItem.block.uuid != selectedFormItem?.block?.uuid) {
            return 0
        }
        var dropTargetLine = super.canDropOver(recyclerView, viewHolder, shadowX)
        // "Above" is kept only on a title row. "Below" is kept only where extIndex equals the
        // question's extDescendantCount. Example: with extDescendantCount 3, only the row with
        // extIndex 3 accepts "below".
        if (dropTargetLine == 1 && viewHolder !is FormQuestionTitleExtItemHolder) {
            dropTargetLine = 0
        } else if (dropTargetLine == 4) {
            val data = (viewHolder as BaseFormExtItemHolder).data
            if (data == null || formItem.extDescendantCount != data.extIndex) {
                dropTargetLine = 0
            }
        }
        return dropTargetLine
    }

    private fun getFormItem(viewHolder: RecyclerView.ViewHolder) : BlockResponse? {
        if (viewHolder !is FormQuestionTitleExtItemHolder && viewHolder !is FormQuestionInputHintExtItemHolder && viewHolder !is FormOptionExtItemHolder){
            return null
        }
        val holder = viewHolder as BaseFormExtItemHolder
        // A null collectionViewTableVo counts as not editable.
        if (holder.collectionViewTableVo?.tableSchemaEditable == true){
            //表单问题所在的扩展块
            return holder.data?.getExtAncestorWithExtType(100020)
        }
        return null
    }

    override fun clipDragShadow(
        recyclerView: RecyclerView,
        holders: List<RecyclerView.ViewHolder>,
        curHolder: RecyclerView.ViewHolder,
        clipShadowBounds: Rect
    ) {
        clipShadowBounds.offset(0, dropLineOffset.toInt())
        // If the holder is not a form row or has no indent group, only the offset applies and
        // clipLeft keeps its previous value.
        val baseFormExtItemHolder = curHolder as? BaseFormExtItemHolder ?: return
        val groupView = baseFormExtItemHolder.indentGroupView ?: return
        groupView.getBoundsInAncestor(recyclerView, tmpRect)
        // Example: the group's left edge is 40px and its padding is 8px, so clipLeft is 48.
        clipLeft = tmpRect.left + groupView.paddingLeft
        clipShadowBounds.left = clipLeft
    }

    override fun onCreateDragShadow(
        recyclerView: RecyclerView,
        holders: List<RecyclerView.ViewHolder>,
        curHolder: RecyclerView.ViewHolder,
        event: MotionEvent
    ): View {
        val shadowView = super.onCreateDragShadow(recyclerView, holders, curHolder, event)
        shadowView.layoutParams.apply {
            //阴影高度超过164dp时按比例缩小
            val targetHeight = getDp(164)
            val curHeight = height
            val curWidth = width
            if (curHeight > targetHeight) {
                // The width factor cancels out. Example: a 328dp shadow against 164dp gives a
                // scale of 0.5 on both axes, which keeps the aspect ratio.
                val scale = 1.0f * targetHeight / curHeight * curWidth / curWidth
                shadowView.scaleX = scale
                shadowView.scaleY = scale
            }
        }
        return shadowView
    }

    override fun onDropTargetChanged() {
        if (lastDropTargetPos != dropTargetPosition) {
            lastDropTargetPos = dropTargetPosition
            // If no holder is laid out at that position, dropFormItem and dropIsLast keep their
            // old values.
            recyclerView?.findViewHolderForLayoutPosition(dropTargetPosition)?.let {
                dropFormItem = getFormItem(it)
                // Example: the title has extDescendantCount 10 and the target has extIndex 7 with
                // 3 descendants. 7 + 3 = 10, so dropIsLast is true.
                dropIsLast = formTitleItem?.extDescendantCount == dropFormItem?.let { item -> item.extIndex + item.extDescendantCount }
            }
        }
    }

    override fun fixDropLineBounds(
        parent: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        bounds: RectF
    ) {
        bounds.left = clipLeft.toFloat()
        if (dropTargetLine == 1) {
            bounds.offset(0f, dropLineOffset)
        } else {
            // A drop below the last question is shifted only half as far.
            bounds.offset(0f, if (dropIsLast) dropLineOffset / 2 else dropLineOffset)
        }
    }

    override fun onDrop(
        selectedPosRange: IntRange,
        selectedPos: Int,
        dropPos: Int,
        dropTargetShadowX: Int
    ) {
        // If any piece of drag state is missing, the drop does nothing.
        val tableVo = this.tableVo ?: return
        val selectedFormItem = this.selectedFormItem ?: return
        val dragInfo = selectedFormItem.formViewItemInfo ?: return
        val dropFormItem = this.dropFormItem ?: return
        val dropInfo = dropFormItem.formViewItemInfo ?: return
        //插到target的前还是后
        val insertAfter = dropTargetLine == 4

        // The list edit runs inside the stream, so subscribeOn moves it onto the computation
        // scheduler.
        Observable.just(Unit).flatMap {
            val properties =
                tableVo.collectionView.getCurrentPropertyList().deepCopy<TablePropertyDTO>().toMutableList()
            val dragIndex = properties.indexOfFirst { it.property == dragInfo.propertyId }
            // The dragged item is removed before dropIndex is found, so the index applies to the
            // shortened list. Example: [A,B,C,D] with A dropped below C becomes [B,C,D], then
            // dropIndex is 1 and A is inserted at 2, giving [B,C,A,D].
            val dragProperty = if (dragIndex != -1) properties.removeAt(dragIndex) else null
            val dropIndex = properties.indexOfFirst { it.property == dropInfo.propertyId }
            if (dragProperty != null && dropIndex != -1) {
                val insertIndex = if (insertAfter) dropIndex + 1 else dropIndex
                properties.add(insertIndex, dragProperty)
                checkFormLogics(
                    tableVo,
                    properties,
                    getApplicationContext().getString(R.string.formitemdragcallback_kt_str_0),
                    getApplicationContext().getString(R.string.tablepropertyeditdialog_kt_text_0)
                ).filter { it }.map { properties }
            } else {
                // If either property is not found, the empty stream skips the update.
                Observable.empty()
            }
        }.subscribeOn(Schedulers.computation())
            .flatMap { properties ->
                TableRepository.updateTableViewFormat(
                    tableVo.collectionView.uuid!!,
                    tableVo.collectionView.getCurrentPropertyFieldName() ?: "",
                    properties
                )
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe()
    }

    override fun onDragEnd(event: MotionEvent) {
        super.onDragEnd(event)
        // The end and cancel paths both reset the state here, after the superclass has handled the
        // event.
        endDrag()
    }

    override fun onDragCancel() {
        super.onDragCancel()
        endDrag()
    }

    private fun endDrag() {
        // tableVo, formTitleItem and dropFormItem are kept; the next startDragViewHolder
        // overwrites the first two.
        selectedFormItem = null
        lastDropTargetPos = -1
    }
}
