/*
 * Shows a share dialog whose content area is replaced by an authorization layout holding a QR code
 * for the url passed to newInstance. newInstance stores that url as an extra, and initView reads
 * the inherited url once the view exists. The lazily inflated layout is swapped into the parent's
 * content area, and then the code is rendered into it. A tap on the content area closes the
 * dialog.
 */
package com.next.space.cflow.arch.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.next.space.cflow.arch.databinding.LayoutShareAuthBinding
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.putExtra
import com.zenrorel.qrcode.QRCodeProviders
import com.zenrorel.utils.BitmapUtils
import com.zenrorel.utils.getDp

class ShareUserAuthImageDialogFragment : ShareImageUrlDialogFragment() {

    companion object {
        /**
         * Puts the url under the "url" extra key before the fragment is shown, so it is in place
         * by the time onViewCreated runs.
         */
        fun newInstance(url: String): ShareUserAuthImageDialogFragment {
            val fragment = ShareUserAuthImageDialogFragment()

            fragment.putExtra("url" , url)

            return fragment
        }
    }

    /**
     * Inflated on first access from the fragment's layoutInflater, which first happens in initView
     * after the view exists.
     */
    private val contentBinding by lazy {
        LayoutShareAuthBinding.inflate(layoutInflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.contentLayout.removeAllViews()
        // The content view fills the width and wraps its height; the
        // existing children are removed first so the shared layout shows only this view.
        binding.contentLayout.addView(contentBinding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // dismissAllowingStateLoss does not throw if the state has already been saved, so a late
        // tap still closes the dialog.
        binding.contentLayout.setOnClickListener { dismissAllowingStateLoss() }

        try {
            // The logo is the launcher icon drawn for the current skin. Error correction level Q
            // can recover roughly a quarter of damaged codewords, which keeps the code readable
            // under the logo. The bitmap is 72 dp square on a transparent background.
            val bitmap = QRCodeProviders.of(url)
                .setLogo(
                    BitmapUtils.drawableToBitmap(
                        DrawableInSkin(
                            R.mipmap.ic_launcher,
                            requireContext()
                        )
                    )
                )
                .setErrorCorrectionLevel(ErrorCorrectionLevel.Q)
                .setLogoPercent(0.27f)
                .setBackgroundColor(Color.TRANSPARENT)
                .setOutputSize(Size(getDp(72), getDp(72))).build()
            contentBinding.qrCodeIv.setImageBitmap(bitmap)
        } catch (e: Throwable) {
            // Any failure while building the bitmap is only printed, so the image view keeps
            // whatever it showed before.
            e.printStackTrace()
        }
    }

}
