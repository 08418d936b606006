package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockRepositoryCustomTemplateChecker(
    private val uuid: String,
) : Function<BlockDTO, ObservableSource<out Boolean>> {
    override fun apply(page: BlockDTO): ObservableSource<out Boolean> {
        // A page with no spaceId asks for the workspace under the empty id, and a workspace with
        // no customTemplates reads as false.
        return UserProvider.instance
            .getWorkspace(page.spaceId ?: "")
            .map { workspace ->
                workspace.customTemplates?.contains(uuid) ?: false
            }
    }
}
