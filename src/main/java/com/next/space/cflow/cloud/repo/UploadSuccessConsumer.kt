/*
 * Adapts an upload callback into an RxJava Consumer of Long. Each time accept runs, it reports
 * success for the stored tag, with the search response's ossName as the object key and the upload
 * info's file name.
 */
package com.next.space.cflow.cloud.repo

import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.bean.OssUploadInfo
import com.next.space.cflow.cloud.bean.SearchResourceResponse

import io.reactivex.rxjava3.functions.Consumer

class UploadSuccessConsumer(
cbk: UploadCallBack,
tag: String,
response: SearchResourceResponse,
ossUploadInfo: OssUploadInfo,
) : Consumer<Long> {

    private val cbk: UploadCallBack
    private val tag: String
    private val response: SearchResourceResponse
    private val ossUploadInfo: OssUploadInfo

    init {
        this.cbk = cbk
        this.tag = tag
        this.response = response
        this.ossUploadInfo = ossUploadInfo
    }

    override fun accept(it: Long) {
        // The emitted Long is ignored and a null ossName is sent as an empty string; every call to
        // accept reports success again.
        cbk.onSuccess(tag, response.ossName.orEmpty(), ossUploadInfo.fileName)
    }
}
