package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.repo.WorkspaceRepository
import io.reactivex.rxjava3.functions.Consumer

/**
 * 首页选择
 */
internal class WorkspaceDetailsFragmentHomepageSaver(
    private val fragment: WorkspaceDetailsFragment
) : Consumer<BlockDTO?> {
    override fun accept(homepage: BlockDTO?) {
        // The update is fired without tracking its result, so nothing here reports success or
        // failure to the user.
        WorkspaceRepository.updateHomepage(fragment.uuid, homepage?.uuid ?: "")
            .subscribe()
    }
}
