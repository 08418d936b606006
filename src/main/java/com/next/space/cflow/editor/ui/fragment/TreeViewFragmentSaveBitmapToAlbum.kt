package com.next.space.cflow.editor.ui.fragment

import android.graphics.Bitmap
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.ImageUtils
import com.zenrorel.application.activity.getTopFragmentActivity
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.util.UUID

/**
 * Saves the bitmap to the album, named with a random UUID and the block's file extension.
 */
internal class TreeViewFragmentSaveBitmapToAlbum(
    private val blockDTO: BlockDTO,
) : Function<Bitmap, ObservableSource<out String>> {
    override fun apply(bitmap: Bitmap?): ObservableSource<out String> {
        // A block without an extName is saved as ".png", the format its bitmap is written in.
        val extName = blockDTO.data?.extName ?: "png"
        // A random UUID gives each save a new name, so saving again does not clash with an earlier
        // file.
        return ImageUtils.saveImageToAlbum(
            getTopFragmentActivity()!!,
            UUID.randomUUID().toString() + "." + extName,
            bitmap!!,
        )
    }
}
