/*
 * Lists recently visited blocks, each with an icon and a display title. Reference blocks are shown
 * through the block they point to and carry a ref tag on the icon. Blocks flagged `isIllegal` are
 * dimmed. A `DiffUtil` callback matches rows by uuid so that list updates animate per block.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.editor.databinding.AdapterMoveVisitHistoryBlockItemBinding
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class VisitHistoryBlockListAdapter : XXFRecyclerListAdapter<AdapterMoveVisitHistoryBlockItemBinding, BlockDTO>(

    object : DiffUtil.ItemCallback<BlockDTO>() {
        /**
         * Rows count as the same block when their uuids match, even if their contents changed.
         */
        override fun areItemsTheSame(
            oldItem: BlockDTO,
            newItem: BlockDTO
        ): Boolean = oldItem.uuid == newItem.uuid

        /**
         * Relies on `BlockDTO` equality to decide whether a matched row must be rebound.
         */
        override fun areContentsTheSame(
            oldItem: BlockDTO,
            newItem: BlockDTO
        ): Boolean = oldItem == newItem
    }
) {
    override fun onCreateBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        viewType: Int
    ): AdapterMoveVisitHistoryBlockItemBinding {
        return AdapterMoveVisitHistoryBlockItemBinding.inflate(inflater, parent,false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterMoveVisitHistoryBlockItemBinding?, BlockDTO?>?,
        item: BlockDTO?,
        index: Int
    ) {
        holder ?: return
        item ?: return
        val mBinding = holder.binding ?: return

        // For the three reference types, the icon and title come from the target block, falling
        // back to the reference itself when `getRefBlock` returns null. The `when` yields
        // whichever block was shown.
        val block =  when(item.type){
            BlockType.Ref, BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE ->{
                val block = item.getRefBlock()
                mBinding.blockIcon.setIcon(item.getRefBlock() ?: item)
                mBinding.blockIcon.displayRefTag(true)
                mBinding.tvPageName.text = (item.getRefBlock() ?: item).getDisplayTitle()
                block ?: item
            }
            else ->{
                mBinding.blockIcon.setIcon(item)
                mBinding.blockIcon.displayRefTag(false)
                mBinding.tvPageName.text = item.getDisplayTitle()
                item
            }
        }


        // The dimming is checked on the shown block, so a reference to an illegal target is dimmed
        // even when the reference itself is not.
        mBinding.tvPageName.alpha = if (block.isIllegal) 0.3F  else 1.0F
        mBinding.blockIcon.alpha = if (!block.isIllegal) 1.0F  else 0.3F

    }
}
