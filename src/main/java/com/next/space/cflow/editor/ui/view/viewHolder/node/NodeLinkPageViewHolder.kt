/*
 * Displays a node that links to another page block in the node tree. bindData styles the text from
 * the node's floor, resolves the linked block through getRefBlock and shows its icon and
 * underlined title, with separate states for a missing, thoroughly deleted or illegal target. A
 * tap on the text runs the item click callback and posts an OpenPageEvent on RxBus for the linked
 * block. showEmotionDialog posts a PageCompleteEvent, shows an icon picker on the top
 * FragmentActivity, and submits the chosen icon as an update to the linked block, not to the
 * node's own block.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.tree.NodeModel
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.databinding.NodeLinkPageBlockItemBinding
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class NodeLinkPageViewHolder: NodeViewHolder {

    private lateinit var mBinding: NodeLinkPageBlockItemBinding

    override lateinit var binding: ViewBinding
    override lateinit var node: NodeModel<BlockDTO>

    constructor(binding: ViewBinding, node: NodeModel<BlockDTO>): super(binding, node) {
        this.binding = binding
        this.node = node
        // mBinding is the same object as binding, cast to the link-page layout; a binding of any
        // other layout throws ClassCastException here, and every view access below depends on this
        // assignment.
        mBinding = this.binding as NodeLinkPageBlockItemBinding
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }

    override fun bindData() {
        // Size comes from getTextSize for the node's floor, so nodes at different floors of the
        // tree get different text sizes.
        mBinding.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(node.floor).toFloat())
        mBinding.text.setTextColor(getTextColor())
        // The text width is capped at 1080 px minus twoMinHeight, in pixels regardless of
        // screen width.
        mBinding.text.maxWidth = 1080 - (twoMinHeight)

        // 发现引用的块并显示内容
        val blockDTO = node.value as BlockDTO
        // The linked block may be null, and the overload below then shows the cannot-access
        // placeholder.
        bindData(blockDTO.getRefBlock())

        // Setting the listener on each bind replaces any earlier listener on this text view.
        mBinding.text.setOnClickListener {
            onNodeClickListener()
        }

    }

    override fun onNodeClickListener() {
        // The callback runs even when there is no linked block; the open-page event is posted only
        // when getRefBlock returns non-null.
        mItemClickListener?.invoke()
        val blockDTO = node.value as BlockDTO
        blockDTO.getRefBlock()?.let {
            //跳转到对应页面
            val event = OpenPageEvent(it)
            RxBus.postEvent(event)

        }
    }

    /**
     * There are three outcomes. Null shows a placeholder with the icon of an empty BlockDTO.
     * DELETED_THOROUGH shows a fixed message and disables the text and icon. Any other status
     * shows the display title, with the row dimmed when isIllegal is true.
     */
    fun bindData(blockDTO: BlockDTO?) {
        if (blockDTO == null){
            mBinding.text.text = getUnderLineText(getApplicationContext().getString(R.string.cannot_access))
            mBinding.blockIcon.setIcon(BlockDTO())
        }else{
            mBinding.blockIcon.setIcon(blockDTO)
            if (blockDTO.status == BlockStatus.DELETED_THOROUGH){
                mBinding.text.text = getUnderLineText(getApplicationContext().getString(R.string.nodelinkpageviewholder_kt_str_1))
                mBinding.text.disable()
                mBinding.blockIcon.disable()
            }else{
                val entity = blockDTO.isIllegal

                if (entity){
                    // 0.3 dims the whole row. The 1.0 branch is needed because a reused holder may
                    // still carry the dimmed alpha from an earlier bind.
                    mBinding.root.alpha = 0.3F
                }else{
                    mBinding.root.alpha = 1.0F
                }

                // Re-enabling undoes the disable() calls from an earlier bind to a thoroughly
                // deleted block.
                mBinding.text.enable()
                mBinding.blockIcon.enable()
                mBinding.text.text = getUnderLineText(blockDTO.getDisplayTitle())
            }
        }

    }

    private fun showEmotionDialog() {
        val completeEvent = PageCompleteEvent(true)
        RxBus.postEvent(completeEvent)

        val dialog = IconSelectDialogFragment()
        // Each emission is a pair: first is the dialog to dismiss, second is the icon passed to
        // updateIcon. It is handled on the main thread.
        dialog.componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { pair ->
                pair.first.dismissAllowingStateLoss()
                val blockDTO = node.value as BlockDTO

                val blockModel = blockDTO.getRefBlock()
                //修改blockModel的图标
                blockModel?.let {
                    // The linked block's uuid is force-unwrapped, so a null uuid throws. Errors go
                    // through UIErrorTransformer with centered gravity and ErrorNoFilter, and the
                    // subscription has no success handler.
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        BlockSubmit.updateIcon(it.uuid!!, pair.second).toOpListResult()
                    ).observeOn(
                        AndroidSchedulers.mainThread(), false
                    )
                        .compose(
                            UIErrorTransformer(
                                XXF.getErrorHandler(),
                                Gravity.CENTER,
                                ErrorNoFilter
                            )
                        )
                        .subscribe()
                }
            }


        // Throws if there is no top FragmentActivity. The dialog is tagged with its class name in
        // that activity's fragment manager.
        val hostActivity = getTopFragmentActivity()!!
        dialog.show(hostActivity.supportFragmentManager, IconSelectDialogFragment::class.java.name)
    }
}
