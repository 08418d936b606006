/*
 * Models one board column as a group, an optional header slot and a list of items, read by index
 * as one flat sequence. The companion factories build three kinds of column: a real group column
 * with a count header, a hidden-groups column and an add-group column. The last two share sentinel
 * groups that are matched by identity. getColor tints the column from the select option matching
 * the group value, or returns a fixed default.
 */
package com.next.space.cflow.table.bean

import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.getRealSchemeType
import com.next.space.cflow.table.ui.base.isSelectable
import com.zenrorel.application.getApplicationContext

data class BoardColumn(
    val isHeader: Boolean,
    val group: CollectionViewGroup,
    val headItem: BoardColumnItem,
    val itemList: List<BoardColumnItem>
) {
    /**
     * With a header, index 0 is the header and items start at 1. For example, two items give a
     * cellCount of 3, and get(2) returns itemList[1].
     */
    private val indexOffset = if (isHeader) 1 else 0

    val cellCount: Int
        get() = itemList.size + indexOffset

    val isGroupColumn: Boolean
        get() = !group.property.isNullOrEmpty()

    fun isAddGroupColumn(): Boolean {
        // This is an identity check, so a separately built group with the same label does not
        // count as the add column.
        return group === ADD_GROUP
    }

    fun isHiddenGroupColumn(): Boolean {
        return group === HIDDEN_GROUP
    }

    operator fun get(index: Int): BoardColumnItem {
        return if (isHeader && index == 0) {
            headItem
        } else {
            itemList[index - indexOffset]
        }
    }

    fun getColor(tableVO: TableVO?): Int {
        val enableBoardColorColumns =
            tableVO?.collectionView?.format?.boardGroupBy?.enableBoardColorColumns
                ?: true
        // An option color is looked up only when the grouping type is selectable, the value is
        // non-empty and color columns are enabled. Color columns default to enabled when the view
        // format is absent.
        val value = group.value?.takeIf {
            group.getRealSchemeType().isSelectable() && enableBoardColorColumns && it.length > 0
        }
        val color = value?.let {
            tableVO?.schemaMap
                ?.get(group.property)
                ?.options
                ?.let { options -> options.getSelectColor(it) }
        }
        // default column color when no option color applies
        return color ?: -0xcf7521
    }

    companion object {
        /**
         * The sentinels are created once, with labels from the application context, so the
         * identity checks in isAddGroupColumn and isHiddenGroupColumn recognise columns built by
         * the factories below.
         */
        val HIDDEN_GROUP = CollectionViewGroup().apply {
            value = getApplicationContext()
                .getString(R.string.boardassistcolumnheaderholder_kt_str_0)
        }
        val ADD_GROUP = CollectionViewGroup().apply {
            value = getApplicationContext()
                .getString(R.string.create_group)
        }

        fun createGroupColumn(
            isHeader: Boolean,
            group: TableGroup,
            blockCount: Int,
            itemList: List<BoardColumnItem>
        ): BoardColumn {
            return BoardColumn(
                isHeader,
                group.group,
                BoardColumnItem.GroupHeader(group, blockCount),
                itemList
            )
        }

        fun createHiddenColumn(
            isHeader: Boolean,
            itemList: List<BoardColumnItem>
        ): BoardColumn {
            return BoardColumn(
                isHeader,
                HIDDEN_GROUP,
                BoardColumnItem.HiddenGroupHeader,
                itemList
            )
        }

        fun createAddGroupColumn(): BoardColumn {
            // This column always has a header and no items, so its cellCount is 1.
            return BoardColumn(
                true,
                ADD_GROUP,
                BoardColumnItem.AddGroupHeader,
                listOf()
            )
        }
    }
}
