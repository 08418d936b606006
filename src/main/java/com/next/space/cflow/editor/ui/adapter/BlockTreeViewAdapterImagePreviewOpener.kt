/*
 * Opens the image preview from a triple of URL list, start index and drawable, and starts it from
 * the tapped ImageView. The drawable in the third slot is never read.
 */
package com.next.space.cflow.editor.ui.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.next.space.image.GPreviewFragment
import com.zenrorel.media.preview.PreviewBuilder
import com.zenrorel.media.preview.model.url.ImageUrl
import io.reactivex.rxjava3.functions.Consumer

/**
 * 打开图片预览
 */
class BlockTreeViewAdapterImagePreviewOpener(val imageView: ImageView
) : Consumer<Triple<MutableList<ImageUrl>, Int, Drawable?>> {
    override fun accept(it: Triple<MutableList<ImageUrl>, Int, Drawable?>) {
        // Precondition: the ImageView's context must itself be an AppCompatActivity, or this cast
        // throws ClassCastException before any preview starts.
        PreviewBuilder(imageView.context as AppCompatActivity)
            .setUrls(it.first)
            .setCurrentIndex(it.second)
            .setUserFragment(GPreviewFragment::class.java)
            .start(imageView,"image_0")
    }
}
