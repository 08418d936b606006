package com.next.space.cflow.editor.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.displayStatue
import android.project.com.editor_provider.model.mindMapLine
import android.project.com.editor_provider.model.mindMapStructure
import android.project.com.editor_provider.tree.NodeModel
import android.project.com.editor_provider.tree.TreeModel
import android.text.Spanned
import android.text.style.CharacterStyle
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.alvotix.treeview.algorithm.table.Table
import com.alvotix.treeview.layout.DownTreeLayoutManager
import com.alvotix.treeview.layout.HorizonLeftAndRightLayoutManager
import com.alvotix.treeview.layout.LeftTreeLayoutManager
import com.alvotix.treeview.layout.RightTreeLayoutManager
import com.alvotix.treeview.layout.TreeLayoutManager
import com.alvotix.treeview.line.AngledOvalLine
import com.alvotix.treeview.line.BaseLine
import com.alvotix.treeview.line.SmoothLine
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.MindMappingFormatDTO
import com.next.space.block.model.ReferenceType
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.socket.WebSocketService
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.isLocked
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.editorMode
import com.next.space.cflow.editor.block.treeModel
import com.next.space.cflow.editor.databinding.FragmentTreeviewBinding
import com.next.space.cflow.editor.permission.PermissionSetListener
import com.next.space.cflow.editor.ui.adapter.BlockTreeViewAdapter
import com.next.space.cflow.editor.ui.dialog.MindMapConversionDialog
import com.next.space.cflow.editor.ui.dialog.MindMapNodeThemeDialog
import com.next.space.cflow.editor.ui.dialog.MindMapStyleDialog
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.model.EditEvent
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * A mind map page (MIND_MAP_PAGE / MIND_MAP): the page block is the root node and its children,
 * as loaded by EditorRepository's mind map queries, are the tree. The layout structure, line style
 * and sibling alignment come from the page's mind mapping format and are changed through the style
 * sheet; the node theme sheet recolours the selected node and the nodes that follow its theme.
 */
class TreeViewFragment : BaseFragment<Unit>(R.layout.fragment_treeview), IPageChild {

    companion object {
        private const val KEY_page_id = "page_id"
        private const val KEY_is_editor = "is_editor"
        private const val KEY_editor_mode = "editor_mode"
        private const val KEY_snapshotId = "snapshotId"
        private const val KEY_ANCHOR_ID = "anchor_id"

        fun newInstance(
            uuid: String,
            isEditor: Boolean = false,
            editorMode: EditorMode,
            snapshotId: String = "",
            anchorId: String? = null,
        ): TreeViewFragment {
            return TreeViewFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_page_id, uuid)
                    putBoolean(KEY_is_editor, isEditor)
                    putParcelable(KEY_editor_mode, editorMode)
                    putString(KEY_snapshotId, snapshotId)
                    putString(KEY_ANCHOR_ID, anchorId)
                }
            }
        }
    }

    val pageId by bindExtra(KEY_page_id, "")
    var editorMode by bindExtra<EditorMode>(KEY_editor_mode)
    private val snapshotId by bindExtra(KEY_snapshotId, "")
    private var anchorId by bindExtra<String>(KEY_ANCHOR_ID)

    internal val binding: FragmentTreeviewBinding by viewBinding(
        TreeViewFragmentViewBinder(),
        emptyVbCallback()
    )

    var iParent: IPageNavigation? = null

    internal val mTreeViewAdapter = BlockTreeViewAdapter()

    /** 0 left, 1 right, 2 left and right, 3 down. */
    var mStructure = 1

    /** 0 angled, 1 smooth. */
    var mMindMapLine = 1

    /** Whether sibling nodes are aligned. */
    var mNodeAlignment = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a parent fragment implementing IPageNavigation becomes iParent.
        parentFragment.let {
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
        mTreeViewAdapter.setEditable(editorMode ?: EditorMode.newEditable())
        binding.treeView.setScalePercentView(binding.scalePercent)
        binding.treeView.setTreeLayoutManager(getTreeLayoutManager(mStructure, mMindMapLine))
        binding.treeView.adapter = mTreeViewAdapter
        // A node is rebuilt only when its block changed type or identity, and redrawn when only its
        // data changed, as the mind map block in a page does.
        binding.treeView.setOnTreeDiffListener { oldNodeModel, newNodeModel ->
            val oldBlock = oldNodeModel.value as BlockDTO
            val newBlock = newNodeModel.value as BlockDTO
            if (oldBlock.type == newBlock.type && oldBlock.uuid == newBlock.uuid && oldNodeModel.valueType == newNodeModel.valueType) {
                if (oldBlock.data == newBlock.data) "NotRefresh" else "Refresh"
            } else "createNew"
        }
        // Enter on a node (or its add button): the root gets a child, any other node a sibling.
        mTreeViewAdapter.setOnAddNodeItemListener { isRootNode, selectNode ->
            if (isRootNode) createSubBlock(selectNode) else createNodeBlock(selectNode)
        }
        mTreeViewAdapter.setOnExpandCollapseNodesListener { changeBlockExpand(it) }
        mTreeViewAdapter.setOnItemMoreClickListener { showOptionDialog(it) }
        // The edit bar offers a sibling or a child only where the selected node allows one.
        mTreeViewAdapter.setOnItemSelectListener { _, nodeOption ->
            binding.btnCreateNote.isEnabled = nodeOption?.createNode == true
            binding.btnCreateSubNote.isEnabled = nodeOption?.createSubNode == true
            binding.mindMapEditBar.setCreateNoteEnabled(nodeOption?.createNode == true)
            binding.mindMapEditBar.setCreateSubNodeEnabled(nodeOption?.createSubNode == true)
        }
        // The edit bar's indent buttons: right adds a child, left a sibling.
        binding.mindMapEditBar.onEditBarInsertListener = { isRightIndent ->
            mTreeViewAdapter.mSelectBlock?.let { node ->
                if (isRightIndent) createSubBlock(node) else mTreeViewAdapter.createNodeInvoke(node)
            }
        }
        binding.mindMapEditBar.onEditBarListener = { onEditInfo(it) }
        binding.btnCreateNote.clicksThrottle().subscribe {
            val node = mTreeViewAdapter.mSelectBlock ?: return@subscribe
            mTreeViewAdapter.createNodeInvoke(node)
        }
        binding.btnCreateSubNote.clicksThrottle().subscribe {
            val node = mTreeViewAdapter.mSelectBlock ?: return@subscribe
            createSubBlock(node)
        }
        // Turns the selected node into another block type.
        binding.btnConversion.clicksThrottle().subscribe {
            val node = mTreeViewAdapter.mSelectBlock ?: return@subscribe
            MindMapConversionDialog().apply {
                componentObservable.subscribe(TreeViewFragmentConversionPick(node, this@TreeViewFragment))
            }.show(childFragmentManager, "MindMapConversionDialog")
        }
        binding.btnStyle.clicksThrottle().subscribe {
            MindMapStyleDialog.newInstance(childFragmentManager, mStructure, mMindMapLine, mNodeAlignment)
                .componentObservable
                .subscribe(TreeViewFragmentMindMapStylePick(this), TreeViewFragmentStyleErrorIgnorer)
        }
        binding.btnNodeTheme.clicksThrottle().subscribe {
            val node = mTreeViewAdapter.mSelectBlock
            MindMapNodeThemeDialog.newInstance(node?.themeColor).apply {
                componentObservable.subscribe(TreeViewFragmentSubNodeThemePick(this@TreeViewFragment))
            }.show(childFragmentManager, "MindMapNodeThemeDialog")
        }
    }

    override fun onResume() {
        super.onResume()
        linkToSocket()
        subscribeToLocalChange()
        loadData()
        // A permission change may change what this user can do on the page.
        RxBus.subscribeEvent(PermissionSetListener::class.java, false)
            .switchMap(TreeViewFragmentEditorModeResolver(this))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe { updateEditorMode(it) }
    }

    override fun loadData() {
        // The local copy shows at once; the synced copy (or the snapshot) follows.
        Observable.concatArrayEagerDelayError(
            EditorRepository.getMindMapDocInfoInDb(pageId),
            EditorRepository.getMindMapDocInfo(pageId, snapshotId)
                .onErrorResumeNext(TreeViewFragmentPermissionErrorMapper(this))
                .doOnNext(TreeViewFragmentPermissionGranter(this))
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe({ render(it.first, it.second) }, TreeViewFragmentInitErrorIgnorer)
    }

    override fun linkToSocket() {
        // A snapshot is a fixed view, so it does not subscribe to live page updates.
        if (snapshotId.isNotBlank()) return
        WebSocketService.subPage(pageId).sample(200, TimeUnit.MILLISECONDS)
            .flatMap {
                BlockRepository.startSyncCommitTask().onErrorReturnItem(false)
                    .flatMap(TreeViewFragmentMindMapDocReloader(this))
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe({ render(it.first, it.second) }, TreeViewFragmentInitErrorIgnorer)
    }

    override fun subscribeToLocalChange() {
        if (snapshotId.isNotBlank()) return
        EditorRepository.observeMindMapDocChildChange(pageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe({ render(it.first, it.second) }, TreeViewFragmentInitErrorIgnorer)
    }

    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> = screenTreeView()

    /**
     * The whole mind map (the tree view's content container, not only the visible part) drawn on
     * white.
     */
    fun screenTreeView(): Observable<Bitmap> {
        return Observable.fromCallable {
            BitmapUtils.createBitmap(binding.treeView.container, Color.WHITE)!!
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {
        // A deleted or moved page can no longer be edited here.
        if (displayStatus != BlockStatus.NORMAL) {
            val mode = EditorMode(editorMode?.currentMode ?: 0)
            mode.setMode(4, true)
            updateEditorMode(mode)
        }
    }

    override fun dispatchLocationAnchor(anchorId: String, isComment: Boolean?) {
        this.anchorId = anchorId
        locationAnchor()
    }

    /**
     * Opens the nodes on the way to the anchored block (one transaction) and shows it breathing.
     */
    private fun locationAnchor() {
        val currentAnchorId = anchorId ?: return
        anchorId = null
        BlockRepository.getNotePathInDb(currentAnchorId)
            .map { path -> path.mapNotNull { it.uuid } }
            .flatMap(TreeViewFragmentAnchorPathOpener)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .onErrorComplete()
            .bindLifecycle(this)
            .subscribe { binding.treeView.setShowBreathing(currentAnchorId) }
    }

    private fun render(page: BlockDTO, blocks: List<BlockDTO>) {
        binding.loadingView.makeGone()
        mStructure = page.mindMapStructure
        mMindMapLine = page.mindMapLine
        mNodeAlignment = page.data?.format?.mindMappingFormat?.siblingNodeAlignment == true
        val layoutManager = getTreeLayoutManager(mStructure, mMindMapLine)
        layoutManager.setNodeAlignment(mNodeAlignment)
        binding.treeView.setTreeLayoutManager(layoutManager)
        val model = treeModel(page, blocks.toMutableList())
        // Left and right (2) places each first-level branch on one side.
        if (mStructure == 2) {
            setNodeLayoutType(model)
        }
        // Trees with more than 50 direct children are folded at depth 2 before display.
        if (model.rootNode.childCount > 50) {
            model.foldFloorNodeModel(2)
            Table().reconstruction(model, 0)
        }
        mTreeViewAdapter.setTreeModel(model, true)
        locationAnchor()
    }

    /**
     * The first half of the root's children go to the right (1), the rest to the left (0); each
     * subtree follows its branch.
     */
    private fun setNodeLayoutType(data: TreeModel) {
        val rootNodeModel = data.rootNode
        val childIds = rootNodeModel.childNodeIds
        val half = childIds.size / 2
        rootNodeModel.layoutType = 1
        childIds.withIndex().forEach { (index, childId) ->
            val nodeModel = data.getNode(childId)
            data.traverseExpandNode(nodeModel) {
                it.layoutType = if (index < half) 1 else 0
            }
        }
    }

    private fun updateEditorMode(newEditorMode: EditorMode) {
        if (newEditorMode != editorMode) {
            editorMode = newEditorMode
            mTreeViewAdapter.setEditable(newEditorMode)
            mTreeViewAdapter.notifyDataSetChange(true)
        }
    }

    private fun updateEditorMode(pageBlock: BlockDTO) {
        updateEditorMode(pageBlock.editorMode)
    }

    /**
     * The page's editor mode from its status (bit 4), the user's role on it and its lock (bit 8);
     * it is stored on the page block, which is emitted.
     */
    fun getEditorMode(pageBlock: BlockDTO, navigation: List<BlockDTO>): Observable<BlockDTO> {
        return BlockRepository.getSelfMaxPermission(pageBlock.uuid ?: "").map {
            val currentMode = EditorMode(editorMode?.currentMode ?: 0)
            val displayStatue = if (navigation.isNotEmpty()) {
                navigation.displayStatue
            } else {
                BlockStatus.DELETED_THOROUGH
            }
            currentMode.setMode(4, displayStatue != BlockStatus.NORMAL)
            currentMode.setByPermissionRole(it.currentRole)
            currentMode.setMode(8, pageBlock.isLocked)
            pageBlock.editorMode = currentMode
            pageBlock
        }
    }

    fun getTreeLayoutManager(structure: Int, line: Int): TreeLayoutManager {
        val context = requireContext()
        val lineColor = ContextCompat.getColor(context, com.next.space.cflow.resources.R.color.main_color_4_2)
        // Any line value other than 0 is the smooth line.
        val lineStyle: BaseLine = when (line) {
            0 -> AngledOvalLine(context, lineColor, 2)
            else -> SmoothLine(context, lineColor, 2)
        }
        // 0 left, 1 right, 2 left and right, 3 down; anything else is right.
        return when (structure) {
            0 -> LeftTreeLayoutManager(context, 40, 20, lineStyle)
            2 -> HorizonLeftAndRightLayoutManager(applicationContext, 40, 20, lineStyle)
            3 -> DownTreeLayoutManager(context, 40, 20, lineStyle)
            else -> RightTreeLayoutManager(context, 40, 20, lineStyle)
        }
    }

    /**
     * Stores the style picked in the style sheet on the page's mind mapping format.
     */
    fun changeMindMapStyle(structure: Int, line: Int, nodeAlignment: Boolean) {
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockRepository.getNoteInDb(pageId)
                .flatMap(TreeViewFragmentMindMapStyleApplier(structure, line, nodeAlignment))
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(TreeViewFragmentMindMapStyleResultIgnorer)
    }

    /**
     * Sets (enable) or clears the span of [spanClass] on the selection of the node being edited;
     * [create] builds the span (given no colour of its own, it uses the picked one).
     */
    fun setEditTextSpan(
        enable: Boolean,
        spanClass: Class<out CharacterStyle>,
        create: (Int?) -> CharacterStyle,
    ) {
        val editText = mTreeViewAdapter.mContentText ?: return
        val start = editText.selectionStart
        val end = editText.selectionEnd
        if (start < 0 || start >= end) return
        val text = editText.text ?: return
        text.getSpans(start, end, spanClass).forEach { text.removeSpan(it) }
        if (enable) {
            text.setSpan(create(null), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        Observable.fromCallable(TreeViewFragmentNodeColorLogSender())
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()
    }

    fun onConversionText(block: BlockDTO, type: BlockType) {
        BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.changeBlockType(block, type))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(TreeViewFragmentTextConversionResultIgnorer)
    }

    fun onConversionCode(block: BlockDTO, type: BlockType) {
        BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.changeBlockType(block, type))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(TreeViewFragmentCodeConversionResultIgnorer)
    }

    fun onConversionStressText(block: BlockDTO, type: BlockType) {
        BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.changeBlockType(block, type))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(TreeViewFragmentStressTextConversionResultIgnorer)
    }

    private fun onEditInfo(info: EditInfo) {
        when (info.type) {
            EditEvent.Undo -> UndoRedoManager.undo()
            EditEvent.Redo -> UndoRedoManager.redo()
            EditEvent.Delete -> mTreeViewAdapter.mSelectBlock?.let { deleteNode(it) }
            EditEvent.InsertImage -> mTreeViewAdapter.mSelectBlock?.let { createFileBlock(it, ReferenceType.Image) }
            EditEvent.InsertFile -> mTreeViewAdapter.mSelectBlock?.let { createFileBlock(it, ReferenceType.File) }
            else -> {}
        }
    }

    /**
     * The block option sheet of a node, trimmed for mind maps by TreeViewFragmentBlockOptionInterceptor.
     */
    private fun showOptionDialog(node: NodeModel<BlockDTO>) {
        val block = node.value
        val response = BlockResponse(null).also { it.block = block }
        val dialog = BlockSheetOptionDialog(response, TreeViewFragmentBlockOptionInterceptor(block, response, this))
        dialog.componentObservable
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { onNodeOption(node, it.second) }
        dialog.show(childFragmentManager, "BlockSheetOptionDialog")
    }

    private fun onNodeOption(node: NodeModel<BlockDTO>, option: BlockSheetOption) {
        when (option) {
            BlockSheetOption.DELETE -> deleteNode(node)
            BlockSheetOption.CUT -> deleteNode(node, isCopy = true)
            BlockSheetOption.COPY -> {
                EditorProvider.getInstance().copyBlockListToClipboard(requireContext(), listOf(node.value))
            }
            else -> {}
        }
    }

    /**
     * Deletes the block of [node] (the root is the page itself and is never deleted here); with
     * [isCopy] the block is also put on the clipboard once it is deleted (cut).
     */
    private fun deleteNode(node: NodeModel<BlockDTO>, isCopy: Boolean = false) {
        if (mTreeViewAdapter.treeModel.getNode(node.parentNodeId) == null) return
        val block = node.value
        BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.deleteBlock(block).toOpListResult())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe(TreeViewFragmentDeletedBlockCopier(isCopy, block))
    }

    /**
     * Adds an image or file node under [node] and opens the picker for it.
     */
    private fun createFileBlock(node: NodeModel<BlockDTO>, referenceType: ReferenceType) {
        createBlockCallable {
            type = BlockType.FILE
            display = referenceType
            parentId = node.nodeId
            spaceId = node.value.spaceId
        }
            .flatMap(TreeViewFragmentFileBlockCreateSubmitter(node))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe(TreeViewFragmentFileBlockCreatedHandler(referenceType, this, node), TreeViewFragmentFileBlockErrorToast)
    }

    /**
     * Adds an empty text node as the last child of [parent] and shows it selected.
     */
    private fun createSubBlock(parent: NodeModel<BlockDTO>) {
        createBlockCallable {
            type = BlockType.TEXT
            parentId = parent.nodeId
            spaceId = parent.value.spaceId
        }
            .flatMap(TreeViewFragmentSubBlockCreateSubmitter)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe({ addChildNodes(it.t, parent, true) }, TreeViewFragmentSubBlockErrorToast)
    }

    /**
     * Adds an empty text node right after [node], under the same parent.
     */
    private fun createNodeBlock(node: NodeModel<BlockDTO>) {
        createBlockCallable {
            type = BlockType.TEXT
            parentId = node.value.parentId
            spaceId = node.value.spaceId
        }
            .flatMap(TreeViewFragmentNodeBlockCreateSubmitter(node))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe({ }, TreeViewFragmentNodeBlockErrorToast)
    }

    /**
     * Folds or unfolds [node] on screen and stores the new open state of its block.
     */
    private fun changeBlockExpand(node: NodeModel<BlockDTO>) {
        val open = !node.expand
        mTreeViewAdapter.onExpandCollapseNodes(node.nodeId)
        if (!open) {
            Observable.fromCallable(TreeViewFragmentNodeFoldLogSender())
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
        }
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.changeOpenStatus(node.nodeId, open).toOpListResult()
        )
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(TreeViewFragmentExpandResultIgnorer, TreeViewFragmentExpandErrorIgnorer)
    }

    /**
     * Shows a block just created under [parentNode] at once, before the store change reloads the
     * tree; [select] also selects it.
     */
    fun addChildNodes(block: BlockDTO, parentNode: NodeModel<BlockDTO>, select: Boolean) {
        val node = NodeModel(block.uuid, block, block.type!!.value)
        node.setThemeColor(parentNode.themeColor)
        mTreeViewAdapter.treeModel.addNode(parentNode.nodeId, listOf(node))
        // Selected before the views are rebuilt, so that they show this selection and not the last one.
        if (select) {
            mTreeViewAdapter.setSelectNode(node)
        }
        mTreeViewAdapter.notifyDataSetChange(true)
    }

    /**
     * Recolours [selectNode] and the nodes below it that follow its theme.
     */
    fun updateSubNodeTheme(selectNode: NodeModel<BlockDTO>, color: Int) {
        val update = TreeViewFragmentSubNodeThemeUpdater(selectNode, this, color)
        viewLifecycleOwner.lifecycleScope.launch { update.invoke(this) }
    }

    /**
     * The operation that stores [color] as the node theme of [block].
     */
    fun getUpdateNodeThemeOP(block: BlockDTO, color: Int): OperationDTO {
        val format = block.data?.format?.mindMappingFormat ?: MindMappingFormatDTO()
        format.nodeThemeColor = color.toString()
        return BlockSubmit.updateMindMapFormat(block.uuid ?: "", format)
    }

    /**
     * For a node below a recoloured one: the theme operation when it still follows the old theme
     * [oldColor] (or has none); null when it has a theme of its own, which it keeps.
     */
    fun updateMindMapFormat(block: BlockDTO, color: Int, oldColor: Int): OperationDTO? {
        val current = block.data?.format?.mindMappingFormat?.nodeThemeColor?.toIntOrNull() ?: 0
        if (current != 0 && current != oldColor) return null
        return getUpdateNodeThemeOP(block, color)
    }

    fun submitChanges(block: BlockDTO) {
        BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.updateBlock(block).toOpListResult())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(TreeViewFragmentSubmitResultIgnorer)
    }
}
