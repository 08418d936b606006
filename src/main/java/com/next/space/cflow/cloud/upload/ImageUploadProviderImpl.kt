/*
 * Lets a user pick one image from an album, with camera capture allowed, and turns it into a local
 * file path, and also uploads a file and shows an icon picker dialog. In selectPhoto the picker
 * result is checked on an IO thread by reading the file's leading bytes. It is then either sent
 * through a system crop activity (cropImage) or kept as picked, and finally compressed unless it
 * was cropped or picked in original state. Cropped output lives in a fresh file under the external
 * cache "crop" folder. Upload and icon selection hand the work to
 * ImageUploadProviderImplPhotoUploader and IconSelectDialogFragment, which are wired together
 * here.
 */
package com.next.space.cflow.cloud.upload

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.project.com.editor_provider.ImageType
import android.project.com.editor_provider.ImageUploadProvider
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.next.space.block.model.IconDTO
import com.next.space.cflow.arch.commons.CropConfig
import com.next.space.cflow.arch.utils.ImageCompression
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.activityresult.RxActivityResultCompact
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.fileprovider.FileProvider7
import com.zenrorel.media.album.AlbumLauncher
import com.zenrorel.media.album.MimeType
import com.zenrorel.media.album.engine.impl.GlideEngine
import com.zenrorel.media.album.internal.entity.CaptureStrategy
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URLConnection
import java.util.UUID

class ImageUploadProviderImpl : ImageUploadProvider {

    /**
     * Emits the absolute path of the final file. Any error thrown in the chain, such as a
     * non-image pick, a cancelled crop or a missing crop result, reaches the subscriber as an
     * error.
     */
    override fun selectPhoto(activity: FragmentActivity, cropConfig: CropConfig?, anchorView: View?): Observable<String> {
        return AlbumLauncher.from(activity)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .gridExpectedSize(
                        applicationContext.resources.getDimensionPixelSize(R.dimen.grid_expected_size)
                )
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(CaptureStrategy(true, FileProvider7.getAuthority(XXF.getApplication()), null))
                .originalEnable(true)
                .imageEngine(GlideEngine())
                .setAnchorView(anchorView)
                .forResult(3007)
                .observeOn(Schedulers.io(), false)
                .doOnNext {
                    // Sniff the file content to reject anything that is not an image
                    val mimeType = it.paths.firstOrNull()?.let { path ->
                        try {
                            // The stream is buffered so guessContentTypeFromStream can mark and
                            // reset it while reading the header bytes.
                            FileInputStream(path).buffered().use { input ->
                                URLConnection.guessContentTypeFromStream(input)
                            }
                        } catch (e: Exception) {
                            // An unreadable file is treated the same as an unknown type, so it
                            // ends in the rejection below.
                            null
                        }
                    }
                    // Only MIME types starting with "image" pass. A null type (no path, unreadable
                    // file or unknown header) throws, and the string resource becomes the error
                    // message.
                    if (mimeType == null || !mimeType.startsWith("image")) {
                        throw RuntimeException(applicationContext.getString(com.next.space.kmm_resources.R.string.select_image_not_support))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread(), false)
                .flatMap {
                    if (cropConfig != null) {
                        // A cropped file is paired with true, so the next step passes it through
                        // without compressing it again.
                        return@flatMap cropImage(activity, it.paths.first(), cropConfig.width, cropConfig.height).map { i -> i to true }
                    }
                    // Without cropping, the flag comes from the picker's original-state toggle.
                    return@flatMap Observable.just(File(it.paths.first()) to it.isOriginalState)
                }.flatMap { (file, isux) ->
                    if (isux) {
                        // A true flag keeps the file as is, while false sends it through
                        // ImageCompression.
                        return@flatMap Observable.just(file)
                    } else {
                        return@flatMap ImageCompression.fromPath(file.absolutePath)
                    }
                }
                .map {

                    it.absolutePath
                }
    }

    /**
     * Runs the system crop intent and resolves to outFile however the crop app returns its result.
     * It checks, in order, whether bytes were written to outFile, whether the result URI equals
     * outUri, whether another URI can be copied in, and finally whether an inline "data" bitmap
     * can be saved as JPEG quality 70.
     */
    internal fun cropImage(activity: FragmentActivity, inPath: String, width: Int, height: Int): Observable<File> {
        val outFile = generateCropCacheFile(activity)
        val outUri = FileProvider7.getUriForFile(activity, outFile)
        val intent = SystemUtils.CropIntentBuilder().apply {
            // For a square request the aspect height is raised by one. For example, 512x512 gives
            // aspect 512:513, while the output size stays 512x512.
            aspectXY(width, if (height == width) (height + 1) else height)
            outputXY(width, height)
            inputImgFile(File(inPath))
            outputBitmap()
            outputUri(outUri)
        }.build()

        // defer starts the activity only on subscription, and subscribeOn keeps that launch on the
        // main thread.
        return Observable.defer { RxActivityResultCompact.startActivityForResult(activity, intent, 3008, null) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .map { result ->
                    if (!result.isOk) {
                        throw Exception("user canceled")
                    }
                    // A non-empty outFile means the crop app wrote to the given URI, so the result
                    // intent is not read.
                    if (outFile.length() > 0) {
                        return@map outFile
                    }
                    val resultUri = result.data?.data
                    if (resultUri == outUri) {
                        return@map outFile
                    }
                    if (resultUri != null) {
                        var inputStream = activity.contentResolver.openInputStream(resultUri)
                        inputStream ?: throw Exception("no data found")
                        // Copies the returned content into outFile, replacing the empty file made
                        // by generateCropCacheFile.
                        inputStream.use { input -> FileOutputStream(outFile).use { output -> input.copyTo(output) } }
                        return@map outFile
                    }
                    val bitmap = result.data?.extras?.getParcelable("data") as? Bitmap ?: throw Exception("no bitmap found")
                    FileOutputStream(outFile).use { output -> bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output) }
                    return@map outFile
                }
    }

    /**
     * Each call makes a new empty file with a random UUID name and creates the "crop" folder if
     * needed.
     */
    private fun generateCropCacheFile(context: Context): File {
        val f = File(context.externalCacheDir, "crop/${UUID.randomUUID()}.jpg")
        f.parentFile?.mkdirs()
        f.createNewFile()
        return f
    }

    /**
     * Pairs the logged-in user id with the selected workspace, then runs the uploader on IO.
     * Errors are shown through the UI error handler and then swallowed by onErrorComplete, so on
     * failure subscribers see completion with no value.
     */
    override fun uploadPhoto(filePath: String, imageType: ImageType): Observable<String> {
        return Observable.zip(
                UserProvider.getInstance().loginUserId,
                UserProvider.getInstance().selectWorkspace
        ) { userId, workspace ->
            userId to workspace
        }
                .subscribeOn(Schedulers.io())
                .flatMap(ImageUploadProviderImplPhotoUploader(filePath, imageType))
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .onErrorComplete()
    }

    /**
     * Opens the icon picker with its settings in the arguments. Each emitted pair closes its
     * dialog and forwards only the chosen IconDTO.
     */
    override fun selectIconAndUpload(fragmentManager: FragmentManager,
                                     cropConfig: CropConfig?,
                                     selectEmoji: IconDTO,
                                     isShowDelete: Boolean,
                                     imageType: ImageType): Observable<IconDTO> {
        return IconSelectDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable("select_emoji", selectEmoji)
                putBoolean("is_show_delete", isShowDelete)
                putParcelable("image_type", imageType)
                putParcelable("crop_config", cropConfig)
            }
        }.let {
            // The dialog is shown before its observable is returned, so callers subscribe while it
            // is already on screen.
            it.show(fragmentManager, "icon_upload.select_icon_and_upload")
            it.componentObservable
                    .doOnNext { pair -> pair.first.dismissAllowingStateLoss() }
                    .map { pair -> pair.second }
        }
    }
}
