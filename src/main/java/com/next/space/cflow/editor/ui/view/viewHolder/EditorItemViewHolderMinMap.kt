/*
 * Renders a mind-map block inside the editor list as an embedded tree preview and offers options
 * to convert it into something else. On each bind it sizes the tree view, builds a layout manager
 * from the block's structure and line fields, and passes the block's TreeModel to a single
 * BlockTreeViewAdapter. It also installs a per-node diff callback that decides whether a node is
 * kept, refreshed or recreated. For the left-and-right structure each top-level branch is given a
 * side before display, and roots with many children are folded first. The option sheet adds two
 * conversion entries, and each one, when clicked, also sends a tracking event on the io scheduler.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockOptionEntry
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.mindMapLine
import android.project.com.editor_provider.model.mindMapStructure
import android.project.com.editor_provider.model.mindMapPagePreview
import android.project.com.editor_provider.tree.TreeModel
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams

import com.alvotix.treeview.algorithm.table.Table
import com.alvotix.treeview.layout.DownTreeLayoutManager
import com.alvotix.treeview.layout.HorizonLeftAndRightLayoutManager
import com.alvotix.treeview.layout.LeftTreeLayoutManager
import com.alvotix.treeview.layout.RightTreeLayoutManager
import com.alvotix.treeview.layout.TreeLayoutManager
import com.alvotix.treeview.line.AngledOvalLine
import com.alvotix.treeview.line.BaseLine
import com.alvotix.treeview.line.SmoothLine
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.databinding.AdapterBlockTypeMindMapBinding
import com.next.space.cflow.editor.ui.activity.helper.MindMapBlockCreate
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockTreeViewAdapter
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.getDp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlin.Pair

class EditorItemViewHolderMinMap(
    adapter: BlockAdapter,
    var parent: ViewGroup
) : BaseEditorBlockViewHolder(adapter, AdapterBlockTypeMindMapBinding.inflate(parent.layoutInflater, parent, false)) {

    /**
     * The constructor inflates an AdapterBlockTypeMindMapBinding, so this cast of the base class
     * binding always holds.
     */
    private val mBinding: AdapterBlockTypeMindMapBinding by lazy {
        binding as AdapterBlockTypeMindMapBinding
    }

    /**
     * The block has no rich-text field, so no editor view is returned and setTextColor does
     * nothing.
     */
    override fun getEditorTextView(): CustomRichEditText? = null

    override fun getIndentGroupView(): GroupBackgroundView = mBinding.indentView

    override fun setTextColor(color: Int, isDefault: Boolean) {
    }

    /**
     * The more icon stays visible whenever the adapter's editor mode counts as editable, not only
     * on hover or selection.
     */
    override fun isAlwaysShowMoreIcon(): Boolean = adapter.editorMode.isEditable()

    /**
     * The same icon is the anchor for comments and for the option sheet.
     */
    override fun getCommentView(): View = mBinding.iconMore

    override fun getOptionIcon(): View = mBinding.iconMore

    /**
     * One adapter per holder, reused on every bind; updateUI attaches it to the tree view only
     * once.
     */
    private var treeViewAdapter = BlockTreeViewAdapter()

    /**
     * Read from the freshly inflated layout before any bind changes it, so the else branch below
     * can restore it on a recycled holder that earlier got a preview or pad height.
     */
    private val defaultTreeHeight = mBinding.treeView.layoutParams.height

    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // The base stream is returned unchanged; everything after this is view setup done as side
        // effects.
        val normal = super.bindData(item, rtToolbar)

        mBinding.treeView.setInsertView(true)

        // Tapping the indent area opens the block as a page through the event bus rather than a
        // direct call.
        mBinding.indentView.setOnClickListener {
            RxBus.postEvent(OpenPageEvent(item.block))
        }

        // 思维导图预览的高度
        val treeHeight = recyclerView?.height.orZero()

        // Example: with preview enabled and a list 800 px tall, the tree gets 800 px; if the list
        // has no height yet (0), the choice falls through to the pad height or the layout default.
        when {
            // 预览高度、可显示就使用预览高度
            item.block.mindMapPagePreview && treeHeight > 0 -> {
                mBinding.treeView.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = treeHeight
                }
            }
            // 如果是pad的话高度就家高一点、否则保持默认结构哦
            isPad() -> mBinding.treeView.updateLayoutParams<ViewGroup.LayoutParams> {
                height = getDp(300)
            }
            else -> mBinding.treeView.updateLayoutParams<ViewGroup.LayoutParams> {
                height = defaultTreeHeight
            }
        }

        val mapStyle = item.block.mindMapStructure
        val line = item.block.mindMapLine
        // The layout manager is rebuilt on every bind, so changing the structure or line field
        // takes effect on the next refresh.
        mBinding.treeView.setTreeLayoutManager(getTreeLayoutManager(mapStyle, line))

        updateUI(item.treeModel)

        // 设置树节点数据更新的时候、是否执行Diff比较算法
        mBinding.treeView.setOnTreeDiffListener { oldNodeModel, newNodeModel ->
            val oldBlock = oldNodeModel.value as BlockDTO
            val newBlock = newNodeModel.value as BlockDTO

            if (oldBlock.type == newBlock.type && oldBlock.uuid == newBlock.uuid && oldNodeModel.valueType == newNodeModel.valueType) {
                if (oldBlock.data == newBlock.data) {
                    "NotRefresh"
                } else "Refresh"
            } else "createNew"
        }
        return normal
    }

    /**
     * 更新列表的数据
     */
    private fun updateUI(treeModel: TreeModel?) {

        // 更新数据
        treeModel?.let { data ->
            val element = Thread.currentThread().stackTrace[2]
            // The log tag is built from a stack frame's file and method name, and the entry is
            // queued only when saveLogForTag allows that tag.
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "思维导图数据刷新${data.rootNode.leafCount}")
            }

            // 左右结构(2)时需要设置每个节点的方向
            itemData?.block?.let { block ->
                if (block.mindMapStructure == 2) {
                    setNodeLayoutType(data)
                }
            }

            // Counts only the root's direct children: 51 triggers folding at floor 2, 50 does not.
            if (data.rootNode.childCount > 50) {
                data.foldFloorNodeModel(2)
                val foldElement = Thread.currentThread().stackTrace[2]
                val foldTag = "${foldElement.fileName}-${foldElement.methodName}"
                if (saveLogForTag(foldTag)) {
                    enqueueLog(LogLevel.D, foldTag, "思维导图数据刷新${data.rootNode.leafCount}")
                }
                // Runs after folding so the reconstruction works on the reduced tree.
                Table().reconstruction(data, 0)
            }

            // Checked so the adapter is attached once; later binds only swap in the new model.
            if (mBinding.treeView.adapter == null) {
                mBinding.treeView.adapter = treeViewAdapter
            }
            treeViewAdapter.setTreeModel(data, true)
        }
    }

    /**
     * 设置每个节点的类型，用来设置坐落与左侧还是右侧的
     */
    private fun setNodeLayoutType(data: TreeModel) {
        // Example: with 5 children, half is 2, so children 0 and 1 and everything reached from
        // them get layoutType 1, and children 2 to 4 get 0. The root is set to 1.
        val rootNodeModel = data.rootNode
        val childIds = rootNodeModel.childNodeIds
        val half = childIds.size / 2
        rootNodeModel.layoutType = 1

        childIds.withIndex().forEach { (index, childId) ->
            val nodeModel = data.getNode(childId)
            // The callback runs for every node traversed from that child, so a whole branch shares
            // one side.
            data.traverseExpandNode(nodeModel) {
                it.layoutType = if (index < half) {
                    1
                } else {
                    0
                }
            }
        }
    }

    override fun getDefaultTextColor() = AppConstants.BLOCK_DEFAULT_TEXT_COLOR

    override fun showOptionDialog(
        isShowLater: Boolean,
        optionInterceptor: DialogOptionInterceptor?
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        // The sheet is built with this interceptor, which appends both conversion entries after
        // the base options.
        return super.showOptionDialog(isShowLater, object : DialogOptionInterceptor {
            override fun onInterceptOptions(
                dialog: BlockSheetOptionDialog,
                options: MutableList<BlockOptionEntry>
            ) {
                options.add(
                    BlockOptionEntry(
                        BlockSheetOption.CONVERT_MIND_MAP_TO_BLOCK,
                        R.drawable.ic_menu_turn_into,
                        applicationContext.getString(R.string.editoritemviewholderpage_kt_str_2),
                        itemData!!
                    )
                )

                options.add(
                    BlockOptionEntry(
                        BlockSheetOption.CONVERT_MIND_MAP_TO_PAGE,
                        R.drawable.ic_menu_turn_into,
                        applicationContext.getString(R.string.editoritemviewholderminmap_kt_str_0),
                        itemData!!
                    )
                )
            }
        }, false, false)
    }

    override fun clickMoreOption(it: android.util.Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        super.clickMoreOption(it)
        // Base handling runs first; if nothing is bound the method returns before any conversion
        // starts.
        onClickOption(parent, itemData ?: return, it.second)
    }

    private fun onClickOption(parent: View, item: BlockResponse, option: BlockSheetOption) {
        when (option) {
            BlockSheetOption.CONVERT_MIND_MAP_TO_PAGE -> {
                // The block type is changed in place before the update is submitted; submission
                // errors are shown to the user, the previous type is restored and the result is ignored.
                item.block.run {
                    val oldType = type
                    type = BlockType.MIND_MAP_PAGE
                    BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.updateBlock(this).toOpListResult())
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .doOnError { type = oldType }
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .onErrorComplete()
                        .subscribe {
                        }
                    // Tracking is fire-and-forget on the io scheduler with errors swallowed, and
                    // it runs whether or not the submission succeeds.
                    Observable.fromCallable {
                        AppLogBuilder().apply {
                            setTitle("turninto_page")
                            send()
                        }
                        Unit
                    }.subscribeOn(Schedulers.io())
                        .onErrorComplete()
                        .subscribe()
                }
            }
            BlockSheetOption.CONVERT_MIND_MAP_TO_BLOCK -> {
                val sourceBlock = item.block
                // The source block is set before transitionItem is called, since the conversion
                // works on currentBlock.
                MindMapBlockCreate().apply {
                    this.currentBlock = sourceBlock
                    transitionItem()
                }

                // Same tracking pattern as the page conversion, under a different title.
                Observable.fromCallable {
                    AppLogBuilder().apply {
                        setTitle("turninto_page_content")
                        send()
                    }
                    Unit
                }.subscribeOn(Schedulers.io())
                    .onErrorComplete()
                    .subscribe()
            }
            else -> {}
        }
    }

    private fun getTreeLayoutManager(mapStyle: Int, line: Int): TreeLayoutManager {
        var lineStyle: BaseLine? = null
        // The color is resolved once and shared by whichever line style is picked.
        val lineColor = ContextCompat.getColor(context, R.color.main_color_4_2)

        when (line) {
            0 -> lineStyle = AngledOvalLine(context, lineColor, 2)
            1 -> lineStyle = SmoothLine(context, lineColor, 2)
            else -> lineStyle = SmoothLine(context, lineColor, 2)
        }
        // Structures 0 to 3 map to left, right, left-and-right and downward layouts; unknown
        // values fall back to the right layout, the same as 1, and every branch passes 40 and 20.
        return when (mapStyle) {
            0 -> LeftTreeLayoutManager(
                context,
                40,
                20,
                lineStyle
            )
            1 -> RightTreeLayoutManager(
                context,
                40,
                20,
                lineStyle
            )
            // Only this branch is built with the application context instead of the view context.
            2 -> HorizonLeftAndRightLayoutManager(
                applicationContext,
                40,
                20,
                lineStyle
            )
            3 -> DownTreeLayoutManager(
                context,
                40,
                20,
                lineStyle
            )
            else -> RightTreeLayoutManager(
                context,
                40,
                20,
                lineStyle
            )
        }
    }
}
