package com.next.space.cflow.editor.ui.view.viewHolder

import android.view.View
import android.project.com.editor_provider.model.isPlayOriginalUrl
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.FileDownloadInfo
import com.next.space.cflow.resources.R as RCommon
import io.reactivex.rxjava3.functions.Consumer

/**
 * The video quality button: switches the block between the compressed and the original video,
 * relabels the button and restarts the player on the other address from where it was.
 */
internal class EditorItemViewHolderFileVideoQualityClick(
    private val holder: EditorItemViewHolderFile,
    private val block: BlockDTO,
    private val item: FileDownloadInfo,
) : Consumer<View> {
    override fun accept(t: View) {
        // The choice is kept on the block in memory, so a rebind plays the same version.
        val playOriginal = !block.isPlayOriginalUrl
        block.isPlayOriginalUrl = playOriginal
        val playUrl: String? = if (playOriginal) {
            item.url
        } else {
            item.compressedUrl?.takeIf { it.isNotEmpty() } ?: item.url
        }
        holder.mBinding.videoQuality.setText(
            if (playOriginal) RCommon.string.quality_original else RCommon.string.quality_normal
        )
        with(holder.mBinding.videoPlayer) {
            val position = currentPositionWhenPlaying
            onVideoReset()
            setUpLazy(playUrl, true, null, null, block.title)
            seekOnStart = position
            startPlayLogic()
        }
    }
}
