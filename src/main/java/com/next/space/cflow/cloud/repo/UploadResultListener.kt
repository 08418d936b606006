/*
 * Forwards COS upload results to QCloudOssUploadService under the tag and key given at
 * construction. On success it passes the file name, tag, key and any server callback body. On
 * failure it turns the client and service exceptions into one UploadException, reports it, then
 * sends each non-null exception to monitoring. User cancellation is ignored, and exceptions thrown
 * while forwarding are swallowed on both paths.
 */
package com.next.space.cflow.cloud.repo

import com.next.disk_provider.UploadException
import com.next.disk_provider.bean.OssUploadInfo
import com.next.space.cflow.arch.utils.MonitorUtils
import com.tencent.cos.xml.common.ClientErrorCode
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask

class UploadResultListener(
service: QCloudOssUploadService,
ossUploadInfo: OssUploadInfo,
tag: String,
key: String
) : CosXmlResultListener {
    private val service: QCloudOssUploadService
    private val ossUploadInfo: OssUploadInfo
    private val tag : String
    private val key:String

    init {
        this.service = service
        this.ossUploadInfo = ossUploadInfo
        this.tag = tag
        this.key = key
    }

    override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
        // The safe cast gives null for results that are not upload-task results, and then the
        // callback body passed on is null.
        val uploadTaskResult = result as? COSXMLUploadTask.COSXMLUploadTaskResult

        try {
            service.uploadSuccess(ossUploadInfo.fileName, tag,key,uploadTaskResult?.callbackResult?.callbackBody)
        } catch (ignore: java.lang.Exception) {
        }


    }

    override fun onFail(
        request: CosXmlRequest,
        clientException: CosXmlClientException?,
        serviceException: CosXmlServiceException?
    ) {
        try {
            // A user-cancelled client error returns before anything is reported, so neither
            // uploadFailure nor monitoring sees a cancel.
            if (clientException != null && clientException.errorCode == ClientErrorCode.USER_CANCELLED.code) {
                return
            }

            // Failure reaches the service before monitoring does; if uploadFailure throws, the
            // catch below skips both monitoring calls.
            service.uploadFailure(UploadException.fromOssException(clientException as Exception?, serviceException as Exception?),tag)
            if (clientException != null) {
                MonitorUtils.sendException(clientException)
            }
            if (serviceException != null) {
                MonitorUtils.sendException(serviceException)
            }

        } catch (ignore: java.lang.Exception) {

        }
    }

}
