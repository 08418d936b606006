/*
 * Turns the blocks of a template table into list items for display. The constructor reads the
 * table's schema once. It records which column id holds each named column and gives each category
 * option an order index. blocksToItems then uses those two maps to fill, filter, sort and group
 * the items. The maps are written only in init, so one builder can serve repeated calls.
 */
package com.next.space.cflow.template.ui.common

import android.net.Uri
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toTitle

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.template.model.OfficialTemplateKey.ALL
import com.next.space.cflow.template.model.OfficialTemplateKey.CATEGORY_1
import com.next.space.cflow.template.model.OfficialTemplateKey.CATEGORY_2
import com.next.space.cflow.template.model.OfficialTemplateKey.DESC
import com.next.space.cflow.template.model.OfficialTemplateKey.DESC_ICON
import com.next.space.cflow.template.model.OfficialTemplateKey.FROM_ICON
import com.next.space.cflow.template.model.OfficialTemplateKey.FROM_TITLE
import com.next.space.cflow.template.model.OfficialTemplateKey.IS_PUBLISH
import com.next.space.cflow.template.model.OfficialTemplateKey.LINK_PAGE
import com.next.space.cflow.template.model.TemplateItem

class OfficialTemplateItemBuilder(val tableVO: TableVO) {
    /**
     * Maps column name to column id, so block properties can be read by name. The column whose id
     * is "title" is skipped, because the item name comes from the block's display title.
     */
    val columnList = mutableMapOf<String, String>()
    /**
     * Maps a category option value to its order index, counting up from 0. A repeated value is
     * given the current map size, which moves it after the others: options A, B, A end as A=2,
     * B=1.
     */
    val tagList = mutableMapOf<String, Int>()

    init {
        tableVO.currentBlock.data?.schema?.forEach { (id, columnInfo) ->
            columnInfo.name?.let {
                if (id == "title")
                    return@forEach
                columnList[it] = id
            }
        }
        // CATEGORY_1 options are numbered before CATEGORY_2 ones, so their values get the lower
        // indices.
        tableVO.currentBlock.data?.schema?.forEach { (_, columnInfo) ->
            if (columnInfo.name == CATEGORY_1) {
                columnInfo.options?.forEach { option ->
                    option.value?.takeIf { it.isNotEmpty() }?.let { optionName ->
                        tagList[optionName] = tagList.size
                    }
                }
            }
        }
        tableVO.currentBlock.data?.schema?.forEach { (_, columnInfo) ->
            if (columnInfo.name == CATEGORY_2) {
                columnInfo.options?.forEach { option ->
                    option.value?.takeIf { it.isNotEmpty() }?.let { optionName ->
                        tagList[optionName] = tagList.size
                    }
                }
            }
        }
    }

    fun blocksToItems(
        blocks: List<BlockDTO>,
        filterByCategory: String = ALL,
        showCategory: Boolean = true,
    ): MutableList<TemplateItem> {

        val result = mutableListOf<TemplateItem>()
        blocks.forEach { block ->
            val item = TemplateItem().also { it.blockId = block.uuid }
            item.name = block.getDisplayTitle()
            columnList.forEach {
                val value = block.data?.collectionProperties?.get(it.value)
                when (it.key) {
                    CATEGORY_1 -> item.category1 = value.toTitle()
                    CATEGORY_2 -> item.category2 = value.toTitle()
                    FROM_TITLE -> item.fromTitle = value.toTitle()
                    // Only the first segment's url is used, and a missing property gives an empty
                    // string instead of null.
                    FROM_ICON -> item.fromIcon = value?.get(0)?.url ?: ""
                    DESC -> item.desc = value.toTitle()
                    DESC_ICON -> item.descIcon = value?.get(0)?.url ?: ""
                    IS_PUBLISH -> item.isPublish = value.toCheckboxState()
                    // Keeps only the last path segment of the first segment's text, so "/page/abc"
                    // gives "abc".
                    LINK_PAGE -> item.linkId =
                        value?.firstOrNull()?.text
                            ?.let { Uri.parse(it).lastPathSegment }
                            ?.trim()
                }
            }
            // A null publish state counts as unpublished and drops the item.
            if (item.isPublish ==true ){
                if (filterByCategory == ALL || filterByCategory == item.category1) {
                    result.add(item)
                }
            }
        }

        // A category1 with no index sorts as -1, ahead of every known category. The sort is
        // stable, so items within one category keep their block order.
        result.sortWith(Comparator { o1, o2 ->
            return@Comparator (tagList[o1.category1] ?: -1).compareTo(tagList[o2.category1] ?: -1)
        })
        if (showCategory && filterByCategory == ALL && result.size > 0) {
            // Insert a header placeholder wherever category1 changes
            var i = 1
            // Starting at 1 means no placeholder goes before the first group. For categories A, A,
            // B the list becomes A, A, placeholder B, B. After an insert, i advances twice to step
            // past the shifted item.
            while (i < result.size) {
                val currentItem = result[i]
                val lastItem = result.getOrNull(i - 1)
                if (lastItem?.category1 != currentItem.category1) {
                    val virtualItem = TemplateItem()
                    virtualItem.blockId = "placeholder_${currentItem.category1}"
                    virtualItem.category1 = currentItem.category1
                    result.add(i, virtualItem)
                    i++
                }
                i++
            }
        }
        return result
    }

    companion object {
        /**
         * Returns the Observable from createBuilder rather than a builder.
         */
        fun newInstance() = createBuilder()
    }
}
