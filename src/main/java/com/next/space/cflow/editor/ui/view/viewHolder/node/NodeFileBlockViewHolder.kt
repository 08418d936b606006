/*
 * Renders a file block as a node in a mind-map tree and keeps its icon, name and size line in step
 * with the file's upload state. bindData sets the size and color of the content area, then
 * initView picks an icon and sets the click handler, and updateStatus chooses between an empty
 * placeholder, deleted, uploading, failed and finished display. Upload progress is copied from
 * UploadManager into the BlockDTO, and while an upload runs a subscription keeps writing new
 * progress into it. Clicking an empty block opens the file picker, and clicking a stored file
 * posts an OpenPageEvent on RxBus.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.currentPercent
import android.project.com.editor_provider.model.currentSize
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.model.uploadingFile
import android.project.com.editor_provider.tree.NodeModel
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnAttach
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.cloud.upload.UploadManager
import com.next.space.cflow.editor.databinding.NodeFileBlockItemBinding
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.lifecycle.findViewLifecycleOwner
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class NodeFileBlockViewHolder(override var binding: ViewBinding, override var node: NodeModel<BlockDTO>) : NodeViewHolder(binding, node) {

    /**
     * Held in a tag on the root view, not in a field, so whichever holder is bound to this view
     * next can find and dispose the earlier upload subscription.
     */
    internal var disposable: Disposable?
        get() = binding.root.getTag(com.next.space.cflow.editor.R.id.tag_mindmap_node_file_disposable) as? Disposable
        set(value) = binding.root.setTag(com.next.space.cflow.editor.R.id.tag_mindmap_node_file_disposable, value)

    /**
     * Resolved from the skin through the root view's context; used for the dimmed text of the
     * placeholder and deleted states.
     */
    private val textColor5 by colorInSkin(R.color.text_color_5, { binding.root.context })

    /**
     * super runs first; updateStatus runs last so its state-specific colors replace the default
     * color set on tvName just before it.
     */
    override fun bindData() {
        super.bindData()
        val layoutParams = mBinding.contentView.layoutParams as ConstraintLayout.LayoutParams
        // The content width is capped at 1080 px minus the value from twoMinHeight.
        layoutParams.matchConstraintMaxWidth = 1080 - twoMinHeight
        // Assigning the params back makes the view take the new maximum width; changing the cast
        // object alone does not request a layout.
        mBinding.contentView.layoutParams = layoutParams
        // Text size depends on the node's floor in the tree and is applied here in pixels, which
        // is why setTextSize below does nothing.
        mBinding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(node.floor))

        mBinding.tvName.setTextColor(getTextColor())

        initView()
        updateStatus()
    }

    override fun setTextSize() {

    }

    /**
     * The editable text uses text_color_4 instead of the default from getTextColor().
     */
    override fun setTextColor() {
        mBinding.editText.setTextColor(getTextColor(R.color.text_color_4))
    }

    /**
     * The cast runs on first access, so a binding of any other type throws ClassCastException
     * there; the lazy has no locking.
     */
    val mBinding: NodeFileBlockItemBinding by lazy(LazyThreadSafetyMode.NONE) { binding as NodeFileBlockItemBinding }
val transparent = 0

    /**
     * The icon checks run in order: display type AUDIO or VIDEO wins over block type, so an
     * EXTERNAL_FILE block shown as AUDIO gets the audio icon. Only when neither applies is the
     * file type used, falling back to the generic file icon.
     */
    private fun initView() {
        val data = node.value

        mBinding.contentView.setOnClickListener { clickItem() }

        if (data.data?.display == ReferenceType.AUDIO) {
            mBinding.ivIcon.setImageResource(R.drawable.ic_upload_audio);

        } else if (data.data?.display == ReferenceType.VIDEO) {
            mBinding.ivIcon.setImageResource(R.drawable.ic_upload_video)

        } else if (data.type == BlockType.EXTERNAL_FILE) {
            mBinding.ivIcon.setImageResource(R.drawable.ic_outside_url)

        } else {
            if (data.data?.getFileTypeLocal() != null) {
                mBinding.ivIcon.setImageResource(FileTypeUtils.getIconResource(data))
            } else {
                mBinding.ivIcon.setImageResource(R.drawable.ic_editor_icon_block_file)
            }
        }
    }

    override fun getCustomRichEditText(): CustomRichEditText {
        return mBinding.editText
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }

    override fun getCommentView(): View {
        return mBinding.commentText
    }

    /**
     * A node click opens the comments, by clicking the comment view, only when at least one
     * discussion is unresolved.
     */
    override fun onNodeClickListener() {
        val data = node.value

        val unresolvedCommentsCount = data.notResolvedDiscussionsBlock

        if (unresolvedCommentsCount != null && !unresolvedCommentsCount.isEmpty()) {
            mBinding.commentText.performClick()
        }
    }

    private fun updateStatus() {
        // Dropping the earlier subscription first keeps a finished or rebound holder from getting
        // progress events meant for another state.
        disposable?.dispose()
        disposable = null

        val dto = node.value
        val uuid = dto.uuid

        // When a task is running for this block, its file URI, total, current size and status are
        // copied into the dto, so every later check reads the dto alone.
        UploadManager.getUploadTask(uuid.orEmpty())?.let {
            dto.uploadingFile = it.file.uri.toString()
            dto.data?.size = it.total
            dto.currentSize = it.current
            dto.uploadStatus = it.status
        }

        // With no link, no stored name and no local upload, the block is empty: it shows a label
        // by display type, "0kb" and a dimmed icon. Image and unknown types share one label, and
        // the early return skips all other states.
        if (dto.data?.link.isNullOrEmpty() && dto.data?.ossName.isNullOrEmpty() && dto.uploadingFile.isNullOrEmpty()) {
            mBinding.ivIcon.makeVisible()
            mBinding.tvName.makeVisible()

            mBinding.tvName.setTextColor(textColor5)
            mBinding.tvSize.text = "0kb"

            when (dto.data?.display) {
                ReferenceType.Image -> {
                    mBinding.tvName.text = getApplicationContext().getString(R.string.editor_str_upload_file)
                }

                ReferenceType.AUDIO -> {
                    mBinding.tvName.text = getApplicationContext().getString(R.string.nodefileblockviewholder_kt_str_1)
                }

                ReferenceType.VIDEO -> {
                    mBinding.tvName.text = getApplicationContext().getString(R.string.nodefileblockviewholder_kt_str_2)
                }

                else -> {
                    mBinding.tvName.text = getApplicationContext().getString(R.string.editor_str_upload_file)
                }
            }

            mBinding.ivIcon.alpha = 0.3f
            return
        }

        // A thoroughly deleted block hides its comment view and shows a fixed label, "0KB" and a
        // dimmed icon, all in the muted color.
        if ((dto.status == BlockStatus.DELETED_THOROUGH)) {
            mBinding.ivIcon.makeVisible()
            mBinding.tvName.makeVisible()
            mBinding.tvSize.makeVisible()
            mBinding.commentText.makeGone()

            mBinding.tvSize.visibility = View.VISIBLE
            mBinding.tvName.text = getApplicationContext().getString(R.string.nodefileblockviewholder_kt_str_3)

            mBinding.tvName.setTextColor(textColor5)

            mBinding.tvSize.text = "0KB"
            mBinding.tvSize.setTextColor(textColor5)

            mBinding.ivIcon.alpha = 0.3f
        } else {
            mBinding.ivIcon.alpha = 1.0f
            mBinding.tvSize.visibility = View.VISIBLE
            mBinding.tvName.text = dto.getDisplayTitle()

            // Status codes: 1 means in progress, 2 means failed, and any other value is treated as
            // finished.
            when (dto.uploadStatus) {
                // uploading
                1 -> {
                    mBinding.ivIcon.makeVisible()
                    mBinding.tvName.makeVisible()

                    setProgress(dto, this@NodeFileBlockViewHolder)

                    // The lifecycle owner can only be found once the view is attached, so the
                    // subscription waits for that; with no owner there are no live updates, only
                    // the progress text set just above.
                    binding.root.doOnAttach { root ->
                        val owner = root.findViewLifecycleOwner() ?: return@doOnAttach

                        // The attach callback can run after another bind has already stored a
                        // subscription, so that one is replaced rather than left running.
                        disposable?.dispose()
                        disposable = UploadManager.subscribeUploadState(uuid.orEmpty())
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .bindLifecycle(owner)
                            .subscribe { task ->
                                dto.data?.size = task.total
                                dto.currentSize = task.current
                                dto.uploadStatus = task.status
                                // Each emission updates the dto and redraws the size line as a
                                // percentage.
                                setProgress(dto, this@NodeFileBlockViewHolder)
                            }
                    }
                }

                // upload failed
                2 -> {
                    mBinding.ivIcon.makeVisible()
                    mBinding.tvName.makeVisible()
                    mBinding.tvSize.makeVisible()

                    mBinding.tvSize.text = getApplicationContext().getString(R.string.upload_failed)
                }

                else -> {
                    val url = if (dto.data?.link.isNullOrEmpty()) {
                        dto.getAuthenticationUrl()
                    } else {
                        dto.data?.link!!
                    }

                    url.startsWith("http")

                    // 展示状态
                    mBinding.ivIcon.makeVisible()
                    mBinding.tvName.makeVisible()
                    mBinding.tvSize.makeVisible()

                    // A known size is shown after formatting by FileFormatUtils; with no size, the
                    // size line is removed from the layout.
                    if (dto.data?.size != null) {
                        mBinding.tvSize.visibility = View.VISIBLE
                        val sizeInByte = dto.data?.size ?: 0L
                        mBinding.tvSize.text = FileFormatUtils.format(sizeInByte)
                    } else {
                        mBinding.tvSize.visibility = View.GONE
                    }

                    mBinding.tvName.setTextColor(getTextColor(R.color.text_color_4))
                    mBinding.tvSize.setTextColor(getTextColor())
                }
            }
        }
    }


    /**
     * With any bytes sent, the line shows currentPercent followed by "%", for example "40%"; at
     * zero it shows a waiting string. The holder parameter lets the upload callback write to the
     * holder it captured.
     */
    internal fun setProgress(dto: BlockDTO, holder: NodeFileBlockViewHolder) {
        if (dto.currentSize > 0) {
            holder.mBinding.tvSize.text = "${dto.currentPercent}%"
        } else {
            holder.mBinding.tvSize.text = getApplicationContext().getString(R.string.nodefileblockviewholder_kt_str_4)
        }
    }


    private fun chooseFile() {
        FileBlockHelper.showFileSelectDialog(node.value)
    }

    /**
     * The item listener always runs first. Only a block with neither a stored name nor a local
     * upload opens the picker. One that has a local upload but no stored name reaches the second
     * check and does nothing.
     */
    private fun clickItem() {
        val data = node.value
        mItemClickListener?.invoke()

        if (data.data?.ossName.isNullOrEmpty()
            && data.uploadingFile.isNullOrEmpty()
        ) {
            chooseFile()

            return
        }

        if (data.status == BlockStatus.DELETED_THOROUGH) {
            // deleted files are not opened
        } else if (data.data?.ossName.isNullOrEmpty() || data.uuid == null) {
            // not uploaded yet, nothing to open
        } else if (data.data?.ossName != null) {
            // Only a block that is not deleted and has both a stored name and a uuid reaches this
            // line; opening it is left to whatever subscribes to OpenPageEvent.
            RxBus.postEvent(OpenPageEvent(data))
        }
    }

}
