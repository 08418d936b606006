/*
 * Draws the header row for one group of a grouped collection view: a collapse toggle, the group
 * tag with its row count, and edit, option and add-row controls that appear according to the
 * table's flags. onBindItem reads the table view data, the item's tableGroup and that group's
 * schema entry, and stops without drawing if any of them is missing. It then hands tag drawing to
 * renderGroupTag and wires the click handlers. Adding a row creates the record, writes the group's
 * value into the grouping property, and posts an OpenPageEvent on the main thread. While the
 * header floats it gets an opaque skin background.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.graphics.Color
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.boardNumberColor
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.block.tableGroup
import com.next.space.cflow.editor.databinding.LayoutCollectionViewGroupMenuBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableGroup
import com.next.space.cflow.table.bean.getSelectColor
import com.next.space.cflow.table.bean.isGroupCollapsed
import com.next.space.cflow.table.bean.setGroupCollapsed
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.base.CollectionViewHelper
import com.next.space.cflow.table.ui.base.isSelectable
import com.next.space.cflow.table.ui.dialog.GroupOptionDialog
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.speed.collections.toMutableListOrCast
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import skin.support.content.res.SkinCompatResources

class CollectionViewGroupMenuExtItemHolder(
    adapter: BlockAdapter,
    parent: ViewGroup,
) : BaseCollectionViewExtItemHolder(adapter, parent) {


    /**
     * The layout is inflated with attachToRoot true, so it becomes a child of rootViewGroup at
     * construction; its root is also the indent view returned below.
     */
    val binding =
        LayoutCollectionViewGroupMenuBinding.inflate(parent.layoutInflater,
            rootViewGroup,
            true);

    override fun getIndentGroupView(): GroupBackgroundView = binding.root

    init {
        // turn the horizontal margins into padding
        val indentView = super.indentGroupView
        // Padding is set from the margins before they are zeroed, so this order matters. For
        // example, a left margin of 24 becomes a left padding of 24 with a margin of 0, which
        // keeps the content in place while the background reaches the edge.
        indentView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            indentView.setPadding(this.leftMargin, 0, this.rightMargin, 0)
            this.leftMargin = 0
            this.rightMargin = 0
        }
    }

    override fun onBindItem(item: BlockResponse) {
        super.onBindItem(item)
        // Asserted non-null, so binding an item without a rootExtParent throws.
        val block = item.rootExtParent!!.block
        val tableVo = collectionViewTableVo ?: return
        val tableGroup = item.tableGroup ?: return
        val group = tableGroup.group
        val schemaDTO = tableVo.schemaMap[group.property] ?: return
        renderGroupTag(block, schemaDTO, tableGroup, tableGroup.blocks.size)
        if (tableVo.tableSchemaEditable) { //修改分组属性
            binding.tvTag.clicksThrottle().subscribe {
                // The fragment manager comes from the parent's lifecycle owner and is asserted
                // non-null when the tag is tapped.
                CollectionViewHelper.showGroupEditDialog(tableVo, tableGroup, true,
                    this.parent.associateLifecycleOwner?.fragmentManager!!)
            }
            binding.iconOption.makeVisible()

            binding.iconOption.clicksThrottle().subscribe {
                val groupOptionDialog = GroupOptionDialog(tableVo, group, true, tableGroup.blocks)
                groupOptionDialog.show(this.parent.associateLifecycleOwner?.fragmentManager!!,
                    CollectionViewGroupMenuExtItemHolder::class.simpleName)
            }
        } else {
            // When the schema can't be edited, the tag's tap handler is removed and the option
            // icon is hidden.
            binding.tvTag.setOnClickListener(null)
            binding.iconOption.makeGone()
        }

        if (tableVo.tableEditable) {
            binding.iconAdd.makeVisible();
            binding.iconAdd.clicksThrottle().subscribe {
                // A group without a grouping property ignores the add tap.
                val property = group.property ?: return@subscribe
                // The new row is placed using the uuid of the group's first block, or null when
                // the group is empty. The callback gets the created record as it.t and computes
                // the property values from updateGroupValue, passing null and "" as the previous
                // value and the group value, or "" when that is null.
                TableRepository.createTableRow(tableVo.currentBlock.uuid!!,
                    tableGroup.blocks.firstOrNull()?.uuid) {
                    val values = tableGroup.groupValueCal.updateGroupValue(
                        null, "", group.value ?: ""
                    ).toMutableListOrCast()
                    TableRepository.uploadPropertyRecords(it.t, property to values)
                        .toOpListResult(it.t)
                }.observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe({
                        RxBus.postEvent(OpenPageEvent(it))
                    })
            }
        } else {
            binding.iconAdd.makeGone();
        }

    }


    private fun renderGroupTag(
        block: BlockDTO,
        schemaDTO: CollectionSchemaDTO,
        tableGroup: TableGroup,
        size: Int,
    ) {
        val groupTag = tableGroup
        val groupValue = groupTag.group.value

        // A null group value uses the key "", the same key as the empty group.
        val isCollapsed = block.isGroupCollapsed(groupValue ?: "")
        binding.iconCollapsed.setImageResource(if (isCollapsed) R.mipmap.editor_icon_togglelist_close_gray
        else R.mipmap.editor_icon_togglelist_open_gray)

        // The tap stores the inverse of the state read at bind time; the icon changes only when
        // the row is bound again.
        binding.iconCollapsed.clicksThrottle().subscribe {
            block.setGroupCollapsed(groupValue ?: "", !isCollapsed)

        }
        // A non-empty value draws the tag through tableGroup.show. The count's color comes from
        // the option colors only when the schema type is selectable; otherwise getSelectColor is
        // called on null.
        if (!groupValue.isNullOrEmpty()) {
            tableGroup.show(binding.tvTag, schemaDTO)
            binding.tvCount.run {
                this.setTextColor(
                    schemaDTO.options?.takeIf { schemaDTO.type.isSelectable() }.getSelectColor(
                            groupValue, true
                        ).boardNumberColor
                );
                this.text = size.toString()
            }
        } else {
            // A null or empty value shows the "none" text followed by the property name, and the
            // count uses text_color_5.
            binding.tvTag.run {
                this.text = context.getString(R.string.none) + " " + (schemaDTO?.name ?: "")
            }
            binding.tvCount.run {
                this.setTextColor(SkinCompatResources.getColor(
                    this.context,
                    R.color.text_color_5
                ));
                this.text = size.toString()
            }
        }
    }


    override fun onFloatingChanged(
        floating: Boolean,
        originChildHolder: RecyclerView.ViewHolder?,
    ) {
        super.onFloatingChanged(floating, originChildHolder)
        if (floating) {
            // This goes through the skin system, so the floating background follows skin changes.
            rootViewGroup.setColorIdInSkin(View::setBackgroundColor, R.color.bg_color_6)
        } else {
            rootViewGroup.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
