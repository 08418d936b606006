/*
 * Shows a toast with the saved file's absolute path and ignores the Unit value it is given.
 */
package com.next.space.cflow.file

import io.reactivex.rxjava3.functions.Consumer
import java.io.File

internal class FileDownloadManagerSavedPathToast(private val file: File) : Consumer<Unit> {
    override fun accept(it: Unit) {
        com.zenrorel.arch.utils.ToastUtils.showToast("已保存至：${file.absolutePath}")
    }
}
