/*
 * A bottom-sheet picker that chooses where the given blocks go, then moves them, duplicates them
 * or exports them as an AI chat page, depending on the operation passed in its arguments. It holds
 * up to three tabs of BlockMoveSelectListFragment lists and a search list. Every pick, from a tab
 * or a search hit, is first checked by moveBlock or routed to moveToRoot or moveToOtherSpace. Each
 * of these shows a confirmation dialog on parentFragmentManager and then dismisses this picker. On
 * confirm, the matching path (exportAIChatTo, copyTo, moveTo, a root move or a cross-space move)
 * builds BlockRepository operations, submits them and reports the outcome through
 * setComponentResult.
 */
package com.next.space.cflow.editor.ui.dialog

import android.graphics.Paint
import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayName
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.toSegmentList
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.arch.widget.setWorkspace
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.OpUtils
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.databinding.DialogMovePageBinding
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.next.space.cflow.editor.ui.fragment.BlockMoveSelectListFragment
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.arch.widget.BaseFragmentAdapter
import com.zenrorel.effect.overscroll.setUpOverScroll
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.speed.collections.toMutableListOrCast
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.BaseAdapter
import com.next.space.cflow.editor.databinding.AdapterDialogItemSelectPageBinding
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.Serializable
import skin.support.content.res.SkinCompatResources
import skin.support.content.res.SkinCompatThemeUtils

/**
 * 选择目标位置，用于移动、复制块或导出 AI 对话
 */
class BlockMoveDialog :
    BaseBottomDialogFragment<Any>(com.next.space.cflow.editor.R.layout.dialog_move_page) {

    override val sheetStyle: SheetStyle.FORM_SHEET = SheetStyle.FORM_SHEET(false, false)

    private val binding by viewBinding(DialogMovePageBinding::bind)
    /**
     * Blocks to act on, read from the arguments; an empty list makes onViewCreated toast and
     * close, and later code such as getMoveDialogTitle and the reduce calls relies on that guard.
     */
    internal val fromBlocks: List<BlockDTO> by bindExtra(KEY_BLOCKS, emptyList<BlockDTO>())
    /**
     * Chooses between move, duplicate and AI-chat export; falls back to a plain move when the
     * argument is absent.
     */
    private val operate: OperateType by bindExtra(KEY_OP_TYPE, OpDefault)
    /**
     * Only read by createExportAIChatPage, where it becomes the title segments of the new page.
     */
    private val pageTitle: String by bindExtra(KEY_PAGE_TITLE, "")

    private val duplicate: Boolean
        get() = operate == OpDuplicate

    private val isExportAIChat: Boolean
        get() = operate == OpExportAIChat

    /**
     * Uuids of the blocks being acted on; search-result clicks are rejected when any of the hit's
     * navs entries has one of these uuids.
     */
    private val fromIds: Set<String> by lazy {
        HashSet<String>(fromBlocks.size).apply {
            fromBlocks.forEach {
                add(it.uuid.orEmpty())
            }
        }
    }

    /**
     * The moved blocks plus their current parents. It is passed to every tab as the exclude list
     * and used by FilterParent, so neither a block itself nor its present parent is offered as a
     * destination.
     */
    private val contextIds: Set<String> by lazy {
        HashSet<String>(fromIds).apply {
            fromBlocks.forEach {
                add(it.parentId.orEmpty())
            }
        }
    }

    /**
     * Only consulted when deciding whether to show the first tab, which offers the space and
     * private roots as destinations.
     */
    private val canMoveToWorkspaceTypes = arrayListOf(
        BlockType.Page,
        BlockType.Folder,
        BlockType.COLLECTION_VIEW_PAGE,
        BlockType.COLLECTION_VIEW,
        BlockType.MIND_MAP_PAGE,
        BlockType.MIND_MAP,
    )

    /**
     * Verb shown in titles and toasts: the duplicate label, the export label, or the move label
     * for any other operation.
     */
    internal val operationName: String
        get() = when (operate) {
            OpDuplicate -> getApplicationContext().getString(R.string.create_copy)
            OpExportAIChat -> getApplicationContext().getString(R.string.dialog_fragment_export_file_right_text_0)
            else -> getApplicationContext().getString(R.string.user_dialog_bottom_work_space_option_text_1)
        }

    //------------------------------------------------------------------------------------//
    //--------------------------------------search view---------------------------------------------//
    //------------------------------------------------------------------------------------//
    private val listAdapter: SelectPageBottomDialogListAdapter by lazy { SelectPageBottomDialogListAdapter() }
    /**
     * Kept so each new search disposes the previous request; without this a slower earlier query
     * could overwrite newer results.
     */
    private var searchDisposable: Disposable? = null

    /**
     * The focus request runs only when a dialog window exists, so the keyboard can target the
     * search box once the sheet is visible.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            binding.tvSearch.isFocusable = true
            binding.tvSearch.isFocusableInTouchMode = true
            binding.tvSearch.requestFocus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bail out before any view setup, so no tab or search handler ever runs with no blocks.
        if (fromBlocks.isEmpty()) {
            ToastUtils.showToast(getApplicationContext().getString(R.string.parameter_is_empty))
            dismissAllowingStateLoss()
            return
        }

        // Templates cannot be moved, duplicated or exported; a single template among the blocks
        // cancels the whole dialog.
        if (fromBlocks.any { it.isTemplate == true }) {
            ToastUtils.showToast(ResourcesUtil.getString(R.string.template_page_not_move_notice))
            dismissAllowingStateLoss()
            return
        }
        initView()
        // Starts a sync of all notes after the tabs are built.
        BlockRepository.syncAllNotes()
    }

    private val fragmentAdapter by lazy {
        BaseFragmentAdapter(childFragmentManager)
    }

    /**
     * Builds the tabs in a fixed order and wires each to a pick handler. Titles and fragments are
     * appended in step, so their counts always match: three with the first tab, two without it. It
     * then sets up the search box and the result list.
     */
    private fun initView() {
        binding.title.text = if (isExportAIChat) {
            getApplicationContext().getString(R.string.blockmovedialog_1686802205426_0)
        } else {
            getString(if (duplicate) R.string.editor_block_option_duplicate_to_page else R.string.move_to)
        }
        val titles = arrayListOf<String>()
        val fragments = arrayListOf<androidx.fragment.app.Fragment>()

        // Copied into an ArrayList before being passed to each
        // BlockMoveSelectListFragment.newInstance.
        val excludeIds = ArrayList(contextIds)

        // 仅当所有待移动块都可放到空间根目录时，才显示第一个分类
        val showRecentPage =
            !duplicate && (isExportAIChat || fromBlocks.all { canMoveToWorkspaceTypes.contains(it.type) })
        // When shown, this tab comes first, at index 0; its fragment is created with list type 0.
        if (showRecentPage) {
            getApplicationContext().getString(R.string.dialog_banner_activity_text_0).apply {
                titles.add(this)
            }
            BlockMoveSelectListFragment.newInstance(
                0,
                duplicate,
                excludeIds
            )
                .apply {
                    componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                        .subscribe({
                            // The second element of the emitted value is the picked block. The
                            // placeholder uuids stand for the space root and the private root, and
                            // both go to moveToRoot with the block's rootSubNodeGroup, which must
                            // be non-null here. Any other block is handed, together with the
                            // selected workspace, to BlockMoveDialogWorkspaceMoveChooser.
                            val block = it.second
                            if (block.uuid == "placeholder_${RootSubNodeGroup.SPACE}") {
                                moveToRoot(block.rootSubNodeGroup!!)
                            } else if (block.uuid == "placeholder_${RootSubNodeGroup.PRIVATE}") {
                                moveToRoot(block.rootSubNodeGroup!!)
                            } else {
                                UserProvider.getInstance().selectWorkspace
                                    .observeOn(AndroidSchedulers.mainThread(), false)
                                    .subscribe(BlockMoveDialogWorkspaceMoveChooser(block, this@BlockMoveDialog))
                            }
                        })
                }.apply {
                    fragments.add(this)
                }
        }
        // These two titles are always added and pair with the type 1 and type 2 fragments created
        // below.
        getApplicationContext().getString(com.next.space.R.string.emotionfragment_kt_str_0).apply {
            titles.add(this)
        }
        getApplicationContext().getString(R.string.table_of_contents).apply {
            titles.add(this)
        }
        // Picks in the type 1 list go straight to moveBlock for the type check and confirmation;
        // errors in that stream are handed to BlockMoveDialogWorkspaceErrorIgnorer.
        BlockMoveSelectListFragment.newInstance(
            1,
            duplicate,
            excludeIds
        ).apply {
            componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe({
                    moveBlock(it.second)
                }, BlockMoveDialogWorkspaceErrorIgnorer)
        }.apply {
            fragments.add(this)
        }

        // Picks in the type 2 list go to BlockMoveDialogDestinationPickHandler, which is given
        // showRecentPage, this dialog and the fragment itself.
        BlockMoveSelectListFragment.newInstance(
            2,
            duplicate,
            excludeIds
        ).apply {
            componentObservable.observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(
                    BlockMoveDialogDestinationPickHandler(showRecentPage, this@BlockMoveDialog, this),
                    BlockMoveDialogDestinationErrorIgnorer
                )
        }.apply {
            fragments.add(this)
        }


        // The adapter gets its titles and fragments before the tab strip is bound to the pager, so
        // the strip is built from the filled adapter.
        binding.viewPager.adapter = fragmentAdapter
        binding.viewPager.setUpOverScroll()
        fragmentAdapter.bindTitle(true, titles)
        fragmentAdapter.bindData(true, fragments)
        binding.tableLayout.setViewPager(binding.viewPager)
        setRichEditTextListener()
        // With the first tab present, index 1 is the type 1 list, so the sheet opens on that list
        // rather than on the root tab. Without the first tab, that list is already at index 0.
        if (showRecentPage) {
            binding.viewPager.setCurrentItem(1, false)
        }
        binding.run {
            cancel
                .clicksThrottle()
                .subscribe { dismiss() }
            btnEditClear
                .clicksThrottle()
                .subscribe(BlockMoveDialogSearchClearClick(this))
            // skipInitialValue drops the text present at subscription, so only real edits reach
            // the search handler.
            tvSearch
                .textChanges()
                .skipInitialValue()
                .subscribe(BlockMoveDialogSearchTextWatcher(this, this@BlockMoveDialog))
            // The search IME action is consumed and does nothing more; every other action returns
            // false and gets default handling.
            tvSearch.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            recyclerView.adapter = listAdapter
            // Paints for the section headers drawn by BlockMoveDialogSectionDecoration: header
            // text in a skinned text colour at a resource text size, and a background in the
            // theme's main colour.
            val headerTextPaint = Paint().apply {
                isAntiAlias = true
                color = SkinCompatResources.getColor(
                    context ?: getDefaultSkinContext(),
                    R.color.text_color_4
                )
                textSize = getApplicationContext().resources.getDimension(
                    R.dimen.C3_14px_regular
                )
            }
            val headerBgPaint = Paint().apply {
                color = SkinCompatThemeUtils.getThemeAttrColor(
                    binding.root.context,
                    R.attr.main_color_w
                )
                isAntiAlias = true
            }
            recyclerView.addItemDecoration(
                BlockMoveDialogSectionDecoration(listAdapter, headerTextPaint, headerBgPaint, 38f.dp, 16f.dp)
            )
            // Hides the soft keyboard as soon as the user starts dragging the result list.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        SystemUtils.hideSoftKeyBoard(
                            requireActivity(),
                            binding.tvSearch
                        )
                    }
                }
            })

            // Search hits go through moveBlock like tab picks, but first the hit is rejected if
            // any entry of its navs has the uuid of a block being moved. For example, moving page
            // A and tapping a hit whose navs contain A's uuid shows the unable-to toast and closes
            // the picker.
            listAdapter.onItemClickListener =
                BaseAdapter.OnItemClickListener<BaseAdapter<AdapterDialogItemSelectPageBinding, SearchPageResultDto>, XXFViewHolder<AdapterDialogItemSelectPageBinding, SearchPageResultDto>, SearchPageResultDto>
                { _, _, _, _, item ->
                    val hasFrom = item.navs.map { it.uuid }.firstOrNull { it in fromIds }
                    if (hasFrom != null) {
                        ToastUtils.showToast(
                            getString(
                                R.string.unable_op_something,
                                operationName
                            )
                        )
                        dismiss()
                        return@OnItemClickListener
                    }
                    moveBlock(item.block)
                }
        }
    }

    /**
     * Export into a page-like target moves the chat blocks directly under it. Export into a
     * workspace or collection target first wraps them in a new page and moves that page instead.
     * Other target types do nothing.
     */
    private fun exportAIChatTo(block: BlockDTO) {
        if (fromBlocks.isEmpty()) return
        // The guard above keeps the list non-empty, so reduce always has at least one element.
        when (block.type) {
            BlockType.Page,
            BlockType.MIND_MAP_PAGE,
            BlockType.MIND_MAP,
            -> {
                with(BlockRepository) {
                    // Each source block's parentId is reassigned to the target before its move op
                    // is built. The create ops for all source blocks are then placed ahead of the
                    // move ops, and the target block is reported as the result.
                    fromBlocks.map {
                        it.apply { parentId = block.uuid }
                        BlockSubmit.moveBlock(
                            it.uuid.orEmpty(),
                            block.uuid.orEmpty(),
                            fromBlockMemory = it,
                        )
                    }
                        .reduce { acc, observable -> acc.concatOperations(observable) }
                        .toOpListResult()
                        .map { op ->
                            OpListResult(fromBlocks.map {
                                OpUtils.createBlock(it)
                            }.flatten() + op.operations, op.t)
                        }
                        .submitAsCurrentSpaceTransArgs()
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .subscribe { setComponentResult(block) }
                }
            }
            // WorkSpace is the type that arrives from moveToRoot when exporting. The result
            // reported here is the new wrapper page (it.t), not the target.
            BlockType.WorkSpace,
            BlockType.COLLECTION_VIEW_PAGE,
            BlockType.COLLECTION_VIEW,
            -> {
                with(BlockRepository) {
                    // The wrapper page's own create ops come first; concatOpResult then appends
                    // the ops that move that page under the target.
                    createExportAIChatPage()
                        .concatOpResult {
                            val page = it.t
                            BlockSubmit.moveBlock(
                                page.uuid.orEmpty(),
                                block.uuid.orEmpty(),
                                fromBlockMemory = page
                            ).toOpListResult(page)
                        }
                        .submitAsCurrentSpaceTransArgs()
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .subscribe { setComponentResult(it.t) }
                }
            }
            else -> Unit
        }
    }

    /**
     * Builds, without submitting, a new page in the first block's space, with the export title and
     * every source block as a sub-node. The returned result holds that page plus all operations.
     */
    private fun createExportAIChatPage(): Observable<OpListResult<BlockDTO>> {
        // With no blocks, the stream completes without emitting, so downstream submit and result
        // steps never run.
        if (fromBlocks.isEmpty()) return Observable.empty()
        return BlockRepository.createBlock(BlockType.Page, fromBlocks.first().spaceId.orEmpty())
            .map {
                val page = it.t
                page.data?.segments = pageTitle.toSegmentList()
                // subNodes keeps the order of fromBlocks.
                page.subNodes = fromBlocks.map {
                    it.uuid.orEmpty()
                }.toMutableListOrCast()
                // Operations are ordered as the page's own creation first, then one create group
                // per source block with its parentId set to the new page. So for two chat blocks
                // the list reads page ops, block 1 ops, block 2 ops.
                OpListResult(it.operations + fromBlocks.map {
                    it.parentId = page.uuid
                    OpUtils.createBlock(it)
                }.flatten(), page)
            }
    }

    /**
     * Duplication is delegated to BlockRepository.copyPage with the target as the new parent.
     * Success reports true and shows a toast; errors are shown centred through UIErrorTransformer.
     */
    private fun copyTo(block: BlockDTO) {
        BlockRepository.copyPage(
            fromBlocks,
            parentId = block.uuid,
        )
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                setComponentResult(true)
                ToastUtils.showToast(XXF.getApplication().getString(R.string.editor_duplicate_succeed))
            }
    }

    /**
     * One move op group per source block into the target, joined in list order with
     * concatOperations, submitted as one transaction, and true is reported on success.
     */
    private fun moveTo(block: BlockDTO) {
        with(BlockRepository) {
            fromBlocks.map {
                BlockSubmit.moveBlock(
                    it.uuid.orEmpty(),
                    block.uuid.orEmpty(),
                )
            }.reduce { acc, observable ->
                acc.concatOperations(observable)
            }
                .toOpListResult()
                .submitAsCurrentSpaceTransArgs()
                .observeOn(AndroidSchedulers.mainThread(), false)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe { setComponentResult(true) }
        }
    }

    /**
     * 搜索页面
     */
    internal fun search(keyWord: CharSequence?) {
        // Any running search is cancelled first, including when the box is cleared, so a late
        // response cannot refill a hidden list.
        searchDisposable?.dispose()
        // An empty keyword only hides the result area; the previous results stay in the adapter
        // until the next non-empty search.
        if (TextUtils.isEmpty(keyWord)) {
            binding.listStateLayout.isVisible = false
            return
        }
        binding.listStateLayout.isVisible = true
        // Fetches up to 100 hits from page 1 with source "move". The work runs on the io
        // scheduler, including FilterParent. Delivery on the main thread delays errors, and the
        // chain is bound to this fragment's lifecycle.
        searchDisposable = BlockRepository
            .search(
                keyWord.toString(),
                1,
                100,
                null,
                source = "move",
            )
            .map(BlockMoveDialogSearchResultUnwrapper)
            .subscribeOn(Schedulers.io())
            .map(FilterParent())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this)
            .subscribe {
                // An empty result sets the empty text but still rebinds, so old hits are cleared.
                if (it.isEmpty()) {
                    binding.listStateLayout.setEmptyText(getApplicationContext().getString(R.string.no_search_results))
                }
                listAdapter.keyWord = keyWord.toString()
                listAdapter.clearSections()
                listAdapter.bindData(true, it)
            }
    }

    /**
     * 过滤父级节点的id，判断是否包括自己，避免循环嵌套问题
     */
    private inner class FilterParent : Function<List<SearchPageResultDto>, List<SearchPageResultDto>> {
        /**
         * Drops hits whose block is one of the moved blocks or one of their current parents,
         * matching the exclude list the tabs receive.
         */
        override fun apply(t: List<SearchPageResultDto>): List<SearchPageResultDto> {
            return t.filter { it.block.uuid !in contextIds }
        }
    }

    /**
     * 移动到根目录
     */
    internal fun moveToRoot(
        group: RootSubNodeGroup,
        showWorkSpaceName: Boolean = false,
    ) {
        // Reads the selected workspace, then confirms a move into the given root group. The
        // content line shows either the workspace title or the group's display name, depending on
        // showWorkSpaceName.
        UserProvider.getInstance().selectWorkspace
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { workspace ->
                parentFragmentManager.showDialog {
                    title = getMoveDialogTitle(fromBlocks)
                    content = if (showWorkSpaceName) workspace.getDisplayTitle() else group.getDisplayName()
                    leftButtonText = getApplicationContext().getString(R.string.confirm)
                    rightButtonText = getApplicationContext().getString(R.string.cancel)
                    onCreateViewListener = {
                        binding.blockIcon.visibility = View.VISIBLE
                        binding.blockIcon.setWorkspace(workspace)
                    }
                    // When exporting, the workspace block itself is the target, so exportAIChatTo
                    // takes its wrapper-page branch. Otherwise BlockMoveDialogRootMoveOpsBuilder
                    // turns the workspace and group into operations that are submitted as one
                    // transaction.
                    leftClickListener = {
                        if (isExportAIChat) {
                            exportAIChatTo(workspace)
                        } else {
                            with(BlockRepository) {
                                Observable.just(workspace)
                                    .flatMap(BlockMoveDialogRootMoveOpsBuilder(this@BlockMoveDialog, group))
                                    .toOpListResult()
                                    .submitAsCurrentSpaceTransArgs()
                                    .observeOn(AndroidSchedulers.mainThread(), false)
                                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                                    .subscribe(BlockMoveDialogRootMoveResultSetter(this@showDialog))
                            }
                        }
                        dismiss()
                    }
                    rightClickListener = {
                        dismiss()
                    }
                }.also {
                    // The picker closes as soon as the confirmation is shown. The confirmation
                    // lives on parentFragmentManager, so it stays up after this fragment goes
                    // away.
                    dismiss()
                }
            }
    }

    /**
     * 根据不同类型进行移动到其它类型
     */
    internal fun moveBlock(block: BlockDTO) {
        // Returns true when the target is unacceptable for at least one source block: either the
        // target is that block itself, or the target's type is not in the list allowed for the
        // source's type.
        fun hadShowChild(): Boolean {
            return fromBlocks.any { from ->
                if (from.uuid == block.uuid) return@any true
                // During export every source is judged as a Page, so the widest destination list
                // applies whatever the chat blocks' own types are.
                when (if (isExportAIChat) BlockType.Page else from.type) {
                    BlockType.Page -> arrayListOf(
                        BlockType.Page,
                        BlockType.Folder,
                        BlockType.COLLECTION_VIEW_PAGE,
                        BlockType.COLLECTION_VIEW,
                        BlockType.MIND_MAP_PAGE,
                        BlockType.MIND_MAP,
                    )

                    BlockType.MIND_MAP_PAGE, BlockType.MIND_MAP -> arrayListOf(
                        BlockType.Page,
                        BlockType.Folder,
                        BlockType.MIND_MAP_PAGE,
                        BlockType.MIND_MAP,
                    )

                    BlockType.COLLECTION_VIEW_PAGE, BlockType.COLLECTION_VIEW -> arrayListOf(
                        BlockType.Page,
                        BlockType.Folder,
                        BlockType.MIND_MAP_PAGE,
                        BlockType.MIND_MAP,
                    )

                    BlockType.Folder -> arrayListOf(
                        BlockType.Folder,
                        BlockType.Page,
                        BlockType.MIND_MAP_PAGE,
                        BlockType.MIND_MAP,
                    )

                    // A FILE block with no ossName may only go into a Page; one with an ossName
                    // may also go into folders and mind maps. For example, moving such a file into
                    // a Folder passes, while moving one with no ossName into a Folder is refused.
                    BlockType.FILE -> if (from.data?.ossName.isNullOrEmpty()) {
                        arrayListOf(BlockType.Page)
                    } else {
                        arrayListOf(
                            BlockType.Folder,
                            BlockType.Page,
                            BlockType.MIND_MAP_PAGE,
                            BlockType.MIND_MAP,
                        )
                    }

                    else -> arrayListOf(
                        BlockType.Page,
                        BlockType.MIND_MAP_PAGE,
                        BlockType.MIND_MAP,
                    )
                }.contains(block.type).not()
            }
        }

        // On refusal, the toast names the target kind, falling back to page for unlisted types,
        // and the picker stays open so another target can be chosen.
        if (hadShowChild()) {
            ToastUtils.showToast(
                when (block.type) {
                    BlockType.Page -> getApplicationContext().getString(
                        R.string.confirm_cant_action_target,
                        operationName,
                        getApplicationContext().getString(R.string.page)
                    )

                    BlockType.COLLECTION_VIEW_PAGE -> getApplicationContext().getString(
                        R.string.confirm_cant_action_target,
                        operationName,
                        getApplicationContext().getString(R.string.collection_page)
                    )

                    BlockType.Folder -> getApplicationContext().getString(
                        R.string.confirm_cant_action_target,
                        operationName,
                        getApplicationContext().getString(R.string.folder)
                    )

                    BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE -> getApplicationContext().getString(
                        R.string.confirm_cant_action_target,
                        operationName,
                        getApplicationContext().getString(R.string.reference_multidimensional_table)
                    )
                    else -> getApplicationContext().getString(
                        R.string.confirm_cant_action_target,
                        operationName,
                        getApplicationContext().getString(R.string.page)
                    )
                }
            )
            return
        }
        // The confirmation carries the target block. Its confirm button routes by operation:
        // export, then duplicate, then move. The picker itself is dismissed right after the dialog
        // is shown.
        parentFragmentManager.showDialog {
            title = getMoveDialogTitle(fromBlocks)
            content = block.getDisplayTitle()
            leftButtonText = getApplicationContext().getString(R.string.confirm)
            rightButtonText = getApplicationContext().getString(R.string.cancel)
            this.block = block
            leftClickListener = {
                if (isExportAIChat) {
                    exportAIChatTo(block)
                } else if (duplicate) {
                    copyTo(block)
                } else {
                    moveTo(block)
                }
                dismiss()
            }
            rightClickListener = {
                dismiss()
            }
        }.also { dismiss() }
    }

    /**
     * A title naming the kind of the single block, or a generic wording for several blocks. With
     * no blocks, first() would throw, which the guard in onViewCreated keeps from happening.
     */
    private fun getMoveDialogTitle(blocks: List<BlockDTO>): String {
        if (blocks.size > 1) return getApplicationContext().getString(R.string.confirm_content_action, operationName)
        // Page and COLLECTION_VIEW_PAGE share the page wording; types not listed here use the
        // generic wording.
        return when (blocks.first().type) {
            BlockType.Page, BlockType.COLLECTION_VIEW_PAGE -> getApplicationContext().getString(
                R.string.confirm_action_target,
                operationName,
                getApplicationContext().getString(R.string.page)
            )

            BlockType.Folder -> getApplicationContext().getString(
                R.string.confirm_action_target,
                operationName,
                getApplicationContext().getString(R.string.folder)
            )

            BlockType.FILE -> getApplicationContext().getString(
                R.string.confirm_action_target,
                operationName,
                getApplicationContext().getString(R.string.file)
            )

            else -> getApplicationContext().getString(R.string.confirm_content_action, operationName)
        }
    }

    /**
     * Confirms a move into another space and runs it behind a progress HUD on the top activity
     * when one exists.
     */
    internal fun moveToOtherSpace(space: BlockDTO) {
        parentFragmentManager.showDialog {
            title = getMoveDialogTitle(fromBlocks)
            content = space.getDisplayTitle()
            leftButtonText = getApplicationContext().getString(R.string.confirm)
            rightButtonText = getApplicationContext().getString(R.string.cancel)
            onCreateViewListener = {
                binding.blockIcon.visibility = View.VISIBLE
                binding.blockIcon.setWorkspace(space)
            }
            // When exporting, the wrapper page is created and submitted first, and
            // BlockMoveDialogResultBlockLister maps the result to blocks. Otherwise the source
            // blocks are streamed directly. Each block then goes through BlockMoveDialogSpaceMover
            // and BlockMoveDialogMovedPageOpener. The chain is bound to the activity's lifecycle,
            // because this picker is dismissed right after the subscription.
            leftClickListener = {
                var observable = (if (isExportAIChat) {
                    with(BlockRepository) {
                        createExportAIChatPage().submitAsCurrentSpaceTransArgs()
                    }.map(BlockMoveDialogResultBlockLister)
                } else {
                    fromBlocks.toObservable()
                })
                    .flatMap(BlockMoveDialogSpaceMover(space))
                    .flatMap(BlockMoveDialogMovedPageOpener(this@BlockMoveDialog, space))
                val loadingText = operationName + "\u4e2d..."
                val successText = getApplicationContext().getString(
                    R.string.already_actioned_to_target_space,
                    operationName,
                    space.getDisplayTitle()
                )
                getTopFragmentActivity()?.let { topActivity ->
                    observable = observable.compose(ProgressHUDTransformerImpl<BlockDTO>(topActivity).apply {
                        // Loading and success texts are shown by the HUD; a null error notice is
                        // set here, and errors still reach the subscriber.
                        loadingNotice = loadingText
                        successNotice = successText
                        errorNotice = null
                    })
                }
                observable.bindLifecycle(requireActivity())
                    .subscribe(BlockMoveDialogSpaceMoveResultSetter(this@BlockMoveDialog))
                dismiss()
            }
            rightClickListener = {
                dismiss()
            }
        }.also {
            dismiss()
        }
    }

    fun show(manager: FragmentManager) {
        show(manager, "MovePage")
    }

    /**
     * D-pad left and right on the search box switch tabs with wrap-around, but only while the
     * result list is GONE; otherwise the key is not consumed.
     */
    private fun setRichEditTextListener() {
        binding.tvSearch.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> if (binding.recyclerView.visibility == View.GONE) {
                        val size = fragmentAdapter.fragmentsList.size
                        val prev = binding.viewPager.currentItem - 1
                        // With 3 tabs, pressing left on tab 0 gives prev = -1, so the pager goes
                        // to 2. The size is at least 2 because two fragments are always added.
                        binding.viewPager.setCurrentItem((if (prev < 0) size - 1 else prev) % size)
                        return@setOnKeyListener true
                    }

                    KeyEvent.KEYCODE_DPAD_RIGHT -> if (binding.recyclerView.visibility == View.GONE) {
                        val size = fragmentAdapter.fragmentsList.size
                        val next = binding.viewPager.currentItem + 1
                        // With 3 tabs, pressing right on tab 2 gives next = 3, which is not below
                        // the size, so the pager wraps to 0.
                        binding.viewPager.setCurrentItem((if (next < size) next else 0) % size)
                        return@setOnKeyListener true
                    }
                }
            }
            // Every other key, and every key-up event, is left to the default handling.
            false
        }
    }

    /**
     * Marked Serializable so the operation can be stored as a fragment argument and read back by
     * bindExtra.
     */
    @JvmInline
    value class OperateType(val op: Int) : Serializable

    companion object {
        private const val KEY_BLOCKS = "blocks"
        private const val KEY_OP_TYPE = "opType"
        private const val KEY_PAGE_TITLE = "pageTitle"

        /**
         * Operation codes compared by value in duplicate, isExportAIChat and operationName.
         */
        val OpDefault = OperateType(0)
        val OpDuplicate = OperateType(1)
        val OpExportAIChat = OperateType(2)

        /**
         * Single-block form that wraps the block in a one-element list.
         */
        fun newInstance(
            block: BlockDTO,
            duplicate: Boolean = false,
        ) = newInstance(listOf(block), duplicate)

        /**
         * Maps the boolean flag to OpDuplicate or OpDefault; it cannot request an export.
         */
        fun newInstance(
            blocks: List<BlockDTO>,
            duplicate: Boolean = false,
        ) = newInstance(blocks, if (duplicate) OpDuplicate else OpDefault)

        fun newInstance(
            blocks: List<BlockDTO>,
            op: OperateType = OpDefault,
        ) = BlockMoveDialog().apply {
            // A list that is already an ArrayList is stored as is; any other list is first copied
            // into a new ArrayList.
            putExtra(KEY_BLOCKS, if (blocks is ArrayList) blocks else ArrayList(blocks))
            putExtra(KEY_OP_TYPE, op)
        }

        /**
         * Export entry point: the AI-chat operation plus the title given to any wrapper page that
         * createExportAIChatPage builds.
         */
        fun fromExportAIChat(
            blocks: List<BlockDTO>,
            pageTitle: String,
        ) = newInstance(blocks, OpExportAIChat).apply {
            putExtra(KEY_PAGE_TITLE, pageTitle)
        }
    }
}
