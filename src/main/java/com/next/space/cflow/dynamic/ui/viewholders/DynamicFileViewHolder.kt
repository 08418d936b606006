/*
 * Renders a file-block entry in the page change list, with the file name, formatted size and a
 * type icon. bindData picks one of two layouts by edit type: a before/after pair for
 * BLOCK_CHANGED, or a single file taken from the current block for every other type. Both paths
 * choose icons through updateFileIcon by passing the target ImageView's setter. Each path falls
 * back to the generic file icon when a block is absent.
 */
package com.next.space.cflow.dynamic.ui.viewholders

import android.graphics.Paint
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.utils.FileFormatUtils
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.ui.DynamicChangeAdapter
import com.next.space.cflow.editor.databinding.AdapterDynamicItemFileBinding
import com.next.space.cflow.resources.R
import com.zenrorel.view.recyclerview.adapter.BaseAdapter

class DynamicFileViewHolder(
    val adapter: DynamicChangeAdapter,
    val parent: ViewGroup
) : BaseDynamicChangeViewHolder<ViewBinding>(
    adapter as BaseAdapter<ViewBinding, DynamicVO.ChangeItemVO>,
    AdapterDynamicItemFileBinding.inflate(parent.layoutInflater, parent, false)
) {

    private val mBinding: AdapterDynamicItemFileBinding by lazy { binding as AdapterDynamicItemFileBinding }

    override fun bindData(item: DynamicVO.ChangeItemVO) {
        super.bindData(item)
        mBinding.content.setStyleByEditType(item.editType) // 绑定了类型对应的style
        mBinding.fileSize.setStyleByEditType(item.editType) // 绑定了类型对应的style
        // BLOCK_CHANGED shows the before and after files side by side with an arrow; before is
        // struck through and disabled, while after is enabled and drawn in the create colors.
        if (item.editType == PageActivityEditType.BLOCK_CHANGED) {
            mBinding.afterLayout.makeVisible()
            mBinding.arrow.makeVisible()
            val before = item.blockData?.before?.blockValue
            val after = item.blockData?.after?.blockValue
            // If either side is missing, its name and size are left empty and it shows the
            // default file icon.
            mBinding.content.text = before?.getDisplayTitle()
            mBinding.contentAfter.text = after?.getDisplayTitle()
            // A missing size is formatted as 0L rather than leaving the text empty; only a missing
            // block leaves the size null.
            mBinding.fileSize.text = before?.let { FileFormatUtils.format(it.data?.size ?: 0L) }
            mBinding.sizeAfter.text = after?.let { FileFormatUtils.format(it.data?.size ?: 0L) }
            if (before != null) updateFileIcon(mBinding.ivIcon::setImageResource, before)
            else mBinding.ivIcon.setImageResource(R.drawable.ic_editor_icon_block_file)
            if (after != null) updateFileIcon(mBinding.iconAfter::setImageResource, after)
            else mBinding.iconAfter.setImageResource(R.drawable.ic_editor_icon_block_file)
            // This assigns rather than ORs, so content keeps only these two paint flags.
            mBinding.content.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            mBinding.beforeLayout.disable()
            mBinding.afterLayout.enable()
            mBinding.contentAfter.setTextColor(createTextColor)
            mBinding.afterLayout.setBackgroundColor(createBackgroundColor)
        } else {
            // Because holders are reused, other edit types undo what a BLOCK_CHANGED bind set: the
            // after side is hidden, the before side is enabled and the 0x10 paint bit is cleared.
            mBinding.afterLayout.makeGone()
            mBinding.arrow.makeGone()
            mBinding.beforeLayout.enable()
            mBinding.content.paintFlags = mBinding.content.paintFlags and 0x10.inv()
            mBinding.content.text = item.changedText
            val current = item.blockData?.current?.blockValue
            if (current != null) {
                mBinding.fileSize.text = FileFormatUtils.format(current.data?.size ?: 0L)
                updateFileIcon(mBinding.ivIcon::setImageResource, current)
            } else {
                mBinding.fileSize.text = null
                mBinding.ivIcon.setImageResource(R.drawable.ic_editor_icon_block_file)
            }
        }
    }

    /**
     * Takes the setter as a function so one icon rule serves both ivIcon and iconAfter. Audio and
     * video displays get fixed icons. Otherwise a non-null local file type selects
     * FileTypeUtils.getIconResource(blockDTO), which receives the whole block, and a null type
     * falls back to the generic file icon.
     */
    private fun updateFileIcon(
        setImageResource: (Int) -> Unit,
        blockDTO: BlockDTO
    ) {
        if (blockDTO.data?.display == ReferenceType.AUDIO){
            setImageResource(R.drawable.ic_upload_audio)
        }else if (blockDTO.data?.display == ReferenceType.VIDEO){
            setImageResource(R.drawable.ic_upload_video)
        } else {
            setImageResource(
                blockDTO.data?.getFileTypeLocal()?.let {
                    FileTypeUtils.getIconResource(blockDTO)
                } ?: R.drawable.ic_editor_icon_block_file
            )
        }
    }

    override fun getContentTextView(): TextView {
        return mBinding.content
    }

}
