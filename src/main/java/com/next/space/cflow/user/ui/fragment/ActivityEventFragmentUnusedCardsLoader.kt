package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.model.ActivationCodeDTO
import com.next.space.cflow.user.model.ActivationCodeStatusType
import com.next.space.cflow.user.repo.WorkspaceRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ActivityEventFragmentUnusedCardsLoader : Function<BlockDTO, ObservableSource<out List<ActivationCodeDTO>>> {
    /**
     * A missing space id becomes an empty string instead of failing, and only UNUSED codes are
     * requested, by their enum ordinal.
     */
    override fun apply(spaceDTO: BlockDTO): ObservableSource<out List<ActivationCodeDTO>> = WorkspaceRepository.welfareCardList(
        spaceDTO.spaceId.orEmpty(),
        intArrayOf(ActivationCodeStatusType.UNUSED.ordinal)
    )
}
