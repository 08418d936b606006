/*
 * Binds one block into a list row and decides which of the row's time, size, upload, progress,
 * cancel, more and selection views show. bindData fills every field. updateStatus is the lighter
 * path the adapter calls for partial refreshes, and it leaves the title, time and icon alone. Both
 * run the same three steps in order: upload status, then mode-based hiding, then selection state,
 * so each later step overrides the visibilities set by the earlier ones. State comes from the item
 * and from the shared adapter's flags, selection and editor mode.
 */
package com.next.space.cflow.cloud.ui.adapter

import android.project.com.editor_provider.model.currentPercent
import android.project.com.editor_provider.model.currentSize
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.model.isIllegal
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.databinding.AdapterFileItemBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.DateUtils

class FileItemListViewHolder(
    adapter: FileListAdapter,
    parent: ViewGroup
) : BaseBindHolder<AdapterFileItemBinding>(
    adapter,
    AdapterFileItemBinding.inflate(
        parent.layoutInflater,
        parent, false
    )
) {
    override fun bindData(position: Int, item: BlockDTO) {
        if (item.isIllegal) {
            // Alpha and the more button's enabled state are set on both branches because rows are
            // recycled. An illegal item dims to 0.3 and disables the more button.
            mBinding.itemView.alpha = 0.3f
        }else {
            mBinding.itemView.alpha = 1.0f
        }
        mBinding.more.setEnabled(!item.isIllegal);
        //设置时间
        if (item.updatedAt != null && item.updatedAt!! > 0) {
            // Shows the update time when it is positive and otherwise falls back to the creation
            // time. If both are missing, the formatter gets 0.
            mBinding.updateTime.text = DateUtils.format(
                "yyyy-M-d H:mm",
                item.updatedAt ?: 0
            )
        } else {
            mBinding.updateTime.text = DateUtils.format(
                "yyyy-M-d H:mm",
                item.createdAt ?: 0
            )
        }
        //设置文件icon
        mBinding.fileIcon.setIcon(item);

        //设置文件内容
        if (item.type !== BlockType.FILE) {
            //非文件
            mBinding.updateTime.visibility = View.VISIBLE
            mBinding.more.visibility = View.VISIBLE
            // Non-file blocks have no upload state, so every upload widget and the size with its
            // divider are hidden, leaving only the title, time and more button.
            mBinding.uploadCancel.visibility = View.GONE
            mBinding.uploadStatus.visibility = View.GONE
            mBinding.progressBar.visibility = View.GONE
            mBinding.divider.visibility = View.GONE
            mBinding.fileSize.visibility = View.GONE
            mBinding.fileName.text = item.getDisplayTitle()
        } else {
            mBinding.fileName.text = item.getDisplayTitle()
            //修改文件状态
            updateFileStatus(item)
        }

        // Order matters: the mode and selection steps run after the status branches so that their
        // hiding wins over the VISIBLE values set above.
        hideForMode()

        updateSelectionState(item);

        // The holder itself is passed as the click listener for both buttons, and the listeners
        // are reattached on every full bind.
        mBinding.more.setOnClickListener(this)
        mBinding.uploadCancel.setOnClickListener(this)
    }

    /**
     * Partial refresh path that the adapter uses when a bind carries payloads; it redoes only the
     * upload, mode and selection visibility.
     */
    override fun updateStatus(item: BlockDTO) {
        updateFileStatus(item);
        hideForMode()
        updateSelectionState(item)
    }

    /**
     * Only hides views and never restores them, so it relies on the preceding status step to make
     * them visible again on recycled rows.
     */
    private fun hideForMode() {
        if(adapter.showSingleLine){
            mBinding.updateTime.makeGone()
            mBinding.fileSize.makeGone()
            mBinding.uploadStatus.makeGone()
            mBinding.divider.makeGone()
        }

        if(adapter.editorMode.isGlobalRead()){
            mBinding.more.makeGone()
        }
    }

    private fun updateFileStatus(item: BlockDTO){
        // Status 1 shows progress and cancel, status 2 shows a failure message with cancel, and
        // any other value shows the finished row with size and time.
        val uploadStatus = item.uploadStatus
        if (uploadStatus == 1) {
            mBinding.uploadStatus.visibility = View.VISIBLE
            mBinding.progressBar.visibility = View.VISIBLE
            mBinding.updateTime.visibility = View.GONE
            mBinding.divider.visibility = View.GONE
            mBinding.fileSize.visibility = View.GONE
            mBinding.uploadCancel.visibility = View.VISIBLE
            mBinding.more.visibility =
                View.INVISIBLE
            // The progress bar's max tracks the file size, scaled down to fit an Int, and progress
            // is scaled the same way from the uploaded byte count; it is only reassigned when the
            // size changes. A missing size gives a max of 0.
            val totalSize = item.data?.size ?: 0L
            // Example: 5,000,000,000 bytes gives 5,000,000,000 / 2,147,483,647 = 2, plus 1, for
            // scale 3 and max 1,666,666,666; a 1,000-byte file gives scale 1 and max 1,000.
            val scale = totalSize / Int.MAX_VALUE + 1
            if (mBinding.progressBar.max != (totalSize / scale).toInt()) {
                mBinding.progressBar.max = (totalSize / scale).toInt()
            }
            val currentSize = item.currentSize
            mBinding.progressBar.progress = (currentSize / scale).toInt()
            mBinding.uploadStatus.setColorIdInSkin(TextView::setTextColor, R.color.text_color_4)
            // A non-positive uploaded count shows the waiting text instead of a percentage.
            if (item.currentSize <= 0) {
                //当且不知道大小时
                mBinding.uploadStatus.text =
                    getApplicationContext().getString(R.string.waiting_for_upload)
            } else {
                mBinding.uploadStatus.text =
                    adapter.context?.getString(
                        R.string.upload_inprogress_percent,
                        item.currentPercent
                    )
            }
        }else if(uploadStatus == 2) {
            mBinding.uploadStatus.visibility = View.VISIBLE
            mBinding.progressBar.visibility = View.GONE
            mBinding.updateTime.visibility = View.GONE
            mBinding.divider.visibility = View.GONE
            mBinding.fileSize.visibility = View.GONE
            mBinding.uploadCancel.visibility = View.VISIBLE
            mBinding.more.visibility =
                View.INVISIBLE
            mBinding.uploadStatus.setColorIdInSkin(TextView::setTextColor, R.color.main_color_R1)
            // Failure keeps the cancel button but hides the progress bar, and colors the message
            // with main_color_R1 instead of text_color_4.
            mBinding.uploadStatus.text = getApplicationContext().getString(R.string.upload_failed)
        } else {
            mBinding.uploadStatus.visibility = View.GONE
            mBinding.progressBar.visibility = View.GONE
            mBinding.divider.visibility = View.VISIBLE
            mBinding.fileSize.visibility = View.VISIBLE
            // A missing size is formatted as 0.
            mBinding.fileSize.text = FileFormatUtils.format(item.data?.size ?: 0L)
            mBinding.updateTime.visibility = View.VISIBLE
            mBinding.more.visibility = View.VISIBLE
            mBinding.uploadCancel.visibility = View.GONE
        }
    }

    private fun updateSelectionState(item: BlockDTO) {
        // A subject with no value yet counts as off. In selection mode the more and cancel buttons
        // become INVISIBLE, keeping their space, and the checkbox reflects the adapter's shared
        // selection.
        if (adapter.selectionMode.value == true) {
            mBinding.more.visibility = View.INVISIBLE
            mBinding.uploadCancel.visibility = View.INVISIBLE
            mBinding.selectionState.visibility = View.VISIBLE
            mBinding.selectionState.setChecked(adapter.selection.isSelected(item))
        } else {
            mBinding.selectionState.visibility = View.GONE
        }

    }
}
