package com.next.space.cflow.table.ui.form

import com.next.space.cflow.file.utils.ShareFileManager
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

/**
 * Takes the path of the rendered form poster and hands the image to the system share sheet. The
 * dialog stays open, so the poster can be shared again from the same panel.
 */
internal class PosterShareSubscriber(private val dialog: FormShareDialog) : Consumer<String> {
    override fun accept(path: String) {
        val file = File(path)
        // The poster is deleted when the dialog is destroyed; a share after that finds nothing.
        if (!dialog.isAdded || !file.exists()) return
        ShareFileManager.sendFileBySystem(file)
    }
}
