/*
 * Hands the first downloaded file to ShareFileManager.openFileBySystem once the dialog emits its
 * result; an empty list opens nothing, and any further files are ignored.
 */
package com.next.space.cflow.file

import androidx.fragment.app.DialogFragment
import com.next.space.cflow.file.utils.ShareFileManager
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

internal object DownloadOpenResultConsumer : Consumer<Pair<DialogFragment, List<File>>> {
    override fun accept(result: Pair<DialogFragment, List<File>>) {
        val targetFile = result.second?.firstOrNull()
        if (null != targetFile) {
            ShareFileManager.openFileBySystem(targetFile)
        }
    }
}
