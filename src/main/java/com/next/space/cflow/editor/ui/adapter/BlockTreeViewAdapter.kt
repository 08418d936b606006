/*
 * Adapts a tree of BlockDTO nodes to item views for a tree view. onCreateViewHolder inflates a
 * layout chosen by block type, and for pages also by floor; onBindViewHolder then wraps that
 * binding in a new NodeViewHolder of the matching kind on every bind. Selection is shared state
 * held in mSelectBlock and mLastPositionStr. notifyItemViewChange and cancelSelected change it and
 * ask the base adapter to rebind, and the bind pass gives the selected row a stroke, its add or
 * count controls and rich-text listeners, while other rows lose them. Callers must register
 * callbacks and the editor mode through the setters before rows are bound, because each bind
 * copies the current values into the holder.
 */
package com.next.space.cflow.editor.ui.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.project.com.editor_provider.common.genericTextBlockType
import android.project.com.editor_provider.model.imageUrl
import android.project.com.editor_provider.span.SpanClickListener
import android.project.com.editor_provider.tree.NodeModel
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.alvotix.treeview.ItemTreeView
import com.alvotix.treeview.adapter.DrawInfo
import com.alvotix.treeview.adapter.TreeViewAdapter
import com.alvotix.treeview.line.BaseLine
import com.alvotix.treeview.listener.OnDismissPopupListener
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.BaseColorList.focusBackgroundColor
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.NodeOption
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.databinding.NodeBookmarkBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeBulletListBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeCheckBoxItemBinding
import com.next.space.cflow.editor.databinding.NodeCodeBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeCollectionViewBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeColumnBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeEmbedBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeEquationBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeFileBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeFolderBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeImageBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeLinkPageBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeNumlistBlockItemBinding
import com.next.space.cflow.editor.databinding.NodePageBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeQuoteTextItemBinding
import com.next.space.cflow.editor.databinding.NodeSimpleTableItemBinding
import com.next.space.cflow.editor.databinding.NodeStressTextItemBinding
import com.next.space.cflow.editor.databinding.NodeSyncContainerBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeTemplateBlockItemBinding
import com.next.space.cflow.editor.databinding.NodeTextBlockItemBinding
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeBookmarkBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeBulletListViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeCheckBoxViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeCodeViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeCollectionViewBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeColorBgTextViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeColumnViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeEditorViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeEmbedBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeFileBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeFolderViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeImageBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeLinkPageViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeNumListViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodePageBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeQuoteViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeSimpleTableViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeSyncContainerBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeTemplateViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeTextBlockViewHolder
import com.next.space.cflow.editor.ui.view.viewHolder.node.NodeViewHolder
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.OnPasteListener
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.image.CustomImageThumbAutoOriginUrl
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.content.res.SkinCompatResources

/**
 * Open so subclasses can override hooks such as setDismissPopupListener. The generic parameter
 * ties every NodeModel handled here to BlockDTO, so node values are read as blocks without further
 * checks.
 */
open class BlockTreeViewAdapter : TreeViewAdapter<BlockDTO>() {
    companion object {
        private const val TAG = "BlockTreeViewAdapter"
    }

    internal var mOnFocusListener: (() -> Unit)? = null
    /**
     * Receives true as the first argument when the tap on clickView adds a node, or when
     * createNodeInvoke finds no parent for the selected node; otherwise it receives false.
     */
    internal var mAddNodeListener: ((isRootNode: Boolean, selectNode: NodeModel<BlockDTO>) -> Unit)? =
        null
    /**
     * Receives the node and the NodeOption flags computed by itemClickListenerInvoke, which decide
     * which actions the options popup offers.
     */
    private var mListener: ((model: NodeModel<BlockDTO>, nodeOption: NodeOption?) -> Unit)? = null
    /**
     * Reports whether the focused editor has a non-empty text selection; it is called only while
     * isFocusEditText is true.
     */
    private var mSelectedTextListener: ((boolean: Boolean) -> Unit)? = null
    /**
     * Gates mSelectedTextListener: selection changes in a rich-text field are ignored unless this
     * is set.
     */
    var isFocusEditText = false
    private var mDismissPopupListener: OnDismissPopupListener? = null
    private var mCommentClickListener: ((uuid: String) -> Unit)? = null
    private var mItemClickListener: (() -> Unit)? = null
    private var mItemMoreClickListener: ((item: NodeModel<BlockDTO>) -> Unit)? = null
    private var mPasteCallback: OnPasteListener? = null
    internal var mEditKeyEvent: ((Char) -> Unit)? = null
    private var mSpanClickListener: SpanClickListener? = null
    private var mExpandCollapseNodesListener: ((selectNode: NodeModel<BlockDTO>) -> Unit)? = null

    private var mShowKeyboardListener: (() -> Unit)? = null

    /**
     * The currently selected node. onBindViewHolder replaces it with the NodeModel instance being
     * bound when the ids match, so it always refers to the node object from the latest bind.
     */
    var mSelectBlock: NodeModel<BlockDTO>? = null
    /**
     * The rich-text field of the selected row, taken from the holder each time that row is bound;
     * it is null when the row has no such field.
     */
    var mContentText: CustomRichEditText? = null
    /**
     * One-shot request: the next bind of the selected row calls mShowKeyboardListener and then
     * resets this to false.
     */
    var showKeyboard: Boolean = false
    /**
     * Internal, so module code such as the helpers this adapter passes itself to can reach it.
     */
    internal var mDeleteMergeListener: ((selectNode: NodeModel<BlockDTO>) -> Unit)? = null
    /**
     * One-shot request consumed by the rebind callback in notifyItemViewChange, which opens the
     * options for the newly selected node and clears the flag.
     */
    var showPopupWindow: Boolean = false


    fun setOnEditTextFocusListener(listener: () -> Unit) {
        mOnFocusListener = listener
    }

    fun setOnSelectedTextListener(listener: ((boolean: Boolean) -> Unit)?) {
        mSelectedTextListener = listener
    }

    fun setOnItemSelectListener(listener: ((model: NodeModel<BlockDTO>, nodeOption: NodeOption?) -> Unit)) {
        mListener = listener
    }

    fun setOnItemClickListener(listener: (() -> Unit)? = null) {
        mItemClickListener = listener
    }

    fun setOnItemMoreClickListener(listener: ((item: NodeModel<BlockDTO>) -> Unit)? = null) {
        mItemMoreClickListener = listener
    }

    fun setPasteCallback(pasteCallback: OnPasteListener?) {
        mPasteCallback = pasteCallback
    }

    fun setEditKeyEvent(listener: ((Char) -> Unit)) {
        mEditKeyEvent = listener
    }

    /**
     * The listener is handed to each holder during bind, so a new value reaches only rows bound
     * afterwards.
     */
    fun setSpanClickListener(
        spanClickListener: SpanClickListener? = null
    ) {
        mSpanClickListener = spanClickListener
    }

    /**
     * Replaces any earlier listener; createNodeInvoke and the clickView handler both report
     * through it.
     */
    fun setOnAddNodeItemListener(listener: (Boolean, NodeModel<BlockDTO>) -> Unit) {
        mAddNodeListener = listener
    }

    fun setShowKeyboardListener(listener: () -> Unit) {
        mShowKeyboardListener = listener
    }

    fun setOnExpandCollapseNodesListener(listener: (NodeModel<BlockDTO>) -> Unit) {
        mExpandCollapseNodesListener = listener
    }


    open fun setDismissPopupListener(dismissPopupListener: OnDismissPopupListener?) {
        mDismissPopupListener = dismissPopupListener
    }

    fun setCommentClickListener(listener: ((uuid: String) -> Unit)? = null) {
        mCommentClickListener = listener
    }

    //是否可编辑
    internal var mEditable: EditorMode = EditorMode.newEditable()
    /**
     * Only stores the mode. Holders and item views pick it up on their next bind, so callers must
     * trigger a rebind for it to show.
     */
    fun setEditable(editable: EditorMode) {
        this.mEditable = editable
    }

    fun setDeleteMergeListener(listener: ((selectNode: NodeModel<BlockDTO>) -> Unit)? = null) {
        mDeleteMergeListener = listener
    }


    /**
     * Sets the selection without notifying the base adapter, unlike notifyItemViewChange, so no
     * row is redrawn by this call.
     */
    fun setSelectNode(nodeModel: NodeModel<BlockDTO>?) {
        this.mSelectBlock = nodeModel
    }

    /**
     * Called per item; the layout depends on the node's block type and, for pages and files, on
     * floor and display type. getNodeViewHolder must make the same choice, or a holder would be
     * paired with the wrong binding.
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        model: NodeModel<BlockDTO>
    ): ViewBinding {
        val type = model.value.type
        val viewBinding: ViewBinding = when (type) {
            // Types with no case of their own fall through to the text layout in the else branch
            // at the end.
            BlockType.TEXT -> {
                NodeTextBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }

            //文档块
            BlockType.Page, BlockType.MIND_MAP_PAGE -> {
                //文档块要区分是是否是根节点
                if (model.floor == 0) {
                    // A page at floor 0 is the tree's root and is drawn as a text item; deeper
                    // pages get the page layout.
                    NodeTextBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
                } else {
                    NodePageBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
                }
            }


            BlockType.COLLECTION_VIEW_PAGE, BlockType.REFERENCE_COLLECTION_PAGE -> {
                NodePageBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }

            //文件类型
            BlockType.FILE, BlockType.EXTERNAL_FILE -> {
                // A file whose data is displayed as an image gets the image layout; a null data
                // object or any other display type gets the plain file layout.
                if (model.value.data?.display == ReferenceType.Image) {
                    NodeImageBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
                } else {
                    NodeFileBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
                }
            }
            //强调
            BlockType.ColorBgText -> {
                NodeStressTextItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //引用
            BlockType.QuoteText -> {
                NodeQuoteTextItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //check box
            BlockType.CheckBox -> {
                NodeCheckBoxItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //bullet list
            BlockType.BulletList -> {
                NodeBulletListBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //链接页面
            BlockType.Ref -> {
                NodeLinkPageBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //文件夹
            BlockType.Folder -> {
                NodeFolderBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //模板
            BlockType.TEMPLATE -> {
                NodeTemplateBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //数学公式
            BlockType.EQUATION -> {
                NodeEquationBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //网页链接
            BlockType.BOOKMARK -> {
                NodeBookmarkBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //嵌入页面
            BlockType.EMBED -> {
                NodeEmbedBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //代码块
            BlockType.CODE -> {
                NodeCodeBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //表格
            BlockType.TABLE -> {
                NodeSimpleTableItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //有序列表
            BlockType.NumList -> {
                NodeNumlistBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //分栏展示
            BlockType.Column, BlockType.ColumnItem -> {
                NodeColumnBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }

            //同步块
            BlockType.SYNC_CONTAINER, BlockType.SYNC_REFERENCE -> {
                NodeSyncContainerBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }
            //数据表
            BlockType.COLLECTION_VIEW, BlockType.REFERENCE_COLLECTION -> {
                NodeCollectionViewBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }


            else -> {
                NodeTextBlockItemBinding.inflate(LayoutInflater.from(viewGroup.context))
            }

        }
        // Every layout inflated above is expected to contain R.id.inlineRootView and
        // R.id.contentView; only some contain the add button.
        val inlineRootView =
            viewBinding.root.findViewById<ItemTreeView>(R.id.inlineRootView)
        val addNodeView = viewBinding.root.findViewById<ImageButton?>(R.id.btnAdd)
        val contentView = viewBinding.root.findViewById<View>(R.id.contentView)
        // The add button, count label, line and click area are registered with the item view only
        // for layouts that contain btnAdd; others register just the content view.
        addNodeView?.apply {
            val nodeCountView =
                viewBinding.root.findViewById<TextView?>(R.id.tvNodeRightCount)
            val lineView = viewBinding.root.findViewById<View>(R.id.line)
            val clickView = viewBinding.root.findViewById<View>(R.id.clickView)
            inlineRootView.setChildView(lineView, this, nodeCountView, clickView)
        }
        inlineRootView.setContentView(contentView)
        return viewBinding
    }


    override fun onBindViewHolder(
        viewBinding: ViewBinding,
        srcNode: NodeModel<BlockDTO>?,
        refreshData: Boolean,
    ) {
        // A null node or a node without a value leaves the view untouched.
        srcNode ?: return
        val block: BlockDTO = srcNode.value ?: return
        // A new holder is built on every bind, so holder state does not survive between binds; the
        // listeners and mode set below are copied from the adapter each time.
        val nodeViewHolder: NodeViewHolder = getNodeViewHolder(block, srcNode, viewBinding)
        val inlineRootView =
            viewBinding.root.findViewById<ItemTreeView>(R.id.inlineRootView)
        val clickView = inlineRootView.findViewById<View>(R.id.clickView)
        nodeViewHolder.setEditable(mEditable)
        inlineRootView.setEditable(mEditable.isEditable())
        nodeViewHolder.setSpanClickListener(mSpanClickListener)
        nodeViewHolder.setOnItemClickListener(mItemClickListener)
        nodeViewHolder.setOnItemMoreClickListener(mItemMoreClickListener)
        nodeViewHolder.setCommentClickListener(mCommentClickListener)
        // Listener and mode wiring happens on every bind, but data is rebound only when the caller
        // asks, so a selection-only refresh keeps the current content.
        if (refreshData) {
            nodeViewHolder.bindData()
        }
        val contentView = nodeViewHolder.getContentView()
        val commentView = nodeViewHolder.getCommentView()
        val addNodeView = nodeViewHolder.getAddNodeView()
        val nodeCountView = nodeViewHolder.getNodeCountView()
        val lineView = nodeViewHolder.getLineView()
        val contentText = nodeViewHolder.getCustomRichEditText()
        val nodeId = srcNode.nodeId
        // Branch for the selected row; the else branch undoes everything this one sets up.
        if (nodeId == mSelectBlock?.nodeId) {
            mSelectBlock = srcNode
            addNodeView?.apply {
                // In edit mode the child count is hidden and the add controls show, except on
                // Column blocks, which get neither.
                if (mEditable.isEditable()) {
                    nodeCountView!!.visibility = View.GONE
                    if (block.type != BlockType.Column) {
                        visibility = View.VISIBLE
                        lineView!!.visibility = View.VISIBLE
                        clickView?.visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                        lineView!!.visibility = View.GONE
                        clickView?.visibility = View.GONE
                    }
                } else {
                    // In read mode the add button stays hidden; the line, click area and count
                    // show only for a non-root node with children. Example: floor 2 with three
                    // children shows the label "3".
                    visibility = View.GONE

                    if (srcNode.childCount > 0 && srcNode.floor > 0) {
                        lineView!!.visibility = View.VISIBLE
                        nodeCountView!!.visibility = View.VISIBLE
                        clickView?.visibility = View.VISIBLE
                        nodeCountView.text = srcNode.childCount.toString()
                    } else {
                        nodeCountView!!.visibility = View.GONE
                        lineView!!.visibility = View.GONE
                        clickView?.visibility = View.GONE
                    }
                }

            }
            // Listeners are registered on the field only while its row is selected; the else
            // branch removes them again.
            mContentText = contentText
            contentText?.apply {
                setRichEditTextListener(contentText, srcNode, nodeViewHolder.getNestedScrollView())
            }
            // The root row (floor 0) uses the block's own background or main_color_4_1 with an 8dp
            // radius; other rows use getNodeBackColor with the default 6dp radius. Both get the
            // main_color_B1 stroke that marks selection.
            val gradientDrawable = if (srcNode.floor == 0) {
                val backgroundColor: Int = block.backgroundColor?.let {
                    BaseColorList.getBackgroundColor(it)
                } ?: run {
                    SkinCompatResources.getColor(
                        inlineRootView.context,
                        com.next.space.cflow.resources.R.color.main_color_4_1
                    )
                }
                createGradientDrawable(
                    inlineRootView.context,
                    backgroundColor,
                    com.next.space.cflow.resources.R.color.main_color_B1,
                    getDp(8f)
                )
            } else {
                val backgroundColor: Int =
                    getNodeBackColor(inlineRootView.context, block, srcNode)
                createGradientDrawable(
                    inlineRootView.context,
                    backgroundColor,
                    com.next.space.cflow.resources.R.color.main_color_B1
                )
            }
            contentView?.background = gradientDrawable
            // A block without a uuid is passed as an empty id, the same value used for unselected
            // rows.
            inlineRootView.setSelectId(block.uuid ?: "")
            // The keyboard request is honoured on the first bind of the selected row and then
            // cleared, so later rebinds do not reopen it.
            if (showKeyboard) {
                mShowKeyboardListener?.invoke()
                showKeyboard = false
            }


        } else {
            // Unselected rows drop their registered editor listeners and focus, so only the
            // selected row keeps an active editor.
            inlineRootView.setSelectId("")
            contentText?.apply {
                setUnRegisterRichEditTextListener(this)
                clearFocus()
            }
            // Same fill rules as the selected branch, but strokeColor stays 0, so
            // createGradientDrawable draws no border.
            val gradientDrawable = if (srcNode.floor == 0) {
                val backgroundColor: Int = block.backgroundColor?.let {
                    BaseColorList.getBackgroundColor(it)
                } ?: run {
                    SkinCompatResources.getColor(
                        inlineRootView.context,
                        com.next.space.cflow.resources.R.color.main_color_4_1
                    )
                }
                createGradientDrawable(inlineRootView.context, backgroundColor, 0, getDp(8f))
            } else {
                val backgroundColor: Int =
                    getNodeBackColor(inlineRootView.context, block, srcNode)
                createGradientDrawable(inlineRootView.context, backgroundColor)
            }
            contentView?.background = gradientDrawable

            addNodeView?.apply {
                visibility = View.GONE
                // Unlike the selected read-mode case, the count here shows only when the node is
                // collapsed: a non-root node with children that is expanded hides it. Root rows
                // never show it.
                if (srcNode.floor > 0) {
                    if (srcNode.expand) {
                        nodeCountView!!.visibility = View.GONE
                        lineView!!.visibility = View.GONE
                        clickView?.visibility = View.GONE
                    } else {
                        if (srcNode.childCount > 0) {
                            nodeCountView!!.visibility = View.VISIBLE
                            lineView!!.visibility = View.VISIBLE
                            clickView?.visibility = View.VISIBLE
                            nodeCountView.text = srcNode.childCount.toString()
                        } else {
                            nodeCountView!!.visibility = View.GONE
                            lineView!!.visibility = View.GONE
                            clickView?.visibility = View.GONE
                        }
                    }
                } else {
                    nodeCountView!!.visibility = View.GONE
                    lineView!!.visibility = View.GONE
                    clickView?.visibility = View.GONE
                }

            }
        }
        // A new dismiss listener is set on every bind. It always forwards the dismissal, then
        // clears the selection when this row is not the selected one or the dismissal followed a
        // long press.
        inlineRootView.setDismissPopupListener(object : OnDismissPopupListener {
            override fun onDismiss() {
                mDismissPopupListener?.onDismiss()
                if ((mSelectBlock?.nodeId != srcNode.nodeId) || inlineRootView.isLongPress) {
                    cancelSelected()
                }
            }
        })
        // Taps on the row go to a listener object built from this bind's block, holder and views.
        inlineRootView.setClickListener(
            BlockTreeViewAdapterNodeClickListener(
                block,
                this,
                nodeViewHolder,
                srcNode,
                addNodeView,
                contentText,
                commentView,
            )
        )
        // The same area either adds a child (when the add button is visible, which only happens on
        // a selected row in edit mode) or toggles expand and collapse.
        clickView?.setOnClickListener {
            if (addNodeView!!.visibility == View.VISIBLE) {
                mAddNodeListener?.invoke(true, srcNode)
            } else {
                mExpandCollapseNodesListener?.invoke(srcNode)
            }
        }
    }


    /**
     * Picks a fill colour in priority order: the block's own backgroundColor; otherwise a non-zero
     * node theme colour; otherwise a fixed colour resource. Floor 1 and deeper floors use
     * different mappings in both fallback cases.
     */
    private fun getNodeBackColor(
        context: Context,
        block: BlockDTO,
        srcNode: NodeModel<BlockDTO>
    ): Int {
        val backgroundColor: Int = if (block.backgroundColor != null) {
            BaseColorList.getBackgroundColor(block.backgroundColor!!)
        } else {
            // Floor 1 maps the theme colour through getBackgroundColor; deeper floors use its
            // focusBackgroundColor.
            if (srcNode.themeColor != 0) {
                if (srcNode.floor == 1) {
                    BaseColorList.getBackgroundColor(srcNode.getThemeColor())
                } else {
                    srcNode.getThemeColor().focusBackgroundColor
                }
            } else {
                // Without any colour, floor 1 uses bg_color_2 and deeper floors use bg_color_1.
                if (srcNode.floor == 1) {
                    ContextCompat.getColor(context, com.next.space.cflow.resources.R.color.bg_color_2)
                } else {
                    ContextCompat.getColor(context, com.next.space.cflow.resources.R.color.bg_color_1)
                }
            }
        }
        return backgroundColor
    }

    /**
     * strokeColor is a colour resource id, not a colour value; 0 means no border. The radius
     * defaults to 6dp.
     */
    private fun createGradientDrawable(
        context: Context,
        backgroundColor: Int,
        @ColorRes strokeColor: Int = 0,
        radius: Float = getDp(6f)
    ): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = radius
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.setColor(backgroundColor)
        // The stroke is a fixed 2dp wide, and its colour is resolved through SkinCompatResources
        // so it follows the current skin.
        if (strokeColor != 0) {
            gradientDrawable.setStroke(
                getDp(2),
                SkinCompatResources.getColor(context, strokeColor)
            )
        }
        return gradientDrawable
    }

    /**
     * Mirrors the type switch in onCreateViewHolder so the holder class matches the binding
     * inflated for the same node.
     */
    private fun getNodeViewHolder(
        block: BlockDTO,
        srcNode: NodeModel<BlockDTO>,
        viewBinding: ViewBinding
    ): NodeViewHolder {
        when (block.type) {
            BlockType.TEXT -> {
                return NodeTextBlockViewHolder(viewBinding, srcNode)
            }

            // Page and MIND_MAP_PAGE switch on floor here, matching the text layout that
            // onCreateViewHolder gives them at floor 0.
            BlockType.COLLECTION_VIEW_PAGE, BlockType.REFERENCE_COLLECTION_PAGE -> {
                return NodePageBlockViewHolder(viewBinding, srcNode)
            }

            BlockType.Page, BlockType.MIND_MAP_PAGE -> {
                //文档块要区分是是否是根节点
                return if (srcNode.floor == 0) {
                    NodeTextBlockViewHolder(viewBinding, srcNode)
                } else {
                    NodePageBlockViewHolder(viewBinding, srcNode)
                }
            }

            BlockType.FILE, BlockType.EXTERNAL_FILE -> {
                return if (block.data?.display == ReferenceType.Image) {
                    NodeImageBlockViewHolder(viewBinding, srcNode) { selectBlock, imageView ->
                        imageDetail(selectBlock, imageView)
                    }

                } else {
                    NodeFileBlockViewHolder(viewBinding, srcNode)
                }
            }
            //强调
            BlockType.ColorBgText -> {
                return NodeColorBgTextViewHolder(viewBinding, srcNode)
            }
            //引用
            BlockType.QuoteText -> {
                return NodeQuoteViewHolder(viewBinding, srcNode)
            }
            //check box
            BlockType.CheckBox -> {
                return NodeCheckBoxViewHolder(viewBinding, srcNode)
            }

            //bullet list
            BlockType.BulletList -> {
                // Bullet and numbered list holders take their parent block's type. This assumes a
                // parent node exists and its block has a non-null type, because the value is cast
                // and unwrapped with !!.
                val parentNodeModel = getTreeModel().getNode(srcNode.getParentNodeId())
                return NodeBulletListViewHolder(viewBinding, srcNode).apply {
                    parentBlockType = (parentNodeModel.value as BlockDTO).type!!
                }
            }

            //链接页面
            BlockType.Ref -> {
                return NodeLinkPageViewHolder(viewBinding, srcNode)
            }

            //文件夹
            BlockType.Folder -> {
                return NodeFolderViewHolder(viewBinding, srcNode)
            }

            //模板
            BlockType.TEMPLATE -> {
                return NodeTemplateViewHolder(viewBinding, srcNode)
            }
            //数学公式
            BlockType.EQUATION -> {
                return NodeEditorViewHolder(viewBinding, srcNode)
            }
            //网页链接
            BlockType.BOOKMARK -> {
                return NodeBookmarkBlockViewHolder(viewBinding, srcNode)
            }

            //嵌入页面
            BlockType.EMBED -> {
                return NodeEmbedBlockViewHolder(viewBinding, srcNode)
            }
            //代码块
            BlockType.CODE -> {
                return NodeCodeViewHolder(viewBinding, srcNode)
            }
            //表格
            BlockType.TABLE -> {
                return NodeSimpleTableViewHolder(viewBinding, srcNode)
            }

            //有序列表
            BlockType.NumList -> {
                val parentNodeModel = getTreeModel().getNode(srcNode.getParentNodeId())
                return NodeNumListViewHolder(viewBinding, srcNode).apply {
                    parentBlockType = (parentNodeModel.value as BlockDTO).type!!
                }
            }
            //分栏展示
            BlockType.Column, BlockType.ColumnItem -> {
                return NodeColumnViewHolder(viewBinding, srcNode)
            }
            //同步块
            BlockType.SYNC_CONTAINER, BlockType.SYNC_REFERENCE -> {
                return NodeSyncContainerBlockViewHolder(viewBinding, srcNode)
            }

            //数据表
            BlockType.COLLECTION_VIEW, BlockType.REFERENCE_COLLECTION -> {
                return NodeCollectionViewBlockViewHolder(viewBinding, srcNode)
            }

            else -> {
                // Types without a case were given a text binding by onCreateViewHolder. A
                // different binding here means the view was inflated for another type, which is
                // reported with the current stack trace.
                if (viewBinding is NodeTextBlockItemBinding) {
                    return NodeTextBlockViewHolder(viewBinding, srcNode)
                } else {
                    UserProvider.getInstance()
                        .sendSimpleWarning(
                            "思维导图类型错误",
                            Log.getStackTraceString(Exception())
                        )
                }
                // After the report, a bullet-list binding still gets its matching holder with the
                // parent type filled in; any other binding falls back to a text holder.
                if (viewBinding is NodeBulletListBlockItemBinding) {
                    val parentNodeModel = getTreeModel().getNode(srcNode.getParentNodeId())
                    val nodeBulletListViewHolder =
                        NodeBulletListViewHolder(viewBinding, srcNode).apply {
                            parentBlockType = (parentNodeModel.value as BlockDTO).type!!
                        }
                    return nodeBulletListViewHolder
                }
                return NodeTextBlockViewHolder(viewBinding, srcNode)
            }
        }
    }

    /**
     * Turns the node's type, position and available views into the NodeOption flags that decide
     * which actions the popup offers, then passes them to mListener.
     */
    private fun itemClickListenerInvoke(
        model: NodeModel<BlockDTO>,
        addNodeView: View?,
        contentText: View?,
        commentView: View?
    ) {
        Log.d(
            TAG,
            "itemClickListenerInvoke: 只读模式=${mEditable.isGlobalRead()} 是否可编辑=${mEditable.isEditable()}"
        )
        // Only the tree's root node has both deep and floor at 0; root, Column and ColumnItem
        // nodes cannot have siblings added or be merged.
        val disableFloor = model.deep == 0 && model.floor == 0
        val disableAdd =
            disableFloor || model.value.type == BlockType.Column || model.value.type == BlockType.ColumnItem
        // Adding children needs the add button in the layout and is refused for Column blocks.
        val disableChild = addNodeView == null || model.value.type == BlockType.Column
        // The node counts as editable content only in edit mode and when it has a rich-text field
        // or is an equation.
        val contentIsProgress =
            mEditable.isEditable() && (contentText != null || model.value.type == BlockType.EQUATION)
        // Tables always count as empty; other blocks count as empty when they have no child nodes.
        val contentIsEmptyText = model.value.type == BlockType.TABLE || model.childNodesEmpty()
        val disableComment = mEditable.isEditable() && !disableFloor
        // Conversion needs editable content, a non-root node and a block type that passes
        // isConversion. Example: an editable non-root node whose type is in genericTextBlockType
        // and has a rich-text field gets true.
        val enableConvert =
            contentIsProgress && !disableFloor && isConversion(model.value.type!!)
        val enableMerge = disableAdd.not()
        val expand = model.expand
        // Comments need the app-wide ability flag, edit mode and a comment view in the row's
        // layout.
        val enableComment =
            AppEnvironment.ability.commentEnable && mEditable.isEditable() && commentView != null
        // NodeOption takes these flags by position, so their order must match its constructor. The
        // eighth argument is always false.
        val nodeOption = NodeOption(
            !disableChild,
            enableMerge,
            contentIsProgress,
            disableFloor,
            contentIsEmptyText,
            expand,
            disableComment,
            false,
            enableComment,
            enableConvert,
        )
        mListener?.invoke(model, nodeOption)
    }

    /**
     * The second test compares enum ordinals, so it depends on BlockType's declaration order;
     * reordering that enum changes which types match.
     */
    private fun isConversion(blockType: BlockType): Boolean {
        // besides the generic text types, two further block types are matched by ordinal
        return blockType in genericTextBlockType || when (blockType.ordinal) {
            24, 25 -> true
            else -> false
        }
    }

    /**
     * Like isConversion, it matches by ordinal and must be kept in line with BlockType's
     * declaration order.
     */
    internal fun isMergeBlock(blockType: BlockType): Boolean {
        // matched by the block type's ordinal
        return when (blockType.ordinal) {
            6, 7, 8, 14, 13, 4, 5 -> true
            else -> false
        }
    }

    /**
     * Only adjusts the draw info in place: a non-zero theme colour is replaced by its
     * table-progress variant, and a zero theme colour is left as is. The adapter supplies no line
     * object of its own.
     */
    override fun onDrawLine(drawInfo: DrawInfo) : BaseLine? {
        val themeColor = drawInfo.themeColor
        if (themeColor != 0) {
            drawInfo.setThemeColor(BaseColorList.getTableProgressBlockColor(themeColor))
        }
        return null
    }


    /**
     * Node id of the row selected through notifyItemViewChange. It is passed back as the previous
     * position on the next change, and cancelSelectedNode resets it.
     */
    var mLastPositionStr = ""


    /**
     * Flips the node's current expand state; an id not found in the tree does nothing.
     */
    fun onExpandCollapseNodes(nodeId: String) {
        getTreeModel().getNode(nodeId)?.let {
            onExpandCollapseNodes(it, !it.expand)
        }
    }


    /**
     * Acts only when the selection moves to a different node; selecting the same node again
     * changes nothing and leaves showPopupWindow set.
     */
    fun notifyItemViewChange(
        newNode: NodeModel<BlockDTO>,
        btnAdd: View?,
        contentText: View?,
        commentView: View?
    ) {
        if (mSelectBlock?.nodeId != newNode.nodeId) {
            setSelectNode(newNode)
            // The base adapter gets the new node and the previously selected id. The callback then
            // opens the options for the new node if a popup was requested, consuming the request.
            notifyItemViewChange(newNode, mLastPositionStr) {
                if (showPopupWindow) {
                    itemClickListenerInvoke(mSelectBlock!!, btnAdd, contentText, commentView)
                    showPopupWindow = false
                }
            }
            // Recorded after the refresh call, so the base call above still saw the old id.
            mLastPositionStr = mSelectBlock?.nodeId ?: ""
        }
    }

    /**
     * No-op when nothing is selected. The selection is cleared before the refresh so the old row
     * binds as unselected; mLastPositionStr keeps the old id.
     */
    fun cancelSelected() {
        mSelectBlock?.let {
            val nodeId = it.nodeId ?: ""
            Log.d(TAG, "cancelSelected: ${nodeId == mLastPositionStr}")
            mSelectBlock = null
            // A null node with the old id refreshes only the row that was selected.
            notifyItemViewChange(null, nodeId, null)
        }
    }

    /**
     * Clears the selection state without refreshing any row; callers must rebind if the highlight
     * should disappear.
     */
    fun cancelSelectedNode() {
        mSelectBlock = null
        mLastPositionStr = ""
    }


    /**
     * Removes every hook set by setRichEditTextListener. Clearing the edit key listener is what
     * lets the next selection register fresh ones.
     */
    private fun setUnRegisterRichEditTextListener(contentText: CustomRichEditText) {
        contentText.setEditAppendSpanList(null)
        contentText.setEditKeyListener(null)
        contentText.setOnPasteCallback(null)
        contentText.observeSelectedText(null)
        contentText.customSelectionActionModeCallback = null
    }

    /**
     * The node is reported as a root addition when its parent id is not in the tree model, and as
     * a child addition otherwise.
     */
    internal fun createNodeInvoke(selectNode: NodeModel<BlockDTO>) {
        val parentNode = getTreeModel().getNode(selectNode.parentNodeId)
        if (parentNode == null) {
            mAddNodeListener?.invoke(true, selectNode)
        } else {
            mAddNodeListener?.invoke(false, selectNode)

        }
    }


    private fun setRichEditTextListener(
        contentText: CustomRichEditText,
        node: NodeModel<BlockDTO>,
        nestedScrollView: View?
    ) {
        // Registers only once per editor: a non-null getEditKeyListener() means the listeners are
        // already attached. setUnRegisterRichEditTextListener clears it so the next selection
        // attaches fresh ones.
        if (contentText.getEditKeyListener() == null) {
            contentText.setEditKeyListener(
                BlockTreeViewAdapterRichEditKeyListener(contentText, this, node, nestedScrollView))
            // The paste callback is captured when the listeners are registered, so a later
            // setPasteCallback reaches this field only after it is unregistered and registered
            // again.
            contentText.setOnPasteCallback(mPasteCallback)
            contentText.apply {
                // The callback gets the selection bounds. The log tag is built from the calling
                // stack frame's file and method name, and the log is written only when
                // saveLogForTag allows that tag.
                observeSelectedText { start, end ->
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = element.fileName + "-" + element.methodName
                    if (saveLogForTag(tag)) {
                        enqueueLog(
                            LogLevel.D,
                            tag,
                            applicationContext.getString(com.next.space.cflow.resources.R.string.blocktreeviewadapter_kt_text_1)
                        )
                    }
                    // A negative index or equal indices mean no selection. Example: (3, 3) reports
                    // false and (2, 7) reports true, but only while isFocusEditText is set.
                    if ((start < 0 || end < 0) || start == end) {
                        //非选中
                        if (isFocusEditText) {
                            mSelectedTextListener?.invoke(false)
                        }
                    } else {
                        //选中
                        if (isFocusEditText) {
                            mSelectedTextListener?.invoke(true)
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds the list for the image preview and opens it on the tapped image. The tree is walked
     * on an io thread; the result returns to the main thread, and errors go through
     * UIErrorTransformer.
     */
    fun imageDetail(selectBlock: BlockDTO, imageView: ImageView) {
        Observable.fromCallable {
            val imageList = ArrayList<CustomImageThumbAutoOriginUrl>()
            // Stays 0 when the tapped block is not found among the collected images, so the
            // preview then starts at the first image.
            var selectedIndex = 0
            // Visits every node in the tree, collapsed ones included as far as doTraversalAllNodes
            // reaches them, and keeps only blocks whose data displays as an image.
            getTreeModel().doTraversalAllNodes {
                val block = it.value as BlockDTO
                if (block.data?.display == ReferenceType.Image) {
                    // A missing url becomes empty and the block is skipped, so indices count only
                    // images that have a url.
                    val imageUrl = block.imageUrl ?: ""
                    val imageThumbUrl = imageUrl.getThumbnailUrl()
                    if (imageUrl.isNotEmpty()) {
                        imageList.add(
                            CustomImageThumbAutoOriginUrl(
                                imageThumbUrl,
                                imageUrl,
                                block.data?.extName ?: "",
                            )
                        )
                        // The index refers to the filtered list. Example: images A (no url), B and
                        // C with C tapped give [B, C] and index 1.
                        if (selectBlock.uuid == block.uuid) {
                            selectedIndex = imageList.size - 1
                        }
                    }
                }
            }
            // The pair of list and start index is passed to BlockTreeViewAdapterImageUrlsMapper,
            // and its result to the opener bound to the tapped ImageView.
            Pair(imageList, selectedIndex)
        }.subscribeOn(Schedulers.io())
            .flatMap(BlockTreeViewAdapterImageUrlsMapper)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(BlockTreeViewAdapterImagePreviewOpener(imageView))
    }


    /**
     * Returns true only for the six block types listed; with no selection the type is null and the
     * result is false.
     */
    override fun checkScrollSelectedNode(): Boolean {
        val type = mSelectBlock?.value?.type
        return type == BlockType.Title ||
                type == BlockType.ToggleTitle ||
                type == BlockType.BulletList ||
                type == BlockType.TEXT ||
                type == BlockType.CheckBox ||
                type == BlockType.CODE
    }

    /**
     * Null when nothing is selected.
     */
    override fun getSelectedNodeId(): String? {
        return mSelectBlock?.nodeId
    }


}
