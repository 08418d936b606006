/*
 * Shows the files of the block identified by blockId as a list in which each item uses one of two
 * layouts. getItemViewType sends successfully uploaded images, videos and the listed document
 * types to a picture layout, and everything else to a file layout. onCreateBinding inflates the
 * matching binding, and onBindHolder fills it by checking which binding class it received. File
 * rows show a type icon, the name and the upload state. Picture rows are first sized by
 * resizeImageView from the stored width and height, then loaded with Glide through URLs built with
 * blockId.
 */
package com.next.space.cflow.table.ui.adapter

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.next.disk_provider.BaseUploadTablePO
import com.next.space.cflow.arch.commons.getPreviewUrl
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.widget.FitHeightTarget
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.cloud.ui.operation.FilePreviewProcess
import com.next.space.cflow.editor.databinding.AdapterItemFileManagerFileBinding
import com.next.space.cflow.editor.databinding.AdapterItemFileManagerPictureBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.FileManageVO
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import kotlin.math.min
import skin.support.content.res.SkinCompatResources

class FileManageItemAdapter(val blockId: String) : XXFRecyclerAdapter<ViewBinding, FileManageVO>() {

    companion object {
        const val UPDATE_PROGRESS = 2000
        /**
         * Returned by getItemViewType for successful uploads of previewable types; onCreateBinding
         * inflates the picture layout for it and the file layout for any other view type.
         */
        private const val VIEW_TYPE_IMAGE = 100//区分图片布局
    }

    override fun onCreateBinding(
        layoutInflater: LayoutInflater?,
        parent: ViewGroup?,
        viewType: Int
    ): ViewBinding {
        if (viewType == VIEW_TYPE_IMAGE) {
            return AdapterItemFileManagerPictureBinding.inflate(layoutInflater!!, parent, false)
        }
        return AdapterItemFileManagerFileBinding.inflate(layoutInflater!!, parent, false)
    }

    /**
     * Screen height, read once on first use; it caps a picture row's height so a very tall image
     * never exceeds one screen.
     */
    private val longImageHeightPx: Int by lazy {
        ScreenUtils.getScreenHeight()
    }

    /**
     * Only a SUCCESS item whose type is image, video or one of the listed document kinds gets the
     * picture layout; a null item or any other type falls through to the base view type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item != null) {
            when (item.status) {
                BaseUploadTablePO.UploadStatus.SUCCESS ->
                    when (item.type) {
                        FileType.IMAGE, FileType.VIDEO, FileType.PPT, FileType.EXCEL, FileType.PDF, FileType.WORD,
                        FileType.MD, FileType.TXT,FileType.CSV -> return VIEW_TYPE_IMAGE

                        else -> {

                        }
                    }
                // Rows still uploading, queued or failed keep the file row.
                else -> {}
            }
        }

        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(
        holder: XXFViewHolder<ViewBinding, FileManageVO>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, FileManageVO>?,
        item: FileManageVO?,
        index: Int
    ) {
        // The binding's class follows from the view type chosen in getItemViewType and decides
        // which branch of the when runs.
        val viewBinding = holder!!.binding!!
        val context = viewBinding.root.context
        when (viewBinding) {
            is AdapterItemFileManagerFileBinding -> {
                viewBinding.titleTv.text = item?.segmentDTO?.text
                viewBinding.blockIcon.visibility = View.VISIBLE
                // The icon is picked by FileTypeUtils from the file URL, with an empty string
                // passed when there is no URL.
                viewBinding.blockIcon.setImageResource(
                    FileTypeUtils.getIconResource(
                        item?.segmentDTO?.url.orEmpty()
                    )
                )
                holder.bindChildClick(viewBinding.more)
                holder.bindChildClick(viewBinding.uploadCancel)
                // Each status branch sets stateTv, uploadCancel and more together, so a recycled
                // row never keeps the previous item's state. Added, uploading and failed rows show
                // cancel, and a finished row shows more.
                when (item?.status) {
                    BaseUploadTablePO.UploadStatus.ADDED -> {
                        viewBinding.stateTv.visibility = View.VISIBLE
                        viewBinding.stateTv.text = applicationContext.getString(R.string.filemanageitemadapter_kt_str_0)
                        viewBinding.stateTv.setTextColor(
                            SkinCompatResources.getColor(
                                context,
                                R.color.text_color_4
                            )
                        )
                        viewBinding.uploadCancel.visibility = View.VISIBLE
                        viewBinding.more.visibility = View.GONE
                    }
                    BaseUploadTablePO.UploadStatus.UPLOADING -> {
                        viewBinding.stateTv.visibility = View.VISIBLE
                        // Percent is current times 100 divided by total, e.g. current 50 and total
                        // 200 give 5000 / 200 = 25.
                        viewBinding.stateTv.text =
                            context?.getString(
                                R.string.upload_inprogress_percent,
                                (item.current) * 100 / item.total
                            )
                        viewBinding.stateTv.setTextColor(
                            SkinCompatResources.getColor(
                                context,
                                R.color.text_color_4
                            )
                        )
                        viewBinding.uploadCancel.visibility = View.VISIBLE
                        viewBinding.more.visibility = View.GONE
                    }
                    BaseUploadTablePO.UploadStatus.FAILED -> {
                        viewBinding.stateTv.visibility = View.VISIBLE
                        viewBinding.stateTv.text = applicationContext.getString(R.string.upload_failed)
                        viewBinding.stateTv.setTextColor(
                            SkinCompatResources.getColor(
                                context, R.color.main_color_R1
                            )
                        )
                        viewBinding.uploadCancel.visibility = View.VISIBLE
                        viewBinding.more.visibility = View.GONE
                    }
                    BaseUploadTablePO.UploadStatus.SUCCESS -> {
                        viewBinding.stateTv.visibility = View.GONE
                        viewBinding.stateTv.text = ""
                        viewBinding.uploadCancel.visibility = View.GONE
                        viewBinding.more.visibility = View.VISIBLE
                    }
                    // With no item there is no state to show.
                    null -> {}
                }
            }

            is AdapterItemFileManagerPictureBinding -> {

                // Missing dimensions count as 0, which sends both resizeImageView and the Glide
                // load below down their unknown-size paths.
                val width = item!!.segmentDTO.width ?: 0
                val height = item!!.segmentDTO.height ?: 0

                // The adapter's RecyclerView may be null or not yet measured; in that case
                // resizeImageView sizes against the screen width instead.
                val recyclerView = recyclerView
                resizeImageView(recyclerView, width, height, viewBinding.imageView)

                // Set only for document types, so the failure listener knows the URL came from
                // getPreviewUrl.
                var isFilePreview = false
                var filePath = when (item.type) {
                    FileType.IMAGE -> getAuthenticationUrl(blockId, item.segmentDTO.url)
                    // A video row loads the stored URL with the fixed query shown appended, signed
                    // through getAuthenticationUrl like an image.
                    FileType.VIDEO -> {
                        getAuthenticationUrl(
                            blockId,
                            item.segmentDTO.url + "?x-oss-process=video/snapshot,t_10000,f_jpg,w_600"
                        )
                    }

                    FileType.PPT, FileType.EXCEL, FileType.PDF, FileType.WORD,
                    FileType.MD, FileType.TXT,FileType.CSV -> {
                        isFilePreview = true;
                        getPreviewUrl(blockId, item.segmentDTO.url)
                    }

                    else -> null
                }
                // Shared by both load paths below. Both callbacks return false, which leaves
                // Glide's normal handling in place, so the error fallback or the loaded drawable
                // is still applied to the target.
                val requestBuilderListener: RequestListener<Drawable> =
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {

                            // When a document preview fails, the stored URL is passed to
                            // FilePreviewProcess.setOssName, or an empty string if the URL is
                            // null.
                            if (model != null && isFilePreview) {
                                FilePreviewProcess.setOssName(item.segmentDTO.url ?: "")
                            }

                            // The play icon is hidden when a video frame fails and is shown in
                            // onResourceReady only for videos, so it never sits over a failed or
                            // non-video image.
                            if (item.type == FileType.VIDEO) {
                                viewBinding.icVideoPlay.makeGone()
                            }
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            viewBinding.icVideoPlay.visibility =
                                if (item.type == FileType.VIDEO) View.VISIBLE else View.GONE
                            return false
                        }
                    }
                // With known dimensions, the view was already sized by resizeImageView and the
                // image loads straight into it; otherwise it loads into a FitHeightTarget. Both
                // paths show a bg_color_2 placeholder, request a thumbnail derived from filePath
                // and fall back to the raw segment URL on error.
                if (width > 0 && height > 0) {
                    Glide.with(viewBinding.imageView).load(filePath)
                        .placeholder(
                            ColorDrawable(
                                SkinCompatResources.getColor(
                                    context,
                                    R.color.bg_color_2
                                )
                            )
                        )
                        .thumbnail(Glide.with(viewBinding.imageView).load(filePath.getThumbnailUrl()))
                        .error(item.segmentDTO?.url)
                        .listener(requestBuilderListener)
                        .into(viewBinding.imageView)
                } else {
                    Glide.with(viewBinding.imageView).load(filePath)
                        .placeholder(
                            ColorDrawable(
                                SkinCompatResources.getColor(
                                    context,
                                    R.color.bg_color_2
                                )
                            )
                        )
                        .thumbnail(Glide.with(viewBinding.imageView).load(filePath.getThumbnailUrl()))
                        .error(item.segmentDTO?.url)
                        .listener(requestBuilderListener)
                        .into(FitHeightTarget(viewBinding.imageView))
                }

                // Only more is bound here, since only SUCCESS items reach this layout.
                holder.bindChildClick(viewBinding.more)
            }

        }
    }

    /**
     * 计算展示图片宽高
     */
    private fun resizeImageView(
        attachedRecyclerView: RecyclerView?,
        width: Int,
        height: Int,
        imageView: ImageView
    ) {
        // Any exception raised while sizing is caught and ignored, so binding continues with
        // whatever size the view has.
        try {
            val layoutParams = imageView.layoutParams
            if (width > 0 && height > 0) {
                val rvWidth = attachedRecyclerView?.width ?: 0
                // Width is the image's own width, but no more than the list width (or the screen
                // width if the list is unmeasured) minus 80dp, and height keeps the aspect ratio.
                // For example, with a 1080px list and 80dp = 240px, a 2000×1000 image gets
                // min(2000, 840) = 840 wide and 1000/2000×840 = 420 high.
                val limitImageWidth = min(
                    width,
                    (if (rvWidth <= 0) ScreenUtils.getScreenWidth() else rvWidth) - 80.dp
                )
                var imageViewHeight =
                    (height.toDouble() / width.toDouble() * limitImageWidth.toDouble()).toInt()

                // Tall images are clamped to one screen height, and the width is left unchanged.
                // For example, a 500×5000 image at limit 500 would be 5000 high and is cut to the
                // screen height.
                if (imageViewHeight > longImageHeightPx) {
                    imageViewHeight = longImageHeightPx
                }

                // Returns early when the view already has exactly this size, so rebinding the same
                // item causes no extra layout pass.
                if (layoutParams.width == limitImageWidth && layoutParams.height == imageViewHeight) {
                    return
                }

                layoutParams.width = limitImageWidth
                layoutParams.height = imageViewHeight
                imageView.layoutParams = layoutParams
                imageView.requestLayout()
            } else {
                // With unknown dimensions, only the width is set to MATCH_PARENT and the height is
                // left as it is; if the width is already full, there is nothing to do.
                if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return
                }
                imageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                imageView.requestLayout()
            }
        } catch (_: Exception) {
        }
    }
}
