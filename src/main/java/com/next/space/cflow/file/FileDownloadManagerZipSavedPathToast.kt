/*
 * Shows a toast with the saved zip path it receives, so a null path shows as "null".
 */
package com.next.space.cflow.file

import io.reactivex.rxjava3.functions.Consumer

internal object FileDownloadManagerZipSavedPathToast : Consumer<String?> {
    override fun accept(s: String?) {
        com.zenrorel.arch.utils.ToastUtils.showToast("已保存至：${s}")
    }
}
