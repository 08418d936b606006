package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

@Suppress("PrivatePropertyName")
internal object BaseEditorBlockViewHolderSavedToAlbumToast : Consumer<File> {
    /**
     * Shows the saved-to-album toast and ignores the file it receives.
     */
    override fun accept(it: File) {
        ToastUtils.showToast(getApplicationContext().getString(R.string.saved_to_the_album), ToastUtils.ToastType.NORMAL, 17)
    }

}
