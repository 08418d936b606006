/*
 * Error consumer that shows a toast with the message of a failed zip operation.
 */
package com.next.space.cflow.file

import io.reactivex.rxjava3.functions.Consumer

internal object FileDownloadManagerZipFailureToast : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        com.zenrorel.arch.utils.ToastUtils.showToast("压缩失败：${error.message}")
    }
}
