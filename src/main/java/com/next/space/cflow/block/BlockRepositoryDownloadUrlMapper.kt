package com.next.space.cflow.block

import com.next.space.block.model.FileDownloadInfo
import io.reactivex.rxjava3.functions.Function

internal object BlockRepositoryDownloadUrlMapper : Function<FileDownloadInfo, String> {
    @Throws(Throwable::class)
    override fun apply(it: FileDownloadInfo): String {
        // A missing url becomes an empty string, never null.
        return it.url.orEmpty()
    }
}
