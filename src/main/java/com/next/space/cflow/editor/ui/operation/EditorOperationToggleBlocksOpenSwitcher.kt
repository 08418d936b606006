package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.isToggleOpen
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.common.isToggleType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

/**
 * Generate operation for opening all toggle-blocks when one of them is closed/close them all
 * when all blocks are open
 *
 * [filter] Predicate to filter blocks
 */
internal class EditorOperationToggleBlocksOpenSwitcher(private val filter: (BlockDTO) -> Boolean) :
    Consumer<Pair<BlockDTO, List<BlockDTO>>> {

    override fun accept(pair: Pair<BlockDTO, List<BlockDTO>>) {
        val (page, subNodes) = pair

        // Only nested blocks under page need to deal with
        if (page.type != BlockType.Page) return

        val toggleBlocks: List<BlockDTO> = subNodes.filter {
            it.type?.run {
                isToggleType() && filter.invoke(it)
            } ?: false
        }

        if (toggleBlocks.isEmpty()) return

        // All-open means every filtered toggle block is open; the loop stops at the first closed
        // one.
        var isAllOpen = true
        for (block in toggleBlocks) {
            if (isAllOpen && block.isToggleOpen) {
                continue
            } else {
                isAllOpen = false
                break
            }
        }

        // If any block is closed, all get opened; only when every one is open are they all closed.
        val open = !isAllOpen

        var operation: Observable<List<OperationDTO>> = Observable.empty()

        for (block in toggleBlocks) {
            // Blocks already in the target state are skipped, so only changed blocks produce
            // operations.
            if (block.isToggleOpen != open) {
                operation = BlockRepository.concatOperations(
                    operation,
                    BlockSubmit.changeOpenStatus(
                        block.uuid ?: "",
                        open
                    )
                )
            }
        }

        // All changes go in one transaction; if nothing changed, the empty observable yields an
        // empty operation list.
        BlockRepository.submitAsTrans(operation.toOpListResult(), page.spaceId.orEmpty()).subscribe()
    }
}
