/*
 * Turns each UploadTask into an Observable that starts an OSS file upload through DiskProvider and
 * completes when the upload ends, so it can serve as the mapper of an RxJava operator. Canceled
 * tasks map to an empty stream and never start an upload. Each provider callback first updates the
 * matching task in UploadManager.taskMap and publishes it on taskStateChangeSubject. It then
 * forwards the event to UploadManager.uploadListener. Failures and thrown errors both end in
 * completion rather than an error signal.
 */
package com.next.space.cflow.cloud.upload

import android.util.Log
import com.next.disk_provider.DiskProvider
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException
import com.next.disk_provider.bean.OssUploadInfo
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object UploadManagerTaskUploader : Function<UploadTask, ObservableSource<out Unit>> {
    override fun apply(uploadTask: UploadTask): ObservableSource<out Unit> {
        // The flag is checked only here, so a task canceled after its upload has started is not
        // stopped by it.
        if (uploadTask.canceled) {
            return Observable.empty<Unit>()
        }

        val ossUploadInfo = OssUploadInfo().apply {
            spaceId = uploadTask.spaceId
            type = DiskProvider.Destination.FILE
            file = uploadTask.file
        }

        // 自定义 oss 文件上传任务
        return Observable.create<Unit> {
            // The upload starts only when the returned Observable is subscribed, not when apply is
            // called.
            DiskProvider.instance.uploadFileOss(
                uploadTask.uuid,
                mapOf("userId" to uploadTask.userId),
                ossUploadInfo,
                null,
                object : UploadCallBack {  // 创建匿名类
                    override fun onStart(tag: String?) {
                        // A tag with no entry in taskMap skips the state update but is still
                        // forwarded to the listener.
                        UploadManager.taskMap[tag]?.let { task ->
                            task.status = 1
                            task.current = 0
                            task.total = 0
                            UploadManager.taskStateChangeSubject.onNext(task)
                        }
                        UploadManager.uploadListener.onStart(tag)
                    }

                    override fun onProgress(tag: String, current: Long, total: Long) {
                        UploadManager.taskMap[tag]?.let { task ->
                            task.status = 1
                            task.current = current
                            task.total = total
                            UploadManager.taskStateChangeSubject.onNext(task)
                        }
                        UploadManager.uploadListener.onProgress(tag, current, total)
                    }

                    override fun onSuccess(tag: String?, objectKey: String, fileName: String) {
                        UploadManager.taskMap[tag]?.let { task ->
                            task.status = 3
                            // Setting current to total makes the task read as fully transferred,
                            // for example 512 of 512 bytes, even if the last progress event
                            // reported less.
                            task.current = task.total
                            UploadManager.taskStateChangeSubject.onNext(task)
                        }
                        UploadManager.uploadListener.onSuccess(tag, objectKey, fileName)
                        it.onComplete()
                    }

                    override fun onFailure(tag: String, exception: UploadException) {
                        UploadManager.taskMap[tag]?.let { task ->
                            task.status = 2
                            UploadManager.taskStateChangeSubject.onNext(task)
                        }
                        UploadManager.uploadListener.onFailure(tag, exception)
                        // Completing instead of signalling an error lets an outer stream go on to
                        // later tasks after a failed one.
                        it.onComplete()
                    }
                }
            )
        }
            .doOnError {
                val element = Thread.currentThread().stackTrace[2]
                enqueueLog(
                    LogLevel.E,
                    element.fileName + "-" + element.methodName,
                    "upload task error!, Error:" + Log.getStackTraceString(it)
                )
            }
            .onErrorComplete()
    }
}
