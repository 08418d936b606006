/*
 * Renders the footer row of a list-style collection view and turns a tap on it into a new table
 * row. On bind, the row is indented by the nesting depth carried in the item's extra data and
 * given a label. A throttled click asks TableRepository to create a row under the current
 * collection block, optionally pre-filling either a sub-item parent reference or the footer's
 * group value. The result is observed on the main thread and posted on RxBus as an OpenPageEvent.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.list

import com.next.space.block.request.OperationDTO
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.view.ViewGroup
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.block.group
import com.next.space.cflow.editor.databinding.LayoutCollectionViewListFooterBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.BaseCollectionViewExtItemHolder
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.repo.TableRepository
import com.zenrorel.bus.RxBus
import com.zenrorel.speed.collections.toMutableListOrCast
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class CollectionViewListFooterExtItemHolder(
    adapter: BlockAdapter,
    parent: ViewGroup,
) : BaseCollectionViewExtItemHolder(adapter, parent) {

    val binding = LayoutCollectionViewListFooterBinding.inflate(parent.layoutInflater, rootViewGroup, true)

    /**
     * Captures the inflated layout's initial label so a top-level footer can restore it after a
     * recycled holder showed the sub-item label.
     */
    private val defaultLabel: CharSequence = binding.tv.text

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // Without collection table data the footer keeps its previous padding, label and click
        // handling.
        val collectionViewTableVo = collectionViewTableVo ?: return
        // A non-Int extra value counts as depth 0; depth 2 gives a left padding of 2 × 16dp =
        // 32dp.
        val intValue = item.blockExtData as? Int ?: 0

        binding.root.let {
            it.setPadding(
                intValue.times(getDp(16)),
                it.paddingTop,
                it.paddingRight,
                it.paddingBottom,
            )
        }

        if (intValue > 0) {
            binding.tv.setText(R.string.create_sub_item)
        } else {
            binding.tv.text = defaultLabel
        }

        val group = item.group

        binding.root.clicksThrottle()
            .subscribe {
                TableRepository.createTableRow(collectionViewTableVo.currentBlock.uuid!!) {
                    val list: MutableList<Pair<String, MutableList<SegmentDTO>>> = mutableListOf()
                    val rowBlockId = item.block.uuid

                    // The sub-item case wins over grouping: a nested footer whose row block has an
                    // id, with sub-items enabled, writes an inline page reference to that block
                    // into the parent property, linking the new row to it.
                    if (intValue > 0 && !rowBlockId.isNullOrEmpty() && collectionViewTableVo.subitemsInfo.isEnable) {
                        //子项
                        list.add(
                            Pair(
                                collectionViewTableVo.subitemsInfo.parentPropertyId!!,
                                mutableListOf(item.block.toInlineRefPageSegment())
                            )
                        )
                    } else if (group != null) {
                        val groupValue = group.group.value
                        // A null or empty group value adds no property, so the new row is created
                        // without a group value.
                        if (!groupValue.isNullOrEmpty()) {
                            list.add(
                                Pair(
                                    group.group.property ?: "",
                                    group.groupValueCal.updateGroupValue(
                                        null,
                                        "",
                                        group.group.value ?: ""
                                    ).toMutableListOrCast()
                                )
                            )
                        }
                    }
                    // With nothing to pre-fill, an empty operation list still goes through
                    // toOpListResult with the same it.t, so both branches yield the same result
                    // type.
                    if (list.isNotEmpty()) {
                        TableRepository.uploadPropertyRecords(
                            it.t,
                            *list.toTypedArray()
                        )
                    } else {
                        listOf<OperationDTO>().toObservable()
                    }.toOpListResult(it.t)
                }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        // Runs on the main thread and hands the emitted result to an
                        // OpenPageEvent.
                        RxBus.postEvent(OpenPageEvent(it))
                    }
            }
    }

}
