/*
 * Uploads a file to cloud object storage and reports start, progress, success and failure to
 * per-tag and global listeners. An upload first hashes the file with SHA-256 and asks the server
 * whether that content already exists. If it does, completion is simulated with the existing
 * object name. If not, it fetches upload credentials (unless an OssResponse is given), builds a
 * transfer task with a server-callback header, and keeps it by tag. Pending requests and tasks
 * live in tag-keyed maps, so cancelTaskByTag can stop an upload at any stage; per-tag listeners
 * are dropped once a final result is delivered.
 */
package com.next.space.cflow.cloud.repo

import android.util.Log
import androidx.documentfile.provider.DocumentFile
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException
import com.next.disk_provider.bean.OssResponse
import com.next.disk_provider.bean.OssUploadInfo
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.digestSHA256
import com.next.space.cflow.arch.utils.fileSizePreferBufferSize
import com.next.space.cflow.cloud.api.DiskApiService
import com.next.space.cflow.cloud.bean.SearchResourceReq
import com.next.space.cflow.cloud.bean.SearchResourceResponse
import com.next.space.cflow.user.provider.UserProvider
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.CosXmlSimpleService
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.utils.DigestUtils
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.JsonUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.TimeUnit

class QCloudOssUploadService : OssUploadService {

    companion object {
        private const val DEFAULT_BUCKET_NAME: String = "example-bucket-0000000000"
    }

    /**
     * Running transfer tasks by tag; an entry exists only between the start of the transfer and
     * its success, failure or cancel, and the duplicate-content path never adds one.
     */
    private val ossTask: MutableMap<String, COSXMLUploadTask> = ConcurrentHashMap()
    /** hash and upload-info requests in flight by tag, so a cancel before the task exists stops them */
    private val requests = ConcurrentHashMap<String, Disposable>()
    /**
     * Listeners told about every tag; the deque keeps insertion order and addListener keeps each
     * listener in it at most once.
     */
    private val globalCallbacks = ConcurrentLinkedDeque<UploadCallBack>()
    /**
     * Each value is an immutable list that addListener replaces as a whole; the entry is removed
     * when the tag's result is delivered, so its listeners hear at most one final event.
     */
    private val tagCallbacks = ConcurrentHashMap<String, List<UploadCallBack>>()

    //超过该大小走分块上传
    private val multipartFileSize by lazy {
        // 2,000,000 bytes, so a 3,000,000-byte file is split into parts while a 1,500,000-byte
        // file goes in one request.
        2000000L
    }

    /**
     * Every subscription starts a separate upload under a fresh random tag, and results reach the
     * emitter through UploadObservableCallback.
     */
    override fun uploadObservable(
        callBackParams: Map<String, String>,
        ossUploadInfo: OssUploadInfo,
        ossResponse: OssResponse?
    ): Observable<String> {

        // The tag is made inside create, so subscribing twice uploads twice with two different
        // tags.
        return Observable.create { emitter ->
            run {
                val tagResponse = UUID.randomUUID().toString()
                uploadFile(
                    tagResponse,
                    callBackParams,
                    ossResponse,
                    ossUploadInfo,
                    UploadObservableCallback(emitter)
                )
            }
        }
    }

    /**
     * The listener is registered before the lookup starts, so it gets events even when the lookup
     * finishes at once.
     */
    override fun uploadFile(
        tag: String,
        callBackParams: Map<String, String>,
        ossResponse: OssResponse?,
        ossUploadInfo: OssUploadInfo,
        listener: UploadCallBack?
    ) {
        //注册监听
        addListener(tag, listener)
        // The hash lookup is stored under the tag until it finishes, and uploadInner later stores
        // its own request under the same key.
        requests[tag] = getExistOssName(ossUploadInfo)
            .subscribe({ exist ->
                requests.remove(tag)
                val existOssName = exist.ossName
                // Lookup errors come back as a response with a null name, so a failed search still
                // leads to a real upload.
                if (existOssName.isNullOrEmpty()) {
                    //回调参数
                    val callBackParamsMap = callBackParams.toMutableMap()
                    // The hash is passed on as a callback parameter, and is empty when the file
                    // could not be opened.
                    callBackParamsMap.put("sha256", exist.sha256 ?: "")
                    uploadInner(
                        tag,
                        DEFAULT_BUCKET_NAME,
                        callBackParamsMap,
                        ossResponse,
                        ossUploadInfo
                    )
                } else {
                    // Reuses the last path segment of the existing object, e.g. "dir/sub/a.png"
                    // becomes "a.png".
                    ossUploadInfo.fileName = existOssName.substringAfterLast("/")
                    // Used as both done and total bytes so listeners see 100%, falling back to 1
                    // when there is no file.
                    val fake = ossUploadInfo.file?.length() ?: 1L
                    let {
                        val temp = tag
                        //模拟上传完成
                        (globalCallbacks.asSequence() + (tagCallbacks.remove(tag) ?: emptyList()))
                            .forEach { back ->
                                back.onStart(temp)
                                // Tag listeners are removed before this loop, so each gets one
                                // simulated start, full progress and, 500 ms later on the main
                                // thread, a success built from the existing object.
                                back.onProgress(temp, fake, fake)
                                Observable.timer(500, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread(), false)
                                    .subscribe(
                                        UploadSuccessConsumer(
                                            back,
                                            temp,
                                            exist,
                                            ossUploadInfo
                                        )
                                    )
                            }
                    }
                }
            }, {
                // Reached when the file is missing or hashing throws; search failures never get
                // here because of onErrorReturnItem.
                requests.remove(tag)
                val uploadException: UploadException = UploadException(cause = it)
                val temp = tag
                (globalCallbacks.asSequence() + (tagCallbacks.remove(tag) ?: emptyList())).forEach { back ->
                    back.onStart(temp)
                    // onStart is sent first so listeners see a start before the failure, as in the
                    // normal path.
                    back.onFailure(temp, uploadException)
                }
            })
    }

    /**
     * Applies each configured replacement in map order. For example, with the default map
     * "a&b\nc.txt" becomes "a-bc.txt", and a null name becomes "".
     */
    private fun getValidOssName(originName: String?): String {
        val ossNameInvalidStr = UserProvider.getInstance().getCurrentAppConfig()?.ossNameInvalidStr.orEmpty()
        // 处理某些情况下上传服务器的文件名不能带換行符 或者 &， replace 不支持reg，将\n 替换成""， & 替换成 "-"
        // 如果配置文件无配置无效替换字符，使用此默认处理方式
        val ossNameInvalidStrList: Map<String, String> =
            ossNameInvalidStr.ifEmpty { mapOf("\n" to "", "&" to "-") }

        // A non-empty server config replaces the defaults entirely instead of adding to them.
        return ossNameInvalidStrList.entries.fold(
            originName
        ) { out, (old, new) -> out?.replace(old, new) }
            ?: ""
    }

    private fun uploadInner(
        tag: String = UUID.randomUUID().toString(),
        bucketName: String = DEFAULT_BUCKET_NAME,
        callBackParams: Map<String, String>,
        ossResponse: OssResponse?,
        ossUploadInfo: OssUploadInfo
    ) {
        // Without a file the method returns with no callback for this tag.
        val file: DocumentFile = ossUploadInfo.file ?: return
        // 替换 file name 特殊字符
        ossUploadInfo.fileName = getValidOssName(file.name)

        //获取oss信息
        val ossOb = if (ossResponse == null) {
            apiService(DiskApiService::class.java)
                .getFileUploadInfo(
                    ossUploadInfo
                ).map(HttpResultFunction())
        } else {
            Observable.just(ossResponse)
        }
        // subscribeOn(io) with no observeOn, so onStart, task setup and any failure callback here
        // run on an IO thread.
        requests[tag] = ossOb.subscribeOn(Schedulers.io()).subscribe({ ossKey ->
            requests.remove(tag)
            val ossName: String = ossKey.ossName
            // 开始上传
            for (back in tagCallbacks.get(tag) ?: emptyList()) {
                back.onStart(tag)
            }
            for (back in globalCallbacks) {
                back.onStart(tag)
            }

            // Temporary credentials from the token; the start and expiry times are passed through
            // unchanged.
            val credentialProvider = QCloudOssCredentialProvider(
                ossKey.token.accessKeyId,
                ossKey.token.accessKeySecret,
                ossKey.token.securityToken,
                ossKey.token.startTime,
                ossKey.token.expiredTime
            )
            val cosXmlServiceConfig = CosXmlServiceConfig.Builder()
                .setRegion("ap-beijing")
                .isHttps(true)
                .builder()
            val cosXmlService = CosXmlSimpleService(
                applicationContext,
                cosXmlServiceConfig,
                credentialProvider
            )
            val transferConfig = TransferConfig.Builder()
                .setDivisionForUpload(multipartFileSize) // 设置分块上传阈值
                .build()
            val transferManager = TransferManager(cosXmlService, transferConfig)
            //回调参数
            val callBackParamsMap = callBackParams.toMutableMap()
            // These join the caller's params and the sha256 added in uploadFile, so the server
            // callback gets all of them.
            callBackParamsMap.put("spaceId", ossUploadInfo.spaceId ?: "")
            callBackParamsMap.put("type", ossUploadInfo.type?.value ?: "")
            callBackParamsMap.put("fileSecret", ossKey.fileSecret)
            callBackParamsMap.put("fileName", ossUploadInfo.fileName)
            // The server-chosen ossName is the object key, and the data is read from the
            // document's content URI.
            val putObjectRequest = PutObjectRequest(
                bucketName,
                ossName,
                file.uri
            )
            // 服务器回调
            val multiBody = JsonUtils.toJsonString(
                getCallBackParams(callBackParamsMap, file.length())
            )
            // The log tag is built from a stack frame's file and method name, and is only written
            // when saveLogForTag allows it.
            val element = Thread.currentThread().stackTrace[2]
            val logTag = element.fileName + "-" + element.methodName
            if (saveLogForTag(logTag)) {
                enqueueLog(LogLevel.D, logTag, "callbackJson: $multiBody")
            }
            putObjectRequest.setRequestHeaders(
                "x-cos-callback",
                DigestUtils.getBase64(multiBody),
                false
            )
            // 设置上传进度回调
            val cosXmlTask = transferManager.upload(putObjectRequest, null)
            // The task is kept by tag, so cancelTaskByTag and getTaskList can find it. Success,
            // failure and cancel remove it; it is stored before the listeners are set, so a fast
            // result cannot run before it and leave a stale task.
            ossTask[tag] = cosXmlTask
            // Tag listeners are called before global ones. An exception from any listener is
            // caught and ignored, and it also skips the remaining listeners for that progress
            // event.
            cosXmlTask.setCosXmlProgressListener { complete, target ->
                // 这里触发进度回调
                try {
                    //注册的该 tag 的监听进度
                    for (back in tagCallbacks.get(tag) ?: emptyList()) {
                        back.onProgress(tag, complete, target)
                    }
                    for (back in globalCallbacks) {
                        back.onProgress(tag, complete, target)
                    }
                } catch (e: Exception) {
                }
            }
            cosXmlTask.setCosXmlResultListener(
                UploadResultListener(
                    this,
                    ossUploadInfo,
                    tag,
                    ossName
                )
            )
        }, { throwable: Throwable? ->
            requests.remove(tag)
            // Unlike the hash-lookup failure path, no onStart is sent before this failure.
            uploadFailure(UploadException(throwable?.message, throwable), tag)
        })
    }

    // 按文件 sha256 查询服务端是否已存在该文件
    private fun getExistOssName(ossUploadInfo: OssUploadInfo): Observable<SearchResourceResponse> {
        // Hashing runs on an IO thread because it reads the whole file through the content
        // resolver.
        return Observable.just(1).observeOn(Schedulers.io(), false).flatMap {
            // A missing file becomes an error that reaches the failure branch of uploadFile.
            val file = ossUploadInfo.file ?: throw RuntimeException(
                topActivity?.getString(
                    com.next.space.cflow.resources.R.string.file_is_empty
                )
            )
            val len = file.length()
            var sha256: String? = null
            val inputStream = applicationContext.contentResolver.openInputStream(file.uri)
            if (inputStream != null) {
                // The read buffer size comes from the file length, and the hash stays null when no
                // stream can be opened.
                sha256 = inputStream.digestSHA256(fileSizePreferBufferSize(len))
            }
            // The search is sent with an empty hash when none was computed. The local hash is
            // written into the response, and any search error yields a response with no name but
            // with that hash.
            apiService(DiskApiService::class.java)
                .searchResource(SearchResourceReq(sha256 ?: "", len))
                .map(HttpResultFunction()).doOnNext { t -> t.sha256 = sha256 }
                .onErrorReturnItem(SearchResourceResponse(null, sha256))
        }
    }

    /**
     * Params are joined as key=value&… in map order, followed by fixed fields. For example
     * {"sha256":"ab"} with size 10 gives
     * "sha256=ab&bucket=${bucket}&object=${object}&etag=${etag}&size=10&mimeType=${mimeType}",
     * where the ${…} parts are literal text because the dollar signs are escaped.
     */
    private fun getCallBackParams(callBackParams: Map<String, String>, size: Long): HashMap<String, String> {
        val sb = StringBuilder()
        for (entry in callBackParams.entries) {
            sb.append(entry.key).append("=").append(entry.value).append("&")
        }
        return hashMapOf(
            "callbackBody" to (
                    sb.toString() +
                            "bucket=\${bucket}&object=\${object}&etag=\${etag}&size=" + size +
                            "&mimeType=\${mimeType}"
                    ),
            "callbackUrl" to "${HostConfig.baseApiURL}api/upload/v3/callback",
        )
    }


    /**
     * Removes the task, then notifies tag listeners once (removing them) and then every global
     * listener.
     */
    fun uploadFailure(exception: UploadException, tagResponse: String) {
        val element = Thread.currentThread().stackTrace[2]
        val logTag = element.fileName + "-" + element.methodName
        enqueueLog(LogLevel.E, logTag, "upload failed: ${Log.getStackTraceString(exception)}")
        ossTask.remove(tagResponse)
        tagCallbacks.remove(tagResponse)?.forEach {
            it.onFailure(tagResponse, exception)
        }
        for (back: UploadCallBack? in globalCallbacks) {
            back?.onFailure(
                tagResponse,
                exception
            )
        }
    }

    /**
     * The body is read as JSON, or failing that as base64-encoded JSON. Only a parsed code of 200
     * counts as success; anything else, including an unparsable body, goes to uploadFailure.
     */
    @Suppress("UNUSED")
    fun uploadSuccess(fileName: String, tag: String, objectKey: String, serverCallbackReturnBody: String?) {
        try {
            val element = Thread.currentThread().stackTrace[2]
            val logTag = element.fileName + "-" + element.methodName
            if (saveLogForTag(logTag)) {
                enqueueLog(
                    LogLevel.D,
                    logTag,
                    "upload success serverCallbackReturnBody: $tag $fileName $serverCallbackReturnBody"
                )
            }
            val obj = try {
                JsonUtils.toBean(
                    serverCallbackReturnBody ?: "",
                    UploadServerCallback::class.java
                )
            } catch (e: Exception) {
                try {
                    JsonUtils.toBean(
                        DigestUtils.decodeBase64(serverCallbackReturnBody)
                            ?: "",
                        UploadServerCallback::class.java
                    )
                } catch (e: Exception) {
                    null
                }
            }

            // On success the task and tag listeners are removed before the notices go out, in the
            // same order as in uploadFailure.
            if (obj != null && obj.code == 200) {
                ossTask.remove(tag)
                tagCallbacks.remove(tag)?.forEach {
                    it.onSuccess(tag, objectKey, fileName)
                }
                for (back: UploadCallBack? in globalCallbacks) {
                    back?.onSuccess(
                        tag,
                        objectKey,
                        fileName
                    )
                }
            } else {
                // Uses the server's message when present, otherwise the raw body.
                uploadFailure(
                    UploadException(
                        obj?.msg
                            ?: ("Oss回调异常：$serverCallbackReturnBody")
                    ),
                    tag
                )
            }
        } catch (e: Throwable) {
        }
    }


    /**
     * Stops whichever stage is active, the pending lookup or info request, or the running task.
     */
    override fun cancelTaskByTag(tak: String) {
        try {
            //此方法不触发回调
            requests.remove(tak)?.dispose()
            ossTask.remove(tak)?.cancel()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the live concurrent map, so its entries change as uploads finish.
     */
    override fun getTaskList(): Map<String, *> {
        return ossTask
    }

    /**
     * Removing before adding moves an existing listener to the end instead of adding it twice.
     */
    override fun addListener(listener: UploadCallBack?) {
        listener?.also {
            globalCallbacks.remove(listener)
            globalCallbacks.add(listener)
        }
    }

    override fun removeListener(listener: UploadCallBack?) {
        listener?.also {
            globalCallbacks.remove(listener)
        }
    }

    /**
     * Copies the current list, moves the listener to its end and stores the copy; a tag without a
     * list gets a single-item list.
     */
    private fun addListener(tag: String, listener: UploadCallBack?) {
        listener?.also {
            tagCallbacks
                .get(tag)
                ?.toMutableList()
                ?.also {
                    it.remove(listener)
                    it.add(listener)
                    tagCallbacks.put(tag, it)
                }
                ?: tagCallbacks.put(tag, listOf(listener))
        }
    }

}
