package com.zenrorel.media.preview.ui

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/**
 * The views of one preview page, built in code: a black frame holding the zoomable picture.
 */
class PreviewItemBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val imageView: SafePhotoView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun create(context: Context): PreviewItemBinding {
            val root = FrameLayout(context).apply {
                setBackgroundColor(Color.BLACK)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            val imageView = SafePhotoView(context)
            root.addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return PreviewItemBinding(root, imageView)
        }
    }
}
