/*
 * Turns a loaded document info into the folder's block, children and siblings by reading them from
 * the local database for the fixed doc id.
 */
package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DocInfoDTO

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Triple

internal class CloudRepositoryGetFolderInfoDbReader(
    private val doc: String,
) : Function<DocInfoDTO, ObservableSource<out Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>>> {
    /**
     * The incoming DocInfoDTO is ignored, so the result depends only on doc and on what is already
     * stored locally.
     */
    override fun apply(it: DocInfoDTO): ObservableSource<out Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>> {
        return CloudRepository.getFolderInfoInDb(doc)
    }
}
