package com.next.space.cflow.cloud.repo

import androidx.documentfile.provider.DocumentFile
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.cflow.user.provider.exception.FileTooLargeException
import com.next.space.cflow.user.provider.exception.NoSpaceLeftException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Lets the files through when each is within the single file limit and all of them together fit
 * in the space left. On the cloud files tab every file is uploaded, so one file too large stops
 * them all; elsewhere the files too large are left out and the rest go on.
 */
internal class CloudRepositoryDocumentFilesFitCheck(
    private val files: List<DocumentFile>,
    private val tabUploadFile: Boolean,
) : Function<WorkspaceCapacity, ObservableSource<out List<DocumentFile>>> {
    override fun apply(capacity: WorkspaceCapacity): ObservableSource<out List<DocumentFile>> {
        val singleMax = capacity.singleFileMaxSize
        val (fitting, tooLarge) = files.partition { singleMax == null || it.length() <= singleMax }
        if (tooLarge.isNotEmpty() && (tabUploadFile || fitting.isEmpty())) {
            return Observable.error(FileTooLargeException(tooLarge.maxOf { it.length() }, singleMax ?: 0L))
        }
        val max = capacity.maxCapacity
        val used = capacity.currentCapacity ?: 0L
        val total = used + fitting.sumOf { it.length() }
        if (max != null && total > max) {
            return Observable.error(NoSpaceLeftException(total, max))
        }
        return Observable.just(fitting)
    }
}
