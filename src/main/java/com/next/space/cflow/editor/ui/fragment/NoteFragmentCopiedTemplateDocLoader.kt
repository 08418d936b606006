package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair
import kotlin.Unit

// Runs the sync commit task, then reloads the page and its blocks.
internal class NoteFragmentCopiedTemplateDocLoader(private val fragment: NoteFragment) :
    Function<Unit, ObservableSource<Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(it: Unit): ObservableSource<Pair<BlockDTO, List<BlockDTO>>> {
        // A failed sync becomes false and does not stop the chain, so the page reloads either way.
        return BlockRepository.startSyncCommitTask().onErrorReturnItem(false)
            .flatMap {
                // The page is reloaded for the current snapshotId, giving the page block with its
                // child blocks.
                EditorRepository.getDocInfo(
                    fragment.pageId,
                    fragment.snapshotId
                )
            }
    }
}
