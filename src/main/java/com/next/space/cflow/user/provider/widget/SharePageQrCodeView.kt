package com.next.space.cflow.user.provider.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.databinding.ShareFooterTemplateBinding
import com.next.space.cflow.user.provider.displayName
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Footer of a shared page picture: the sharing (login) user's icon and name, and a QR code of the
 * share link.
 */
open class SharePageQrCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ShareFooterTemplateBinding.inflate(LayoutInflater.from(context), this, true)
    private val disposables = CompositeDisposable()

    /**
     * Fills the footer for shareUrl; the QR code is drawn off the main thread.
     */
    fun loadData(shareUrl: String) {
        disposables.clear()
        disposables.add(
            UserProvider.getInstance().getLoginUser()
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe({ user ->
                    binding.userIcon.setImageDrawable(MixedIconDrawable.fromUser(user))
                    binding.shareUserName.text = user.displayName.name
                }, { it.printStackTrace() })
        )
        val size = 80.getDp()
        disposables.add(
            Observable.fromCallable { createQrCode(shareUrl, size) }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe({ binding.qrCodeImage.setImageBitmap(it) }, { it.printStackTrace() })
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.clear()
    }

    private fun createQrCode(content: String, size: Int): Bitmap {
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.Q,
            EncodeHintType.MARGIN to 1,
            EncodeHintType.CHARACTER_SET to "UTF-8",
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
