/*
 * Shows a page's table content in a RecyclerView made from a ConcatAdapter of header, comments,
 * blocks, page-reference footer and a blank spacer, and wires an edit bar and a keyboard/panel
 * switch helper so that focus changes turn the parent's edit mode on and off. On resume it links
 * to the page socket, loads data (at once on pads, after a delay elsewhere) and subscribes to
 * local change streams, each bound to end on pause. Loading reads the page block from the local
 * database, runs a sync commit and a remote table sync, and reads the database again. Every block
 * read then passes through loadItemList, which computes an EditorMode from permission, lock and
 * deletion state and flattens the children, and ends in onDataLoaded, which pushes the mode and
 * data into the header, footer and adapter. Shared state is editorMode, isFirstLoadData,
 * isHeaderInitScroll and the pending hide timer in subscribe; the fragment can also draw its list
 * into a bitmap for screenshots and shares.
 */
package com.next.space.cflow.editor.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.PageForceRefreshEvent
import android.project.com.editor_provider.model.ScrollRVEvent
import android.project.com.editor_provider.model.displayStatue
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.FloatingHeaderLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.utils.PanelUtil
import com.effective.android.panel.view.panel.IPanelView
import com.next.space.block.model.Alignment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.FontFormat
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.arch.font.entity.FontDownloadComplete
import com.next.space.cflow.arch.http.socket.WebSocketService
import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.recycleview.draghelper.ConcatDragCallback
import com.next.space.cflow.arch.recycleview.draghelper.DragCallback
import com.next.space.cflow.arch.recycleview.draghelper.RecycleViewDragHelper
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.utils.isLocked
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.utils.loadSubNodeLimit
import com.next.space.cflow.arch.utils.loadSubNodeStartTime
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.comment.CommentMenuDialog
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentType
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.editorMode
import com.next.space.cflow.editor.bean.isDisable
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.block.FlattenCollectionViewBlockFunction
import com.next.space.cflow.editor.databinding.FragmentTableBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.next.space.cflow.editor.ui.common.EditorAnimationConfig
import com.next.space.cflow.editor.ui.common.FloatPanelManager
import com.next.space.cflow.editor.ui.dialog.InlineEmojiDialog
import com.next.space.cflow.editor.ui.gesture.BlockItemContainerDragListener
import com.next.space.cflow.editor.ui.gesture.BlockItemTouchCallback
import com.next.space.cflow.editor.ui.gesture.FormItemDragCallback
import com.next.space.cflow.editor.ui.gesture.FormOptionDragCallback
import com.next.space.cflow.editor.ui.keymap.CollectionKeymap
import com.next.space.cflow.editor.ui.keymap.PageKeymap
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
import com.next.space.cflow.editor.ui.widget.EditorHeaderView
import com.next.space.cflow.editor.ui.widget.PageRefFootView
import com.next.space.cflow.editor.ui.widget.editor_bar.EditBar
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.ui.tablelayout.TableMenuListener
import com.next.space.cflow.table.ui.view.TableColumnMenuView
import com.next.space.cflow.user.provider.model.EditEvent
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.FragmentUtils
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.loading.ViewState
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.util.concurrent.TimeUnit
import skin.support.content.res.SkinCompatThemeUtils

class TableFragment : BasePageFragment<Unit>(R.layout.fragment_table),
    IPageChild, ChangeFontHost, TableMenuListener {
    companion object {
        const val KEY_page_id = "page_id"
        private const val KEY_editor_mode = "editor_mode"
        private const val KEY_IS_COMMENT = "isComment"
        const val KEY_is_editor = "is_editor"

        private const val KEY_snapshotId = "snapshotId"


        /**
         * Packs the arguments read back by the bindExtra delegates; a non-blank snapshotId makes
         * linkToSocket return without subscribing and is passed to syncRemoteTable during
         * loadData.
         */
        fun newInstance(
            uuid: String,
            isEditor: Boolean = false,
            editorMode: EditorMode,
            snapshotId: String = "",
        ): TableFragment {
            val fragment = TableFragment()

            val args = Bundle()
            args.putString(KEY_page_id, uuid)
            args.putBoolean(KEY_is_editor, isEditor)
            args.putParcelable(KEY_editor_mode, editorMode)
            args.putString(KEY_snapshotId, snapshotId)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Used as the height of the blank footer view, which is the last section of the concat
     * adapter.
     */
    private val PAGE_BOTTOM_PADDING = 84.dp


    /**
     * Falls back to "" when the argument is missing; every repository query, keymap and child view
     * in this class is keyed by it.
     */
    val pageId: String by bindExtra(KEY_page_id, "")
    /**
     * Starts from the arguments, is replaced on every onDataLoaded by the mode built in
     * getEditorMode, and is also the starting point for the next getEditorMode call.
     */
    private var editorMode: EditorMode? by bindExtra(KEY_editor_mode)
    private var isComment: Boolean? by bindExtra(KEY_IS_COMMENT)

    internal var snapshotId: String by bindExtra(KEY_snapshotId, "")


    internal val binding: FragmentTableBinding by viewBinding()


    override val changeObservable: PublishSubject<FontFormat> = PublishSubject.create()
    override var currentFontFormat: FontFormat? = null
    /**
     * Set in onAttach only when the parent fragment implements IPageNavigation; while it is null,
     * scroll forwarding, edit-mode switching and footer visibility calls all do nothing because
     * they go through iParent?.
     */
    var iParent: IPageNavigation? = null


    /**
     * Built at the end of onViewCreated and cleared in onDestroyView; all uses go through ?. so
     * keyboard and panel calls after view destruction are skipped.
     */
    private var mHelper: PanelSwitchHelper? = null

    /**
     * Created on first access and used as the first adapter section, a lifecycle observer and the
     * target of mode, data and comment count updates.
     */
    val headerView: EditorHeaderView by lazy { EditorHeaderView.create(this, pageId) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.let {
            if (it is IPageNavigation) {
                iParent = it
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        iParent = null
    }

    override val editorHeaderView: EditorHeaderView
        get() = headerView

    override val contentRecycleView: RecyclerView
        get() = binding.tableView

    override val editBarView: EditBar
        get() = binding.editBar

    /**
     * The section order set here (header 0, comments 1, blocks 2, page refs 3, spacer 4) is what
     * changeCommentsPosition relies on when it moves the comments section.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is the first use of adapter, so the lazy BlockAdapter is created here with the
        // editorMode read from the arguments.
        KeymapDispatcher.addKeymap(
            this,
            CollectionKeymap(binding.tableView, adapter),
            PageKeymap(pageId, childFragmentManager)
        )
        //设置 Rt toolbar
        headerView.rtToolbar = binding.editBar
        headerView.setEditorMode(editorMode)
        footRefPage.setEditorMode(editorMode)

        binding.userPresence.bindPage(pageId)
        // The loading view stays until onDataLoaded or the local-change subscription switches the
        // state layout to content.
        binding.stateLayout.showLoadingView()
        headerView.setHeaderFocusChangeListener { hasFocus: Boolean -> onFocusChange(hasFocus) }
        binding.editBar.mCurrentPageId = pageId
        binding.editBar.setFocusChangeListener { this.onFocusChange(it) }

        // Setting a listener makes the bar clickable, so taps on it are consumed by the bar
        // instead of reaching views behind it.
        binding.editBar.setOnClickListener { }
        // Handles edit bar actions; At does nothing when no edit text has focus, otherwise it
        // shows the mention popup of the block holding that text, or the bar's own window if the
        // text is not inside a block view holder.
        binding.editBar.onEditBarListener = { editInfo ->
            when (editInfo.type) {
                EditEvent.At -> {
                    val editBarEt = binding.editBar.mHasFocusEditText
                    if (editBarEt != null) {
                        val viewHolder = binding.tableView.findContainingViewHolder(editBarEt)
                        if (viewHolder is BaseEditorBlockViewHolder) {
                            // 显示 @tip 弹窗
                            viewHolder.showAtTipsPopupWindow()
                        } else {
                            binding.editBar.showAtTipsWindow(binding.editBar.mCurrentPageId, adapter)
                        }
                    }
                }

                EditEvent.AddEmoji -> {
                    val editText = binding.editBar.mHasFocusEditText
                    // Holds the focused field's selection end, or null when nothing has focus; it
                    // is captured before the keyboard is hidden and handed to the inserter for
                    // every component the dialog emits.
                    val selectionStart = editText?.selectionEnd
                    binding.editBar.mHasFocusEditText?.let {
                        PanelUtil.hideKeyboard(requireContext(), it)
                    }
                    val inlineEmojiDialog = InlineEmojiDialog()
                    // Each picked component is first handled on the main thread, then the 250 ms
                    // delay moves emission off the main thread, so the second observeOn brings it
                    // back before the keyboard reopener runs.
                    inlineEmojiDialog
                        .componentObservable
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .doOnNext(TableFragmentPickedTextInserter(this, selectionStart))
                        .delay(250, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .bindLifecycle(this)
                        .subscribe(TableFragmentKeyboardReopener(this))

                    inlineEmojiDialog.show(
                        childFragmentManager, "InlineEmojiDialog"
                    )
                }

                // With a panel showing, switches back to the keyboard; otherwise it acts as a
                // focus loss, which runs pageComplete.
                EditEvent.CloseKeyBoard -> {
                    if (editInfo.isShowPanel) {
                        mHelper?.toKeyboardState()
                    } else {
                        onFocusChange(false)
                    }
                }

                else -> {}
            }
        }
        // The table menu gets a supplier, so the child fragment manager is looked up when the menu
        // needs it.
        binding.tableMenu.setFragmentManager {
            childFragmentManager
        }

        lifecycle.addObserver(headerView)
        lifecycle.addObserver(binding.editBar)
        // Scroll events are not forwarded while the header's initial scroll is marked active or
        // the page block is locked; at the very top the parent receives a fixed -100dp instead of
        // dy, and during other scrolls a visible table menu is closed along with block focus.
        binding.tableView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (isHeaderInitScroll == true) {
                    return
                }
                //被锁定不允许滚动
                if (headerView.block.isLocked) {
                    return
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    iParent?.onScroll((-100).dp)
                } else {
                    iParent?.onScroll(dy)

                    if (binding.tableMenu.visibility == View.VISIBLE) {
                        BlockFocusUtils.clearFocus()
                        hideTableMenuView()
                    }
                }
            }

        })
        //设置 Rt toolbar
        adapter.rtToolbar = binding.editBar
        binding.tableView.layoutManager = FloatingHeaderLinearLayoutManager(requireContext())
        // Isolated view types and stable ids keep each section's item types and ids from
        // colliding, so the two StableViewAdapter sections and the block adapter can all report
        // their own ids.
        binding.tableView.adapter = ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build(),
            StableViewAdapter(headerView),
            commentsAdapter,
            adapter,
            StableViewAdapter(footRefPage),
            StableViewAdapter(footerView)
        ).also {
            // The parent receives both the whole concatenated adapter and the block adapter inside
            // it.
            iParent?.onInnerAdapter(it, adapter)
        }
        // With no item animator, rebinding the full list on each load changes rows without change
        // animations.
        binding.tableView.itemAnimator = null
        // The three callbacks are combined into one; startDrag returns false whenever the current
        // mode is not editable, so no drag begins on read-only, locked or deleted pages.
        val dragCallback: DragCallback = object : ConcatDragCallback(
            FormOptionDragCallback(),
            FormItemDragCallback(),
            BlockItemTouchCallback(adapter)
        ) {
            override fun startDrag(view: RecyclerView, event: MotionEvent): Boolean {
                if (!editorMode.isEditable()) return false // 禁止拖拽
                return super.startDrag(view, event)
            }
        }
        val itemTouchHelper = RecycleViewDragHelper(dragCallback)
        itemTouchHelper.attachToRecyclerView(binding.tableView)
        BlockItemContainerDragListener(binding.tableView, adapter).attach()
        // Built last, after the view and adapter setup; keyboard heights below
        // SWITCH_PANEL_MIN_HEIGHT do not count as an open keyboard.
        mHelper = PanelSwitchHelper.Builder(this)
            .contentScrollOutsideEnable(false)
            .addKeyboardStateListener(onKeyboardStateListener)
            .addPanelChangeListener(onPanelChangeListener)
            .setMinLimitOpenKeyboardHeight(AppConstants.SWITCH_PANEL_MIN_HEIGHT)
            .logTrack(false).build()

    }

    /**
     * The initial mode comes from the arguments; onDataLoaded overwrites it with the computed mode
     * on every load.
     */
    private val adapter: BlockAdapter by lazy {
        BlockAdapter(pageId, this).apply {
            editorMode = this@TableFragment.editorMode
        }
    }


    /**
     * More-button clicks open the comment menu for the clicked item; a click on a COMMENT_TOGGLE
     * row submits a transaction built by passing the page block through
     * TableFragmentCommentOpenToggler, then runs the comment reloader, and the chain is cancelled
     * on pause.
     */
    private val commentsAdapter by lazy {
        CommentsAdapter().apply {
            editorMode = this@TableFragment.editorMode
            setOnItemChildClickListener { _, _, view, _, item ->
                if (R.id.btnMore == view.id) CommentMenuDialog.showDialog(
                    pageId, item!!
                )
            }
            setOnItemClickListener { _, _, _, _, item ->
                if (item.type == CommentType.COMMENT_TOGGLE) {
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        BlockRepository.getNoteInDb(pageId).flatMap(TableFragmentCommentOpenToggler)
                    ).flatMap(TableFragmentCommentReloader(this@TableFragment))
                        .bindLifecycle(this@TableFragment, Lifecycle.Event.ON_PAUSE)
                        .subscribe(TableFragmentReloadedCommentsIgnorer)
                }


            }
        }
    }

    /**
     * Nothing happens until a caller subscribes; each emitted list replaces the comment rows on
     * the main thread and sets the header count to its size, so an empty list gives a count of 0.
     */
    internal fun updateComment(): Observable<List<CommentVo>> {
        return BlockRepository.getCommentsVoAndUser(pageId, false, false)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnNext {
                commentsAdapter.bindData(true, it)
                headerView.setCommentCount(it.size)
            }
    }

    // 根据评论对齐方式调整评论列表在页面中的位置
    private fun changeCommentsPosition(alignment: Alignment?) {
        // A null alignment leaves the section where it is.
        if (alignment == null) return
        // Before onViewCreated sets the adapter, or if it is not a ConcatAdapter, the call returns
        // without moving anything.
        val concatAdapter = binding.tableView.adapter as? ConcatAdapter ?: return
        val index = concatAdapter.adapters.indexOf(commentsAdapter)
        // Example: with comments at index 1 and a non-TOP alignment, removing them leaves blocks
        // at 1 and page refs at 2, so adding at 2 puts comments after the blocks and before the
        // page references; TOP moves them back to 1, right under the header.
        if (alignment == Alignment.TOP) {
            if (index != 1) {
                concatAdapter.removeAdapter(commentsAdapter)
                concatAdapter.addAdapter(1, commentsAdapter)
            }
        } else if (index == 1) {
            concatAdapter.removeAdapter(commentsAdapter)
            concatAdapter.addAdapter(2, commentsAdapter)
        }
    }

    /**
     * Full width and PAGE_BOTTOM_PADDING tall; it uses the fragment's context, which exists when
     * onViewCreated first reads it.
     */
    private val footerView: View by lazy {
        View(context).apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PAGE_BOTTOM_PADDING)
        }
    }

    private val footRefPage: PageRefFootView by lazy {
        PageRefFootView.create(this, pageId, BlockType.COLLECTION_VIEW_PAGE)
    }


    //面板监听
    private var onPanelChangeListener: OnPanelChangeListener = object : OnPanelChangeListener {
        // Deselects the color icon, asks the block adapter to locationIndex while the parent is in
        // edit mode, then after 260 ms runs the rescroller, bound to the fragment's lifecycle.
        override fun onKeyboard() {
            if (lifecycle.currentState < Lifecycle.State.RESUMED) return
            binding.editBar.setColorIconSelect(false)
            iParent?.apply {
                if (isEditMode()) adapter.locationIndex()
            }
            Observable.timer(
                260, TimeUnit.MILLISECONDS
            ).bindLifecycle(this@TableFragment)
                .subscribe(TableFragmentKeyboardRescroller(this@TableFragment))
        }

        override fun onNone() {}
        // Opening the color panel puts a new BlockColorSelectFragment into that panel's container
        // each time, with its picks sent to TableFragmentColorPanelPick; afterwards the color
        // icon's selected state follows whether the color panel is showing.
        override fun onPanel(panel: IPanelView?) {
            if (lifecycle.currentState < Lifecycle.State.RESUMED) return
            (panel as? View)?.let {
                when (it.id) {
                    R.id.panel_color -> {
                        FragmentUtils.replaceFragment(
                            childFragmentManager,
                            it.id,
                            BlockColorSelectFragment.newInstance(null, null, false, 1)
                                .apply {
                                    componentObservable
                                        .observeOn(AndroidSchedulers.mainThread(), false)
                                        .subscribe(TableFragmentColorPanelPick(this@TableFragment))
                                },
                            BlockColorSelectFragment::class.java.name
                        )
                    }

                    else -> {}
                }
            }
            binding.editBar.setColorIconSelect(binding.panelColor.isShowing)
        }

        override fun onPanelSizeChange(
            panel: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int
        ) {
        }
    }

    /**
     * Showing the keyboard closes the table menu; hiding it does nothing while a panel has taken
     * its place, otherwise focus is cleared and the parent footer is shown again.
     */
    private var onKeyboardStateListener: OnKeyboardStateListener = object : OnKeyboardStateListener {
            override fun onKeyboardChange(visible: Boolean, height: Int) {
                if (lifecycle.currentState < Lifecycle.State.RESUMED) return
                if (visible) {
                    hideTableMenuView()
                } else {
                    if (mHelper?.isPanelState == true) return
                    activity?.currentFocus?.clearFocus()
                    iParent?.setFootVisibility(View.VISIBLE)
                }
            }
        }


    /**
     * Snapshots never subscribe; socket updates are sampled to at most one per second, and each
     * runs a sync commit (an error counts as false) followed by the permission loader.
     */
    override fun linkToSocket() {
        if (snapshotId.isNotBlank()) return
        WebSocketService.subPage(pageId).sample(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread()).bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                BlockRepository.startSyncCommitTask().onErrorReturnItem(false).flatMap(TableFragmentRemoteTablePermissionLoader(this@TableFragment))
                    .subscribe()
                }
    }

    /**
     * Comment changes re-run updateComment; the table, navigation and force-refresh streams are
     * merged as plain triggers, and switchMap drops any database read or item-list build still
     * running when a newer trigger arrives.
     */
    override fun subscribeToLocalChange() {
        // subscribe local change
        EditorRepository.observerCommentChange()
            .flatMap { updateComment() }
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe(TableFragmentCommentChangeIgnorer)
        //监听子页面导航排序、name 等改变
        TableRepository.observeTableChangeEvent(pageId).mergeWith(BlockRepository.observeNoteNavsChange(pageId).map(TableFragmentNavsChangeToUnit))
            .mergeWith(RxBus.subscribeEvent(PageForceRefreshEvent::class.java, false).map(TableFragmentForceRefreshToUnit))
            .switchMap { BlockRepository.getNoteInDb(pageId) }
            .switchMap { loadItemList(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                // Also repositions the comments section from the page's comment alignment after
                // each reload.
                binding.stateLayout.setViewState(ViewState.VIEW_STATE_CONTENT)
                onDataLoaded(it.first, it.second)
                changeCommentsPosition(it.first.data?.format?.commentAlignment)
            }
    }

    /**
     * Holds the delayed hide scheduled by pageComplete, so a focus gain before it fires can
     * dispose it and keep the edit bar visible.
     */
    var subscribe: Disposable? = null

    /**
     * Nothing happens without a parent; a focus gain only acts when the mode is editable and the
     * parent is not yet in edit mode, and any focus loss runs pageComplete.
     */
    private fun onFocusChange(hasFocus: Boolean) {
        iParent?.let {
            // 键盘平起收起会多次触发 hasFocus 状态，这里过滤掉键盘收起时 hasFocus=true 的回调
            if (hasFocus && editorMode.isEditable() && !it.isEditMode()) {
                it.setEditMode(true)
                // The log tag is built from one stack frame's file and method name, and
                // saveLogForTag decides whether this tag is written.
                val element = Thread.currentThread().stackTrace[2]
                val tag = element.fileName + "-" + element.methodName
                if (saveLogForTag(tag)) {
                    enqueueLog(LogLevel.D, tag, "onFocus show EditBar")
                }
                binding.editBar.visibility = View.VISIBLE
                //还在输入的时候被结束
                subscribe?.let { res ->
                    if (!res.isDisposed) res.dispose()
                }
                return
            }
            if (!hasFocus) pageComplete()
        }
    }

    /**
     * Edit mode ends at once, but the visual teardown waits delayGoneTime (100 ms by default) and
     * is cancelled on stop.
     */
    private fun pageComplete(delayGoneTime: Long = 100) {
        iParent?.setEditMode(false)
        subscribe = Observable.timer(
            delayGoneTime,
            TimeUnit.MILLISECONDS//延迟隐藏防止结束前的tools偏移
        ).observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this, Lifecycle.Event.ON_STOP)
            .subscribe {
                mHelper?.let { panelHelper ->
                    if (panelHelper.isPanelState) panelHelper.resetState()
                }
                binding.panelColor.visibility = View.GONE //题框还为展示出来的话，手动隐藏防止结束前的tools偏移
                // Hides the keyboard from the focused view if there is one, else from the window's
                // decor view.
                activity?.currentFocus?.let { SystemUtils.hideSoftKeyBoard(requireActivity(), it) }
                    ?: activity?.let {
                        SystemUtils.hideSoftKeyBoard(
                            it, it.window.decorView
                        )
                    }


                // Block focus is cleared only when contentView actually accepts focus.
                if (binding.contentView.requestFocus()) BlockFocusUtils.clearFocus()
                iParent?.setFootVisibility(View.VISIBLE)
                // INVISIBLE keeps the bar's layout space, unlike GONE.
                binding.editBar.visibility = View.INVISIBLE
            }

    }

    override fun onResume() {
        super.onResume()

        linkToSocket()
        // On pads loading starts at once; elsewhere it waits LOAD_DATA_DELAY. That timer is
        // cancelled on pause and started again on the next resume.
        if (isPad()) {
            loadData()
            subscribeToLocalChange()
        } else {
            Observable.timer(
                EditorAnimationConfig.LOAD_DATA_DELAY, TimeUnit.MILLISECONDS
            ).observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this, Lifecycle.Event.ON_PAUSE).subscribe {
                loadData()
                subscribeToLocalChange()
            }
        }
        //启动统一监听
        //因为快速滚动会触发多个该事件，所以这里需要200ms以类似防抖处理
        RxBus.subscribeEvent(ScrollRVEvent::class.java, false)
            .filter(TableFragmentScrollEventFilter).debounce(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe { scrollRV() }


        // Each finished font download re-reads the page block and applies its font format.
        RxBus.subscribeEvent(FontDownloadComplete::class.java, false)
            .flatMap { BlockRepository.getNoteInDb(pageId) }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe { setFont(it.data?.format?.fontFormat) }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHelper = null
    }

    /**
     * Only the first loadData call adds the extra database read that runs
     * TableFragmentSubNodeLimitSetter; later calls skip it.
     */
    private var isFirstLoadData = true
    /**
     * Null until the first onDataLoaded; it is set to false only for a page without a cover, so a
     * page with a cover keeps null and the check runs again on later loads; while true, the scroll
     * listener ignores scrolls.
     */
    var isHeaderInitScroll: Boolean? = null
    /**
     * The sources are subscribed together but emit in order: the optional first read, the cached
     * read, then sync commit, remote table sync and a fresh read, so one call can bind the page up
     * to three times.
     */
    override fun loadData() {
        // 先从本地数据库加载缓存数据给用户展示，然后再请求远程同步最新的数据并保存到数据库，然后查询数据库返回给用户，这是经典的Sqlite双数据源模式
        Observable.concatArrayEagerDelayError(
            if (isFirstLoadData) {
                isFirstLoadData = false
                BlockRepository.getNoteInDb(pageId).doOnNext(TableFragmentSubNodeLimitSetter)
            } else Observable.empty(),
            BlockRepository.getNoteInDb(pageId),
            BlockRepository
                .startSyncCommitTask()
                .onErrorReturnItem(false)
                .flatMap {
                    // Remote errors go to TableFragmentLoadErrorFallback; any error left after
                    // that is turned into completion, so the final database read is skipped and
                    // the earlier cached results still count.
                    TableRepository
                        .syncRemoteTable(pageId, snapshotId)
                        .onErrorResumeNext(
                            TableFragmentLoadErrorFallback(this)
                        )
                }
                .onErrorComplete()
                .flatMap {
                    BlockRepository.getNoteInDb(pageId)
                }
        ).concatMapEagerDelayError(
            {
                loadItemList(it)
            }, true
        ).observeOn(AndroidSchedulers.mainThread(), true).compose(
            UIErrorTransformer(XXF.errorHandler, Gravity.CENTER, ErrorIgnoreNetFilter)
        ).bindLifecycle(this, Lifecycle.Event.ON_PAUSE).subscribe {
            setFont(it.first.data?.format?.fontFormat)
            onDataLoaded(it.first, it.second)
            //检查字体
            FontDownloadManager.autoDownloadInWifi(it.first.data?.format?.fontFormat)
        }
    }

    /**
     * Records the start time that onDataLoaded logs as elapsed, computes the mode, then flattens
     * each child in its original order; limitLoad is true whenever loadSubNodeLimit is not
     * Long.MAX_VALUE.
     */
    private fun loadItemList(it: BlockDTO): Observable<Pair<BlockDTO, List<BlockResponse>>> {
        it.loadSubNodeStartTime = System.currentTimeMillis()
        return getEditorMode(it).map(TableFragmentPageResponseMapper).flatMap {
            val pageBlock = it.first
            val pageList = it.second
            //分页加载
            val limitLoad = pageBlock.loadSubNodeLimit != Long.MAX_VALUE
            Observable.fromIterable(pageList)
                .concatMapEager(
                    FlattenCollectionViewBlockFunction(
                        pageId, pageBlock.editorMode, limitLoad, pageStoreMap
                    )
                )
                .toList()
                .toObservable()
                .map(
                    TableFragmentChildResponsesPairer(pageBlock)
                )

        }
    }

    /**
     * Applies the computed mode to the fragment, coordinator, header, footer and adapter before
     * binding data, so rows are bound with the new mode; the coordinator intercepts touches when
     * the mode is disabled.
     */
    private fun onDataLoaded(pageBlock: BlockDTO, pageList: List<BlockResponse>) {
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(
                LogLevel.D,
                tag,
                "page block load time: ${System.currentTimeMillis() - pageBlock.loadSubNodeStartTime}, limit=${pageBlock.loadSubNodeLimit}, pageListSize=${pageList.size}"
            )
        }
        val editorMode = pageBlock.editorMode
        this.editorMode = editorMode
        binding.coordinator.isIntercept = editorMode.isDisable()

        headerView.setEditorMode(editorMode)
        footRefPage.setEditorMode(editorMode)
        adapter.editorMode = editorMode

        binding.stateLayout.setViewState(ViewState.VIEW_STATE_CONTENT)
        headerView.bindData(pageBlock)

        // Passes true, the same flag updateComment uses for its full comment list, with the
        // complete block list.
        adapter.bindData(true, pageList)
        //只有首次算是启动
        if (isHeaderInitScroll == null) {
            // Only pages without a cover get the one-shot header scroll, which runs before the
            // header's next draw.
            if (TextUtils.isEmpty(pageBlock.data?.cover)) {
                isHeaderInitScroll = false
                OneShotPreDrawListener.add(
                    headerView,
                    TableFragmentHeaderInitScroller(headerView, this)
                )
            }
        }
    }

    //获取可读权限
    private fun getEditorMode(pageBlock: BlockDTO): Observable<BlockDTO> {
        val uuid = pageBlock.uuid ?: ""
        return Observable.zip(
            BlockRepository.getNoteNavsInDb(uuid),//查询当前页面是否已被删除
            BlockRepository.getSelfMaxPermission(uuid),
            TableFragmentBlocksPermissionZipper
        ).map {
            val childBlocks = it.first
            val permission = it.second

            val editorMode = editorMode?.run { EditorMode(currentMode) } ?: EditorMode.newEditable()
            // 可编辑模式
            editorMode.setMode(8, pageBlock.isLocked) // 页面锁定模式
            editorMode.setByPermissionRole(permission.currentRole) // 根据权限设置编辑模式
            // An empty navigation list counts as DELETED_THOROUGH, so the flag passed as 4 is set;
            // otherwise it is set whenever the display status is anything but NORMAL.
            editorMode.setMode(
                4,
                (if (childBlocks.isNotEmpty()) childBlocks.displayStatue else BlockStatus.DELETED_THOROUGH) != BlockStatus.NORMAL
            ) // 处理父页面被删除的情况
            pageBlock.editorMode = editorMode

            pageBlock
        }
    }


    /**
     * Grows the table's parent to five screen heights, drops the header's top margin and lets the
     * table wrap its content, waits 1 s for layout, then draws the table onto a bitmap filled
     * first with the theme color; a 1080-pixel-wide table 10000 pixels tall needs 1080 × 10000 × 4
     * ≈ 43 MB.
     */
    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        return Observable.fromCallable {
                val height = ScreenUtils.getScreenHeight() * 5 //设备5个window的高度
                val view = binding.tableView.parent as View
                view.layoutParams.height = height
                val params = headerView.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = 0//去除顶部导航的偏移
                headerView.layoutParams = params
                binding.tableView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.requestLayout()
                true
            }.subscribeOn(AndroidSchedulers.mainThread())
            .delay(1000, TimeUnit.MILLISECONDS) //这里预设1s为ui刷新
            .observeOn(AndroidSchedulers.mainThread(), false)
            .map {
            val who = Bitmap.createBitmap(
                binding.tableView.width,
                binding.tableView.height,
                Bitmap.Config.ARGB_8888
            )
            val color = SkinCompatThemeUtils.getThemeAttrColor(
                requireContext(),
                com.next.space.cflow.resources.R.attr.main_color_w
            )
            val canvas = Canvas(who)
            canvas.drawColor(color)
            binding.tableView.draw(canvas)
            return@map who
        }
    }

    /**
     * Takes a screenshot with flag 0 and no filter ids, then hands the bitmap to
     * TableFragmentScreenshotFileWriter for the file.
     */
    override fun dispatchShareFile(flag: Int): Observable<File> {
        return dispatchScreenShot(0, emptyList()).map(TableFragmentScreenshotFileWriter)
    }

    /**
     * Returns null once the view is gone, so callers never touch the binding after destruction.
     */
    override val tableMenuView: TableColumnMenuView? get()= if(view == null) null else binding.tableMenu

    private fun hideTableMenuView(){
        FloatPanelManager.dismissPanel(binding.tableMenu)
    }

    /**
     * Navigation updates are accepted and ignored here.
     */
    override fun dispatchBindNavigation(
        displayStatus: BlockStatus,
        navigation: List<BlockDTO>
    ) {

    }
}
