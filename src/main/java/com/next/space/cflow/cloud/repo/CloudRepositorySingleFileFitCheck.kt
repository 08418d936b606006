package com.next.space.cflow.cloud.repo

import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.cflow.user.provider.exception.FileTooLargeException
import com.next.space.cflow.user.provider.exception.NoSpaceLeftException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * Lets the file through when it fits: not above the single file limit, and not beyond the space
 * left in the workspace. A limit the server did not send is not checked.
 */
internal class CloudRepositorySingleFileFitCheck(
    private val file: File,
) : Function<WorkspaceCapacity, ObservableSource<out File>> {
    override fun apply(capacity: WorkspaceCapacity): ObservableSource<out File> {
        val size = file.length()
        val singleMax = capacity.singleFileMaxSize
        if (singleMax != null && size > singleMax) {
            return Observable.error(FileTooLargeException(size, singleMax))
        }
        val max = capacity.maxCapacity
        val used = capacity.currentCapacity ?: 0L
        if (max != null && used + size > max) {
            return Observable.error(NoSpaceLeftException(used + size, max))
        }
        return Observable.just(file)
    }
}
