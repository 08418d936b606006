package com.next.space.cflow.cloud.ui.operation

import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.next.disk_provider.DiskProvider
import com.next.disk_provider.UploadException
import com.next.disk_provider.bean.OssUploadInfo
import com.next.disk_provider.bean.UploadProgressTask
import com.next.space.cflow.cloud.ui.dialog.Scene
import com.next.space.cflow.cloud.ui.dialog.showNoSpaceLeftDialog
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.io.File
import java.util.UUID

/**
 * Uploads local files to the space's cloud storage. Each upload emits its progress and ends with a
 * task holding the object key. With a fragment manager, running out of space shows the capacity
 * dialog; with a lifecycle owner, the upload is cancelled when the owner is destroyed.
 */
object FileUploadHelper {

    /** server codes that mean the space has no room left; 2104 is the single file limit */
    private val NO_SPACE_CODES = setOf(412, 2103, 2104)

    fun uploadFile(
        fragmentManager: FragmentManager? = null,
        lifecycleOwner: LifecycleOwner? = null,
        spaceId: String,
        filePath: String,
        destination: DiskProvider.Destination = DiskProvider.Destination.FILE,
    ): Observable<UploadProgressTask> =
        upload(fragmentManager, lifecycleOwner, spaceId, DocumentFile.fromFile(File(filePath)), destination, Scene.SINGLE_UPLOAD)

    /**
     * Uploads the files one after the other and emits the finished tasks, in the order of [files],
     * once all are done.
     */
    fun uploadFiles(
        fragmentManager: FragmentManager? = null,
        lifecycleOwner: LifecycleOwner? = null,
        spaceId: String,
        files: List<DocumentFile>,
        destination: DiskProvider.Destination = DiskProvider.Destination.FILE,
    ): Observable<List<UploadProgressTask>> =
        Observable.fromIterable(files)
            .concatMap {
                upload(fragmentManager, lifecycleOwner, spaceId, it, destination, Scene.BATCH_UPLOAD)
                    .takeLast(1)
            }
            .toList()
            .toObservable()

    private fun upload(
        fragmentManager: FragmentManager?,
        lifecycleOwner: LifecycleOwner?,
        spaceId: String,
        file: DocumentFile,
        destination: DiskProvider.Destination,
        scene: Scene,
    ): Observable<UploadProgressTask> {
        val tag = UUID.randomUUID().toString()
        val cancelObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                DiskProvider.instance.cancelUploadTask(tag)
            }
        }
        return UserProvider.getInstance()
            .loginUserId
            .take(1)
            .flatMap { userId ->
                val uploadInfo = OssUploadInfo().apply {
                    this.spaceId = spaceId
                    this.type = destination
                    this.file = file
                }
                DiskProvider.instance.uploadFileOss(tag, mapOf("userId" to userId), uploadInfo)
                    .map { task -> task.also { it.ossUploadInfo = uploadInfo } }
            }
            .doOnSubscribe {
                lifecycleOwner?.let { owner ->
                    AndroidSchedulers.mainThread().scheduleDirect {
                        owner.lifecycle.addObserver(cancelObserver)
                    }
                }
            }
            .doFinally {
                lifecycleOwner?.let { owner ->
                    AndroidSchedulers.mainThread().scheduleDirect {
                        owner.lifecycle.removeObserver(cancelObserver)
                    }
                }
            }
            .doOnError { error ->
                val code = when (error) {
                    is ResponseException -> error.code
                    is UploadException -> error.code ?: (error.cause as? ResponseException)?.code
                    else -> null
                }
                if (fragmentManager != null && code != null && code in NO_SPACE_CODES) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        showNoSpaceLeftDialog(
                            fragmentManager,
                            scene,
                            reachSingleFileLimit = code == 2104,
                            spaceId = spaceId
                        )
                    }
                }
            }
    }
}
