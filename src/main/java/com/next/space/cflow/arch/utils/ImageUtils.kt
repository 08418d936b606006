/*
 * Measures the pixel size of images and videos, from a file path or from a DocumentFile read
 * through the content resolver, and saves bitmaps or base64 data-URI images to the photo album.
 * Both getFrameSize overloads choose a branch by the MIME type taken from the name and share
 * videoSize for rotation-aware video sizes. When nothing can be measured, they return Size(0, 0)
 * instead of throwing. trySaveBase64ImageToAlbum only checks the data-URI header when called.
 * Decoding and saving are deferred into an Observable on the IO scheduler, which the caller
 * receives through a callback.
 */
package com.next.space.cflow.arch.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.os.Build
import android.util.Size
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.utils.BitmapUtils
import com.zenrorel.utils.FileUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

object ImageUtils {
    /**
     * Matches a header such as "data:image/png;base64," only at the start of the string. The lazy
     * group captures "png" for use as a file extension, and the end of the match marks where the
     * base64 payload begins.
     */
    private val BASE64_PREFIX = Regex("^data:image/(?<format>.*?);base64,")

    /**
     * 获取媒体尺寸
     * @param path file path
     * @return size
     */
    fun getFrameSize(path: String?): Size {
        // The MIME type is derived from the path, not from the file's bytes; anything that is
        // neither video nor image gives Size(0, 0).
        val mime = FileUtils.getMimeType(path)
        return if (mime?.startsWith("video") == true) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                videoSize(retriever)
            } catch (e: Throwable) {
                e.printStackTrace()
                Size(0, 0)
            } finally {
                // Runs in finally, so the retriever is released on success and on failure alike.
                retriever.releaseSafely()
            }
        } else if (mime?.startsWith("image") == true) {
            var size: Size = BitmapUtils.decodeSize(path)
            // The Glide fallback blocks the calling thread until the load finishes or the 3000 ms
            // timeout passes. SIZE_ORIGINAL stops downsampling, so the bitmap has the source
            // dimensions. Any failure is swallowed by runCatching, leaving the non-positive size
            // from decodeSize as the result.
            if (size.width <= 0 || size.height <= 0) { //解码不到尺寸时,通过glide加载获取
                runCatching {
                    val b = Glide.with(applicationContext)
                        .asBitmap()
                        .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                        .load(path)
                        .timeout(3000)
                        .priority(Priority.IMMEDIATE)
                        .submit()
                    try {
                        size = b.get().let {
                            Size(it.width, it.height)
                        }
                    } finally {
                        // Clearing the target after reading width and height hands the loaded
                        // bitmap back to Glide.
                        Glide.with(applicationContext).clear(b)
                    }
                }
            }
            size
        } else {
            Size(0, 0)
        }
    }

    /**
     * Swaps width and height for 90 or 270 degree rotation, so a 1920x1080 stream tagged "90"
     * gives Size(1080, 1920). A missing or non-numeric value becomes 0.
     */
    private fun videoSize(retriever: MediaMetadataRetriever): Size {
        val requestedWidth = retriever
            .extractMetadata(METADATA_KEY_VIDEO_WIDTH)
        val requestedHeight = retriever
            .extractMetadata(METADATA_KEY_VIDEO_HEIGHT)
        val rotation = retriever
            .extractMetadata(METADATA_KEY_VIDEO_ROTATION)

        // 根据旋转角度确定实际的宽高
        return if (rotation == "90" || rotation == "270") {
            Size(requestedHeight?.toIntOrNull() ?: 0, requestedWidth?.toIntOrNull() ?: 0)
        } else {
            Size(requestedWidth?.toIntOrNull() ?: 0, requestedHeight?.toIntOrNull() ?: 0)
        }
    }


    /**
     * 获取文档（图片、视频）文件的尺寸
     * @param documentFile documentFile
     * @return size
     */
    @Suppress("deprecation")
    fun getFrameSize(documentFile: DocumentFile?): Size {
        // Any exception in either branch is swallowed, and control falls through to the final
        // Size(0, 0), as it does for unsupported MIME types.
        try {
            if (documentFile == null) return Size(0, 0)

            val mime = FileUtils.getMimeType(documentFile.name)
            val context = XXF.getApplication().applicationContext

            if (mime?.startsWith("image") == true) {
                // Inside run, return@run yields the first size found; EXIF is tried first, then
                // the bitmap header.
                return run {
                    // 优先使用 EXIF 数据
                    context.contentResolver.openFileDescriptor(documentFile.uri, "r")
                        ?.use { pfd ->
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                val exif = ExifInterface(pfd.fileDescriptor)
                                val orientation = exif.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL
                                )

                                val width = exif.getAttributeInt(
                                    ExifInterface.TAG_IMAGE_WIDTH,
                                    0
                                )

                                val height = exif.getAttributeInt(
                                    ExifInterface.TAG_IMAGE_LENGTH,
                                    0
                                )
                                // A zero EXIF width or height yields null, which reopens the
                                // descriptor for the BitmapFactory fallback.
                                if (width != 0 && height != 0) {
                                    // Orientations 90 and 270 swap the axes: a 4000x3000 EXIF
                                    // image rotated 90 reports Size(3000, 4000).
                                    return@run when (orientation) {
                                        ExifInterface.ORIENTATION_ROTATE_90,
                                        ExifInterface.ORIENTATION_ROTATE_270 ->
                                            Size(height, width)

                                        else -> Size(width, height)
                                    }
                                } else null
                            } else null
                        }?.let { return@run it }

                    // 如果 EXIF 读取失败，使用 BitmapFactory 获取尺寸
                    context.contentResolver.openFileDescriptor(documentFile.uri, "r")
                        ?.use { pfd ->
                            BitmapFactory.Options().apply {
                                // Only the header is parsed and no pixels are allocated. Unlike
                                // the EXIF path, the result is the stored size with no rotation
                                // applied.
                                inJustDecodeBounds = true
                                BitmapFactory.decodeFileDescriptor(
                                    pfd.fileDescriptor,
                                    null,
                                    this
                                )
                            }.let { options ->
                                if (options.outWidth > 0 && options.outHeight > 0) {
                                    Size(options.outWidth, options.outHeight)
                                } else null
                            }
                        }
                        ?: return@run Size(0, 0)
                }
            } else if (mime?.startsWith("video") == true) {
                return run {
                    context.contentResolver.openFileDescriptor(documentFile.uri, "r")
                        ?.use { pfd ->
                            val retriever = MediaMetadataRetriever()
                            try {
                                // A failed read returns null, which the elvis turns into Size(0,
                                // 0).
                                retriever.setDataSource(pfd.fileDescriptor)
                                videoSize(retriever)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                null
                            } finally {
                                retriever.releaseSafely()
                            }
                        } ?: return@run Size(0, 0)
                }
            }
        } catch (_: Throwable) {

        }
        return Size(0, 0)
    }


    /**
     * @param context Activity
     * **/
    fun saveImageToAlbum(context: FragmentActivity, picName: String, bmp: Bitmap): Observable<String> = SystemUtils.saveImageToAlbum(context, picName, bmp)

    /**
     * Returns false without calling result when the string lacks a data-URI image header;
     * otherwise it hands over the deferred Observable and returns true.
     */
    @OptIn(ExperimentalEncodingApi::class)
    fun trySaveBase64ImageToAlbum(
        context: FragmentActivity,
        base64: String,
        picName: String,
        result: (Observable<File>) -> Unit
    ) : Boolean {
        val matchResult = BASE64_PREFIX.find(base64)
        if (matchResult != null){
            result(
                Observable.defer {
                    // Decoding starts right after the header. A malformed payload makes
                    // Base64.decode throw, and an undecodable image leaves a null bitmap that
                    // image!! turns into an exception; both reach subscribers as onError.
                    val image = Base64.decode(base64, startIndex = matchResult.range.last + 1).let { data ->
                        BitmapFactory.decodeByteArray(data, 0, data.size, BitmapFactory.Options())
                    }
                    var fileName = picName
                    // The captured format is appended only when picName has no extension, so
                    // "photo" with header format "PNG" becomes "photo.png".
                    if (FileUtils.getFileExtension(picName).isNullOrEmpty()) {
                        val format = matchResult.groups["format"]?.value?.lowercase()
                        fileName = "$fileName.$format"
                    }
                    saveImageToAlbum(context, fileName, image!!)
                }.subscribeOn(Schedulers.io())
                .map { File(it) }
                .doOnNext {
                    // The log tag is built from a stack frame of the thread running doOnNext, and
                    // the message is queued only when saveLogForTag accepts that tag.
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, "save base64 image to album success $it")
                    }
                }
            )
            return true
        }else{
            return false
        }
    }
}
