/*
 * Adapts DiskProvider onto OssUploadService and DiskApiService. Callback uploads, cancellation,
 * the task list and listeners are passed straight through, and getOssToken requests upload info
 * from the server. The only added logic is the Observable overload, which bridges UploadCallBack
 * events into a stream.
 */
package com.next.space.cflow.cloud.aouter

import com.next.disk_provider.DiskProvider
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException
import com.next.disk_provider.bean.OssResponse
import com.next.disk_provider.bean.OssUploadInfo
import com.next.disk_provider.bean.UploadProgressTask
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.cloud.api.DiskApiService
import com.next.space.cflow.cloud.repo.OssUploadService
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.Observable

class DiskProviderImpl : DiskProvider {

    override fun uploadFileOss(tag: String, callBackParams: Map<String, String>, ossUploadInfo: OssUploadInfo, ossResponse: OssResponse?, listener: UploadCallBack?) {
        OssUploadService.uploadFile(tag, callBackParams, ossResponse, ossUploadInfo, listener)
    }

    override fun uploadFileOss(
        tag: String,
        callBackParams: Map<String, String>,
        ossUploadInfo: OssUploadInfo
    ): Observable<UploadProgressTask> {
        // Each subscription starts its own upload, with a null OssResponse passed to the callback
        // overload. Progress arrives as UploadProgressTask with a null key and file name. Success
        // emits a final 100/100 task carrying objectKey and fileName and then completes. Failure
        // ends the stream with the UploadException.
        return Observable.create<UploadProgressTask> { emitter ->
            uploadFileOss(tag, callBackParams, ossUploadInfo, null, object : UploadCallBack {
                override fun onProgress(tag: String, current: Long, total: Long) {
                    emitter.onNext(UploadProgressTask(tag, current, total, null, null))
                }

                override fun onFailure(tag: String, exception: UploadException) {
                    emitter.onError(exception)
                }

                override fun onSuccess(tag: String?, objectKey: String, fileName: String) {
                    // The interface's default onSuccess runs before anything is emitted.
                    super.onSuccess(tag, objectKey, fileName)
                    emitter.onNext(UploadProgressTask(tag, 100, 100, objectKey, fileName))
                    emitter.onComplete()
                }
            })
        }
    }

    /**
     * Only callBackParams, ossUploadInfo and ossResponse reach OssUploadService; tag is not
     * forwarded.
     */
    override fun uploadObservable(tag: String, callBackParams: Map<String, String>, ossUploadInfo: OssUploadInfo, ossResponse: OssResponse?): Observable<String> {
        return OssUploadService.uploadObservable(callBackParams, ossUploadInfo, ossResponse)
    }

    override fun cancelUploadTask(tag: String) {
        OssUploadService.cancelTaskByTag(tag)
    }

    override fun getUploadTaskList(): Map<String, *> {
        return OssUploadService.getTaskList()
    }

    override fun addOssFileListener(listener: UploadCallBack?) {
        OssUploadService.addListener(listener)
    }

    override fun removeOssFileListener(listener: UploadCallBack?) {
        OssUploadService.removeListener(listener)
    }

    /**
     * Uses the getTcFileUploadInfo endpoint, not the S3 one.
     */
    override fun getOssToken(uploadInfo: OssUploadInfo): Observable<BaseResultDto<OssResponse>> {
        return apiService<DiskApiService>().getFileUploadInfo(uploadInfo)
    }
}
