package com.next.disk_provider

import com.didi.drouter.api.DRouter
import com.google.gson.annotations.SerializedName
import com.next.disk_provider.bean.OssResponse
import com.next.disk_provider.bean.OssUploadInfo
import com.next.disk_provider.bean.UploadProgressTask
import com.next.space.cflow.arch.http.model.BaseResultDto

import io.reactivex.rxjava3.core.Observable

interface DiskProvider {

    /**
     * 取得阿里云的OSSToken信息
     * @param uploadInfo  上传文件的类型路由
     * @return
     */
    fun getOssToken(uploadInfo: OssUploadInfo): Observable<BaseResultDto<OssResponse>>
    /**
     * 请使用此方法，返回 UploadProgressTask 在外部可以拿到上传的状态，但是需要主动取消上传的 job
     * 取消上传 job：cancelUploadTask(tag)
     *
     * @param tag 用来标识每个上传任务的唯一ID
     * @param callBackParams 上传时的回调参数
     * @param ossUploadInfo
     */
    fun uploadFileOss(
        tag: String,
        callBackParams: Map<String, String>,
        ossUploadInfo: OssUploadInfo): Observable<UploadProgressTask>
    /**
     * 上传接口
     * @param tag 用来标识每个上传任务的唯一ID
     * @param callBackParams 上传时的回调参数
     * @param ossUploadInfo 上传文件的类型路由
     */
    fun uploadFileOss(
        tag: String,
        callBackParams: Map<String, String>,
        ossUploadInfo: OssUploadInfo,
        ossResponse: OssResponse?,
        listener: UploadCallBack?
    )
    /**
     * 使用此接口，那么上传任务会在后台继续执行
     * @param tag 用来标识每个上传任务的唯一ID
     * @param callBackParams 上传时的回调参数
     * @param ossUploadInfo 上传文件的类型路由
     * @param ossResponse OSS 授权信息，为 null 时先取上传凭证
     * @return Observable<String>
     */
    fun uploadObservable(
        tag: String,
        callBackParams: Map<String, String>,
        ossUploadInfo: OssUploadInfo,
        ossResponse: OssResponse?
    ): Observable<String>
    // 添加/移除上传监听
    fun addOssFileListener(listener: UploadCallBack?)
    fun removeOssFileListener(listener: UploadCallBack?)
    /**
     * 阿里云的上传路径
     * @property value String 表示路径值。
     */
    enum class Destination(val value: String) {
        // The SerializedName values match value, so Gson and toString produce the same string for
        // each destination.
        @SerializedName("file")
        FILE("file"),
        @SerializedName("temp")
        TEMP("temp"),
        @SerializedName("public")
        PUBLIC("public"),
        @SerializedName("private")
        PRIVATE("private");

        // Returns the path segment, so string templates yield "file", "temp" and so on rather than
        // the enum name.
        override fun toString(): String = value
    }
    // 取消上传任务
    fun cancelUploadTask(tag: String)
    /**
     * Keys are the task tags; the value type is left open.
     */
    fun getUploadTaskList(): Map<String, *>

    companion object {
        // Looked up through DRouter on every access, so callers get whatever service
        // implementation is registered at that moment.
        val instance: DiskProvider
            get() = DRouter.build(DiskProvider::class.java).getService()
    }
}
