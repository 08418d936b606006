package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.cloud.api.CloudApiService
import com.next.space.cflow.cloud.model.BatchReq
import com.next.space.cflow.cloud.model.ZipReq
import com.next.space.cflow.cloud.model.ZipResp
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Resolves the blocks into their files with the batch request, then asks the server to pack
 * those files, passing on the checksum the batch answer carried.
 */
internal class CloudRepositoryDownloadZipRequester(
    private val blockIds: List<String>,
) : Function<Pair<BlockDTO, String>, ObservableSource<out ZipResp>> {
    override fun apply(pair: Pair<BlockDTO, String>): ObservableSource<out ZipResp> {
        val (workspace, userId) = pair
        val api = apiService<CloudApiService>()
        return api.batch(BatchReq(userId, workspace.uuid.orEmpty(), blockIds))
            .map(HttpResultFunction())
            .flatMap { batch ->
                api.zip(ZipReq(userId, batch.blocks.orEmpty().toMutableList(), batch.checksum.orEmpty()))
                    .map(HttpResultFunction())
            }
    }
}
