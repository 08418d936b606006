/*
 * Shows a table footer row whose first cell is built by a subclass and whose clicks go to the
 * subclass's onClick. The footer adapter gives position 0 view type 1, built by createViewHolder
 * and bound through onBindCellHolder. When read-only hiding applies, the row collapses to zero
 * height. createRow records a tracking event and asks TableRepository to create a row. It fills in
 * a subitem parent or group property, then posts OpenPageEvent with the result on the main thread.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import com.next.space.block.model.SegmentDTO
import com.next.space.block.request.OperationDTO
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.updateLayoutParams
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.block.group
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.tablelayout.TableItemDecoration
import com.next.space.cflow.table.ui.tablelayout.TableRowLayoutManager
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.speed.collections.toMutableListOrCast
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

abstract class CollectionViewTableSingleCellExtItemHolder(
    adapter: BlockAdapter,
    parent: ViewGroup
) :
    CollectionViewTableBaseExtItemHolder(adapter, parent) {

    /**
     * When true and the table is not editable, the footer row is collapsed and gets no click
     * handler.
     */
    open val isHideWhenReadOnly: Boolean = true

    init {
        cellContainer.clipChildren = false
        with(cellContainer.layoutManager as TableRowLayoutManager) {
            // Lets the row layout manager lay out an extra two default column widths to the left;
            // with clipChildren off, content drawn there stays visible.
            lefExtraLayoutSpace = TableVO.DEFAULT_COLUMN_WIDTH * 2
        }
    }

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // Without a table VO there is nothing to decorate, so the decoration is added only after
        // one is present.
        if (collectionViewTableVo == null) return
        cellContainer.addItemDecoration(TableItemDecoration())
    }

    /**
     * Requires collectionViewTableVo to be non-null at this point; the !! throws otherwise.
     */
    override fun onCreateCellAdapter(item: BlockResponse): TableCellAdapter<*> {
        return TableFooterCreateRowAdapter(collectionViewTableVo!!, item)
    }

    /**
     * The adapter must be a TableFooterCreateRowAdapter. Replacing its item means any click,
     * including one on a holder bound earlier, passes the latest item, because the click lambda
     * reads item at click time.
     */
    override fun <T : TableCellAdapter<*>> onCellAdapterDataUpdate(adapter: T, item: BlockResponse) {
        (adapter as TableFooterCreateRowAdapter).item = item
        super.onCellAdapterDataUpdate(adapter, item)
    }

    abstract fun createViewHolder(parent: ViewGroup): BaseCollectionViewHolder<Any>

    abstract fun onClick(item: BlockResponse)

    open fun onBindCellHolder(holder: BaseCollectionViewHolder<Any>) {}

    protected fun createRow(item: BlockResponse, isSubitem: Boolean = false) {
        val payload = JSONObject()
        // 记录数据跟踪埋点
        payload.put("from_scene", "table-bottom")
        // Tracking happens before the null check below, so it is recorded even when no row is
        // created.
        DataTrackerUtils.trackEvent("bitable_record_create", payload)

        val tableVO = collectionViewTableVo ?: return
        val grouped = item.group

        TableRepository.createTableRow(tableVO.currentBlock.uuid!!) {
            val list = ArrayList<Pair<String, MutableList<SegmentDTO>>>()

            // Subitem mode takes precedence over grouping: the new row's parent property is set to
            // an inline page reference to item.block.
            if (isSubitem && tableVO.subitemsInfo.isEnable) {
                //子项
                list.add(tableVO.subitemsInfo.parentPropertyId!! to mutableListOf(item.block.toInlineRefPageSegment()))
            } else if (grouped != null) {
                // Only a non-empty group value is applied; with a null or empty value the list
                // stays empty.
                if (!grouped.group.value.isNullOrEmpty()) {

                    // Computes the segments for the group's value with updateGroupValue, passing
                    // null and an empty string for the first two arguments.
                    val data = grouped
                        .groupValueCal
                        .updateGroupValue(
                            null,
                            "",
                            grouped.group.value ?: ""
                        ).toMutableListOrCast()

                    // A missing group property id falls back to an empty string as the key.
                    list.add((grouped.group.property ?: "") to data)

                }
            }

            (if (list.isNotEmpty())
                TableRepository.uploadPropertyRecords(it.t, *list.toTypedArray())
            else
                listOf<OperationDTO>().toObservable())
                .toOpListResult(it.t)

        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                // Runs on the main thread after the work on the io scheduler, opening the page for
                // whatever the chain emits.
                RxBus.postEvent(OpenPageEvent(it))
            }
    }

    inner class TableFooterCreateRowAdapter(tableVO: TableVO, var item: BlockResponse) :
        TableCellAdapter<Any>(tableVO) {
        override fun getItemViewType(position: Int): Int {
            // Only the first cell is the subclass-built footer cell; every other position keeps
            // the base view type.
            if (position == 0) {
                return 1
            }
            return super.getItemViewType(position)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): BaseCollectionViewHolder<Any> {
            if (viewType == 1) {
                return this@CollectionViewTableSingleCellExtItemHolder.createViewHolder(parent)
            }
            return super.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: BaseCollectionViewHolder<Any>, position: Int) {
            super.onBindViewHolder(holder, position)
            // Returning here skips the extra binding and the click subscription, so a hidden
            // footer cannot be clicked.
            if (isHideWhenReadOnly && !tableEditable) {
                //只读模式禁用
                (holder.itemView as? ViewGroup)?.children?.forEach { it.makeGone() }
                holder.itemView.updateLayoutParams { height = 0 }
                return
            } else {
                (holder.itemView as? ViewGroup)?.children?.forEach { it.makeVisible() }
                // Showing the row again must undo both the hidden children and the zero height set
                // in the read-only branch.
                holder.itemView.updateLayoutParams { height = 38.dp }
            }

            if (holder.itemViewType == 1) {
                onBindCellHolder(holder)
            }

            // Each click is throttled and forwarded with the adapter's current item.
            holder.itemView.clicksThrottle().subscribe {
                onClick(item)
            }
        }
    }
}
