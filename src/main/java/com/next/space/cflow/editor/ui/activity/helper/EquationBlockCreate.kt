/*
 * Drives the creation of equation blocks and their editing through a dialog, using the current
 * block, adapter and item that the BlockCreate base provides. Submitting an update of the current
 * block comes first. Only when that update finishes on the main thread does the code either open
 * the equation dialog or post a page-complete event. Confirming the dialog writes the edited
 * string back as segments. After the dialog opens, and again after each save, a one-shot 200 ms
 * delay precedes a scroll. That scroll moves the list up so the edited row is not hidden behind
 * the dialog.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.project.com.editor_provider.model.toSegment
import android.text.TextUtils

import android.view.Gravity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.HookRecyclerView

import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.ui.dialog.showEquationDialog
import com.next.space.cflow.editor.utils.getTopAdapterCount
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

import java.util.concurrent.TimeUnit

/**
 * 专门用于数学公式创建逻辑的程序
 */
class EquationBlockCreate : BlockCreate() {
    /**
     * onErrorComplete turns a failed update into plain completion, so the subscriber lambda runs
     * only after a successful submit, and a failure neither opens the dialog nor posts the event.
     */
    override fun transitionItem(isCreate: Boolean) {
        val currentBlock = getCurrentBlock() ?: return
        BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.updateBlock(currentBlock).toOpListResult())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorComplete()
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .subscribe {
                if (isCreate) {
                    showDialog()
                } else {
                    RxBus.postEvent(PageCompleteEvent(true))
                }
            }
    }

    override fun transitionItem() {}

    override fun createNextItem() {
        val currentBlock = getCurrentBlock() ?: return
        // Builds a sibling of the current block: it shares the same parent and takes its type from
        // item. It is then created anchored on the current block's uuid, with true as the second
        // argument.
        val b = CommonlyBlockBuilder()
        b.setParentId(currentBlock.parentId)
        b.setType(item.type)

        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.createBlockOp(b.build(), true, currentBlock.uuid)
        )
            .map { it.t.uuid!! }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .subscribe {
                //创建新的Item 后需要保持焦点哦
                saveFocus(it)
                // Keeps focus on the new block's uuid, then passes Int.MAX_VALUE as the index,
                // with a flag that is true only when item.text is neither null nor empty.
                adapter.locationIndex(Int.MAX_VALUE, !TextUtils.isEmpty(item.text))
            }
    }

    internal fun showDialog() {
        // The !! assertion throws if no top FragmentActivity is available when the dialog is
        // requested.
        val activity = getTopFragmentActivity()!!
        //我们也需要顶起来对不对？
        val dialog = showEquationDialog(activity.supportFragmentManager, null,
            { editString, dialog ->
                val currentBlock = getCurrentBlock() ?: return@showEquationDialog
                // The confirm callback converts the edited string into segments of the current
                // block and submits them as a segment change. The callback returns early when
                // there is no current block.
                val op = BlockSubmit.changeSegments(
                    currentBlock.uuid ?: "",
                    editString.toSegment(currentBlock)
                )
                // Once the save lands, interval emits its first tick after 200 ms and take(1)
                // stops it there, giving a one-shot delayed rescroll on the main thread.
                BlockRepository.submitAsCurrentSpaceTransArgs(op.toOpListResult())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter
                        )
                    )
                    .subscribe {
                        //稍作延时
                        Observable.interval(200, TimeUnit.MILLISECONDS)
                            .take(1)
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe {
                                //需要向上滚动一下
                                scrollRVbyDialog(dialog)
                            }
                    }
            })
        //需要向上滚动
        Observable.interval(200, TimeUnit.MILLISECONDS)
            .take(1)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                //弹出的时候需要将 对应的Item 向上滚动出不遮挡Dialog的区域
                scrollRVbyDialog(dialog)
            }
    }

    /**
     * Finds the current block's row in adapter.data and adds the number of adapters placed above
     * it to get the RecyclerView position. It then compares the row's bottom edge with the
     * dialog's top edge on screen.
     */
    internal fun scrollRVbyDialog(dialog: DialogFragment) {
        val editPosition =
            adapter.data.indexOfFirst { it.block.uuid == getCurrentBlock()?.uuid }
        var focusIndexAdjust = 0
        // Stops when the current block is not among the adapter's rows.
        if (editPosition == -1) return

        // Falls back to an offset of 0 when the list has no RecyclerView or adapter.
        focusIndexAdjust = adapter.recyclerView?.adapter?.let { adapter.getTopAdapterCount(it) } ?: 0

        // findViewHolderForAdapterPosition yields null for a row that is not laid out, such as one
        // scrolled off-screen, and then no scroll happens.
        val viewHolder = adapter.recyclerView?.findViewHolderForAdapterPosition(
            editPosition + focusIndexAdjust
        ) ?: return
        //计算Item的位置
        val itemView = viewHolder?.itemView ?: return
        // Index 1 of the screen-location array holds the y coordinate used below.
        val itemLocationOnScreen = IntArray(2)
        itemView?.getLocationOnScreen(itemLocationOnScreen)
        //计算Dialog的位置
        val dialogLocationOnScreen = IntArray(2)
        // If the dialog has no view yet, the array stays zero, and the dialog top is read as 0.
        dialog.view?.getLocationOnScreen(dialogLocationOnScreen)
        //构造向上的滚动高度
        val scrollY =
            itemLocationOnScreen[1] + itemView.height - dialogLocationOnScreen[1]
        //只有向上的情况 才可以往上滚动 负数为向下滚动
        if (scrollY >= 0) {
            // For example, an item top of 1500, height of 120 and dialog top of 1400 give 220, so
            // the content scrolls up 220 px until the item's bottom meets the dialog's top. A
            // negative result means the item is already clear, so no scroll happens.
            if (adapter.recyclerView is HookRecyclerView) {
                (adapter.recyclerView as? HookRecyclerView)?.smoothScrollBy(
                    0,
                    scrollY,
                    null,
                    Int.MIN_VALUE,
                    true
                )
            } else {
                adapter.recyclerView?.smoothScrollBy(0, scrollY)
            }
        }
    }
}
