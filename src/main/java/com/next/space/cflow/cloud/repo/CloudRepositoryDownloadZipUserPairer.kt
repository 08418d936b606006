package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the selected workspace with the login user id.
 */
internal object CloudRepositoryDownloadZipUserPairer : BiFunction<BlockDTO, String, Pair<BlockDTO, String>> {
    override fun apply(workspace: BlockDTO, userId: String): Pair<BlockDTO, String> = workspace to userId
}
