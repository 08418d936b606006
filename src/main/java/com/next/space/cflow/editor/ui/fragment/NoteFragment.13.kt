package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.span.SpanClickListener
import android.text.style.CharacterStyle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.SmoothLinearLayoutManager
import com.effective.android.panel.PanelSwitchHelper
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.event.DialogShadowEvent
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.ui.adapter.TopicAdapter
import com.next.space.cflow.editor.ui.common.FloatPanelManager
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.widget.HighlightDecoration
import com.next.space.cflow.editor.ui.widget.PageRefFootView
import com.next.space.cflow.editor.ui.widget.TopicDecoration
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.applicationContext
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.RAUtils
import com.zenrorel.utils.getDp
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class NoteFragment : BasePageFragment<Unit>(), SpanClickListener, IPageChild
    , View.OnLayoutChangeListener, ChangeFontHost, TableMenuListener {

    private var fixPageWidth = false

    private var highlightDecoration: HighlightDecoration? = null

    var iParent: IPageNavigation? = null

    private var mHelper: PanelSwitchHelper? = null

    private var scrollToUuid: String? = null

    private var subscribe: Disposable? = null

    private val widthChanges = PublishSubject.create<Unit>()

    fun updateComment(): Observable<List<CommentVo>> {
        return BlockRepository
            .getCommentsVoAndUser(pageId, false, isComment == true)
            .observeOn(AndroidSchedulers.mainThread(), false).doOnNext { commentList ->
                commentsAdapter.bindData(true, commentList)
                headerView.setCommentCount(commentList.size)
            }
    }
    private fun updatePageWidth() {
        view ?: return
        widthChanges.onNext(Unit)
        updateDirectoryMenuShowState()
        // 根据书写模式，设置 RecyclerView 的 paddingLeft、paddingRight
        val basePaddingWidth = applicationContext.resources.getDimensionPixelOffset(R.dimen.page_padding_start)
        val blockLineMarginLeft = applicationContext.resources.getDimensionPixelOffset(
                                R.dimen.editor_block_line_margin_left)
        var start = basePaddingWidth
        val horizontalPad = fixPageWidth && isPad
        if (horizontalPad) {
            val fixedWidth = applicationContext.resources.getDimensionPixelOffset(R.dimen.pageFixedWidth)
            // On a pad with fixed width, the page is centred: half the leftover width, minus the
            // block line margin. For example, width 1200 and fixed width 800 with a margin of 20
            // give 180. This is never below the base padding.
            start = ((binding.stateLayout.width - fixedWidth) / 2 - blockLineMarginLeft)
                // 至少为 basePaddingWidth
                .coerceAtLeast(basePaddingWidth)
        }
        val menuWidth = if (binding.directoryMenuLayout.isVisible) getDp(220) else 0
        // The right padding reserves room for the directory menu when it is visible. On a
        // fixed-width pad it mirrors the left inset plus the menu; otherwise it is the line margin
        // plus the menu, or just the base padding when there is no menu.
        val menuOffset = if (horizontalPad) start + menuWidth
        else if (menuWidth > 0) blockLineMarginLeft + menuWidth
        else basePaddingWidth
        val top = binding.recyclerView.paddingTop
        val end = menuOffset
        val bottom = binding.recyclerView.paddingBottom
        // Padding is set only when a value changed, because setPadding triggers a new layout even
        // when the values are equal.
        if (start != binding.recyclerView.paddingLeft
            || top != binding.recyclerView.paddingTop
            || end != binding.recyclerView.paddingRight
            || bottom != binding.recyclerView.paddingBottom) {
            binding.recyclerView.setPadding(start, top, end, bottom)
        }

        // 显示目录导航栏时，调整其右边距
        if (menuWidth > 0) {
            binding.directoryMenuLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                rightMargin = if (fixPageWidth) start else blockLineMarginLeft
            }
        }

    }

    // 是否显示目录导航栏
    private var showDirectoryMenu = false
    private fun updateDirectoryMenuShowState() {
        showDirectoryMenuLayout()
        if (binding.directoryMenuLayout.isVisible) {
            FloatPanelManager.dismissPanel(binding.btnTopic)
        } else if (showDirectoryMenu && adapter.data.size > 0) {
            FloatPanelManager.showPanel(binding.btnTopic, 0)
        } else {
            FloatPanelManager.dismissPanel(binding.btnTopic)
        }
    }

    private val minDirMenuListTopMargin = 0
    private fun showDirectoryMenuLayout() {
        // The inline directory menu needs all of these: a pad, a mode other than global read, the
        // menu switched on, and at least 744dp of width. Otherwise the topic button shows the menu
        // as a floating panel.
        val isOverlayShown = isGlobalRead(editorMode) || !showDirectoryMenu
        val isLayoutEnabled = isOverlayShown || !isPad
        val isWidthEnough = binding.stateLayout.width >= getDp(744) // 最小宽度
        binding.directoryMenuLayout.isVisible =
            !isLayoutEnabled && !isOverlayShown && isWidthEnough
        if (binding.directoryMenuLayout.isVisible) {
            updateDirectoryMenuList()
        }
    }

    internal fun updateDirMenuListSelected() {
        // 头部视图已附着时的底部位置，否则为 0
        fun headerBottom(): Int = headerView.bottom.takeIf { headerView.isAttachedToWindow } ?: 0

        val recycler = binding.recyclerView
        val topViewHolder = recycler.children.firstNotNullOfOrNull { itemView ->
            recycler.getChildViewHolder(itemView) as? BaseEditorBlockViewHolder
        }
        val topViewPosition = topViewHolder?.bindingAdapterPosition
        // This finds the vertical offset of the menu list. When no block holder is on screen, the
        // list follows the last child: the header bottom if that child is the page reference
        // footer, otherwise the child's bottom. An empty list falls back to the recycler bottom.
        val marginTop = if (topViewHolder == null) {
            if (recycler.childCount > 0) {
                val lastView = recycler[recycler.childCount - 1]
                if (lastView is PageRefFootView) {
                    // 最后一项是引用列表
                    headerBottom().coerceAtLeast(minDirMenuListTopMargin)
                } else {
                    lastView.bottom.coerceAtLeast(minDirMenuListTopMargin)
                }
            } else {
                recycler.bottom
            }
        } else if (topViewPosition != 0) {
            headerBottom().coerceAtLeast(minDirMenuListTopMargin)
        } else {
            topViewHolder.itemView.top.coerceAtLeast(minDirMenuListTopMargin)
        }
        binding.directoryMenuList.translationY = marginTop.toFloat()

        var selectedIndex = topViewPosition ?: -1
        if (topViewHolder != null) {
            val topOffset = (binding.recyclerView.layoutManager as? SmoothLinearLayoutManager)?.topOffset ?: 0
            val itemTop = topViewHolder.itemView.bottom
            var itemPosition = topViewHolder.absoluteAdapterPosition
            var itemBottom = itemTop
            // absolute 位置与 binding 位置的差值
            val offset = itemPosition - topViewHolder.bindingAdapterPosition
            // 找到第一个底部超过 topOffset 的条目
            while (true) {
                // The loop moves down the bound holders until one bottom passes the layout
                // manager's topOffset. It stops at the first position with no holder, so the last
                // index it reached stays selected.
                if (itemBottom > topOffset) {
                    selectedIndex = itemPosition - offset
                    break
                }
                itemPosition++
                itemBottom = binding.recyclerView.findViewHolderForAdapterPosition(itemPosition)?.itemView?.bottom
                    ?: break
            }
        }
        // -1 means no block holder was found, and the selection is then left unchanged.
        if (selectedIndex != -1) {
            topicDecoration.updateSelectedTitle(dirMenuListAdapter.data, selectedIndex)
        }
    }

    // On first access this adapter also attaches itself, the decoration and the scroll listener to
    // the views. It must first be touched after the binding exists, and only once per view.
    private val dirMenuListAdapter by lazy {
        val adapter = TopicAdapter()
        binding.directoryMenuList.adapter = adapter
        binding.directoryMenuList.addItemDecoration(topicDecoration)
        adapter.setOnItemClickListener { _, _, _, position, item ->
            DataTrackerUtils.trackEvent("float_catalog_clickcatalog")
            // Clicks within 500 ms of the last one are ignored. Before scrolling to the block,
            // editing is closed so the keyboard and panels do not fight the scroll.
            if (RAUtils.isLegal(500L) && item != null) {
                topicDecoration.setSelectedTitleIndex(position)
                pageComplete()
                // A block without a uuid is passed on as an empty id.
                scrollToUuid(item.block.uuid ?: "")
            }
        }
        binding.recyclerView.addOnScrollListener(NoteFragmentDirMenuListAdapterClosure2x1x2(this))
        adapter
    }

    private val topicDecoration by lazy { TopicDecoration(true) }

    private val topicUpdateSub = PublishSubject.create<List<BlockResponse>>()

    internal fun updateDirectoryMenuList() {
        view ?: return
        if (binding.directoryMenuLayout.isVisible) {
            topicUpdateSub.onNext(adapter.data)
        }
    }

    internal fun showShadowView(event: DialogShadowEvent) {
        val highlightDecoration = highlightDecoration ?: return
        // Editing ends only when the shadow event changed the highlight state and also asks to
        // clear focus.
        if (highlightDecoration.hasHighlight()
            != highlightDecoration.highlightByShadowEvent(event) && event.isClearFocus) {
            pageComplete()
        }
    }

    private fun pageComplete(delayGoneTime: Long = 100, clearFocus: Boolean = true) {
        // An open panel is reset before the keyboard is hidden.
        if (mHelper != null && mHelper!!.isPanelState) {
            mHelper?.resetState()
        }
        iParent?.setEditMode(false)
        binding.panelColor.isVisible = false
        binding.panelConversion.makeGone()
        activity?.also {
            val focus: View? = it.currentFocus
            // With no focused view, the decor view's window token is used to hide the keyboard.
            if (focus != null) {
                SystemUtils.hideSoftKeyBoard(it, focus)
            } else {
                SystemUtils.hideSoftKeyBoard(it, it.window.decorView)
            }
        }
        if (clearFocus) {
            // Block focus is cleared only if the content view actually took focus.
            if (binding.contentView.requestFocus()) {
                BlockFocusUtils.clearFocus()
            }
        }
        // The foot bar and edit bar are restored after a delay so they do not jump while the
        // keyboard closes. The timer is dropped at ON_STOP, and the state check skips the work if
        // the page is no longer started.
        subscribe = Observable.timer(delayGoneTime,
            TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_STOP).subscribe {
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    return@subscribe
                }
                iParent?.setFootVisibility(View.VISIBLE)
                binding.editBar.makeGone()
                binding.btnTopic.updateLayoutParams<RelativeLayout.LayoutParams> {
                    setMargins(0, 0, dp24, dp74)
                }
            }
    }


    override fun onSpanClick(
        widget: View,
        blockId: String,
        segmentDTO: SegmentDTO,
        displayStyle: CharacterStyle,
    ): Boolean {
        when (segmentDTO.type) {
            TextType.MENTION -> {
                // In modes that cannot be edited, mention and page links are consumed here and do
                // nothing; every other span goes to the default processor.
                if (isEditable(editorMode).not()) {
                    return true
                }
            }

            TextType.PAGE -> {
                if (isEditable(editorMode).not()) {
                    return true
                }
            }

            else -> {}
        }
        return DefaultSpanClickProcessor.onSpanClick(
            widget,
            blockId,
            segmentDTO,
            displayStyle
        )
    }

    private val dp24 by lazy { getDp(24) }

    private val dp68 by lazy { getDp(68) }
}
