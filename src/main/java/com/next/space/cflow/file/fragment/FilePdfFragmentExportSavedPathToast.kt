package com.next.space.cflow.file.fragment

import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

internal object FilePdfFragmentExportSavedPathToast : Consumer<File> {
    override fun accept(it: File) {
        // Shows the full absolute path of the saved file to the user.
        ToastUtils.showToast("已保存至：" + it.absolutePath)
    }
}
