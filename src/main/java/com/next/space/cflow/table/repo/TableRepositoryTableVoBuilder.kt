package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.SubItemStyle
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.repo.TableRepository.checkQuickSearch
import com.next.space.cflow.table.ui.base.getSubItemStyle

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class TableRepositoryTableVoBuilder(
    private val currentBlock: BlockDTO,
    private val config: TableRepository.GetTableConfig,
    private val currentView: CollectionViewDTO,
    private val box: Box<BlockDTO>,
    private val tableBlocks: TableRepository.TableBlocks,
    private val views: List<CollectionViewDTO>
) : Function<TableRowBlocksRetriever.RowBlocksResult, TableVO> {
    override fun apply(result: TableRowBlocksRetriever.RowBlocksResult): TableVO {
        var rowBlocks: List<BlockDTO> = result.rowBlocks
        var subitemsInfo = result.subitemsInfo
        // Parent flags are restored first so the rows hidden by filtering still show their parent
        // context.
        subitemsInfo.restoreFilteredParentFlags()

        // quick search
        val quickSearchText = currentBlock.getCollectionViewQuickSearch()
        // Quick search is skipped when filters are off or the text is null or empty.
        if (!config.applyFilter || quickSearchText.isNullOrEmpty()) {
            // skip
        } else {
            val schema = currentBlock.data?.schema ?: emptyMap()
            if (subitemsInfo.isEnable) {
                // A row matches if any schema property's values match the search text; with no
                // schema, nothing matches.
                val matchedIdsFromTree = subitemsInfo.allRows
                    .filter { row ->
                        schema.any { (key, schemaEntry) ->
                            row.getPropertyValues(currentBlock, key, schemaEntry).let { values ->
                                values.checkQuickSearch(quickSearchText, schemaEntry)
                            }
                        }
                    }
                    .mapNotNull { it.uuid }
                    .toSet()
                // The tree is narrowed to the matched ids, and parent flags are restored again
                // because filteredFor rebuilds the info.
                subitemsInfo = subitemsInfo.filteredFor(matchedIdsFromTree).also { it.restoreFilteredParentFlags() }
            }

            // Collect rows based on filter and style
            if (!subitemsInfo.isEnable ||
                currentView.getSubItemStyle() !in listOf(SubItemStyle.Nested, SubItemStyle.Card, SubItemStyle.ParentOnly)) {
                rowBlocks = if (!subitemsInfo.isEnable) {
                    rowBlocks.filter { row ->
                        schema.any { (key, schemaEntry) ->
                            row.getPropertyValues(currentBlock, key, schemaEntry).let { values ->
                                values.checkQuickSearch(quickSearchText, schemaEntry)
                            }
                        }
                    }
                } else {
                    // When subitems are on, the tree has already been filtered, so its rows are
                    // taken as they stand rather than filtered again.
                    subitemsInfo.allRows.toList()
                }
            } else {
                rowBlocks = subitemsInfo.allTopLevelRecords.toList()
            }
        }

        val groupItems =
            CollectionViewGroupHandler.getGroupItems(
                box,
                currentBlock,
                currentView,
                rowBlocks,
                isCollectionGroup = true,
                isFullRowBlocks = true
            )

        // Board views get a second grouping, without collected items, used for sub-groups; other
        // view types have none.
        val subGroupItems = if (currentView.type == ViewType.BOARD) {
            CollectionViewGroupHandler.getGroupItems(
                box,
                currentBlock,
                currentView,
                rowBlocks,
                isCollectionGroup = false,
                isFullRowBlocks = true
            )
        } else {
            null
        }
        return TableVO(
            currentBlock,
            tableBlocks.tableBlock,
            views,
            currentView,
            rowBlocks,
            groupItems,
            subGroupItems,
            subitemsInfo
        )
    }
}
