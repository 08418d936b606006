package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.OpenPageEvent
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.databinding.LayoutSmallPageCardBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.functions.Consumer

internal class EditorItemViewHolderSmallPageCardBindSmallCardDataBlockListShower(
    private val pageCardBinding: LayoutSmallPageCardBinding,
    private val card: EditorItemViewHolderSmallPageCard, private val contentBlock: BlockDTO
) : Consumer<List<BlockResponse>> {

    /**
     * An empty result shows the placeholder instead of the list, and the adapter stays untouched.
     */
    override fun accept(blockList: List<BlockResponse>) {
        if (blockList.isNotEmpty()) {
            pageCardBinding.pageBlockList.isVisible = true
            pageCardBinding.placeholderView.isVisible = false

            // The layout manager, animator and adapter are only set up on the first bind, and
            // later binds reuse the existing adapter.
            val blockAdapter = if (pageCardBinding.pageBlockList.adapter == null) {
                pageCardBinding.pageBlockList.layoutManager = LinearLayoutManager(
                    card.context, RecyclerView.VERTICAL, false
                )
                pageCardBinding.pageBlockList.itemAnimator = null

                val adapter = BlockAdapter(
                    contentBlock.uuid ?: "", card.mBinding.pageBlockList.associateLifecycleOwner!!, true
                )
                adapter.editorMode = EditorMode(24)
                pageCardBinding.pageBlockList.adapter = adapter
                adapter
            } else {
                // If the adapter is of another type, this gives null and the data is not bound.
                pageCardBinding.pageBlockList.adapter as? BlockAdapter
            }

            // tag is the calling frame's file and method
            val element = Thread.currentThread().stackTrace[2]
            val tag = element.fileName + "-" + element.methodName
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "THUMBNAIL_PAGE blockList=${blockList.size}")
            }
            blockAdapter?.also {
                it.bindData(true, blockList)
                // The listener is replaced on every bind, so it always captures the current
                // contentBlock.
                it.setOnItemClickListener { adapter, holder, view, position, item ->
                    //使用被映入块，而不是当前块
                    val refBlock = contentBlock.getRefBlock() ?: contentBlock

                    RxBus.postEvent(OpenPageEvent(refBlock))
                }
            }
        } else { //内容为空
            pageCardBinding.pageBlockList.isVisible = false
            pageCardBinding.placeholderView.isVisible = true
        }

        // The 0.6 shrink applies only while the scale is still 1, so repeated binds never compound
        // it, for example to 0.36.
        if (pageCardBinding.flPageBlock.scaleX == 1f) {
            pageCardBinding.flPageBlock.scaleX = 0.6f
            pageCardBinding.flPageBlock.scaleY = 0.6f
        }
    }

}
