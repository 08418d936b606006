/*
 * Draws the extra rows of a board column and wires their click actions. A hidden-group header is a
 * grey, non-clickable label. An add-group header opens the group edit dialog. An add-record row is
 * tinted with the group's option color and creates a record. Each bind first disposes the previous
 * click subscription and stores the new one in clickDispose, so a recycled holder keeps at most
 * one active handler. Record creation runs in two steps: it creates a table row, then uploads that
 * row's group values and posts the result as an OpenPageEvent.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.project.com.editor_provider.model.OpenPageEvent
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.boardForegroundColor
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.LayoutBoardAssistColumnHeaderBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BoardColumn
import com.next.space.cflow.table.bean.BoardColumnItem
import com.next.space.cflow.table.bean.getSelectColor
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.CollectionViewHelper
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.isSelectable
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.speed.collections.toMutableListOrCast
import org.json.JSONObject
import skin.support.content.res.SkinCompatResources

class BoardAssistColumnHeaderHolder constructor(
    val parent: ViewGroup,
    val binding: LayoutBoardAssistColumnHeaderBinding = LayoutBoardAssistColumnHeaderBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    ),
) : BaseCollectionViewHolder<Pair<BoardColumn, BoardColumnItem>>(binding.root) {
    private var collectionViewContext: ICollectionViewContext? = null
    private var rowItem: BoardColumnItem? = null
    /**
     * Disposes the click subscription from the latest bind; it is null when that item had no click
     * action.
     */
    private var clickDispose: (() -> Unit)? = null

    override fun onBind(
        collectionViewContext: ICollectionViewContext,
        item: Pair<BoardColumn, BoardColumnItem>
    ) {
        val itemRow = item.second
        val context = binding.root.context
        this.collectionViewContext = collectionViewContext
        this.rowItem = itemRow
        // Holders are recycled, so the old subscription must be dropped first, or one tap could
        // also act for a previously bound item.
        clickDispose?.invoke()
        clickDispose = null
        // Nothing is subscribed in this branch, and clickDispose was cleared above, so the row
        // ignores taps.
        if (itemRow is BoardColumnItem.HiddenGroupHeader) {
            binding.iconAdd.makeGone()
            // A previous AddRecord bind may have tinted the icon, so the filter is reset.
            binding.iconAdd.clearColorFilter()
            binding.tvTag.text =
                applicationContext.getString(R.string.boardassistcolumnheaderholder_kt_str_0)
            binding.tvTag.setTextColor(
                SkinCompatResources.getColor(
                    context,
                    R.color.text_color_4
                )
            )
        } else if (itemRow is BoardColumnItem.AddGroupHeader) {
            binding.iconAdd.makeVisible()
            binding.iconAdd.clearColorFilter()
            binding.tvTag.text = applicationContext.getString(R.string.create_group)
            binding.tvTag.setTextColor(
                SkinCompatResources.getColor(
                    context,
                    R.color.text_color_4
                )
            )
            // Clicks on the whole row are throttled, so rapid repeat taps do not start several
            // dialogs.
            val disposable = binding.root.clicksThrottle().subscribe {
                createGroup(collectionViewContext, itemRow)
            }
            clickDispose = { disposable.dispose() }
        } else if (itemRow is BoardColumnItem.AddRecord) {
            var color: Int
            val groupId = itemRow.group.group.value
            // used is true when the group has no value or board color columns are explicitly
            // disabled; a null anywhere in the format chain makes the comparison false, so colors
            // stay on. Example: groupId "" gives used = true and the default text_color_4.
            val used =
                TextUtils.isEmpty(groupId) || collectionViewContext.tableVo?.collectionView?.format?.boardGroupBy?.enableBoardColorColumns == false
            // Only selectable property types have option colors; the schema lookup requires the
            // group property to exist in schemaMap.
            if (!used && itemRow.group.group.propertyType.isSelectable()) {
                val tableVo = collectionViewContext.tableVo
                val schemaDTO = tableVo!!.schemaMap[itemRow.group.group.property]!!
                color = schemaDTO.options.getSelectColor(groupId ?: "").boardForegroundColor
            } else {
                color = SkinCompatResources.getColor(
                    context,
                    R.color.text_color_4
                )
            }
            binding.iconAdd.makeVisible()
            binding.iconAdd.setColorFilter(color)
            binding.tvTag.text =
                applicationContext.getString(R.string.layout_calender_card_hint_text_0)
            // The label and icon share one color, so the add row matches its column's tint.
            binding.tvTag.setTextColor(color)
            // The creation event is tracked on every tap before the record is requested.
            val disposable = binding.root.clicksThrottle().subscribe {
                DataTrackerUtils.trackEvent(
                    "bitable_record_create",
                    JSONObject().apply {
                        put("from_scene", "table-bottom")
                    })
                createRecord(collectionViewContext, itemRow)
            }
            clickDispose = { disposable.dispose() }

        }
    }

    private fun createGroup(
        collectionViewContext: ICollectionViewContext,
        item: BoardColumnItem.AddGroupHeader
    ) {
        // Requires a loaded tableVo and a parent attached to a lifecycle owner with a fragment
        // manager; otherwise the !! operators throw.
        val tableVo = collectionViewContext.tableVo!!
        CollectionViewHelper.showGroupEditDialog(
            tableVo,
            null,
            false,
            parent.associateLifecycleOwner?.fragmentManager!!
        )
    }

    private fun createRecord(
        collectionViewContext: ICollectionViewContext,
        item: BoardColumnItem.AddRecord
    ) {
        val tableVo = collectionViewContext.tableVo!!
        // Without a group property there is no value to assign, so no record is created.
        val fieldId = item.group.group.property ?: return
        // The lambda receives the new row and returns the upload chain, so the subscriber below
        // runs only after the group values are written.
        TableRepository.createTableRow(tableVo.currentBlock.uuid!!) { opListRes ->
            val fieldValueList = arrayListOf<Pair<String, MutableList<SegmentDTO>>>()
            val parentGroup = item.parentGroup
            // In nested grouping the record also gets the parent group's value, so it appears
            // under both groups; this is skipped when both levels group by the same property.
            if (parentGroup != null) {
                //上一级分组字段不为当前新加字段
                if (parentGroup.group.property != fieldId) {
                    fieldValueList.add(
                        Pair(
                            parentGroup.group.property ?: "",
                            parentGroup.groupValueCal.updateGroupValue(null, "",parentGroup.group.value ?: "").toMutableListOrCast()
                        )
                    )
                }
            }
            // The current group's value is always added last, whether or not a parent value was
            // added.
            fieldValueList.add(
                Pair(
                    fieldId,
                    item.group.groupValueCal.updateGroupValue(null, "",item.group.group.value ?: "").toMutableListOrCast()
                )
            )
            TableRepository.uploadPropertyRecords(
                opListRes.t,
                *fieldValueList.toTypedArray()
            ).toOpListResult<Any?>(opListRes.t)
        }.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe {
            RxBus.postEvent(OpenPageEvent(it))
        }
    }
}
