/*
 * Binds a tree node whose block is a collection view: a title, an icon shown only for reference
 * collections, and a tap that opens the block's page. bindData styles and fills the views, then
 * routes throttled taps on the content view to onNodeClickListener. That method runs the item
 * listener, then posts an OpenPageEvent on RxBus.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.tree.NodeModel
import android.util.TypedValue
import android.view.View
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.databinding.NodeCollectionViewBlockItemBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.bus.RxBus

class NodeCollectionViewBlockViewHolder(override var binding: ViewBinding,
                                        override var node: NodeModel<BlockDTO>) : NodeViewHolder(binding, node){


    /**
     * Lazy cast; the holder must be built with a NodeCollectionViewBlockItemBinding, or the first
     * access throws ClassCastException.
     */
    private val mBinding:NodeCollectionViewBlockItemBinding by lazy {
        binding as NodeCollectionViewBlockItemBinding
    }

    override fun bindData() {
        super.bindData()
        mBinding.tvTableTitle.setTextColor(getTextColor())
        //设置对应的字体大小
        val textSize = getTextSize(node.floor)
        mBinding.tvTableTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        val value = node.value
        // A null type compares as false, so the icon is hidden. Both branches set visibility so
        // the icon never keeps a state from an earlier bind.
        if (value.type?.equals(BlockType.REFERENCE_COLLECTION) == true){
            mBinding.refTableIcon.visibility = View.VISIBLE
        }else{
            mBinding.refTableIcon.visibility = View.GONE
        }
        // A null or empty title falls back to the string resource; any other title is shown as is.
        mBinding.tvTableTitle.text = if (value.title.isNullOrEmpty()){
            applicationContext.getString(R.string.multi_dimensional_table)
        }else{
            ""+value.title
        }
        mBinding.contentView.clicksThrottle().subscribe {
            onNodeClickListener()
        }
    }

    override fun onNodeClickListener() {
        // The item listener runs before the event is posted; node.value!! below throws if the
        // value is null.
        mItemClickListener?.invoke()
        //打开对应的界面
        RxBus.postEvent(OpenPageEvent(node.value!!))
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }

    override fun getCommentView(): View {
        return mBinding.commentText
    }

}
