package com.next.space.cflow.cloud.repo

import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentManager
import com.next.space.cflow.cloud.ui.dialog.Scene
import com.next.space.cflow.cloud.ui.dialog.showNoSpaceLeftDialog
import com.next.space.cflow.user.provider.exception.FileTooLargeException
import com.next.space.cflow.user.provider.exception.NoSpaceLeftException
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows the capacity dialog when the files do not fit; the error still reaches the caller.
 */
internal class CloudRepositoryCheckDocumentFileNoSpaceDialog(
    private val files: List<DocumentFile>,
    private val fragmentManager: FragmentManager,
    private val tabUploadFile: Boolean,
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (throwable is FileTooLargeException || throwable is NoSpaceLeftException) {
            val scene = if (tabUploadFile || files.size > 1) Scene.BATCH_UPLOAD else Scene.SINGLE_UPLOAD
            showNoSpaceLeftDialog(
                fragmentManager,
                scene,
                reachSingleFileLimit = throwable is FileTooLargeException,
            )
        }
    }
}
