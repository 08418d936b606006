/*
 * Shows the children of one folder page in a RecyclerView and handles everything done to them:
 * opening, selecting, batch and per-item actions, creating, uploading and drag-and-drop import.
 * One ConcatAdapter stacks a header, the comments, a sort and display menu, the file list, an
 * empty-state view and a footer, and several methods depend on that order to convert positions.
 * Item clicks open pages and files through RxBus OpenPageEvent posts. The item menu builds an
 * action sheet, and dealFileOption turns the chosen option into BlockRepository submissions or
 * dialogs. Upload callbacks from UploadManager patch matching rows in place; the listener and the
 * size observer are attached in onViewCreated and detached in onDestroyView. Anchor navigation
 * smooth-scrolls to a comment block or file row, then asks that row to highlight itself.
 */
package com.next.space.cflow.cloud.ui.fragment

import android.view.Gravity
import com.next.space.cflow.arch.dialog.setContent
import com.next.space.cflow.arch.dialog.setLeftButtonText
import com.next.space.cflow.arch.dialog.setRightButtonText
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.firstFileIndex
import android.project.com.editor_provider.model.getBlockUrl
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.currentSize
import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.model.toSegment
import android.text.TextUtils
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException
import com.next.space.block.model.Alignment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.FontFormat
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.extra.fileTypeLocal
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.imageBrotherList
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.arch.widget.AutoFitGridLayoutManager
import com.next.space.cflow.arch.widget.SmoothGridLayoutManager
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.cloud.repo.CloudRepository
import com.next.space.cflow.cloud.ui.adapter.FileListAdapter
import com.next.space.cflow.cloud.ui.dialog.CreateTypeDialog
import com.next.space.cflow.cloud.ui.dialog.ExportFileFragment
import com.next.space.cflow.cloud.ui.dialog.ExportMindFragment
import com.next.space.cflow.cloud.ui.dialog.FolderClickItem
import com.next.space.cflow.cloud.ui.dialog.showReNameDialog
import com.next.space.cflow.cloud.ui.operation.FilesBatchOperation
import com.next.space.cflow.cloud.upload.UploadManager
import com.next.space.cflow.comment.CommentMenuDialog
import com.next.space.cflow.comment.CommentsAdapter
import com.next.space.cflow.comment.entity.CommentType
import com.next.space.cflow.comment.entity.CommentVo
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterFileTopMenuBinding
import com.next.space.cflow.editor.databinding.FileEmptyLayoutBinding
import com.next.space.cflow.editor.databinding.FragmentAllFileListBinding
import com.next.space.cflow.editor.db.BlockUploadSource
import com.next.space.cflow.editor.ui.activity.helper.CollectionViewBlockCreate
import com.next.space.cflow.editor.ui.activity.helper.MindMapBlockCreate
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.next.space.cflow.editor.ui.common.FloatPanelManager
import com.next.space.cflow.editor.ui.dialog.BlockMoveDialog
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.editor.ui.fragment.IPageChild
import com.next.space.cflow.editor.ui.fragment.IPageNavigation
import com.next.space.cflow.editor.ui.operation.BlocksBatchOperation
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.widget.EditorHeaderView
import com.next.space.cflow.editor.ui.widget.PageRefFootView
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.editor.utils.getTopAdapterCount
import com.next.space.cflow.file.FileDownloadManager
import com.next.space.cflow.resources.R
import com.next.space.cflow.editor.R as EditorR
import com.next.space.cflow.trash.common.NotRecoveryFunction
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import com.zenrorel.utils.RecyclerViewUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.actiondialog.ItemMenuImpl
import com.zenrorel.view.loading.ViewState
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.reflect.KProperty0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Abstract base for cloud folder screens. IPageChild lets the parent page forward selection and
 * anchor commands, OnDragListener accepts dropped content as new uploads, and ChangeFontHost
 * exposes a font-format stream and the current format.
 */
abstract class BaseCloudFragment : BaseFragment<Unit>(EditorR.layout.fragment_all_file_list), IPageChild,
    View.OnDragListener, ChangeFontHost {
    /**
     * Upload progress events as (block uuid, bytes sent, total bytes). onProgress feeds this
     * subject, and the sampled pipeline in addUploadListener consumes it.
     */
    val uploadProgressSubject: PublishSubject<Triple<String?, Long, Long>> = PublishSubject.create()
    /**
     * Folder page whose children are listed. It is the parent for created blocks, the source of
     * comments and the target of visit history.
     */
    internal val pageId: String by bindExtra(KEY_page_id, "")
    /**
     * Set only when the parent fragment implements IPageNavigation, and cleared in onDetach, so
     * every use goes through a safe call.
     */
    private var iParent: IPageNavigation? = null
    protected var isEditor by bindExtra(KEY_is_editor, false)
    /**
     * Pending scroll target, read once by locationAnchor and then reset to null.
     */
    var anchorId: String? by bindExtra(KEY_ANCHOR_ID)
    /**
     * When true, the pending anchor means the comments block rather than a file row.
     */
    private var isComment: Boolean? by bindExtra(KEY_IS_COMMENT)
    /**
     * Gates the item menu, the add flow and the empty-state create button through isEditable().
     */
    protected var editorMode by bindExtra<EditorMode>(KEY_editor_mode)

    protected var snapshotId by bindExtra(KEY_snapshotId, "")

    internal val binding: FragmentAllFileListBinding by viewBinding(
        BaseCloudFragmentViewBinder(),
        emptyVbCallback()
    )
    /**
     * The header gets negative side margins of recyclerViewLeft. Reassigning layoutParams to
     * itself makes the view apply the mutated margins, because changing fields on the params
     * object alone does not request a new layout.
     */
    protected val headerView by lazy {
        EditorHeaderView.create(this, pageId).apply {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = recyclerViewLeft
                rightMargin = recyclerViewLeft
            }
            layoutParams = layoutParams
        }
    }

    val footRefPage by lazy {
        PageRefFootView.create(this, pageId, BlockType.Folder)
    }

    /**
     * Inflated against the RecyclerView for correct layout params but not attached to it, because
     * the ConcatAdapter places its root as a row.
     */
    val emptyView by lazy {
        FileEmptyLayoutBinding.inflate(binding.recyclerView.layoutInflater, binding.recyclerView, false)
    }

    /**
     * Inflated on first access, which also subscribes the sort-label and display-type click
     * handlers exactly once. The display toggle uses a 200 ms throttle window.
     */
    protected val topMenuView by lazy {
        AdapterFileTopMenuBinding.inflate(
            binding.recyclerView.layoutInflater,
            binding.recyclerView,
            false
        ).apply {
            sortTypeTv.clicksThrottle().subscribe(BaseCloudFragmentSortLabelClick(this@BaseCloudFragment))
            showType.clicksThrottle(200).subscribe(BaseCloudFragmentShowTypeClick(this@BaseCloudFragment))
            (root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = recyclerViewLeft
                rightMargin = recyclerViewLeft
            }
            // Same self-assignment as in headerView, so the negative margins take effect.
            root.layoutParams = root.layoutParams
        }
    }

    /**
     * Data observer on fileListAdapter. It is registered in onViewCreated and unregistered in
     * onDestroyView, so it never outlives the view.
     */
    private val uiUpdateObserver by lazy {
        BaseCloudFragmentDataSizeObserver(this)
    }
    internal val fileListAdapter: FileListAdapter by lazy {
        FileListAdapter()
    }

    /**
     * The More button opens the comment menu for this page. Clicking a COMMENT_TOGGLE row submits
     * a transaction built from the page's note, then reloads the comment list. That subscription
     * is disposed on ON_PAUSE.
     */
    private val commentsAdapter by lazy {
        CommentsAdapter(true).apply {
            editorMode = this@BaseCloudFragment.editorMode
            setOnItemChildClickListener { adapter, holder, view, position, item ->
                if (view.id == EditorR.id.btnMore) {
                    CommentMenuDialog.showDialog(
                        pageId,
                        item!!
                    )
                }
            }
            setOnItemClickListener { adapter, holder, view, position, item ->
                if (item.type == CommentType.COMMENT_TOGGLE) {
                    BlockRepository.submitAsCurrentSpaceTransArgs(
                        BlockRepository.getNoteInDb(pageId).flatMap(BaseCloudFragmentCommentOpenToggle)
                    )
                        .flatMap(BaseCloudFragmentCommentListReloader(this@BaseCloudFragment))
                        .bindLifecycle(this@BaseCloudFragment, Lifecycle.Event.ON_PAUSE)
                        .subscribe(BaseCloudFragmentCommentToggleResultIgnorer)
                }
            }
        }
    }
    /**
     * Section order is header, comments, top menu, files, empty view, footer.
     * changeCommentsPosition assumes comments sit at index 1 or at the end. Isolated view types
     * and isolated stable ids stop the sub-adapters' type ints and ids from colliding with each
     * other.
     */
    val concatAdapter: ConcatAdapter by lazy {
        ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build(),
            StableViewAdapter(headerView),
            commentsAdapter,
            StableViewAdapter(topMenuView.root),
            fileListAdapter,
            StableViewAdapter(emptyView.root),
            StableViewAdapter(footRefPage)
        )
    }

    override val changeObservable: PublishSubject<FontFormat> = PublishSubject.create<FontFormat>()

    override var currentFontFormat: FontFormat? = null

    /**
     * Style 0 gives a single-column list with the list icon. Any other value turns on auto-fit
     * spans, which the grid recomputes from the item width set in onViewCreated, and shows the
     * thumbnail icon.
     */
    fun setShowStyle(style: Int, layoutManager: AutoFitGridLayoutManager) {
        if (style == 0) {
            layoutManager.isAutoFitSpan = false
            layoutManager.spanCount = 1
            topMenuView.showType.setImageResource(R.drawable.ic_folder_list)
        } else {
            layoutManager.isAutoFitSpan = true
            layoutManager.autoFitSpan()
            topMenuView.showType.setImageResource(R.drawable.ic_folder_thumbnail)
        }
    }

    /**
     * Captures the parent navigation as soon as the fragment attaches and asks it to show its top
     * and bottom bars.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is IPageNavigation) {
            iParent = parentFragment as IPageNavigation
            iParent?.showTopAndBottom()
        }
    }

    override fun onDetach() {
        super.onDetach()
        iParent = null
    }

    /**
     * The upload listener is added first so progress can start flowing as soon as rows exist. The
     * grid starts with auto-fit off, which is the list layout, and uses a 151 dp item width for
     * later auto-fit. The adapters are then handed to the parent.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addUploadListener()
        val size = 151.dp
        binding.recyclerView.layoutManager = AutoFitGridLayoutManager(requireContext(), size, 2).apply {
            isAutoFitSpan = false
            spanSizeLookup = BaseCloudFragmentFileSpanSizeLookup(this, this@BaseCloudFragment)
        }
        // Removing the item animator keeps the frequent payload notifyItemChanged calls from
        // upload progress and highlighting from running change animations.
        RecyclerViewUtils.clearItemAnimator(binding.recyclerView)
        binding.recyclerView.adapter = concatAdapter
        fileListAdapter.registerAdapterDataObserver(uiUpdateObserver)
        iParent?.onInnerAdapter(concatAdapter, fileListAdapter)
        setClickListener()
        // Click order matters. A null item is ignored, and selection mode only toggles the item.
        // Page-type items open directly. Anything else opens only when it has both a uuid and
        // ossName, so rows still uploading do nothing.
        fileListAdapter.setOnItemClickListener { adapter, holder, view, position, item ->
            if (item == null) {
                return@setOnItemClickListener
            }
            if (fileListAdapter.selectionMode.value == true) {
                fileListAdapter.selection.toggle(item)
                return@setOnItemClickListener
            }

            DataTrackerUtils.trackEvent("content_view")
            if (item.type.isPageType()) {
                RxBus.postEvent(OpenPageEvent(item))
                return@setOnItemClickListener
            }
            if (item.uuid != null && item.data?.ossName != null) {
                // 图片灯箱
                if (item.data?.fileTypeLocal == FileType.IMAGE) {
                    // Every image in the current list, in adapter order, is attached as the
                    // sibling list so the viewer can page between them.
                    val list = fileListAdapter.data.filter {
                        it.data?.fileTypeLocal == FileType.IMAGE
                    }
                    // A Gson round trip gives a detached copy, so setting imageBrotherList does
                    // not change the adapter's own item.
                    val gson = GsonFactory.createGson(false, false)
                    val newCopy = gson.fromJson<BlockDTO>(
                        gson.toJson(item),
                        BaseCloudFragmentBlockTypeToken().type
                    )

                    newCopy.imageBrotherList = list

                    RxBus.postEvent(OpenPageEvent(newCopy))
                    return@setOnItemClickListener
                }
                RxBus.postEvent(OpenPageEvent(item))
            }
        }
        // A long press only toasts the full title. Returning true consumes the event so no click
        // follows.
        fileListAdapter.setOnItemLongClickListener { adapter, holder, view, position, item ->
            ToastUtils.showToast(item!!.getDisplayTitle())
            true
        }

        // Child buttons do nothing outside edit mode. Cancelling an upload first deletes the local
        // upload entity, then hands the row position to the remover on the main thread.
        fileListAdapter.setOnItemChildClickListener { adapter, holder, view, position, item ->
            if (!editorMode.isEditable() || item == null) {
                return@setOnItemChildClickListener
            }
            DataTrackerUtils.trackEvent("content_menu")
            if (view.id == EditorR.id.more) {
                showOptionDialog(position, item)
            } else if (view.id == EditorR.id.uploadCancel) {
                BlockUploadSource.removeEntity(item).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(BaseCloudFragmentCancelledUploadRemover(this, position, item))
            }
        }
        // Completes anchor navigation. When a scroll started by scrollToPosition settles to idle,
        // the flag is cleared so the highlight fires once for the stored target.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isShowBreathing) {
                    isShowBreathing = false
                    notifyBreathing(toTarget, scrollToUuid)
                }
            }
        })

        initSelectionPanel()
    }

    /**
     * Wires the floating selection panel. Each button maps to a lazily built action. The selection
     * is passed as a property reference, so each action reads the items selected at click time,
     * not at setup time.
     */
    private fun initSelectionPanel() {
        binding.floatingPanel.let { panel ->
            panel.floatingPanel.bindScrollingHost(binding.recyclerView)
            val selected: KProperty0<List<BlockDTO>> =
                fileListAdapter.selection::selectedList
            mapOf(
                panel.delete to {
                    Observable.just(Unit)
                        .flatMap(BaseCloudFragmentSelectedUploadsCanceller(selected))
                        .flatMap(BaseCloudFragmentSelectedFilesDeleter(selected))
                        .doOnComplete { loadData() }
                        .ignoreElements()
                },
                panel.download to { FilesBatchOperation.download(childFragmentManager, selected()) },
                panel.move to { FilesBatchOperation.move(selected()) },
                panel.duplicate to { FilesBatchOperation.duplicate(selected()) },
                panel.duplicateToPage to { FilesBatchOperation.duplicateToPage(selected()) },
            ).forEach { (target, action) ->
                target.clicksThrottle().bindLifecycle(this)
                    .subscribe(BaseCloudFragmentSelectionActionClick(action, this))
            }

            topMenuView.selectionMode.clicksThrottle()
                .bindLifecycle(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY).subscribe {
                fileListAdapter.selectionMode.onNext(true)
            }

            fileListAdapter.apply {
                // After every selection change, the parent's select-all button offers "select all"
                // until everything is selected, and the batch buttons re-evaluate their enabled
                // state.
                selection.changes.bindLifecycle(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY).subscribe {
                    iParent?.setSelectAllButton(!selection.allSelected())
                    updateBatchOperationButton()
                }

                selectionMode.bindLifecycle(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY).subscribe { isSelectionMode ->
                    onSelectionModeChanged(isSelectionMode)
                }
            }
        }
    }

    /**
     * Batch buttons are enabled only while at least one item is selected. With an empty selection
     * all five are disabled.
     */
    private fun updateBatchOperationButton() {
        binding.floatingPanel.let { panel ->
            val enabled = fileListAdapter.selection.selectedList.isNotEmpty()
            panel.delete.isEnabled = enabled
            panel.download.isEnabled = enabled
            panel.move.isEnabled = enabled
            panel.duplicate.isEnabled = enabled
            panel.duplicateToPage.isEnabled = enabled
        }
    }

    /**
     * The parent's cancel action leaves selection mode. onSelectionModeChanged reacts to that
     * through the selectionMode stream.
     */
    override fun dispatchSelectCancelClick() {
        super.dispatchSelectCancelClick()
        fileListAdapter.selectionMode.onNext(false)
    }

    /**
     * True selects every item and false clears the selection. Both emit selection changes that
     * update the buttons.
     */
    override fun dispatchSelectAllClick(toSelectAll: Boolean) {
        if (toSelectAll) {
            fileListAdapter.selection.selectAll()
        } else {
            fileListAdapter.selection.clear()
        }
    }

    /**
     * The add button hides while selecting. The panel is registered before animating in either
     * direction, and on exit it is dismissed only after the hide animation finishes. Select-all is
     * reset to true each time the mode changes.
     */
    private fun onSelectionModeChanged(isSelectionMode: Boolean) {
        binding.addBtn.isVisible = !isSelectionMode

        FloatPanelManager.showPanel(
            binding.floatingPanel.floatingPanel,
            1
        )
        binding.floatingPanel.floatingPanel.animateTo(isSelectionMode, true) {
            if (!isSelectionMode) {
                FloatPanelManager.dismissPanel(binding.floatingPanel.floatingPanel)
            }
        }

        if (isSelectionMode) {
            updateBatchOperationButton()
        }

        topMenuView.selectionMode.isVisible = !isSelectionMode
        iParent?.showFolderSelectionTitleBar(isSelectionMode)
        iParent?.setSelectAllButton(true)
    }

    /**
     * Fire-and-forget; the result and any error are not observed here.
     */
    protected fun syncUploadTaskStatus() {
        UploadManager.syncUploadTaskStatus().subscribe()
    }

    /**
     * Derives the containing page's status from its navigation path in the local database, then
     * shows the menu for that status on the main thread.
     */
    private fun showOptionDialog(i: Int, item: BlockDTO) {
        BlockRepository.getNoteNavsInDb(pageId).map(BaseCloudFragmentPathStatusMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this).subscribe {
                showDialogWithState(i, item, it)
            }
    }

    /**
     * Builds a top group filtered by item type and page status, plus a bottom group with one
     * delete entry. For a FILE in a normal page, the top group is move, duplicate, rename,
     * download, open-with, duplicate-to-page and copy link, and the bottom group is delete. Both
     * delete entries carry DELETE; dealFileOption tells them apart by the page status.
     */
    private fun showDialogWithState(index: Int, item: BlockDTO, state: BlockStatus) {
        /**
         * item按钮
         */
        val btn_move = ItemMenuImpl(
            BlockSheetOption.MOVE,
            R.drawable.ic_menu_move_24px,
            getString(R.string.move_to)
        )
        val btn_duplicate = ItemMenuImpl(
            BlockSheetOption.DUPLICATE,
            R.drawable.ic_menu_duplicate,
            getString(R.string.create_copy)
        )
        val btn_reName = ItemMenuImpl(
            BlockSheetOption.RE_NAME,
            R.drawable.ic_menu_rename_24px,
            getString(R.string.rename)
        )
        val btn_download = ItemMenuImpl(
            BlockSheetOption.DOWNLOAD,
            R.drawable.ic_line_block_download,
            getString(R.string.save_locally)
        )
        val btn_open = ItemMenuImpl(
            BlockSheetOption.OPEN,
            R.drawable.ic_editor_icon_menu_share,
            getString(R.string.open_with_other_app)
        )
        val btn_delete = ItemMenuImpl(
            BlockSheetOption.DELETE,
            R.drawable.ic_menu_delete_24px,
            getString(R.string.delete)
        )
        val btn_reduction = ItemMenuImpl(
            BlockSheetOption.RESTORE,
            R.drawable.reduction_icon,
            getString(R.string.restore)
        )
        val btn_deleteForever = ItemMenuImpl(
            BlockSheetOption.DELETE,
            R.drawable.ic_menu_delete_24px,
            getString(R.string.permanently_delete)
        )
        val btn_duplicate_to_page = ItemMenuImpl(
            BlockSheetOption.DUPLICATE_TO_PAGE,
            R.drawable.ic_menu_copy_text_24,
            getString(R.string.editor_block_option_duplicate_to_page)
        )
        val btn_editor_block_option_block_url = ItemMenuImpl(
            BlockSheetOption.COPY_BLOCK_URL,
            R.drawable.ic_line_block_url,
            getString(R.string.editor_block_option_copy_block_link)
        )
        val btn_page_export = ItemMenuImpl(
            BlockSheetOption.PAGE_EXPORT,
            R.drawable.ic_line_page_list_export,
            getString(R.string.dialog_fragment_export_file_right_text_0)
        )
        val optionTop = listOfNotNull(
            btn_page_export.takeIf { item.type == BlockType.Page || item.type == BlockType.MIND_MAP || item.type == BlockType.MIND_MAP_PAGE },
            btn_move,
            btn_duplicate,
            btn_reName,
            btn_download.takeIf { item.type != BlockType.Page },
            btn_open.takeIf { item.type == BlockType.FILE },
            btn_reduction.takeIf { state != BlockStatus.NORMAL },
            btn_duplicate_to_page,
            btn_editor_block_option_block_url,
        )
        val optionBottom = ArrayList<ItemMenu<BlockSheetOption>>().apply {
            if (state == BlockStatus.NORMAL) {
                add(btn_delete)
            } else {
                add(btn_deleteForever)
            }
        }
        val menus = ArrayList<List<ItemMenu<BlockSheetOption>>>().apply {
            add(optionTop)
            add(optionBottom)
        }
        val fragment = ActionSheetDialogFragment(
            block = item,
            menus = menus,
            sheetStyle = SheetStyle.BOTTOM_SHEET
        )
        // Dismisses the sheet before acting, so any dialog opened by the option appears on its
        // own.
        fragment.componentObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
            it.first.dismissAllowingStateLoss()
            dealFileOption(index, item, state, it.second.item as BlockSheetOption)
        }
        fragment.show(childFragmentManager, ActionSheetDialogFragment::class.java.name)
    }


    /**
     * Dispatches one menu option for the item at index, using the page status to choose between
     * soft delete and permanent delete.
     */
    private fun dealFileOption(
        index: Int,
        item: BlockDTO,
        pageStatus: BlockStatus,
        action: BlockSheetOption,
    ) {
        when (action) {
            BlockSheetOption.DELETE -> {
                if (pageStatus == BlockStatus.NORMAL) {
                    deleteBlock(index, item)
                } else {
                    showDeletePageForeverDialog(item, index)
                }
            }

            BlockSheetOption.OPEN -> {
                FileDownloadManager.downloadAndOpen(item)
            }

            BlockSheetOption.DOWNLOAD -> {
                // Files ending in jpg, png or jpeg, compared in lower case, go to the photo album.
                // Other files are downloaded after confirmation, and folders go through the batch
                // download. Other item types do nothing here.
                if (item.type == BlockType.FILE) {
                    when (item.data?.extName?.lowercase(Locale.getDefault())) {
                        "jpg", "png", "jpeg" -> {
                            FileDownloadManager.saveImageToAlbum(activity, item)
                        }
                        else -> {
                            FileDownloadManager.downloadBlockWithConfirm(item, false)
                        }
                    }
                } else if (item.type == BlockType.Folder) {
                    FilesBatchOperation.download(childFragmentManager, listOf(item)).subscribe()
                }
            }

            BlockSheetOption.MOVE -> {
                showMoveDialog(item, index)
            }

            // Restore returns a Boolean through the mapper, and NotRecoveryFunction handles errors
            // before the UI error transformer. The row is removed only on a true result.
            BlockSheetOption.RESTORE -> {
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.recoveryNote(item.uuid!!).toOpListResult()
                )
                    .map(BaseCloudFragmentRestoreResultMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(NotRecoveryFunction(childFragmentManager))
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe {
                        if (it == true) {
                            fileListAdapter.removeItem(index)
                        }
                    }
            }

            BlockSheetOption.DUPLICATE -> {
                copyFile(item)
            }

            // On rename, the local item's title segments and timestamp are updated and only that
            // row is redrawn, without reloading.
            BlockSheetOption.RE_NAME -> {
                showReNameDialog(requireActivity(), item) {
                    item.data?.segments = it.toSegment()
                    item.updatedAt = System.currentTimeMillis()
                    fileListAdapter.notifyItemChanged(index)
                }
            }

            BlockSheetOption.DUPLICATE_TO_PAGE -> {
                BlocksBatchOperation.duplicateToPage(listOf(item)).subscribe()
            }

            // Mind-map types get the mind-map exporter and every other type gets the file
            // exporter, each inside a bottom-sheet navigation dialog.
            BlockSheetOption.PAGE_EXPORT -> {
                val sheetStyle = SheetStyle.PAGE_FROM_SHEET()
                val dlg = BaseBottomSheetNavigationDialogFragment(sheetStyle) {
                    if (item.type == BlockType.MIND_MAP_PAGE || item.type == BlockType.MIND_MAP) {
                        ExportMindFragment.newInstance(item.uuid.orEmpty())
                    } else {
                        ExportFileFragment.newInstance(item.uuid.orEmpty())
                    }
                }
                dlg.show(childFragmentManager, ExportFileFragment::class.java.name)
            }

            // A link is built and copied only for a non-empty uuid. Otherwise nothing happens and
            // no toast is shown.
            BlockSheetOption.COPY_BLOCK_URL -> {
                item.uuid?.takeIf { it.isNotEmpty() }?.let { uuid -> getBlockUrl(pageId, uuid) }
                    ?.let { url ->
                        SystemUtils.copyTextToClipboard(url)
                        ToastUtils.showToast(applicationContext.getString(R.string.clipboard_url_copied))
                    }
            }

            else -> {
                ToastUtils.showToast(getString(R.string.unknown_operation))
            }

        }
    }


    /**
     * Confirms a permanent delete with folder or file wording and the item title as content. The
     * left button submits the delete and dismisses right away. Row removal happens in the
     * subscriber once the server responds.
     */
    private fun showDeletePageForeverDialog(item: BlockDTO, index: Int = 0) {
        childFragmentManager.showDialog(TopButtonStyle.DELETE) {
            if (item.type == BlockType.Folder) {
                title =
                    applicationContext.getString(R.string.confirm_delete_folder)
                setLeftButtonText(applicationContext.getString(R.string.delete_folder))
            } else {
                title =
                    applicationContext.getString(R.string.confirm_delete_file)
                setLeftButtonText(
                    applicationContext.getString(R.string.delete_file)
                )
            }
            setContent(
                item.getDisplayTitle()
            )
            setRightButtonText(applicationContext.getString(R.string.cancel))
            block = item
            leftClickListener = {
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.deleteBlockForever(item).toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .bindLifecycle(this@BaseCloudFragment)
                    .subscribe(BaseCloudFragmentDeletedForeverRowRemover(item, this@BaseCloudFragment, index))
                this.dismiss()
            }
            rightClickListener = {
                this.dismiss()
            }
        }
    }

    /**
     * Only when an index is given does it watch the dialog's result. A Boolean second value counts
     * as a completed move, and that row is removed.
     */
    private fun showMoveDialog(noteInfo: BlockDTO, index: Int? = null) {
        BlockMoveDialog.newInstance(noteInfo).also { dialog ->
            index?.let {
                dialog.componentObservable.subscribe {
                    if (it.second is Boolean) {
                        fileListAdapter.removeItem(index)
                    }
                }
            }
        }.show(childFragmentManager)
    }

    /**
     * Duplicates the block. A progress HUD with empty notices is added only when a top activity
     * exists. The list is not changed here.
     */
    private fun copyFile(item: BlockDTO) {
        var observable = BlockRepository.copyPage(item, item.uuid.orEmpty())
        val topFragmentActivity = getTopFragmentActivity()
        if (topFragmentActivity != null) {
            observable = observable.compose(ProgressHUDTransformerImpl<List<BlockDTO>>(topFragmentActivity).apply {
                setLoadingNotice("")
                setSuccessNotice("")
                setErrorNotice(null)
            })
        }
        observable.observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * A block without a uuid is rejected with an error toast. Otherwise the row is removed first,
     * the local upload record is dropped, and the delete is submitted, with failures shown through
     * the UI error transformer.
     */
    private fun deleteBlock(index: Int, item: BlockDTO) {
        if (TextUtils.isEmpty(item.uuid)) {
            ToastUtils.showToast(
                getString(R.string.id_cannot_be_empty),
                ToastUtils.ToastType.ERROR
            )
            return
        }
        fileListAdapter.removeItem(index)
        BlockUploadSource.removeEntity(item)
            .subscribe()

        BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.deleteBlock(item).toOpListResult())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe()
    }

    /**
     * The empty-state action and the add button both open the create dialog. Only the empty-state
     * path records the content_add event.
     */
    private fun setClickListener() {
        emptyView.listStateLayout.setEmptyActionText("1") {
            DataTrackerUtils.trackEvent("content_add")
            addFileOrFolder()
        }
        binding.addBtn.clicksThrottle()
            .onErrorComplete()
            .subscribe {
                addFileOrFolder()
            }
    }

    /**
     * Does nothing outside edit mode. The dialog's result is routed to onUploadTaskResult on the
     * main thread.
     */
    private fun addFileOrFolder() {
        if(!editorMode.isEditable()){
            return
        }
        CreateTypeDialog.newInstance(pageId).also {
            it.componentObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
                onUploadTaskResult(it.second)
            }
        }.show(childFragmentManager, "CreateTypeDialog")
    }

    /**
     * Routes results by runtime type. A single block or a list of blocks is inserted at
     * firstFileIndex and the list scrolls to the top; a single block also notifies UploadManager
     * of its uuid. A Boolean marks that the user chose to pick files. FolderClickItem values
     * create blocks. Any other value is ignored.
     */
    private fun onUploadTaskResult(result: Any) {
        when (result) {
            is BlockDTO -> {
                fileListAdapter.addItem(fileListAdapter.data.firstFileIndex, result)
                binding.recyclerView.scrollToPosition(0)
                UploadManager.notifyOnAdd(result.uuid.orEmpty())
            }

            is List<*> -> {
                fileListAdapter.addItems(
                    fileListAdapter.data.firstFileIndex,
                    result.filterIsInstance<BlockDTO>()
                )
                binding.recyclerView.scrollToPosition(0)
            }

            is Boolean -> {
                isSelectFile = true
            }

            is FolderClickItem -> {
                when (result) {
                    FolderClickItem.CREATE_PAGE -> {
                        createBlockByType(BlockType.Page)
                    }

                    FolderClickItem.CREATE_TABLE_PAGE -> {
                        CollectionViewBlockCreate.createTable(pageId, null, true, null)
                            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                            .bindLifecycle(this)
                            .subscribe(BaseCloudFragmentTablePageOpener)
                    }

                    FolderClickItem.CREATE_FOLDER -> {
                        createBlockByType(BlockType.Folder)
                    }

                    FolderClickItem.CREATE_MIND_MAP -> {
                        UserProvider.getInstance().selectWorkspace.flatMap {
                            MindMapBlockCreate.createMindMap(pageId, it.uuid.orEmpty(), null)
                        }.observeOn(AndroidSchedulers.mainThread()).bindLifecycle(this)
                            .subscribe(BaseCloudFragmentMindMapPageOpener)
                    }
                }
            }
        }
    }

    /**
     * Set when the create dialog reports a Boolean result, and exposed through isSelectFile and
     * setSelectFile.
     */
    internal var isSelectFile = false

    /**
     * Builds a create operation with this folder as parent and the given type, submits it, and
     * opens the created page through the subscriber.
     */
    private fun createBlockByType(type: BlockType) {
        BlockRepository.submitAsCurrentSpaceTransArgs(
            createBlockCallable {
                parentId = pageId
                this.type = type
            }.flatMap(BaseCloudFragmentCreateBlockOpBuilder)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe(BaseCloudFragmentCreatedBlockPageOpener)
    }

    /**
     * TOP moves the comments to index 1, just after the header, but only if they are currently
     * last. Any other non-null alignment moves them to the end unless already there. Example with
     * six sections: BOTTOM sees index 1 is not 5, so comments move to index 5. A later TOP sees 5
     * equals 5 and moves them back to 1. Null does nothing.
     */
    fun changeCommentsPosition(alignment: Alignment?) {
        if (alignment == null) return
        val adapter = binding.recyclerView.adapter as? ConcatAdapter ?: return
        val index = adapter.adapters.indexOf(commentsAdapter)
        if (alignment == Alignment.TOP) {
            if (index == adapter.adapters.size - 1) {
                adapter.removeAdapter(commentsAdapter)
                adapter.addAdapter(1, commentsAdapter)
            }
        } else if (index != adapter.adapters.size - 1) {
            adapter.removeAdapter(commentsAdapter)
            adapter.addAdapter(commentsAdapter)
        }
    }

    /**
     * Cold until subscribed. Each emission replaces the comment rows and updates the header's
     * comment count on the main thread.
     */
    internal fun updateComment(): Observable<List<CommentVo>> {
        return BlockRepository.getCommentsVoAndUser(pageId, false).observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                commentsAdapter.bindData(true, it)
                headerView.setCommentCount(it.size)
            }
    }

    /**
     * Stores the anchor from the parent and acts on it immediately.
     */
    override fun dispatchLocationAnchor(anchorId: String, isComment: Boolean?) {
        this.anchorId = anchorId
        this.isComment = isComment
        locationAnchor()
    }

    /**
     * Consumes the pending anchor. A comment anchor scrolls to the first position of the comments
     * section, and any other anchor is treated as a file uuid. Both fields are cleared afterwards,
     * so a second call does nothing until a new anchor arrives.
     */
    fun locationAnchor() {
        val anchorId = anchorId ?: return
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        enqueueLog(LogLevel.E, tag, "adapter 长度==${concatAdapter.itemCount} ")

        if (isComment == true) {
            scrollToPosition(null, commentsAdapter.getTopAdapterCount(binding.recyclerView.adapter!!))
        } else {
            scrollToUuid(anchorId)
        }
        this.anchorId = null
        this.isComment = null
    }

    /**
     * Armed by scrollToPosition and cleared by the scroll listener, so each navigation triggers at
     * most one idle-state highlight.
     */
    private var isShowBreathing = false

    /**
     * Finds the file's index in the file list on an io thread, keeps only indexes the filter
     * accepts, then adds the number of rows above the file section. Example: with 3 rows before
     * the files and the file at index 4, the target is 7.
     */
    private fun scrollToUuid(uuid: String) {
        Observable.just(uuid).map { anchorId ->
            fileListAdapter.data.indexOfFirst { TextUtils.equals(it.uuid, anchorId) }
        }.filter(BaseCloudFragmentFoundIndexFilter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                val target = fileListAdapter.getTopAdapterCount(binding.recyclerView.adapter!!) + it
                scrollToPosition(uuid, target)
            }
    }


    /**
     * The last navigation's uuid and concat position, read later by the idle-scroll listener.
     */
    private var scrollToUuid: String? = null
    private var toTarget = 0
    /**
     * Records the target for the idle listener. For a uuid target it also registers a
     * smooth-scroll callback that highlights the row 200 ms after it fires, then starts the smooth
     * scroll.
     */
    private fun scrollToPosition(uuid: String?, target: Int) {
        binding.recyclerView.let {
            isShowBreathing = true
            scrollToUuid = uuid
            toTarget = target
            if (!uuid.isNullOrEmpty()) {
                (it.layoutManager as? SmoothGridLayoutManager)?.setOnSmoothScrollListener {
                    Observable.timer(200, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(BaseCloudFragmentScrolledRowBreathing(this, target, uuid))
                }
            }
            it.smoothScrollToPosition(target)
        }
    }

    /**
     * Converts a concat position back to a file-list index. Example: position 7 with 3 rows above
     * gives item 4. Sends an integer payload, plus the uuid as a second payload when one is given.
     */
    internal fun notifyBreathing(position: Int, uuid: String?) {
        val topCount = fileListAdapter.getTopAdapterCount(binding.recyclerView.adapter!!)
        // 这里需要使用 FileAdapter 的偏移量，而不是 CommentAdapter 的
        fileListAdapter.notifyItemChanged(position - topCount, 3000)
        if (!uuid.isNullOrEmpty()) {
            fileListAdapter.notifyItemChanged(position - topCount, uuid)
        }
    }

    fun isSelectFile(): Boolean {
        return isSelectFile
    }

    fun setSelectFile(selectFile: Boolean) {
        isSelectFile = selectFile
    }

    /**
     * Runs on every resume. It switches soft input to pan mode and removes the
     * KEY_XXF_ACTIVITY_RESULT extra from the activity intent. It records a visit for this page and
     * re-subscribes to comment changes, disposing that subscription at the next pause.
     */
    override fun onResume() {
        super.onResume()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        requireActivity().intent.removeExtra("KEY_XXF_ACTIVITY_RESULT")
        EditorRepository.recordVisitHistory(pageId)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe()

        EditorRepository.observerCommentChange().flatMap {
            updateComment()
        }.bindLifecycle(this, Lifecycle.Event.ON_PAUSE).subscribe(BaseCloudFragmentResumeCommentsIgnorer)
    }

    /**
     * Argument keys read by the bindExtra delegates above.
     */
    companion object {
        const val KEY_page_id = "page_id"
        const val KEY_is_editor = "is_editor"
        const val KEY_IS_COMMENT = "isComment"
        const val KEY_ANCHOR_ID = "KEY_anchorId"
        const val KEY_editor_mode = "editor_mode"
        const val KEY_snapshotId = "snapshotId"

        /**
         * Computed once. This negative margin pulls the header and top menu outward on both sides.
         */
        val recyclerViewLeft: Int by lazy {
            (-18).dp
        }
    }

    /**
     * Leaves the views untouched while an error state is showing. An empty list hides the top menu
     * and shows the empty state, whose create button appears only in edit mode. A non-empty list
     * shows the menu and hides the empty view.
     */
    internal open fun onDataSizeChange() {
        if (emptyView.listStateLayout.viewState != ViewState.VIEW_STATE_ERROR) {
            if (fileListAdapter.dataSize == 0) {
                topMenuView.menuLayout.makeGone()
                emptyView.listStateLayout.visibility = View.VISIBLE
                emptyView.listStateLayout.viewState = ViewState.VIEW_STATE_EMPTY
                val createButton = emptyView.listStateLayout.getView(ViewState.VIEW_STATE_EMPTY)
                    ?.findViewById<TextView>(EditorR.id.btnCreatePageCenter)
                if (!editorMode.isEditable()) {
                    createButton?.makeGone()
                } else {
                    createButton?.makeVisible()
                }
            } else {
                topMenuView.menuLayout.makeVisible()
                emptyView.listStateLayout.visibility = View.GONE
            }
        }
    }

    /**
     * sample emits at most the latest progress event per 100 ms window, so events from several
     * uploads in one window collapse to the last one. The matching row gets the total size, sent
     * bytes and uploadStatus 1. A missing row or an exception yields -1, and notify runs only for
     * an index inside the adapter's range.
     */
    private fun addUploadListener() {
        uploadProgressSubject
            .sample(100, TimeUnit.MILLISECONDS)
            .map {
                try {
                    val localId = it.first
                    val currentSize = it.second
                    val totalSize = it.third
                    var targetPos = -1
                    for ((index, item) in fileListAdapter.data.withIndex()) {
                        if (localId == item.uuid) {
                            targetPos = index
                            item.data?.size=totalSize
                            item.currentSize = currentSize
                            item.uploadStatus = 1
                            break
                        }
                    }
                    targetPos
                } catch (e: Exception) {
                    -1
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .onErrorReturnItem(-1).bindLifecycle(this).subscribe {
                if (it >= 0 && it < fileListAdapter.itemCount) {
                    fileListAdapter.notifyItemChanged(it, FileListAdapter.UPDATE_PROGRESS)
                }
            }
        // onAddTask defers to a subclass hook, and progress is only forwarded to the subject.
        // onStart is left empty.
        uploadListener = object : UploadCallBack {
            override fun onAddTask(tag: String) {
                onAddUploadTask(tag)
            }

            override fun onProgress(tag: String, current: Long, total: Long) {
                uploadProgressSubject.onNext(
                    Triple(tag, current, total)
                )
            }

            // Updates only the first row whose uuid equals the tag, marks the guide step complete,
            // and returns so later rows are not scanned.
            override fun onSuccess(tag: String?, objectKey: String, fileName: String) {
                fileListAdapter.data.forEachIndexed { index, entity ->
                    if (tag == entity.uuid) {
                        updateUploadItem(entity, fileName, objectKey,  index)
                        GuideHelper.complete("a1de73e3-56ab-4f16-a07a-4733e23dff38")
                        return
                    }
                }
            }

            // The first matching row is marked as failed, and its redraw with the exception is
            // posted to the main thread through the lifecycle scope.
            override fun onFailure(tag: String, exception: UploadException) {
                fileListAdapter.data.forEachIndexed { index, entity ->
                    if (tag == entity.uuid) {
                        // Upload status 2 is set on failure, while uploadStatus 1 marks an
                        // item that is still uploading.
                        entity.uploadStatus = 2
                        lifecycleScope.launch(
                            Dispatchers.Main,
                            block = BaseCloudFragmentUploadFailureRowRefresh(
                                this@BaseCloudFragment,
                                index,
                                exception
                            )
                        )

                        return
                    }
                }
            }

            override fun onStart(tag: String?) {

            }
        }
        // Paired with removeListener in onDestroyView.
        UploadManager.addListener(uploadListener)


    }

    /**
     * Subclasses can react to new upload tasks; the default does nothing.
     */
    protected open fun onAddUploadTask(tag: String) {

    }

    private var uploadListener: UploadCallBack? = null

    /**
     * Marks a finished upload. Sent bytes are set equal to the total size, the title comes from
     * the stored file name, and ossName is set, which is the field the click handler requires
     * before opening a file. The status becomes 0 and the row redraw is posted to the main thread.
     */
    fun updateUploadItem(
        entity: BlockDTO,
        fileName: String,
        objectKey: String,
        index: Int
    ) {
        entity.data?.size?.let {
            entity.currentSize = it
        }
        entity.data?.segments = fileName.toSegment()
        entity.data?.ossName = objectKey
        entity.uploadStatus = 0
        lifecycleScope.launch(Dispatchers.Main) {
            fileListAdapter.notifyItemChanged(index, FileListAdapter.UPDATE_PROGRESS)
        }
    }

    /**
     * Detaches the size observer and the upload callback so neither keeps this fragment's view
     * after it is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        fileListAdapter.unregisterAdapterDataObserver(uiUpdateObserver)
        UploadManager.removeListener(uploadListener)
    }

    /**
     * The drop is logged only when logging is enabled for this tag. Null arguments return false.
     * Every other event returns true, which keeps the view receiving drag events through to
     * ACTION_DROP.
     */
    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "================>drag action:${event?.action}")
        }

        if (v == null || event == null) {
            return false
        }

        when (event.action) {
            DragEvent.ACTION_DROP -> {
                // On API 24 and above, permission to read the dropped content URIs must be
                // requested for this event. It is released in doFinally when the pipeline ends.
                val permissions =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) requireActivity().requestDragAndDropPermissions(
                        event
                    ) else null

                // Clip items without a URI are skipped. For example, three items of which one is
                // plain text give two URIs.
                val uris = mutableListOfExpectedSize<Uri>(event.clipData.itemCount)
                for (i in 0 until event.clipData.itemCount) {
                    event.clipData.getItemAt(i).uri?.let { uris.add(it) }
                }

                // The URIs become DocumentFiles, which are checked and then turned into upload
                // tasks for this folder on io threads. The tasks reach onUploadTaskResult on the
                // main thread, and errors are reported and shown centred.
                Observable.just(uris)
                    .subscribeOn(Schedulers.io())
                    .filter(BaseCloudFragmentDroppedUrisFilter)
                    .map { uriList ->
                        uriList.mapNotNull { uri ->
                            DocumentFile.fromSingleUri(requireContext(), uri)
                        }
                    }
                    .flatMap { list ->
                        CloudRepository.checkDocumentFile(list, childFragmentManager)
                    }
                    .flatMap {
                        CreateTypeDialog.generateUploadTask(it, pageId)
                            .subscribeOn(Schedulers.io())
                    }
                    .doOnError(BaseCloudFragmentDropUploadErrorReporter)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .doFinally {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            permissions?.release()
                        }
                    }
                    .bindLifecycle(this)
                    .subscribe { uploadTasks ->
                        onUploadTaskResult(uploadTasks)
                    }
            }

        }

        return true
    }
}
