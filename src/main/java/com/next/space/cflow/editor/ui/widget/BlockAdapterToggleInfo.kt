/*
 * Supplies toggle-button behaviour for rows of one BlockAdapter: which rows can toggle, whether
 * they are open, where the button sits, and flipping the open state through the block repository.
 * Each query first maps the holder to its BlockResponse, so rows bound by another adapter count as
 * closed and not toggleable.
 */
package com.next.space.cflow.editor.ui.widget

import android.graphics.Rect
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.indentInfoList
import android.project.com.editor_provider.model.isToggleOpen
import android.view.Gravity
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.common.getDefaultToggleButton
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.getDp

class BlockAdapterToggleInfo(val blockAdapter: BlockAdapter): ToggleInfo {
    /**
     * Checks the binding adapter so a position is never read from the wrong adapter.
     */
    private fun getItem(holder: RecyclerView.ViewHolder): BlockResponse? = if (holder.bindingAdapter == blockAdapter) {
        blockAdapter.getItem(holder.bindingAdapterPosition)
    } else null

    override fun isToggleable(parent: RecyclerView, holder: RecyclerView.ViewHolder): Boolean {
        return getItem(holder)?.block?.let {
            // Only blocks whose type has a default toggle button and that have children can
            // toggle.
            it.type.getDefaultToggleButton() && !it.subNodes.isNullOrEmpty()
        }?:false
    }

    override fun isOpened(parent: RecyclerView, holder: RecyclerView.ViewHolder): Boolean {
        return getItem(holder)?.block?.isToggleOpen == true
    }

    override fun getToggleBounds(parent: RecyclerView, holder: RecyclerView.ViewHolder, rect: Rect) {
        var paddingStart = getItem(holder)?.block?.let {
            it.indentInfoList?.sumOf { it.parentPaddingStart }
        }?:0
        if (holder is BaseEditorBlockViewHolder){
          holder.itemView.getLocalVisibleRect(rect)
          parent.offsetDescendantRectToMyCoords(holder.itemView,rect)
          // Shrinks the rect to a point 14dp left of the visible left edge plus the summed indent
          // and 18dp below the top; other holder types leave rect as it was.
          val left = (paddingStart+(rect.left - getDp(14))).toInt()
          val top =(rect.top + getDp(18)).toInt()
          rect.set(left,top,left,top)
        }
    }

    override fun toggle(
        parent: RecyclerView,
        holder: RecyclerView.ViewHolder
    ) {
        // Sends the inverted open state as one operation; a null uuid is sent as an empty string,
        // and errors are shown centred.
        getItem(holder)?.block?.let { block ->
            BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.changeOpenStatus(block.uuid?:"",!block.isToggleOpen).toOpListResult())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
        }
    }


    override fun onShowToggleButton(parent: RecyclerView, holder: RecyclerView.ViewHolder, showed: Boolean) {
        if (holder is BaseEditorBlockViewHolder){
            // While the button shows, the indent line starts 36dp lower; otherwise it starts at
            // the top.
            holder.indentGroupView.indentLinePaddingTop = if (showed) getDp(36).toFloat() else 0F
        }
    }




}
