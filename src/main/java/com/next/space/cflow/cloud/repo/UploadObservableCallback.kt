/*
 * Bridges upload callbacks to an RxJava emitter. A failure ends the stream with the
 * UploadException, and a success emits the object key and then completes. Progress is dropped, and
 * add-task and start only run the interface defaults.
 */
package com.next.space.cflow.cloud.repo

import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException

import io.reactivex.rxjava3.core.ObservableEmitter

class UploadObservableCallback(
emitter: ObservableEmitter<String>
) : UploadCallBack {
    private val emitter: ObservableEmitter<String>

    init {
        this.emitter = emitter
    }

    override fun onAddTask(fileName: String) {
        super.onAddTask(fileName)
    }

    override fun onStart(fileName: String?) {
        super.onStart(fileName)
    }

    override fun onProgress(tag: String, current: Long, total: Long) {
    }

    override fun onFailure(tag: String, exception: UploadException) {
        emitter.onError(exception)
    }

    /**
     * The object key, not the file name, is the single value emitted before completion.
     */
    override fun onSuccess(tag: String?, objectKey: String, fileName: String) {
        emitter.onNext(objectKey)
        emitter.onComplete()
    }
}
