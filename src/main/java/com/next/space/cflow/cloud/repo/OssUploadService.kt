/*
 * Declares a contract for uploading files described by OssUploadInfo, in a callback style and an
 * RxJava style, plus task listing and cancellation by tag.
 */
package com.next.space.cflow.cloud.repo

import com.didi.drouter.api.DRouter
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.bean.OssResponse
import com.next.disk_provider.bean.OssUploadInfo
import io.reactivex.rxjava3.core.Observable
import java.util.UUID

interface OssUploadService {
    /**
     * The companion delegates to the implementation DRouter resolves for this interface, so
     * callers can write OssUploadService.uploadFile(...) without looking it up.
     */
    companion object :
        OssUploadService by (DRouter.build(OssUploadService::class.java).getService()
                as OssUploadService)

    fun addListener(listener: UploadCallBack?)
    fun removeListener(listener: UploadCallBack?)
    /**
     * Each call without an explicit tag gets a new random UUID string.
     */
    fun uploadFile(
        tag: String = UUID.randomUUID().toString(),
        callBackParams: Map<String, String>,
        ossResponse: OssResponse? = null,
        ossUploadInfo: OssUploadInfo,
        listener: UploadCallBack? = null
    )

    fun uploadObservable(
        callBackParams: Map<String, String>,
        ossUploadInfo: OssUploadInfo,
        ossResponse: OssResponse? = null
    ): Observable<String>

    fun getTaskList(): Map<String, *>

    fun cancelTaskByTag(tak: String)
}
