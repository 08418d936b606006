package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Ignores its Boolean input and reloads the mind map doc info for the fragment's page.
 */
internal class TreeViewFragmentMindMapDocReloader(
    private val fragment: TreeViewFragment
) : Function<Boolean, ObservableSource<out Pair<BlockDTO, List<BlockDTO>>>> {
    override fun apply(it: Boolean): ObservableSource<out Pair<BlockDTO, List<BlockDTO>>> {
        // The error mapper is added before doOnNext, so a failure clears permission and the grant
        // never runs.
        return EditorRepository.getMindMapDocInfo(fragment.pageId)
            .onErrorResumeNext(LinkToSocketPermissionErrorFunction(fragment))
            .doOnNext(LinkToSocketPermissionGrantedConsumer(fragment))
    }
}
