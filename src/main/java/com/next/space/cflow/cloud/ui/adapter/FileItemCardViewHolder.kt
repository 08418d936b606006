/*
 * Binds one file or folder block into a card cell of the file list, showing a thumbnail, icon,
 * title, upload state and a selection check. bindData does the full bind: it picks a thumbnail URL
 * from the local file type, loads it through Glide, sets the title, then calls updateFileStatus
 * and updateSelectionState. updateStatus reruns only those last steps, so a refresh leaves the
 * thumbnail and title alone. The more button's visibility is written first by the upload status,
 * then by read-only mode, then by selection mode, so each later step overrides the earlier ones.
 * The holder also reads the adapter's editorMode, selectionMode, selection, dp4 and context.
 */
package com.next.space.cflow.cloud.ui.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.currentPercent
import android.project.com.editor_provider.model.currentSize
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.model.isIllegal
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.doOnNextLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.commons.getPreviewUrl
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.cloud.ui.operation.FilePreviewProcess
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.databinding.AdapterFileItemCardBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Card variant of BaseBindHolder; the holder itself is the click listener for the more and cancel
 * buttons.
 */
@SuppressLint("SetTextI18n")
class FileItemCardViewHolder(
    adapter: FileListAdapter,
    parent: ViewGroup,
) : BaseBindHolder<AdapterFileItemCardBinding>(
    adapter,
    AdapterFileItemCardBinding.inflate(parent.layoutInflater, parent, false)
) {

    override fun bindData(position: Int, item: BlockDTO) {
        mBinding.let { binding ->
            itemView.alpha = if (item.isIllegal) 0.3f else 1.0f
            binding.more.isEnabled = !item.isIllegal

            val ossName = item.data?.ossName
            // Only FILE blocks that have an ossName get a thumbnail; every other block takes the
            // else branch, which hides both the thumbnail and the video badge.
            if (item.type == BlockType.FILE && !ossName.isNullOrEmpty()) {
                binding.videoIcon.makeGone()
                var isPreviewFile = false
                // Images load their own authenticated URL, videos add a query asking storage for a
                // snapshot image, and document types use a preview URL; any other type yields an
                // empty URL, which hides the thumbnail view.
                val thumbnailUrl = when (item.data?.getFileTypeLocal()) {
                    FileType.IMAGE -> item.getAuthenticationUrl()
                    FileType.VIDEO -> item.getAuthenticationUrl() + "?x-oss-process=video/snapshot,t_10000,f_jpg,w_600"
                    FileType.PPT,
                    FileType.EXCEL,
                    FileType.PDF,
                    FileType.WORD,
                    FileType.MD,
                    FileType.TXT,
                    FileType.CSV,
                     -> {
                        isPreviewFile = true
                        getPreviewUrl(item.uuid ?: "", ossName)
                    }
                    else -> ""
                }
                if (thumbnailUrl.isEmpty()) {
                    binding.thumbnail.makeGone()
                } else {
                    binding.thumbnail.makeVisible()
                    // Clearing first cancels any request still running for the recycled view, so
                    // an old image or old listener callback cannot land on the new item.
                    Glide.with(binding.thumbnail).clear(binding.thumbnail)
                    Glide.with(binding.thumbnail)
                        .load(thumbnailUrl)
                        .thumbnail(Glide.with(binding.thumbnail).load(thumbnailUrl.getThumbnailUrl(binding.thumbnail.width)))
                        .transform(
                            CenterCrop(),
                            RoundedCornersTransformation(adapter.dp4, 0, RoundedCornersTransformation.CornerType.TOP)
                        )
                        .addListener(object : RequestListener<Drawable> {
                            // Returning false lets Glide continue its normal failure handling; for
                            // preview documents the ossName is also handed to FilePreviewProcess.
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean,
                            ): Boolean {
                                binding.videoIcon.makeGone()
                                if (isPreviewFile) {
                                    FilePreviewProcess.setOssName(ossName)
                                }
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean,
                            ): Boolean {
                                // The play badge is shown only once the image has loaded, so a
                                // video whose snapshot fails never shows it.
                                if (item.data?.getFileTypeLocal() == FileType.VIDEO) {
                                    binding.videoIcon.makeVisible()
                                }
                                return false
                            }

                        })
                        .into(binding.thumbnail)
                }
            } else {
                binding.videoIcon.makeGone()
                binding.thumbnail.makeGone()
            }

            // The icon is drawn for every block type, whether or not a thumbnail is shown.
            binding.fileIcon.setIcon(item, isShowPic = false)
            //文件夹不显示上传状态
            if (item.type == BlockType.Folder) {
                // These settings match the idle branch of updateFileStatus, since folders never
                // carry an upload state.
                binding.uploadStatus.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
                binding.more.visibility = View.VISIBLE
                binding.uploadCancel.visibility = View.GONE
                binding.fileName.maxLines = 2
                // The view's width is only reliable after layout. Allowing 1.8 times that width
                // fits about two lines with some slack, so a 300px field allows 540px of text, and
                // middle truncation keeps both the start and the end of the name.
                binding.fileName.doOnNextLayout {
                    binding.fileName.text =
                        TextUtils.ellipsize(item.getDisplayTitle(), binding.fileName.paint, binding.fileName.width * 1.8f, TextUtils.TruncateAt.MIDDLE)
                }
            } else {
                // The full title is set at once; when there is no upload, updateFileStatus
                // replaces it with an ellipsized copy after the next layout.
                binding.fileName.text = item.getDisplayTitle()
                updateFileStatus(item)
            }
            // This must run after the status step, because that step may have made the more button
            // visible again.
            if (adapter.editorMode.isGlobalRead()) {
                binding.more.makeGone()
            }
            // Selection runs last so that, in selection mode, it hides the more and cancel buttons
            // whatever the status set.
            updateSelectionState(item)
            binding.more.setOnClickListener(this)
            binding.uploadCancel.setOnClickListener(this)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun updateStatus(item: BlockDTO) {
        updateFileStatus(item)
        if (adapter.editorMode.isGlobalRead()) {
            mBinding.more.makeGone()
        }
        updateSelectionState(item)
    }

    @SuppressLint("SetTextI18n")
    private fun updateFileStatus(item: BlockDTO) {
        mBinding.let { binding ->
            // 1: 上传中, 2: 上传失败
            when (item.uploadStatus) {
                1 -> {
                    binding.uploadStatus.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.VISIBLE
                    binding.uploadCancel.visibility = View.VISIBLE
                    binding.more.visibility = View.INVISIBLE
                    // The byte size and the current size are divided by one common scale so both
                    // fit in Int for ProgressBar.max and progress; a missing size gives a max of 0.
                    val totalSize = item.data?.size ?: 0L
                    // For example, a 5,000,000,000-byte file gives 5,000,000,000 / 2,147,483,647 =
                    // 2, so the scale is 3 and the max is 1,666,666,666; files under Int.MAX_VALUE
                    // bytes get a scale of 1.
                    val scale = totalSize / Int.MAX_VALUE + 1
                    val maxValue = (totalSize / scale).toInt()
                    // Max is only written when it changes, which skips redundant updates on each
                    // progress tick.
                    if (binding.progressBar.max != maxValue) {
                        binding.progressBar.max = maxValue
                    }
                    // The same scale is used here, so the progress stays in proportion to the max.
                    binding.progressBar.progress = (item.currentSize / scale).toInt()
                    binding.uploadStatus.setColorIdInSkin(TextView::setTextColor, R.color.text_color_4)
                    // A current size of zero or less is shown as waiting rather than as 0%.
                    if (item.currentSize <= 0L) {
                        binding.uploadStatus.text = getApplicationContext().getString(R.string.waiting_for_upload)
                    } else {
                        binding.uploadStatus.text = adapter.context?.getString(R.string.upload_inprogress_percent, item.currentPercent)
                    }
                    binding.fileName.maxLines = 1
                }
                // A failed upload keeps the cancel button but hides the progress bar, and shows
                // the status text in a different skin color.
                2 -> {
                    binding.uploadStatus.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                    binding.uploadCancel.visibility = View.VISIBLE
                    binding.more.visibility = View.INVISIBLE
                    binding.uploadStatus.setColorIdInSkin(TextView::setTextColor, R.color.main_color_R1)
                    binding.uploadStatus.text = getApplicationContext().getString(R.string.upload_failed)
                    binding.fileName.maxLines = 1
                }
                else -> {
                    binding.uploadStatus.visibility = View.GONE
                    binding.progressBar.visibility = View.GONE
                    binding.more.visibility = View.VISIBLE
                    binding.uploadCancel.visibility = View.GONE
                    binding.fileName.maxLines = 2
                    binding.fileName.doOnNextLayout {
                        binding.fileName.text =
                            TextUtils.ellipsize(item.getDisplayTitle(), binding.fileName.paint, binding.fileName.width * 1.8f, TextUtils.TruncateAt.MIDDLE)
                    }
                }
            }
        }
    }

    /**
     * Any selectionMode value other than true, including null, counts as off. In selection mode
     * the buttons are made INVISIBLE rather than GONE, so they keep their space and the card
     * layout does not shift.
     */
    private fun updateSelectionState(item: BlockDTO) {
        mBinding.let { binding ->
            if (adapter.selectionMode.value == true) {
                binding.more.visibility = View.INVISIBLE
                binding.uploadCancel.visibility = View.INVISIBLE
                binding.selectionState.visibility = View.VISIBLE
                binding.selectionState.isChecked = adapter.selection.isSelected(item)
            } else {
                binding.selectionState.visibility = View.GONE
            }
        }
    }
}
