/*
 * Passes the picked files, with the given activity's support fragment manager, to
 * CloudRepository.checkDocumentFile and returns the observable of files that the check produces.
 */
package com.next.space.cflow.editor.ui.activity.helper

import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity

import com.next.space.cflow.cloud.repo.CloudRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class FileBlockHelperPickedFilesChecker(
    val topActivity: FragmentActivity
) : Function<List<DocumentFile>, ObservableSource<out List<DocumentFile>>> {
    override fun apply(it: List<DocumentFile>): ObservableSource<out List<DocumentFile>> {
        return CloudRepository.checkDocumentFile(it, topActivity.supportFragmentManager)
    }
}
