package com.zenrorel.view.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import com.zenrorel.application.ApplicationInitializer
import com.zenrorel.application.activity.findActivity
import com.zenrorel.arch.XXF
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import android.Manifest
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import com.zenrorel.fileprovider.FileProvider7
import com.zenrorel.permission.RxPermissions
import com.zenrorel.permission.transformer.CameraPermissionTransformer
import com.zenrorel.utils.UriUtils

/**
 * Keyboard, clipboard, share and system picker helpers.
 */
object SystemUtils {

    @JvmField
    val SHARE_WECHAT_FRIEND_COMPONENT = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")

    @JvmField
    val SHARE_WECHAT_CIRCLE_COMPONENT = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")

    @JvmField
    val SHARE_QQ_FRIEND_COMPONENT = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")

    @JvmField
    val SHARE_WEIBO_FRIEND_COMPONENT = ComponentName("com.sina.weibo", "com.sina.weibo.weiboshare.WeiboShareActivity")

    @JvmField
    val SHARE_WEIBO_CIRCLE_COMPONENT = ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity")

    private fun inputMethodManager(context: Context): InputMethodManager? {
        return context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    /**
     * Hides the keyboard of the context's activity (its focused view).
     */
    @JvmStatic
    fun hideSoftKeyBoard(context: Context?) {
        hideSoftKeyBoard(context, false)
    }

    /**
     * With clearFocus, the focused view also loses focus.
     */
    @JvmStatic
    fun hideSoftKeyBoard(context: Context?, clearFocus: Boolean) {
        val activity = context?.findActivity() ?: return
        val focus = activity.currentFocus ?: activity.window?.decorView
        hideSoftKeyBoard(activity, focus, clearFocus)
    }

    @JvmStatic
    fun hideSoftKeyBoard(context: Context?, view: View?) {
        hideSoftKeyBoard(context, view, false)
    }

    @JvmStatic
    fun hideSoftKeyBoard(context: Context?, view: View?, clearFocus: Boolean) {
        if (context == null || view == null) {
            return
        }
        inputMethodManager(context)?.hideSoftInputFromWindow(view.windowToken, 0)
        if (clearFocus) {
            view.clearFocus()
        }
    }

    /**
     * Shows the keyboard for the view (focusing it); without a view, for the activity's focused view.
     */
    @JvmStatic
    @JvmOverloads
    fun showSoftKeyBoard(context: Context?, view: View? = null) {
        if (context == null) {
            return
        }
        val target = view ?: context.findActivity()?.currentFocus ?: return
        target.requestFocus()
        inputMethodManager(context)?.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Shows the keyboard for the view even when the system would not (after the view is laid out).
     */
    @JvmStatic
    fun showSoftKeyBoardForce(context: Context?, view: View?) {
        if (context == null || view == null) {
            return
        }
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.post {
            inputMethodManager(context)?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        }
    }

    /**
     * True for the search action of the keyboard, or for the enter key.
     */
    @JvmStatic
    fun isSearchClick(actionId: Int, event: KeyEvent?): Boolean {
        return actionId == EditorInfo.IME_ACTION_SEARCH ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
    }

    @JvmStatic
    fun copyTextToClipboard(text: CharSequence?) {
        val context = ApplicationInitializer.applicationContext
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }

    private fun start(context: Context, intent: Intent): Observable<Boolean> {
        return Observable.fromCallable {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Shares the text through the chooser, or straight to the component when one is given.
     */
    @JvmStatic
    fun shareText(context: Context, text: CharSequence?, componentName: ComponentName?): Observable<Boolean> {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        val target = if (componentName != null) intent.setComponent(componentName) else Intent.createChooser(intent, null)
        return start(context, target)
    }

    /**
     * Opens the mail app on a message to the address (a plain address or a mailto: URI).
     */
    @JvmStatic
    fun sendEmail(
        context: Context,
        email: String,
        subject: String?,
        text: String?,
        cc: Array<String>?
    ): Observable<Boolean> {
        val uri = if (email.startsWith("mailto:")) Uri.parse(email) else Uri.parse("mailto:$email")
        val intent = Intent(Intent.ACTION_SENDTO, uri)
        subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        text?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        cc?.let { intent.putExtra(Intent.EXTRA_CC, it) }
        return start(context, intent)
    }

    /**
     * Lets the user pick one document of the MIME types and emits its URI (nothing when cancelled).
     */
    @JvmStatic
    @JvmOverloads
    fun selectFileUri(activity: FragmentActivity, mimeTypes: Array<String> = arrayOf("*/*")): Observable<Uri> {
        val intent = documentIntent(mimeTypes, false)
        return XXF.startActivityForResult(activity, intent, REQUEST_SELECT_FILE)
            .filter { it.isOk && it.data?.data != null }
            .map { it.data!!.data!! }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Lets the user pick documents of the MIME types and emits their URIs.
     */
    @JvmStatic
    @JvmOverloads
    fun selectMultipleFileUri(activity: FragmentActivity, mimeTypes: Array<String> = arrayOf("*/*")): Observable<List<Uri>> {
        return Observable.just(true)
            .flatMap(SelectMultipleFileUriFunction(activity, documentIntent(mimeTypes, true)))
    }

    private fun documentIntent(mimeTypes: Array<String>, multiple: Boolean): Intent {
        return Intent(Intent.ACTION_OPEN_DOCUMENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (mimeTypes.size == 1) mimeTypes[0] else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
    }

    /**
     * Shares the file at [path] (as a content URI of the FileProvider [authority]) through the
     * chooser, or straight to the component when one is given.
     */
    @JvmStatic
    fun shareFile(context: Context, path: String, authority: String, componentName: ComponentName?): Observable<Boolean> {
        return Observable.fromCallable {
            val file = File(path)
            if (!file.exists()) {
                throw IOException("file not found: $path")
            }
            val uri = FileProvider.getUriForFile(context, authority, file)
            val mimeType = android.webkit.MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
            val intent = Intent(Intent.ACTION_SEND)
                .setType(mimeType)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (componentName != null) intent.setComponent(componentName) else Intent.createChooser(intent, null)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.subscribeOn(Schedulers.io())
            .flatMap { start(context, it) }
    }

    /**
     * Saves [bitmap] to the picture album as [picName] (PNG) and emits the saved image's URI string.
     */
    @JvmStatic
    fun saveImageToAlbum(context: FragmentActivity, picName: String, bitmap: Bitmap): Observable<String> {
        return Observable.fromCallable {
            val temp = File(context.cacheDir, "album_temp/$picName")
            if (!BitmapUtils.bitmapToFile(bitmap, temp)) {
                throw IOException("can not write $picName")
            }
            try {
                insertImageToAlbum(context, temp, picName).toString()
            } finally {
                temp.delete()
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Copies the image [file] into the picture album as [picName] and emits [file].
     */
    @JvmStatic
    fun saveImageFileToAlbum(context: FragmentActivity, file: File, picName: String?): Observable<File> {
        return Observable.fromCallable {
            val name = if (picName.isNullOrEmpty()) file.name else picName
            insertImageToAlbum(context, file, name)
            file
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Writes [file] into MediaStore's images (Pictures folder) under [name]; returns its URI.
     */
    private fun insertImageToAlbum(context: Context, file: File, name: String): Uri {
        val mimeType = android.webkit.MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase())
            ?: "image/png"
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                put(MediaStore.Images.Media.IS_PENDING, 1)
            } else {
                @Suppress("DEPRECATION")
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                dir.mkdirs()
                @Suppress("DEPRECATION")
                put(MediaStore.Images.Media.DATA, File(dir, name).absolutePath)
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IOException("can not create album entry for $name")
        try {
            val out = resolver.openOutputStream(uri) ?: throw IOException("can not open $uri")
            out.use { o -> FileInputStream(file).use { it.copyTo(o) } }
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            throw e
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear()
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
        }
        return uri
    }

    /**
     * Takes a photo with the camera app (after the CAMERA permission) and emits the photo's file
     * path; nothing when the user cancels. [extras] go into the capture intent; the camera screen
     * opens scaling up from [anchorView] when one is given.
     */
    @JvmStatic
    @JvmOverloads
    fun takePhoto(activity: FragmentActivity, extras: Bundle?, anchorView: View? = null): Observable<String> {
        return capture(activity, MediaStore.ACTION_IMAGE_CAPTURE, "IMG_", ".jpg", extras, anchorView, REQUEST_TAKE_PHOTO)
    }

    /**
     * Records a video with the camera app (after the CAMERA permission) and emits the video's file
     * path; nothing when the user cancels. [extras] go into the capture intent (quality, limits).
     */
    @JvmStatic
    @JvmOverloads
    fun takeVideo(activity: FragmentActivity, extras: Bundle?, anchorView: View? = null): Observable<String> {
        return capture(activity, MediaStore.ACTION_VIDEO_CAPTURE, "VID_", ".mp4", extras, anchorView, REQUEST_TAKE_VIDEO)
    }

    private fun capture(
        activity: FragmentActivity,
        action: String,
        prefix: String,
        suffix: String,
        extras: Bundle?,
        anchorView: View?,
        requestCode: Int
    ): Observable<String> {
        return Observable.defer { RxPermissions(activity).request(Manifest.permission.CAMERA) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(CameraPermissionTransformer(activity))
            .flatMap {
                val dir = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM) ?: File(activity.filesDir, "DCIM")
                dir.mkdirs()
                val file = File(dir, prefix + System.currentTimeMillis() + suffix)
                val uri = FileProvider7.getUriForFile(activity, file)
                val intent = Intent(action)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                extras?.let { intent.putExtras(it) }
                val options = anchorView?.let {
                    ActivityOptionsCompat.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle()
                }
                XXF.startActivityForResult(activity, intent, requestCode, options)
                    .filter { it.isOk && file.length() > 0 }
                    .map { file.absolutePath }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Lets the user pick one document of the MIME types and emits a local path for it (the file
     * itself, or a copy in the cache; see [UriUtils.getPath]). [options] are the activity options
     * of the picker.
     */
    @JvmStatic
    fun selectFile(activity: FragmentActivity, mimeTypes: Array<String>, options: Bundle?): Observable<String> {
        val intent = documentIntent(mimeTypes, false)
        return XXF.startActivityForResult(activity, intent, REQUEST_SELECT_FILE, options)
            .filter { it.isOk && it.data?.data != null }
            .observeOn(Schedulers.io())
            .map { UriUtils.getPath(activity, it.data!!.data!!) ?: throw IOException("can not read ${it.data!!.data}") }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds the intent of the system crop screen (com.android.camera.action.CROP): the input
     * image, the aspect ratio and output size, and where the result goes (an output URI and/or
     * the bitmap in the "data" extra).
     */
    class CropIntentBuilder {
        private var input: Uri? = null
        private var inputFile: File? = null
        private var aspectX = 0
        private var aspectY = 0
        private var outputX = 0
        private var outputY = 0
        private var output: Uri? = null
        private var returnData = false
        private var scale = true
        private var outputFormat: String = Bitmap.CompressFormat.JPEG.toString()

        fun inputUri(uri: Uri): CropIntentBuilder = apply { this.input = uri; this.inputFile = null }

        fun inputImgFile(file: File): CropIntentBuilder = apply { this.inputFile = file; this.input = null }

        fun aspectXY(x: Int, y: Int): CropIntentBuilder = apply { aspectX = x; aspectY = y }

        fun outputXY(x: Int, y: Int): CropIntentBuilder = apply { outputX = x; outputY = y }

        fun outputUri(uri: Uri): CropIntentBuilder = apply { output = uri }

        /**
         * Also asks for the cropped bitmap in the result's "data" extra.
         */
        fun outputBitmap(): CropIntentBuilder = apply { returnData = true }

        fun scale(scale: Boolean): CropIntentBuilder = apply { this.scale = scale }

        fun outputFormat(format: Bitmap.CompressFormat): CropIntentBuilder = apply { outputFormat = format.toString() }

        fun build(): Intent {
            val context = ApplicationInitializer.applicationContext
            val source = input ?: inputFile?.let { FileProvider7.getUriForFile(context, it) }
                ?: throw IllegalStateException("no input image")
            val intent = Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("scale", scale)
                .putExtra("scaleUpIfNeeded", scale)
                .putExtra("return-data", returnData)
                .putExtra("outputFormat", outputFormat)
                .putExtra("noFaceDetection", true)
            if (aspectX > 0 && aspectY > 0) {
                intent.putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)
            }
            if (outputX > 0 && outputY > 0) {
                intent.putExtra("outputX", outputX).putExtra("outputY", outputY)
            }
            output?.let {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, it)
                // the crop app writes the output through the grant, also when it sits in a ClipData
                intent.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, it)
            }
            return intent
        }
    }

    private const val REQUEST_TAKE_PHOTO = 59994
    private const val REQUEST_TAKE_VIDEO = 59995
    private const val REQUEST_SELECT_FILE = 59996
}
