package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.IconDTO

import io.reactivex.rxjava3.functions.Function

/**
 * Pairs the icon with its save result so downstream code knows which icon the flag belongs to.
 */
class WorkspaceDetailsFragmentIconResultPairer(
    private val iconDTO: IconDTO
) : Function<Boolean, Pair<IconDTO, Boolean>> {
    override fun apply(succeed: Boolean): Pair<IconDTO, Boolean>  {
        return iconDTO to succeed
    }
}
