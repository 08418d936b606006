package com.next.space.cflow.user.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Size

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.next.space.cflow.user.R
import com.zenrorel.qrcode.QRCodeProviders
import com.zenrorel.utils.BitmapUtils
import com.zenrorel.utils.getDp

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource

import skin.support.content.res.SkinCompatResources

/**
 * 生成二维码信息
 */
internal class TyroWorkoutDetailsFragmentQrCodeBuilder(
    private val imageUrl: String?,
    private val fragment: TyroWorkoutDetailsFragment) : io.reactivex.rxjava3.functions.Function<String, ObservableSource<out Bitmap>> {
    /**
     * The incoming string is ignored; the QR code always encodes imageUrl, and a missing logo
     * drawable throws here, failing the stream.
     */
    @Throws(Throwable::class)
    override fun apply(it: String): ObservableSource<out Bitmap> {
        val of = QRCodeProviders.of(imageUrl.orEmpty())
            .setLogo(
                BitmapUtils.drawableToBitmap(
                    SkinCompatResources.getDrawable(fragment.context, R.drawable.ic_qr_code_weichat)!!
                )
            )
            .setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
            .setLogoPercent(0.27f)
        of.setContentColor(Color.BLACK)
        // Output is fixed at 200dp square, black on white, with the logo covering 27% under level
        // Q correction.
        return Observable.just(of.setBackgroundColor(Color.WHITE)
            .setOutputSize(Size(getDp(200), getDp(200)))
            .build())
    }
}
