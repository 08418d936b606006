package com.next.space.cflow.cloud.repo

import androidx.documentfile.provider.DocumentFile
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException
import com.next.disk_provider.bean.OssResponse
import com.next.disk_provider.bean.OssUploadInfo
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.cloud.api.DiskApiService
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * Upload service for the S3 storage: the server hands out a presigned upload url with the object
 * key (upload/getS3FileUploadInfo), and the file is PUT to that url. The server records the file
 * when it issues the url, so the callback parameters and the OSS credentials of the COS upload
 * are not used here.
 */
class AwsOssUploadService : OssUploadService {

    private val client by lazy { OkHttpClient() }

    /** running uploads by tag */
    private val calls = ConcurrentHashMap<String, Call>()

    /** upload address requests in flight by tag */
    private val requests = ConcurrentHashMap<String, Disposable>()
    private val globalCallbacks = ConcurrentLinkedDeque<UploadCallBack>()

    /** listeners of one upload, dropped when it ends */
    private val tagCallbacks = ConcurrentHashMap<String, List<UploadCallBack>>()

    override fun addListener(listener: UploadCallBack?) {
        listener?.let {
            globalCallbacks.remove(it)
            globalCallbacks.add(it)
        }
    }

    override fun removeListener(listener: UploadCallBack?) {
        listener?.let { globalCallbacks.remove(it) }
    }

    private fun listenersOf(tag: String, remove: Boolean): Sequence<UploadCallBack> {
        val own = (if (remove) tagCallbacks.remove(tag) else tagCallbacks[tag]).orEmpty()
        return globalCallbacks.asSequence() + own.asSequence()
    }

    override fun uploadFile(
        tag: String,
        callBackParams: Map<String, String>,
        ossResponse: OssResponse?,
        ossUploadInfo: OssUploadInfo,
        listener: UploadCallBack?
    ) {
        listener?.let { tagCallbacks[tag] = tagCallbacks[tag].orEmpty() - it + it }
        val file: DocumentFile = ossUploadInfo.file ?: run {
            uploadFailure(tag, UploadException(cause = IllegalArgumentException("no file to upload")))
            return
        }
        requests[tag] = apiService<DiskApiService>().getAwsUploadInfo(ossUploadInfo)
            .map(HttpResultFunction())
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                requests.remove(tag)
                val url = response.uploadUrl
                val key = response.s3Key
                if (url.isNullOrEmpty() || key.isNullOrEmpty()) {
                    uploadFailure(tag, UploadException(cause = IllegalStateException("no upload url for ${ossUploadInfo.fileName}")))
                    return@subscribe
                }
                listenersOf(tag, false).forEach { it.onStart(tag) }
                put(tag, url, key, file, ossUploadInfo)
            }, {
                requests.remove(tag)
                uploadFailure(tag, UploadException(it.message, it))
            })
    }

    private fun put(tag: String, url: String, key: String, file: DocumentFile, info: OssUploadInfo) {
        val body = ProgressRequestBody(file, info.mimeType?.toMediaTypeOrNull()) { current, total ->
            listenersOf(tag, false).forEach {
                try {
                    it.onProgress(tag, current, total)
                } catch (e: Exception) {
                }
            }
        }
        val call = client.newCall(Request.Builder().url(url).put(body).build())
        calls[tag] = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                calls.remove(tag)
                uploadFailure(tag, UploadException(e.message, e))
            }

            override fun onResponse(call: Call, response: Response) {
                calls.remove(tag)
                response.use {
                    if (it.isSuccessful) {
                        val fileName = info.fileName.ifEmpty { key.substringAfterLast("/") }
                        listenersOf(tag, true).forEach { back -> back.onSuccess(tag, key, fileName) }
                    } else {
                        uploadFailure(tag, UploadException("upload failed: HTTP ${it.code}"))
                    }
                }
            }
        })
    }

    private fun uploadFailure(tag: String, exception: UploadException) {
        enqueueLog(LogLevel.E, "AwsOssUploadService", "upload $tag failed: ${exception.message}")
        calls.remove(tag)
        listenersOf(tag, true).forEach { it.onFailure(tag, exception) }
    }

    override fun uploadObservable(
        callBackParams: Map<String, String>,
        ossUploadInfo: OssUploadInfo,
        ossResponse: OssResponse?
    ): Observable<String> {
        return Observable.create { emitter ->
            uploadFile(
                UUID.randomUUID().toString(),
                callBackParams,
                ossResponse,
                ossUploadInfo,
                UploadObservableCallback(emitter)
            )
        }
    }

    override fun getTaskList(): Map<String, *> = calls

    override fun cancelTaskByTag(tak: String) {
        requests.remove(tak)?.dispose()
        calls.remove(tak)?.cancel()
        tagCallbacks.remove(tak)
    }

    /**
     * Streams the document, reporting the bytes written so far.
     */
    private class ProgressRequestBody(
        private val file: DocumentFile,
        private val mediaType: MediaType?,
        private val onProgress: (Long, Long) -> Unit,
    ) : RequestBody() {

        override fun contentType(): MediaType? = mediaType

        override fun contentLength(): Long = file.length()

        override fun writeTo(sink: BufferedSink) {
            val total = contentLength()
            val input = applicationContext.contentResolver.openInputStream(file.uri)
                ?: throw IOException("cannot open ${file.uri}")
            input.use { stream ->
                val buffer = ByteArray(8192)
                var written = 0L
                while (true) {
                    val read = stream.read(buffer)
                    if (read < 0) break
                    sink.write(buffer, 0, read)
                    written += read
                    onProgress(written, total)
                }
            }
        }
    }
}
