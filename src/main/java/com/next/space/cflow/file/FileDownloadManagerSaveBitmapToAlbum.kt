package com.next.space.cflow.file

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.ImageUtils
import io.reactivex.rxjava3.core.ObservableSource
import java.util.UUID

/**
 * Maps a decoded bitmap to the album save, naming the file with a random UUID and the block's
 * extension.
 */
internal class FileDownloadManagerSaveBitmapToAlbum(
    private val blockDTO: BlockDTO,
    private val activity: FragmentActivity
) : io.reactivex.rxjava3.functions.Function<Bitmap, ObservableSource<out String>> {
    override fun apply(t: Bitmap): ObservableSource<out String> {
        val extName = blockDTO.data?.extName
        // A block without an extName is saved as ".png", the format its bitmap is written in.
        return ImageUtils.saveImageToAlbum(activity, "${UUID.randomUUID()}.${extName ?: "png"}", t)
    }
}
