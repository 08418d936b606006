package com.next.space.cflow.editor.ui.dialog

import android.view.Gravity
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

internal object SharePosterDialogSavedToAlbumToast : Consumer<String> {
    override fun accept(it: String) {
        // Runs only after the save emits a file. The file itself is not read, and a centered plain
        // toast confirms the album save.
        ToastUtils.showToast(
            applicationContext.getString(R.string.saved_to_the_album),
            ToastUtils.ToastType.NORMAL,
            Gravity.CENTER
        )
    }
}
