package com.next.space.cflow.editor.ui.fragment

import android.content.res.Configuration
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.span.SpanClickListener
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.effective.android.panel.PanelSwitchHelper
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.recycleview.getRootOnItemTouchListener
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.arch.widget.isDescendantOf
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild,
    View.OnLayoutChangeListener, ChangeFontHost, TableMenuListener {

    var iParent: IPageNavigation? = null

    private var isHeaderInitScroll = false

    private var isShowBreathing = false

    private var mHelper: PanelSwitchHelper? = null

    private var scrollToUuid: String? = null

    private var subscribe: Disposable? = null

    private var toTarget: Int = 0

    private fun setListener() {
        //删除的块从引用块中干掉
        BlockRepository.observeAllDeletedNoteList()
            .map { deleteList ->
                adapter.data.forEachIndexed { index, data ->
                    val blockResponse = data as BlockResponse
                    if (blockResponse.block.type == BlockType.Ref) {
                        deleteList.forEach { delete ->
                            if (getRefBlock(blockResponse.block)?.uuid == delete.uuid) {
                                setRefBlock(blockResponse.block,null)
                                // Only the first Ref block found pointing at a deleted block is
                                // cleared and reported, so one deletion batch refreshes at most
                                // one row.
                                return@map index
                            }
                        }
                    }
                }
                // -1 means no Ref block matched; the subscriber treats any negative index as
                // nothing to refresh.
                return@map -1
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                // The map step runs on the emitting thread, so the row refresh is moved to the
                // main thread before touching the adapter.
                if (it >= 0) adapter.notifyItemChanged(it)
            }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scroll handling is skipped while a breathing highlight is pending or the header
                // is doing its initial scroll, so those programmatic scrolls do not move the
                // parent or drop focus.
                if (isShowBreathing == false && isHeaderInitScroll == false) {
                    val iIsEdit = iParent?.isEditMode()
                    if (iIsEdit != true && headerView.block?.isTemplate != true) {
                        // In a non-editable mode only upward finger movement (negative dy) is
                        // passed to the parent.
                        if (isEditable(editorMode).not() && dy >= 0) {
                            return
                        }
                        // At the very top the parent gets a fixed -100dp instead of the raw dy, so
                        // it can fully restore whatever it shifts on scroll.
                        if (recyclerView.canScrollVertically(-1).not()) {
                            iParent?.onScroll((-100).dp)
                        } else {
                            iParent?.onScroll(dy)
                            if (binding.tableMenu.isVisible) {
                                BlockFocusUtils.clearFocus()
                                hideTableMenuView()
                            }
                        }
                        return
                    }
                    // Past this point the page is in edit mode or is a template, so scrolling acts
                    // on focus instead of on the parent.
                    val focused: View? = requireActivity().currentFocus
                    if (focused != null && focused != headerView.binding.pageTitleEt && focused.isDescendantOf(
                            binding.root
                        )
                    ) {
                        // A focused temp_edit view makes the adapter re-locate its index rather
                        // than lose focus.
                        if (focused.id == R.id.temp_edit) {
                            (adapter as BaseBlockAdapter).locationIndex()
                            return
                        }
                        // the focused view has scrolled out of the list
                        if (recyclerView.findContainingViewHolder(focused) == null) {
                            // The focused view is still inside this fragment but no longer bound
                            // to a visible row, so the focus state is reset.
                            onFocusChange(false)
                            return
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The breathing highlight waits for the scroll to settle so the target row is laid
                // out when it is notified.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isShowBreathing) {
                        isShowBreathing = false
                        notifyBreathing(toTarget, scrollToUuid)
                    }
                }
            }
        })
        //footer
        binding.recyclerView.getRootOnItemTouchListener().addChildListener(footerTouchListener)
        binding.editBar.setKeyboardReset {
            // Returning true consumes the reset; it only applies when a panel is showing and the
            // device has a keyboard.
            if(mHelper?.isPanelState==true && resources.configuration.keyboard!= Configuration.KEYBOARD_NOKEYS){
                mHelper?.resetState()
                return@setKeyboardReset true
            }else{
                return@setKeyboardReset false
            }
        }
        // An empty click listener makes the edit bar take taps so they do not reach views behind
        // it.
        binding.editBar.setOnClickListener { }

        // The adapter is fetched lazily through a lambda each time the edit bar needs it.
        binding.editBar.setGetListAdapter { adapter as BaseBlockAdapter }
        binding.editBar.setOnEditBarListener {
            when (it) {
                EditEvent -> {
                    pageService.changeState(PageEvent.Edit)
                }

                NormalEvent -> {
                    pageService.changeState(PageEvent.Normal)
                }

                CloseEvent -> {
                    hideKeyboardSystem()
                    BlockFocusUtils.clearFocus()
                    binding.editBar.gone()
                }
            }
        }
        headerView.setHeaderFocusChangeListener {
            onFocusChange(it)
        }
        binding.editBar.setFocusChangeListener {
            onFocusChange(it)
        }
        binding.tableMenu.setFragmentManager { parentFragmentManager }
        binding.editBar.setSpanClickListener(this)
        adapter.setOnSpanClickListener(this)
        adapter.setOnInsertBlockListener {
            pageService.changeState(PageEvent.Normal)
        }
    }
}
