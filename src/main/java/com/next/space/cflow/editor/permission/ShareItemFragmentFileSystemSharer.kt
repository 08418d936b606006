package com.next.space.cflow.editor.permission

import com.next.space.cflow.file.utils.ShareFileManager
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

/**
 * Hands the downloaded file to the system share sheet and closes the share panel.
 */
internal class ShareItemFragmentFileSystemSharer(private val fragment: ShareItemFragment) : Consumer<File> {
    override fun accept(file: File) {
        ShareFileManager.sendFileBySystem(file)
        fragment.setComponentResult(Unit)
    }
}
