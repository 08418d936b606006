package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object PageNavigationFragmentWorkspaceChangeLoader : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    /**
     * 将workspace映射为改变该block的Observable
     */
    override fun apply(t: BlockDTO): ObservableSource<out BlockDTO> =
        BlockRepository.observeChange(t.uuid ?: "")
}
