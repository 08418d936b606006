package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.block.model.PageShareState
import io.reactivex.rxjava3.functions.Function
import kotlin.Triple

internal class PageNavigationFragmentShareStateCombiner(
    private val list: List<BlockDTO>,
    private val maxPermission: MaxPermission
) : Function<PageShareState, Triple<List<BlockDTO>, MaxPermission, PageShareState>> {
    /**
     * Pairs the permission and block list captured earlier with each emitted share state, so
     * downstream receives all three together.
     */
    override fun apply(t: PageShareState): Triple<List<BlockDTO>, MaxPermission, PageShareState> {
        return Triple(list, maxPermission, t)
    }
}
