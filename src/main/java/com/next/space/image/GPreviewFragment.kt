/*
 * Adds three things to the image preview screen: a delayed download button, a long-press menu that
 * reads a QR code, and a restart of stopped gifs. Tapping the button runs downLoadImage, which
 * uses Glide on the io scheduler to fetch the image as a file, saves it to the album under a
 * random name and shows a toast. A long press opens showActionMenu, whose first item runs
 * decodeRQ. decodeRQ loads a bitmap, decodes it and passes any text found to
 * showDecodeResultDialog. Both paths fetch the original URL when the preview model has one, and
 * otherwise the plain url.
 */
package com.next.space.image

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.didi.drouter.api.DRouter
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.media.preview.model.url.ImageThumbAutoOriginUrl
import com.zenrorel.media.preview.ui.PreviewFragment
import com.zenrorel.qrcode.QRCodeUtil
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.DensityUtil
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import skin.support.widget.SkinCompatImageView

class GPreviewFragment : PreviewFragment() {
    /**
     * Holds the download button added to binding.root; it is compared with the root's parent to
     * tell whether the current view already has it.
     */
    private var btnDownload: ImageView? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment instance can outlive its view, so the download button is created and added
        // once per view.
        if (btnDownload?.parent != binding.root) {
            btnDownload = SkinCompatImageView(requireActivity())
            binding.root.addView(btnDownload)
            // The button starts hidden and is shown 200 ms after the view is created by the
            // postDelayed call below.
            btnDownload!!.visibility = View.GONE
            btnDownload!!.setImageResource(R.drawable.ic_image_detail_download)
            val layoutParams = FrameLayout.LayoutParams(
                DensityUtil.dip2px(32f), DensityUtil.dip2px(32f), Gravity.BOTTOM or Gravity.RIGHT
            )
            layoutParams.setMargins(
                0, 0, DensityUtil.dip2px(31f), DensityUtil.dip2px(43f)
            )
            btnDownload!!.layoutParams = layoutParams
            view.postDelayed({ this.btnDownload?.visibility = View.VISIBLE }, 200)
            btnDownload!!.setOnClickListener {
                downLoadImage()
            }
        }
        binding.imageView.setOnLongClickListener {
            showActionMenu()
            // Returning false reports the long press as not consumed.
            false
        }
        // Allows zooming up to 15 times the base scale.
        binding.imageView.setMaximumScale(15f)
        val imageView = binding.imageView
        // The listener stays registered until a stopped gif has been restarted once. Until then it
        // runs before every draw, and it always returns true so drawing is never cancelled.
        imageView.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val drawable = imageView.drawable
                if (drawable is GifDrawable) {
                    // restart a stopped gif once the view is shown
                    if (!drawable.isRunning && imageView.isShown) {
                        // Passing restart = true makes the gif play again rather than stay on its
                        // stopped frame.
                        drawable.setVisible(true, true)
                        imageView.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                }
                return true
            }
        })

    }

    private fun downLoadImage() {
        // Picks the source to save: the originUrl of an ImageThumbAutoOriginUrl, or url.url when
        // the model is another type or its originUrl is null.
        var str =  if (url is ImageThumbAutoOriginUrl) {
            (url as ImageThumbAutoOriginUrl).originUrl
        }
        else {
            null
        }?: url.url
        Observable.fromCallable {
            // submit().get() blocks until Glide has the file, so this runs on the io scheduler. A
            // failure here, including a missing top activity, reaches the UIErrorTransformer below
            // as a stream error.
            return@fromCallable Glide.with(getTopFragmentActivity()!!).asFile().load(str).submit().get()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap { file ->
                var ext =
                    when (val url = url) {
                        is CustomImageUrl -> url.extName?.let { ".$it" } ?: ".png"
                        is CustomImageThumbAutoOriginUrl -> ".${url.extName.ifEmpty { "png" }}"
                        else -> ".png"
                    }
                // A random UUID keeps each save from overwriting an earlier one in the album; the
                // extension falls back to ".png" for plain URLs and images without one.
                val fileName = UUID.randomUUID().toString() + ext
                // Runs on the main thread because of the observeOn above. For example, a
                // CustomImageUrl with extName "jpg" is saved as "<uuid>.jpg", while a
                // CustomImageThumbAutoOriginUrl with an empty extName is saved as "<uuid>.png".
                return@flatMap SystemUtils.saveImageFileToAlbum(
                    getTopFragmentActivity()!!,
                    file,
                    fileName
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose<File>(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER, ErrorNoFilter
                )
            )
            .subscribe {
                // Shown once for each File that saveImageFileToAlbum emits and that gets past the
                // error transformer.
                ToastUtils.showToast(
                    getApplicationContext().getString(R.string.saved_to_the_album),
                    ToastUtils.ToastType.NORMAL,
                    Gravity.CENTER
                )
            }
    }

    /**
     * Lists two items, but only the first one does anything.
     */
    private fun showActionMenu() {
        val items = arrayOf<CharSequence>(
            getApplicationContext().getString(R.string.qr_code_recognition),
            "文字识别(暂未开放)"
        )
        AlertDialog.Builder(requireActivity())
            .setTitle(getApplicationContext().getString(R.string.editor_block_option_ai_assist))
            .setItems(items, DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                if (which <= 0) {
                    decodeRQ()
                }
            }).show()
    }

    private fun decodeRQ() {
        // Loads the image as a bitmap, using the same origin-first URL choice as downLoadImage.
        Observable.fromCallable {
            return@fromCallable Glide.with(requireActivity()).asBitmap().load(
                if (url is ImageThumbAutoOriginUrl) {
                    (url as ImageThumbAutoOriginUrl).originUrl
                }
                else {
                    // The 2000 ms timeout covers only the blocking Glide load, because it comes
                    // before the decoding map. A slow load ends as a timeout error.
                    null
                } ?: url.url
            ).submit().get()
        }
            .timeout(2000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .map { bitmap ->
                return@map QRCodeUtil.decode(
                    bitmap,
                    HashMap()
                ) ?: Result("", ByteArray(0), arrayOfNulls(0), BarcodeFormat.AZTEC)
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose<Result>(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER, ErrorNoFilter
                )
            )
            .bindLifecycle(this)
            .subscribe(object : Consumer<Result> {
                override fun accept(it: Result) {
                    // Empty text shows the "not recognised" toast; any other text opens the result
                    // dialog.
                    if (!TextUtils.isEmpty(it.text)) {
                        showDecodeResultDialog(it.text)
                    }
                    else ToastUtils.showToast(getApplicationContext().getString(R.string.content_ot_recognized_yet))
                }


            })
    }

    /**
     * Shows the decoded text with buttons that depend on its prefix.
     */
    private fun showDecodeResultDialog(result: String) {
        val dialog = AlertDialog.Builder(
            requireContext()
        )
            .setTitle(getString(R.string.hint))
            .setMessage(result)
            .apply {
                if (result.startsWith("http")) {
                    // A button with a null listener still closes the dialog, because AlertDialog
                    // dismisses it by default.
                    setNeutralButton(
                        getString(R.string.cancel),
                        null
                    )
                        .setNegativeButton(
                            getString(R.string.copy),
                            DialogInterface.OnClickListener { dialog: DialogInterface, _ ->
                                SystemUtils.copyTextToClipboard(
                                    result
                                )
                                ToastUtils.showToast(
                                    getString(R.string.copied_to_clipboard),
                                    ToastUtils.ToastType.NORMAL
                                )
                                dialog.dismiss()
                            })
                        .setPositiveButton(
                            getString(R.string.jump_web_page),
                            DialogInterface.OnClickListener { dialog: DialogInterface, _ ->
                                DRouter.build("/common/webView")
                                    .putExtra("url", result)
                                    .start()
                                dialog.dismiss()
                            })
                } else {
                    setNegativeButton(
                        getString(R.string.cancel),
                        null
                    )
                        .setPositiveButton(
                            getString(R.string.copy),
                            DialogInterface.OnClickListener { dialog: DialogInterface, _ ->
                                SystemUtils.copyTextToClipboard(
                                    result
                                )
                                ToastUtils.showToast(
                                    getString(R.string.copied_to_clipboard),
                                    ToastUtils.ToastType.NORMAL
                                )
                                dialog.dismiss()
                            })
                }
            }
        dialog.show()

    }
}
