package com.next.space.cflow.cloud.repo

import androidx.fragment.app.FragmentManager
import com.next.space.cflow.cloud.ui.dialog.Scene
import com.next.space.cflow.cloud.ui.dialog.showNoSpaceLeftDialog
import com.next.space.cflow.user.provider.exception.FileTooLargeException
import com.next.space.cflow.user.provider.exception.NoSpaceLeftException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * A file that does not fit shows the capacity dialog and the check ends without a file; any
 * other failure is passed on.
 */
internal class CloudRepositoryCheckFileNoSpaceDialog(
    private val fragmentManager: FragmentManager,
    private val spaceId: String,
) : Function<Throwable, ObservableSource<out File>> {
    override fun apply(throwable: Throwable): ObservableSource<out File> {
        return when (throwable) {
            is FileTooLargeException, is NoSpaceLeftException -> {
                showNoSpaceLeftDialog(
                    fragmentManager,
                    Scene.SINGLE_UPLOAD,
                    reachSingleFileLimit = throwable is FileTooLargeException,
                    spaceId = spaceId
                )
                Observable.empty()
            }

            else -> Observable.error(throwable)
        }
    }
}
