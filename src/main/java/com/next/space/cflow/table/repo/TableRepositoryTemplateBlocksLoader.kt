package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockFindInlineRefPageFunction
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the table block for a page and its visible templates, keeping the order of templatePages.
 */
internal class TableRepositoryTemplateBlocksLoader(private val pageUuid: String) :
    Function<Box<BlockDTO>, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {

        // No table block means an empty stream, not an error.
        val tableBlock = TableRepository.getTableBlocksInDb(box, pageUuid)?.tableBlock
            ?: return Observable.empty()

        // Pre-filled in template order; templates without permission stay null and are dropped later
        val templateMap = LinkedHashMap<String, BlockDTO?>(tableBlock.templatePages?.size ?: 0).apply {
            // Inserting keys first fixes iteration order; later puts replace values without moving
            // them.
            tableBlock.templatePages?.forEach {
                this[it] = null
            }
        }
        // Blocks missing from the box are skipped by getSafe, so their keys stay null and get
        // filtered out.
        val templateBlocks: Observable<List<BlockDTO>> =
            templateMap.keys.map { it.toObjectBoxId() }.let { box.getSafe(it) }
                .let { Observable.fromIterable(it) }
                .flatMap(TemplateBlockPermissionMapper)
                .map(BlockFindInlineRefPageFunction(box))
                .collectInto(templateMap, TemplateBlockMapCollector)
                .map(TemplateBlockValuesList)
                .toObservable()
        // collectInto emits once after all templates finish, so zip emits one pair.
        return tableBlock.toObservable().zipWith(templateBlocks, TemplateBlocksPairer)
    }
}
