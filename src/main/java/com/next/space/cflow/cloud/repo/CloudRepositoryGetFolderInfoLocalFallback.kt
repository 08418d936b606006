/*
 * Decides whether a server failure should be answered from the locally stored page, and rethrows
 * every other error unchanged.
 */
package com.next.space.cflow.cloud.repo

import com.next.space.block.model.DocInfoDTO
import com.next.space.cflow.block.BlockRepository
import com.zenrorel.arch.http.ResponseException

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class CloudRepositoryGetFolderInfoLocalFallback(
    private val doc: String,
) : Function<Throwable, ObservableSource<out DocInfoDTO>> {
    override fun apply(serverThrowable: Throwable): ObservableSource<out DocInfoDTO> {
        // Only a ResponseException with code 1403 takes the local path. Any other throwable, or a
        // ResponseException with another code, goes to the else branch.
        return if (serverThrowable is ResponseException && serverThrowable.code == 1403) {
            // The local page is read, an error in that read is handled by the server-error keeper,
            // and the result is converted to DocInfoDTO using the original server error.
            BlockRepository.getBox()
                .map(CloudRepositoryGetFolderInfoLocalPageReader(doc))
                .onErrorResumeNext(CloudRepositoryGetFolderInfoServerErrorKeeper(serverThrowable))
                .flatMap(CloudRepositoryGetFolderInfoLocalPageToDocInfo(serverThrowable))
        } else {
            Observable.error(serverThrowable)
        }
    }
}
