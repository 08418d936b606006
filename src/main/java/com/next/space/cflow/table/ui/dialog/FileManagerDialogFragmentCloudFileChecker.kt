package com.next.space.cflow.table.ui.dialog

import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity

import com.next.space.cflow.cloud.repo.CloudRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class FileManagerDialogFragmentCloudFileChecker(private val activity: FragmentActivity) :
    Function<List<DocumentFile>, ObservableSource<out List<DocumentFile>>> {
    /**
     * Runs the picked files through the cloud check, which receives the activity's fragment
     * manager and a true flag.
     */
    override fun apply(t: List<DocumentFile>): ObservableSource<out List<DocumentFile>> {
        return CloudRepository.checkDocumentFile(t, activity.supportFragmentManager, true)
    }
}
