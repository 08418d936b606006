/*
 * Renders the header cell of a board column. The cell shows the group's tag and its record count,
 * with the count colored by the group's select option. Depending on the view's editing flags, it
 * also shows buttons to edit the group, open its options, or add a record. onBind takes the group
 * from the bound item, finds the schema of the group's property, and passes drawing to
 * renderGroupTag, which sizes the tag from the width stored by setHolderWidth.
 */
package com.next.space.cflow.table.ui.boardlayout.holder

import android.view.Gravity
import android.view.ViewGroup
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.boardForegroundColor
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.LayoutBoardColumnHeaderBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.BoardColumn
import com.next.space.cflow.table.bean.BoardColumnItem
import com.next.space.cflow.table.bean.TableGroup
import com.next.space.cflow.table.bean.getSelectColor
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.BaseCollectionViewHolder
import com.next.space.cflow.table.ui.base.CollectionViewHelper
import com.next.space.cflow.table.ui.base.ICollectionViewContext
import com.next.space.cflow.table.ui.base.isSelectable
import com.next.space.cflow.table.ui.dialog.GroupOptionDialog
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.speed.collections.toMutableListOrCast
import com.zenrorel.utils.dp
import com.zenrorel.bus.RxBus
import android.project.com.editor_provider.model.OpenPageEvent
import org.json.JSONObject
import skin.support.content.res.SkinCompatResources

/**
 * The bound item pairs a column with one of its items; only GroupHeader and HideGroup items
 * produce any output.
 */
class BoardColumnHeaderHolder(
    val parent: ViewGroup,
    val binding: LayoutBoardColumnHeaderBinding = LayoutBoardColumnHeaderBinding.inflate(
        parent.layoutInflater,
        parent,
        false
    )
) : BaseCollectionViewHolder<Pair<BoardColumn, BoardColumnItem>>(binding.root) {

    /**
     * Holds the last width passed to setHolderWidth. It stays 0 until then, and renderGroupTag
     * subtracts 100dp from it.
     */
    private var columnWidth: Int = 0

    override fun onBind(
        collectionViewContext: ICollectionViewContext,
        item: Pair<BoardColumn, BoardColumnItem>
    ) {
        // Both header kinds carry the group. Any other item kind returns here and leaves the views
        // as the previous bind set them.
        val tableGroup = when (val data = item.component2()) {
            is BoardColumnItem.GroupHeader -> data.group
            is BoardColumnItem.HideGroup -> data.group
            else -> null
        } ?: return
        // Throws if the context has no table yet.
        val tableVo = collectionViewContext.tableVo!!
        // Only a group whose _localMemoryVisible is exactly true gets colors and the edit and add
        // buttons; null counts as false.
        val isMemoryGroup = tableGroup.group._localMemoryVisible == true
        // Color is disabled for groups that are not memory groups, or when enableBoardColorColumns
        // is explicitly false. If the format chain is null, the Elvis yields true, so colors stay
        // on.
        val disableColumnColor = !isMemoryGroup || (collectionViewContext.tableVo?.collectionView?.format?.boardGroupBy?.enableBoardColorColumns
            ?: true) == false
        // If the grouped property has no schema in schemaMap, nothing is rendered and button
        // visibility stays as it was.
        tableVo.schemaMap[tableGroup.group.property]?.let { schema ->
            renderGroupTag(schema, tableGroup, disableColumnColor, tableGroup.blocks.size)
            //编辑分组schema
            if (isMemoryGroup && collectionViewContext.schemaEditable) {
                //编辑状态时可以编辑属性
                binding.tvTag.clicksThrottle().subscribe {
                    // The !! throws if the parent has no associated lifecycle owner.
                    CollectionViewHelper.showGroupEditDialog(
                        collectionViewContext.tableVo!!,
                        tableGroup,
                        false,
                        parent.associateLifecycleOwner?.fragmentManager!!
                    )
                }
                binding.iconOption.makeVisible()
                binding.iconOption.clicksThrottle().subscribe {
                    val dialog = GroupOptionDialog(
                        tableVo,
                        tableGroup.group,
                        false,
                        groupRowBlocks = tableGroup.blocks
                    )
                    dialog.show(parent.associateLifecycleOwner?.fragmentManager!!,
                        BoardColumnHeaderHolder::class.simpleName)
                }
            } else {
                // Resets a recycled view, so a header that is not editable keeps no old tag click
                // handler and hides the option icon.
                binding.tvTag.setOnClickListener(null)
                binding.iconOption.makeGone()
            }
            //添加一行
            if (isMemoryGroup && collectionViewContext.editable) {
                binding.iconAdd.makeVisible()
                binding.iconAdd.clicksThrottle().subscribe {
                    DataTrackerUtils.trackEvent(
                        "bitable_record_create",
                        JSONObject().apply { put("from_scene", "kanban_header") }
                    )
                    // A group without a property cannot be written into a new row, so the click
                    // ends after the tracking event.
                    val property = tableGroup.group.property ?: return@subscribe
                    val currentBlockUUID = tableVo.currentBlock.uuid!!
                    // The new row goes after the first block of this group in boardGroups, looked
                    // up by the group value or by the empty key. It is null if the group is
                    // missing or has no blocks.
                    val afterBlock = tableVo.boardGroups?.groupMap?.get(tableGroup.group.value?:"")?.blocks?.firstOrNull()?.uuid
                    TableRepository.createTableRow(
                        currentBlockUUID,
                        after = afterBlock,
                    ) {

                        // In the creation callback, the new row it.t gets the group's value. The
                        // calculator turns the change from empty to this value into property
                        // records, and the upload result is returned as an op list.
                        tableGroup.groupValueCal.updateGroupValue(
                            content = null,
                            oldGroupValue = "",
                            newGroupValue = tableGroup.group.value ?: "",
                        ).toMutableListOrCast().let { changedValues ->
                            val opResult = TableRepository.uploadPropertyRecords(
                                it.t,
                                property to changedValues
                            )

                            opResult.toOpListResult<Any?>(it.t)
                        }
                    }.compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter
                        )
                    ).subscribe{
                        // Posts the emitted result so that the new record's page opens; errors are
                        // shown centered by the transformer instead.
                        RxBus.postEvent(OpenPageEvent(it))
                    }
                }
            } else {
                binding.iconAdd.makeGone()
            }
        }
    }

    private fun renderGroupTag(
        schema: CollectionSchemaDTO,
        tableGroup: TableGroup,
        disableColumnColor: Boolean,
        count: Int
    ) {
        // A null or empty group value is the no-value column. Its label is the localized none text
        // plus the schema name, and its count is always grey.
        val groupValue = tableGroup.group?.value
        val context = binding.root.context
        if (groupValue.isNullOrEmpty()) {
            binding.tvTag.text =
                context.getString(R.string.none) + " " + (schema.name ?: "")

            binding.tvCount.setTextColor(
                SkinCompatResources.getColor(
                    context,
                    R.color.text_color_5
                )
            )
            binding.tvCount.text = count.toString()
            return
        }
        binding.tvTag.let {
            // Reserves 100dp for the count and buttons; for example, a 300dp column gives the tag
            // 200dp.
            tableGroup.show(it, schema, columnWidth = columnWidth - 100.dp)
            val isSelect = schema.type.isSelectable()
            // The count takes the foreground color of the option that matches the group value, or
            // grey if none matches. This applies only to select-type schemas with column colors
            // enabled; all other cases use grey.
            if (!disableColumnColor && isSelect) {
                binding.tvCount.setTextColor(
                    schema.options.takeIf { isSelect }.getSelectColor(
                            value = groupValue,
                            defaultGrey = true
                        ).boardForegroundColor
                )
            } else {

                binding.tvCount.setTextColor(
                    SkinCompatResources.getColor(
                        context,
                        R.color.text_color_5
                    )
                )
            }
            binding.tvCount.text = count.toString()
        }
    }

    /**
     * Only stores the width; it takes effect at the next onBind.
     */
    override fun setHolderWidth(width: Int) {
        columnWidth = width
    }
}
