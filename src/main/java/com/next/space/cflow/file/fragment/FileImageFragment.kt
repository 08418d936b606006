/*
 * Shows an image file in a zoomable photo view through Glide. Remote paths (those starting with
 * "http") load at original size with a thumbnail first, and a listener replaces any drawable above
 * maxPixelNumber pixels with a smaller RGB_565 bitmap; other paths load plainly. Screenshot and
 * share both run the same path through Glide again on the IO scheduler and block on the result
 * inside map. The navigation, data-loading and local-change hooks do nothing.
 */
package com.next.space.cflow.file.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentFileImageBinding
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import kotlin.math.sqrt

class FileImageFragment : FileBaseFragment(R.layout.fragment_file_image) {

    private val binding by viewBinding(FragmentFileImageBinding::bind)

    // 图片像素数超过该值时缩小后再显示
    val maxPixelNumber = 10_000_000

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // "https" paths also match this prefix, so they get the thumbnail and the pixel check too.
        if (path.startsWith("http")) {
            Glide.with(binding.photoView)
                .load(path)
                .override(Target.SIZE_ORIGINAL)
                .thumbnail(Glide.with(binding.photoView).load(path.getThumbnailUrl()))
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves failure handling to Glide, which then notifies
                        // the target as usual.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        val width = resource.intrinsicWidth
                        val height = resource.intrinsicHeight
                        // The product is computed in Int; for example, 4000x3000 gives 12,000,000,
                        // which is above the limit, so the image is scaled.
                        if (width * height > maxPixelNumber) {
                            val (newWidth, newHeight) = getRatioSize(width, height)
                            // The stack frame at index 2 supplies the file and method names used
                            // as the log tag.
                            val element = Thread.currentThread().stackTrace[2]
                            enqueueLog(
                                LogLevel.E,
                                "${element.fileName}-${element.methodName}",
                                "原始宽高=$width,$height,新的宽高 $newWidth , $newHeight"
                            )
                            binding.photoView.setImageBitmap(
                                resource.toBitmap(
                                    newWidth,
                                    newHeight,
                                    Bitmap.Config.RGB_565
                                )
                            )
                            // Returning true tells Glide the resource has been handled, so it does
                            // not put the full-size drawable over the downscaled bitmap.
                            return true
                        }
                        return false
                    }

                })
                .into(binding.photoView)
        } else {
            // Non-remote paths use Glide's default sizing, with no thumbnail and no pixel check.
            Glide.with(binding.photoView)
                .load(path)
                .into(binding.photoView)
        }
    }

    /**
     * 按最大像素数等比计算缩放后的图片宽高
     */
    fun getRatioSize(width: Int, height: Int): Pair<Int, Int> {
        // Non-positive sizes are returned unchanged, which avoids dividing by zero or taking the
        // root of a negative ratio.
        if (width > 0 && height > 0) {
            // Scaling both sides by the square root of the ratio keeps the aspect ratio. For
            // 4000x3000, scale = sqrt(10,000,000/12,000,000) ≈ 0.9129, giving 3651x2738 after
            // truncation, about 9,996,000 pixels.
            val scale = sqrt(maxPixelNumber.toDouble() / (width * height))
            val newWidth = (width.toDouble() * scale).toInt()
            val newHeight = (height.toDouble() * scale).toInt()
            return newWidth to newHeight
        }
        return width to height
    }


    override fun dispatchBindNavigation(
        displayStatus: BlockStatus,
        navigation: List<BlockDTO>
    ) {

    }

    /**
     * Neither flag nor filterId is used. The blocking get() runs on an IO thread because of
     * subscribeOn, and it returns the full-size bitmap.
     */
    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        return Observable.just(flag)
            .map {
                Glide.with(binding.photoView)
                    .asBitmap()
                    .load(path)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .submit().get()
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * downloadOnly resolves to Glide's on-disk copy of the source, so the File emitted is the
     * cached file rather than a new copy.
     */
    override fun dispatchShareFile(flag: Int): Observable<File> {
        return Observable.just(flag)
            .map {
                return@map Glide.with(binding.photoView).load(path)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get()
            }
            .subscribeOn(Schedulers.io())
    }

    override fun loadData() {

    }

    override fun subscribeToLocalChange() {

    }
}
