/*
 * Acts as a flatMap step that passes picked files and the top activity's supportFragmentManager to
 * CloudRepository.checkDocumentFile. The stream then continues with whatever file list that check
 * emits.
 */
package com.next.space.cflow.cloud.ui.dialog

import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import com.next.space.cflow.cloud.repo.CloudRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class CreateTypeDialogPickedFilesCheck(private val topActivity: FragmentActivity) :
    Function<List<DocumentFile>, ObservableSource<out List<DocumentFile>>> {
    override fun apply(
        rxActivityResults: List<DocumentFile>
    ): ObservableSource<out List<DocumentFile>> {
        return CloudRepository.checkDocumentFile(
            rxActivityResults,
            topActivity.supportFragmentManager
        )
    }
}
