package com.next.space.cflow.editor.permission

import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.graphics.drawable.toBitmap
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.functions.Function

/**
 * Fallback for a failed thumbnail load: draws the block's file-type icon on white, so the share
 * still gets a thumbnail.
 */
internal class ShareItemFragmentFileIconThumbFallback(private val fragment: ShareItemFragment, private val block: BlockDTO) :
    Function<Throwable, Bitmap> {

    override fun apply(throwable: Throwable): Bitmap {
        // Throws if drawBitmapBackground returns null, which fails this fallback stream too.
        return BitmapUtils.drawBitmapBackground(
            fragment.requireContext().getDrawable(FileTypeUtils.getIconResource(block))
                ?.toBitmap(), Color.WHITE
        )!!
    }
}
