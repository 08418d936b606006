/*
 * Shows an image block from the editor tree and handles its clicks. On bind, a block with neither
 * a stored object name nor a link stops early. Any other block gets its image through Glide,
 * either from its authenticated URL or from its raw link, and the ImageView is sized to fit a
 * fixed box before the bitmap is set. Taps on the content view and node clicks both go to
 * clickItem. That method opens the file picker for an empty editable block, or hands the block and
 * ImageView to the image callback. The progress label is assigned during bindData, so
 * updateProgress needs bindData to have run first.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.project.com.editor_provider.model.authenticationUrl
import android.project.com.editor_provider.model.currentPercent
import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.model.uploadingFile
import android.project.com.editor_provider.tree.NodeModel
import android.text.Selection
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.imageErrorPlaceHolder
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.NodeImageBlockItemBinding
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.utils.BitmapCompressTransformation
import com.next.space.cflow.resources.R
import com.zenrorel.utils.DensityUtil
import kotlin.LazyThreadSafetyMode
import kotlin.math.min

class NodeImageBlockViewHolder(
    override var binding: ViewBinding,
    override var node: NodeModel<BlockDTO>,
    private var imageClickListener: ((BlockDTO, ImageView) -> Unit)? = null,
) : NodeViewHolder(binding, node) {

    /**
     * The cast happens on first access, so the binding must be a NodeImageBlockItemBinding or that
     * access throws ClassCastException. NONE means the lazy value takes no lock.
     */
    val mBinding by lazy(LazyThreadSafetyMode.NONE) { binding as NodeImageBlockItemBinding }

    private fun updateView(block: BlockDTO) {
        val imageView = mBinding.imageView
        val layoutUnDo = mBinding.layoutUnDo
        val outsideUrl = mBinding.outsideUrl
        // These lateinit fields are only assigned here, so calling updateProgress before the first
        // bindData throws UninitializedPropertyAccessException.
        tvProgress = mBinding.tvProgress
        constraintLayout = mBinding.contentView

        // Throttled taps on the content view take the same path as a node click.
        mBinding.contentView.clicksThrottle().subscribe {
            clickItem()
        }
        // A block with no ossName and no link has nothing to load. The progress label and the
        // external marker are hidden, and the rest of the layout is left as it was.
        if (block.data?.ossName.isNullOrEmpty() && block.data?.link.isNullOrEmpty()) {
            tvProgress.visibility = View.GONE
            mBinding.outsideUrl.makeGone()
            return
        }
        (mBinding.editText.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Caps the caption's width at 1080 px less the inherited twoMinHeight.
            matchConstraintMaxWidth = 1080 - twoMinHeight
            mBinding.editText.layoutParams = this
        }

        if (block.type == BlockType.EXTERNAL_FILE){
            outsideUrl.makeVisible()
        }else{
            outsideUrl.makeGone()
        }
        imageView.visibility = View.VISIBLE
        layoutUnDo.visibility = View.GONE
        var authenticationUrl = block.authenticationUrl
        // The authenticated URL is the default source. A block with an empty ossName but a link
        // loads the link as it is, for example an external image that has only a link set.
        if (TextUtils.isEmpty(block.data?.ossName)) {
            if (TextUtils.isEmpty(block.data?.link)) {
                imageView.visibility = View.GONE
                layoutUnDo.visibility = View.VISIBLE
                tvProgress.visibility = View.GONE
            }else{
                authenticationUrl=block.data?.link ?: ""
            }
        }
        // Loads a compressed bitmap into a custom target rather than straight into the view, so
        // the view can be resized from the bitmap's real size before it is shown.
        Glide.with(imageView.context).asBitmap()
            .transform(BitmapCompressTransformation())
            .load(authenticationUrl)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?,
                ) {
                    // Resizing before setImageBitmap means the bitmap is first drawn with layout
                    // params that already match its proportions.
                    resizeImageView(resource.width, resource.height)
                    imageView.setImageBitmap(resource)
                }

                // Glide calls this when the request is cleared. The error placeholder replaces the
                // bitmap, so the view no longer shows an image Glide may reuse.
                override fun onLoadCleared(placeholder: Drawable?) {
                    val errorPlaceholder = imageErrorPlaceHolder(binding.root.context)
                    imageView.setImageDrawable(errorPlaceholder)

                }

            })
    }

    override fun bindData() {
        super.bindData()
        val value = node.value
        // node.value must be set before binding; a null value throws NullPointerException here.
        updateView(value!!)
    }

    /**
     * Left empty, so this block keeps its default caption size.
     */
    override fun setTextSize() {
    }

    override fun setTextColor() {
        mBinding.editText.setTextColor(getTextColor(R.color.text_color_1))
    }

    override fun onNodeClickListener() {
        clickItem()
    }

    private fun clickItem() {
        val block = node.value
        mItemClickListener?.invoke()
        // Same emptiness test as in updateView. An empty block opens the file picker, but only
        // when the holder is editable; a read-only empty block only fires mItemClickListener.
        if (block!!.data?.ossName.isNullOrEmpty() && block.data?.link.isNullOrEmpty()) {
            if (mEditable.isEditable()) {
                FileBlockHelper.showFileSelectDialog(block,true)
            }
        } else {
            // Blocks whose status is DELETED_THOROUGH do not open the image callback.
            if(block.status!=BlockStatus.DELETED_THOROUGH) {
                imageClickListener?.invoke(block, mBinding.imageView)
            }
        }
    }

    // 进度条
    private lateinit var tvProgress: TextView

    fun updateProgress(block: BlockDTO) {
        val status = block.uploadStatus
        // Only an uploadStatus of 1 shows the label. A currentPercent of 42 displays "42%".
        if (status == 1) {
            tvProgress.visibility = View.VISIBLE
            tvProgress.text = "${block.currentPercent}%"
        } else {
            tvProgress.visibility = View.GONE
        }
    }

    private lateinit var constraintLayout: ConstraintLayout

    /**
     * ImageView resize 等比缩放
     */
    private fun resizeImageView(width: Int, height: Int): Boolean {
        // Any exception thrown inside skips the remaining steps and returns false.
        try {
            // 等比缩放大小
            // 获取 ImageView 的当前宽度和高度
            val layoutParams =
                mBinding.imageView.layoutParams as? ConstraintLayout.LayoutParams
                    ?: return false
            val imageWidth = DensityUtil.dip2px(240f)
            val imageHeight = DensityUtil.dip2px(190f)
            // The log tag is built from the file and method names of a stack frame. Logging
            // happens only when saveLogForTag allows that tag.
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "image width=$width height=$height imageWidth=$imageWidth imageHeight=$imageHeight")
            }
            if (width > 0 && height > 0) {
                // The image is fitted into a box 240 dp wide and 190 dp tall. At 1 px per dp, a
                // 480x190 image gives rates of 0.5 and 1.0, so the smaller rate 0.5 scales it to
                // 240x95. A 100x50 image fits inside the box and keeps its own size. An image that
                // exceeds the box in only one dimension is still scaled by the smaller rate.
                val maxRate = min(
                    imageWidth * 1f / width,
                    imageHeight * 1f / height,
                )
                // 实际需要的宽度
                if (width < imageWidth && height < imageHeight) {
                    layoutParams.width = width
                    layoutParams.height = height
                } else {
                    layoutParams.width = (width * maxRate).toInt()
                    layoutParams.height = (height * maxRate).toInt()
                }
                val sizeElement = Thread.currentThread().stackTrace[2]
                val sizeTag = "${sizeElement.fileName}-${sizeElement.methodName}"
                if (saveLogForTag(sizeTag)) {
                    enqueueLog(LogLevel.D, sizeTag, "image w=${layoutParams.width} h=${layoutParams.height} maxRate=$maxRate")
                }
                mBinding.imageView.layoutParams = layoutParams
                return true
            }
            // A zero or negative size fills the whole box and returns false, even though the
            // params are applied.
            layoutParams.width = imageWidth
            layoutParams.height = imageHeight
            mBinding.imageView.layoutParams = layoutParams
        } catch (ex: Exception) {
        }
        return false
    }

    /**
     * 获取光标所在行
     */
    private fun getCurrentCursorLine(): Int {
        // Returns the layout line that holds the selection start. It returns -1 when the caption
        // is hidden, when there is no selection, or when the text has not been laid out yet.
        if (mBinding.editText.visibility == View.VISIBLE) {
            val selectionStart = Selection.getSelectionStart(mBinding.editText.text)
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "getCurrentCursorLine=$selectionStart")
            }
            return if (selectionStart != -1) {
                val layout = mBinding.editText.layout
                val layoutElement = Thread.currentThread().stackTrace[2]
                val layoutTag = "${layoutElement.fileName}-${layoutElement.methodName}"
                if (saveLogForTag(layoutTag)) {
                    enqueueLog(LogLevel.D, layoutTag, "getCurrentCursorLine=${layout != null}")
                }
                if (layout != null) {
                    layout.getLineForOffset(selectionStart)
                } else {
                    -1
                }
            } else {
                -1
            }
        }
        return -1
    }

    /**
     * The same view receives the throttled clicks subscribed in updateView.
     */
    override fun getContentView(): View {
        return mBinding.contentView
    }

    override fun getCommentView(): View {
        val block = node.value!!
        // The choice uses the same emptiness test as clickItem. The alternate comment view is used
        // only when no file is uploading and the block has neither an ossName nor a link.
        // Otherwise the regular comment view is returned.
        if (block.uploadingFile.isNullOrEmpty()) {
            if (block.data?.ossName.isNullOrEmpty() && block.data?.link.isNullOrEmpty()) {
                return mBinding.commentText1
            }
        }
        return mBinding.commentText
    }

    override fun getCustomRichEditText(): CustomRichEditText {
        return mBinding.editText
    }

    override fun getLineView(): View {
        return mBinding.line
    }

    override fun getAddNodeView(): View {
        return mBinding.btnAdd
    }

    override fun getNodeCountView(): TextView {
        return mBinding.tvNodeRightCount
    }

}
