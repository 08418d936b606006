package com.next.space.cflow.editor.ui.fragment

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import android.project.com.editor_provider.span.SpanClickListener
import android.view.DragAndDropPermissions
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.PanelSwitchHelper
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.ui.gesture.isSpecialDrag
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.widget.UsersPresenceDecoration
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.disposables.Disposable

class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild,
    View.OnLayoutChangeListener, ChangeFontHost, TableMenuListener {

    private var mHelper: PanelSwitchHelper? = null
    private var subscribe: Disposable? = null


    @SuppressLint("ClickableViewAccessibility")
    private fun initReceiveContentListener() {
        binding.root.setOnDragListener { v, event -> handleDrag(v, event) }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun handleTouch(v: View, event: MotionEvent): Boolean {
        if (binding.panelConversion.isShowing) {
            // When a physical keyboard is present, the panel is reset instead of being switched to
            // the soft keyboard.
            if (resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS) {//NOKEYS 表示物理键盘不存在
                mHelper?.resetState()
            } else {
                mHelper?.toKeyboardState()
            }
        }
        // Returning false leaves the touch unconsumed, so normal editing touch handling still
        // runs.
        return false
    }

    /**
     * 处理拖动事件
     * @param v 接收拖动事件的View
     * @param event 拖动事件
     * @return 是否处理了拖动事件
     */
    private fun handleDrag(v: View, event: DragEvent): Boolean {
        //处理只读模式
        if (!adapter.editorMode.isEditable()) return false
        // 如果是特殊拖动事件，不处理
        if (event.isSpecialDrag()) return false

        when (event.action) {
            // 拖放操作完成,结束时释放权限
            DragEvent.ACTION_DROP -> {
                // N 及以上需要为拖入的内容申请拖放权限
                var permissions: DragAndDropPermissions? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Content dragged in from another app can only be read once the activity has
                    // requested permissions for this drop event.
                    permissions = requireActivity().requestDragAndDropPermissions(event)
                }
                // The clip data is read now, while the drop event is still current, and the async
                // chain then captures it.
                val clip = event.clipData
                BlockRepository.getNoteInDb(this.pageId)
                    .map(NoteFragmentInitReceiveContentListenerClosure1x1)
                    .flatMap(NoteFragmentInitReceiveContentListenerClosure1x2(this, clip))
                    .doOnError(NoteFragmentInitReceiveContentListenerClosure1x3)
                    .compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            17,
                            ErrorNoFilter
                        )
                    )
                    .doFinally {
                        // The permissions from the drop are held until the whole chain finishes,
                        // succeeds or fails, and are released only then, so reading the clip
                        // content stays allowed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (permissions != null) {
                                permissions.release()
                            }
                        }
                    }
                    .subscribe()
                // The drop is reported as handled at once, while the note is fetched and the clip
                // content is applied asynchronously.
                return true
            }

            else -> {
                // Every other drag action also returns true, so this view keeps getting the drag
                // events until the drop arrives.
                return true
            }

        }
    }

    override fun dispatchDoneClick() {
        super.dispatchDoneClick()
        // The selection is cleared after the base handling has run, so the base class still sees
        // it.
        adapter.selection.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHelper = null
    }

    /**
     * 创建显示其他协作用户所在块的装饰
     */
    private fun getActiveUserDecoration(
        rv: RecyclerView,
        mainAdapter: ConcatAdapter
    ) = UsersPresenceDecoration(
        rv,
        getBlockByAdapterPosition = { position ->
            val child = rv.getChildAt(position) ?: return@UsersPresenceDecoration null
            val holder = rv.getChildViewHolder(child) ?: return@UsersPresenceDecoration null
            (holder as? BaseEditorBlockViewHolder<*>)?.itemData?.block
        },
        getTargetPositionByUuid = { uuid ->
            // 1. 在店员（adapter）的列表（data）里找到人
            val blockIndex = this@NoteFragment.adapter.data
                .withIndex() // 遍历列表获取索引
                .find { it.value.block.uuid == uuid } // 找到这个人
                ?.index // 拿到他在"店员列表"里的工位号

            if (blockIndex == null) {
                // Blocks that this adapter does not hold get no position, so no presence mark is
                // shown for them.
                return@UsersPresenceDecoration null // 没找到
            }

            // 2. 找到这个店员（adapter）在“组长”（mainAdapter）眼里的起始工位号偏移
            val adapterIndex = mainAdapter.adapters.indexOf(this@NoteFragment.adapter)
            var adapterOffset = 0
            for (subAdapter in mainAdapter.adapters.subList(0, adapterIndex)) {
                // Each sub-adapter ahead of this one adds its itemCount, so with sub-adapters of 1
                // and 3 items and the block at index 2, the flat position is 1 + 3 + 2 = 6.
                adapterOffset += subAdapter.itemCount
            }

            (0 to blockIndex + adapterOffset)// 块的工位号分组默认为0
        }
    )

}
