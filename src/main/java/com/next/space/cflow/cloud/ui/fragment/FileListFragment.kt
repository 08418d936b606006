/*
 * Shows a cloud folder page as a file list, with a header, sort menu, add button and footer
 * mention list. `newInstance` packs the arguments. `onResume` starts the data load, live socket
 * and parent-change listeners, upload-status sync and local page-change observation. All of these
 * are bound to ON_PAUSE, so they are torn down and recreated on every pause and resume. `loadData`
 * reads the folder from the local database and then the network in order. It merges pending
 * uploads into each result and, on the main thread, binds the page block to the header, sort label
 * and adapter. `dispatchScreenShot` and `dispatchShareFile` render the list into a bitmap.
 */
package com.next.space.cflow.cloud.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.project.com.editor_provider.model.folderShowStyle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.Lifecycle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.OrderFolderType
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.arch.font.entity.FontDownloadComplete
import com.next.space.cflow.arch.http.socket.WebSocketService
import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.widget.AutoFitGridLayoutManager
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.cloud.repo.CloudRepository
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.common.predicate.PageSamePredicate
import com.next.space.cflow.editor.db.BlockUploadSource
import com.next.space.cflow.editor.ui.common.EditorAnimationConfig
import com.next.space.cflow.editor.ui.fragment.IPageNavigation
import com.next.space.cflow.editor.ui.keymap.PageKeymap
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.view.loading.ViewState
import com.zenrorel.view.utils.SystemUtils
import com.zenrorel.view.view.SoftKeyboardSizeWatchLayout
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import skin.support.content.res.SkinCompatThemeUtils

class FileListFragment : BaseCloudFragment() {

    /**
     * Set in onAttach only when the parent fragment implements IPageNavigation and cleared in
     * onDetach, so it is null whenever the fragment is hosted any other way.
     */
    internal var iParent: IPageNavigation? = null
    /**
     * Guards the one-time cover scroll in loadData's subscriber; it is cleared by the first
     * emission that reaches the subscriber, which is normally the database result because that
     * source is concatenated first.
     */
    private var isFirstLoad = true

    companion object {
        /**
         * Arguments are stored under string keys; isComment is written only when non-null, so a
         * missing key stays distinguishable from false, while a null anchorId is stored as a null
         * string.
         */
        fun newInstance(
            uuid: String,
            isEditor: Boolean = false,
            editorMode: EditorMode,
            snapshotId: String = "",
            anchorId: String? = null,
            isComment: Boolean? = null
        ): FileListFragment {
            return FileListFragment().apply {
                arguments = Bundle().apply {
                    putString("page_id", uuid)
                    putBoolean("is_editor", isEditor)
                    putParcelable("editor_mode", editorMode)
                    putString("snapshotId", snapshotId)
                    putString("KEY_anchorId", anchorId)
                    isComment?.let { putBoolean("isComment", it) }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a parent fragment is considered; an activity implementing IPageNavigation is not
        // picked up.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KeymapDispatcher.addKeymap(this, PageKeymap(pageId, childFragmentManager))

        binding.root.setOnDragListener(this)

        // The loading state stays up until loadData's subscriber hides it after the first bind, or
        // until an error hides the whole state layout.
        emptyView.listStateLayout.showLoadingView()

        headerView.setEditorMode(editorMode)
        footRefPage.setEditorMode(editorMode)

        binding.softKayWatch.addOnResizeListener(object :
            SoftKeyboardSizeWatchLayout.OnResizeListener {
            override fun OnSoftPop(height: Int) {

            }

            // Dropping focus when the keyboard closes keeps the header input from holding a caret
            // with no keyboard shown.
            override fun OnSoftClose() {
                activity?.currentFocus?.clearFocus()
            }

        })

        // Enter is consumed only on ACTION_DOWN; the matching ACTION_UP returns false and falls
        // through to default handling.
        headerView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    //注意，这是一定要判断event.getAction是否等于ACTION_DOWN,否则会触发两次
                    SystemUtils.hideSoftKeyBoard(activity)

                    return@setOnKeyListener true
                }
            }

            return@setOnKeyListener false
        }

        if (isEditor) {
            // Posted so the focus request runs on a later main-thread message rather than inside
            // onViewCreated.
            headerView.post {
                headerView.requestHeaderInputFocus()
            }
        }

        // The add button is shown only when the editor mode is editable.
        if (editorMode.isEditable()) {
            binding.addBtn.makeVisible()
        } else {
            binding.addBtn.makeGone()
        }

        fileListAdapter.editorMode = editorMode

    }

    override fun onResume() {
        super.onResume()

        // On a pad the load starts at once; elsewhere it waits LOAD_DATA_DELAY ms, and the timer
        // is bound to ON_PAUSE, so pausing before it fires cancels that load.
        if (isPad()) {
            initData()
        } else {
            Observable
                .timer(EditorAnimationConfig.LOAD_DATA_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
                .subscribe { initData() }
        }

        linkToSocket()
        syncUploadTaskStatus()

        // Each font download completion rereads the page from the database and reapplies its font
        // format, so a newly downloaded font is used without a full reload.
        RxBus.subscribeEvent(FontDownloadComplete::class.java, false)
            .flatMap { BlockRepository.getNoteInDb(pageId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                setFont(it.data?.format?.fontFormat)
            }

    }

    private fun initData() {
        // A pending file selection skips exactly one reload and clears the flag; the local-change
        // subscription is still set up on every resume.
        if (isSelectFile) {
            isSelectFile = false
        } else {
            loadData()
        }

        subscribeToLocalChange()
    }

    /**
     * Each call creates a new subscription; it is called from initData, parent-change events and
     * local format changes, so overlapping loads are possible.
     */
    override fun loadData() {
        val dbObservable =
            CloudRepository.getFolderInfoInDb(pageId)
                .observeOn(AndroidSchedulers.mainThread(), false)

        // When isEditor is set, the network fetch is skipped once and the flag is cleared. For
        // example, a page created with isEditor=true shows only database data on its first load,
        // and the next call fetches from the server.
        val apiObservable = if (isEditor) {

            isEditor = false
            Observable.empty()

        } else {

            // Pending local commits are synced first; a sync failure is turned into false so the
            // folder fetch still runs, and fetch errors go to
            // FileListFragmentLoadDataErrorHandler.
            BlockRepository.startSyncCommitTask()
                .onErrorReturnItem(false)
                .flatMap {

                    CloudRepository.getFolderInfo(
                        pageId,
                        snapshotId
                    )
                        .onErrorResumeNext(FileListFragmentLoadDataErrorHandler(this))
                        .doOnNext(FileListFragmentLoadDataPermissionGrant(this))

                }
                .observeOn(AndroidSchedulers.mainThread(), false)

        }

        // concatDelayError emits the database result before the network one and holds any error
        // until both finish. If the network fails, the database data is still shown before the
        // error reaches the UI transformer. Each emitted triple is then merged with the upload
        // list for this parent.
        Observable.concatDelayError(listOf(dbObservable, apiObservable))
            .subscribeOn(Schedulers.io())
            .map(FileListFragmentFolderFirstSorter)
            .flatMap { triple ->
                BlockUploadSource.getUploadListByParentId(pageId)
                    .map(FileListFragmentUploadBlocksMerger(triple))
            }
            .observeOn(
                AndroidSchedulers.mainThread(),
                true
            )
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .doOnError {
                // On error the whole state layout is hidden rather than left in loading.
                emptyView.listStateLayout.makeGone()
            }
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                val pageBlock = it.first

                changeCommentsPosition(pageBlock.data?.format?.commentAlignment)
                setFont(pageBlock.data?.format?.fontFormat)
                FontDownloadManager.autoDownloadInWifi(pageBlock.data?.format?.fontFormat)

                // Only the first bound result can trigger the cover scroll; it is attached only
                // for an editable page without a cover, after a post and on the next pre-draw,
                // once the layout has sizes.
                if (isFirstLoad) {
                    isFirstLoad = false

                    if (TextUtils.isEmpty(pageBlock.data?.cover) && editorMode.isEditable()) {
                        val emotionCoverLayout = headerView.binding.emotionCoverLayout
                        emotionCoverLayout.post {
                            OneShotPreDrawListener
                                .add(
                                    emotionCoverLayout,
                                    FileListFragmentCoverLayoutScroller(
                                        emotionCoverLayout,
                                        this,
                                        emotionCoverLayout
                                    )
                                )
                        }
                    }

                }

                updatePageInfo(pageBlock)

                fileListAdapter.bindData(
                    true,
                    it.third
                )

                // The state layout is hidden only while it still shows loading, so other states
                // set elsewhere are left alone.
                if (emptyView.listStateLayout.viewState == ViewState.VIEW_STATE_LOADING) {
                    emptyView.listStateLayout.makeGone()
                }

                footRefPage.initMentionList()

                // Copied to a local val so the smart cast holds. The field is cleared after
                // scheduling, so later reloads do not jump to the anchor again; the locator runs
                // after 300 ms on an io thread.
                val anchorId = anchorId
                if (anchorId != null) {
                    Observable.timer(300, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .subscribe(FileListFragmentAnchorLocator(this, anchorId))

                    this.anchorId = null
                }

            }

    }

    private fun updatePageInfo(pageBlock: BlockDTO) {
        // The show style is applied only when the list uses AutoFitGridLayoutManager; any other
        // layout manager is left unchanged.
        val layoutManager = binding.recyclerView.layoutManager

        (layoutManager as? AutoFitGridLayoutManager)?.let {
            setShowStyle(pageBlock.folderShowStyle, it)
        }

        headerView.bindData(pageBlock)

        // The reversed flag only picks the left arrow drawable; the right drawable is the same in
        // both branches.
        val (sortTypeStr, isReversed) = getSortTitle(pageBlock.data?.format?.orderFolder)
        topMenuView.sortTypeTv.text = sortTypeStr
        if (isReversed) {
            topMenuView.sortTypeTv.setDrawable(
                com.next.space.cflow.resources.R.drawable.ic_line_properties_down,
                0,
                com.next.space.cflow.resources.R.drawable.ic_line_directory_tree_up
            )
        } else {
            topMenuView.sortTypeTv.setDrawable(
                com.next.space.cflow.resources.R.drawable.ic_line_properties_up,
                0,
                com.next.space.cflow.resources.R.drawable.ic_line_directory_tree_up
            )
        }

    }

    override fun linkToSocket() {
        // Snapshot views get no live updates: the socket and parent-change listeners are never
        // subscribed while a snapshot id is set.
        if (snapshotId.isNotBlank()) {
            return
        }

        // sample(600) passes at most the latest socket push from each 600 ms window, so a burst of
        // pushes starts one sync rather than many.
        WebSocketService
            .subPage(pageId)
            .sample(600, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                // Pushes are ignored while a file is being selected.
                if (isSelectFile) {
                    return@subscribe
                }

                BlockRepository
                    .startSyncCommitTask()
                    .onErrorReturnItem(false)
                    .flatMap(FileListFragmentSocketPermissionRecheck(this))
                    .subscribe()
            }

        // debounce(300) waits for the parent to settle and distinctUntilChanged drops repeats.
        // skip(1) drops the first surviving value, so subscribing does not trigger a reload that
        // initData already makes.
        BlockRepository.observeParentChange(pageId)
            .debounce(300, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .skip(1)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                loadData()
            }

    }

    override fun subscribeToLocalChange() {
        // The first comparator is used only for its side effect: it reloads when the format
        // changed and returns false, so every item still passes on to PageSamePredicate.
        BlockRepository.observeChange(pageId)
            .distinctUntilChanged { previous, current ->

                if (previous.data?.format != current.data?.format) {
                    loadData()
                }

                return@distinctUntilChanged false
            }
            .distinctUntilChanged(PageSamePredicate())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                updatePageInfo(it)
            }

    }

    /**
     * 文件列表截图采用 RecyclerView 高度进行如截
     */
    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        // The list's parent is stretched to five screen heights so more rows get laid out; for
        // example, a 2000 px screen gives 10000 px. The header's top margin is zeroed and its
        // layoutParams reassigned to request a relayout.
        return Observable.fromCallable {
            val cannotViewHeight = ScreenUtils.getScreenHeight() * 5

            (binding.recyclerView.parent as View).apply {
                layoutParams.height = cannotViewHeight
                requestLayout()
            }

            (headerView as View).apply {
                (layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                layoutParams = layoutParams
            }

            true
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .delay(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .map {
                // With rows present, the bitmap is the list's width and ends at the last attached
                // child's bottom, so empty space below the rows is cut off. The theme background
                // is painted first so transparent areas are not left blank.
                return@map if (binding.recyclerView.childCount > 0) {
                    val lastChild =
                        binding.recyclerView.getChildAt(binding.recyclerView.childCount - 1)

                    val bitmap = Bitmap.createBitmap(
                        binding.recyclerView.width,
                        lastChild.bottom,
                        Bitmap.Config.ARGB_8888
                    )

                    val bgColor =
                        SkinCompatThemeUtils.getThemeAttrColor(
                            requireContext(),
                            com.next.space.cflow.resources.R.attr.main_color_w
                        )

                    val canvas = Canvas(bitmap)
                    canvas.drawColor(bgColor)
                    binding.recyclerView.draw(canvas)

                    return@map bitmap
                } else {
                    // With no rows attached, the whole root view is captured at its current size
                    // instead.
                    val bitmap = Bitmap.createBitmap(
                        binding.root.width,
                        binding.root.height,
                        Bitmap.Config.ARGB_8888
                    )

                    val bgColor =
                        SkinCompatThemeUtils.getThemeAttrColor(
                            requireContext(),
                            com.next.space.cflow.resources.R.attr.main_color_w
                        )

                    val canvas = Canvas(bitmap)

                    canvas.drawColor(bgColor)
                    binding.root.draw(canvas)

                    return@map bitmap
                }

            }
    }

    private fun getSortTitle(orderFolderType: OrderFolderType?): Pair<String, Boolean> {
        // A null order is treated as TIME_REVERSED. The result is the label and whether the order
        // is reversed; for example, NAME_REVERSED gives the name label with true.
        return when (orderFolderType ?: OrderFolderType.TIME_REVERSED) {

            OrderFolderType.TIME_REVERSED -> {
                resources.getString(com.next.space.cflow.resources.R.string.folder_order_type_time) to true
            }

            OrderFolderType.TIME -> {
                resources.getString(com.next.space.cflow.resources.R.string.folder_order_type_time) to false
            }

            OrderFolderType.NAME_REVERSED -> {
                resources.getString(com.next.space.cflow.resources.R.string.folder_order_type_name) to true
            }

            OrderFolderType.NAME -> {
                resources.getString(com.next.space.cflow.resources.R.string.folder_order_type_name) to false
            }

            OrderFolderType.SIZE_REVERSED -> {
                resources.getString(com.next.space.cflow.resources.R.string.folder_order_type_size) to true
            }

            OrderFolderType.SIZE -> {
                resources.getString(com.next.space.cflow.resources.R.string.folder_order_type_size) to false
            }
        }
    }

    /**
     * Sharing reuses the screenshot with flag 0 and no filtered ids, then writes the bitmap to a
     * file through FileListFragmentShareBitmapToFile.
     */
    override fun dispatchShareFile(flag: Int): Observable<File> {
        return this
            .dispatchScreenShot(0, emptyList())
            .map(FileListFragmentShareBitmapToFile)
    }

    /**
     * Navigation binding is a no-op for this page.
     */
    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {

    }
}
