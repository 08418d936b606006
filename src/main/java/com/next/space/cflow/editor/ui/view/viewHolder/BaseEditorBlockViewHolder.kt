/*
 * Binds one editor block (a BlockResponse) to a RecyclerView row and adds the behaviour every
 * block row shares: option icons, the rich-text editor listeners, caption visibility, comment
 * counts, indent padding, page-layout spacing and a per-holder coroutine scope. Typing, focus
 * changes and the save callback all lead to updateCurrentBlock, which builds segment ops and
 * submits them to BlockRepository as one transaction. Pasting goes through paste, which tries
 * block paste, then URL paste, then multi-line conversion. The options sheet from showOptionDialog
 * sends the chosen option to clickMoreOption. itemData is looked up live from the adapter, so most
 * actions stop early when no block is bound.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.request.OperationDTO
import android.content.Context
import android.os.SystemClock
import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.BlockBottomColor
import android.project.com.editor_provider.model.BlockBottomColorOptionEntry
import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.IndentInfo
import android.project.com.editor_provider.model.ScrollRVEvent
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.getBlockUrl
import android.project.com.editor_provider.model.containerBlockId
import android.project.com.editor_provider.model.indentInfoList
import android.project.com.editor_provider.model.notResolvedCount
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.model.originalParentId
import android.project.com.editor_provider.model.sourcePermission
import android.project.com.editor_provider.model.isEmptyBlock
import android.project.com.editor_provider.model.isPlaceholder
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.view.DragEvent
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.effective.android.panel.utils.PanelUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.PageLayoutEnum
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.user.pay.statistics.PayFrom
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.event.DialogShadowEvent
import com.next.space.cflow.arch.event.HeaderViewRequestFocusEvent
import com.next.space.cflow.arch.event.showWithFragment
import com.next.space.cflow.arch.keyboard.KeymapDispatcher
import com.next.space.cflow.arch.regex.regexUuid
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.arch.utils.ClipboardLocalManager
import com.next.space.cflow.arch.utils.captionGravity
import com.next.space.cflow.arch.utils.layoutType
import com.next.space.cflow.arch.utils.targetType
import com.next.space.cflow.arch.widget.identityId
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.cloud.ui.dialog.showReNameDialog
import com.next.space.cflow.cloud.ui.operation.FilesBatchOperation
import com.next.space.cflow.comment.CommentsListDialog
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.bean.isComment
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.common.BlockFindChidrenForEditorDbFunction
import com.next.space.cflow.editor.html.HtmlToBlockConverter
import com.next.space.cflow.editor.html.MarkdownToBlock
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.common.blockTypeSupportCaptionMap
import com.next.space.cflow.editor.ui.common.generalGetText
import com.next.space.cflow.editor.ui.common.isCaptionType
import com.next.space.cflow.editor.ui.common.toListOrEmpty
import com.next.space.cflow.editor.ui.dialog.AIWritingDialog
import com.next.space.cflow.editor.ui.dialog.BlockConversionFragment
import com.next.space.cflow.editor.ui.dialog.BlockGravityDialog
import com.next.space.cflow.editor.ui.dialog.BlockMoveDialog
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import com.next.space.cflow.editor.ui.dialog.InsertColumnDialog
import com.next.space.cflow.editor.ui.dialog.ListFormatDialog
import com.next.space.cflow.editor.ui.dialog.SubPageStyleSettingFragment
import com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.gesture.BlockItemDragStarter
import com.next.space.cflow.editor.ui.gesture.isSpecialDrag
import com.next.space.cflow.editor.ui.keymap.BlockEditKeymap
import com.next.space.cflow.editor.ui.operation.BlockPasteOperation
import com.next.space.cflow.editor.ui.operation.BlocksBatchOperation
import com.next.space.cflow.editor.ui.operation.EditorOperation
import com.next.space.cflow.editor.ui.operation.InsertMdTextOperation
import com.next.space.cflow.editor.ui.operation.MergeBlockOption
import com.next.space.cflow.editor.ui.operation.enterClick
import com.next.space.cflow.editor.ui.operation.specialKeyEnter
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.widget.BlockMenuMoreLayout
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.ui.widget.OnPasteListener
import com.next.space.cflow.editor.ui.widget.setCommentCount
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.EditorClipboardUtils
import com.next.space.cflow.editor.utils.GuideImageAndCaption
import com.next.space.cflow.editor.utils.gotoBlock
import com.next.space.cflow.editor.utils.manuallySave
import com.next.space.cflow.editor.utils.bindingBlockViewHolder
import com.next.space.cflow.editor.utils.save
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.file.FileDownloadManager
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.UserWidgetProvider
import com.next.space.cflow.user.provider.model.isFree
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.application.lifecycle.findViewLifecycleOwner
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.fragment.XXFFragment
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.RAUtils
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.json.JSONObject

/**
 * Acts as the drag listener for the row root and its editor, registered on every bindData, so
 * drops from other apps are handled in onDrag.
 */
abstract class BaseEditorBlockViewHolder : XXFViewHolder<ViewBinding, BlockResponse>, IBlockViewHolder,
    View.OnDragListener {

    /**
     * The adapter this row belongs to. Most behaviour reads state from it: the bound item,
     * editorMode, selection, pageId, currentContainerId and the span click listener.
     */
    var adapter: BaseBlockAdapter

    /**
     * The row binding. It is null only when the holder was built from a plain itemView, and then
     * context falls back to the default skin context.
     */
    val v: ViewBinding?

    constructor(adapter: BaseBlockAdapter, v: ViewBinding) : super(adapter, v, true) {
        this.adapter = adapter
        this.v = v
    }

    /**
     * Builds the holder around an existing view with no binding, so v stays null and context uses
     * the skin default.
     */
    constructor(adapter: BaseBlockAdapter, itemView: View) : super(adapter, itemView, true) {
        this.adapter = adapter
        this.v = null
    }

    /**
     * Inflates the row through bindingFun with attachToParent false, because the RecyclerView adds
     * the row itself. v is then set to the binding the base class kept.
     */
    constructor(
        adapter: BaseBlockAdapter,
        parent: ViewGroup,
        bindingFun: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding
    ) : super(adapter, bindingFun(parent.layoutInflater, parent, false), true) {
        this.adapter = adapter
        this.v = binding
    }

    // 块高亮闪烁时使用的背景视图
    private var breathingView: View? = null

    /** 与当前 ViewHolder 绑定的协程作用域，重新绑定或回收时取消 */
    private var holderScope: CoroutineScope? = null

    /**
     * The toolbar passed in on each bindData. Focus handling binds the focused editor to it, and
     * the special-key handlers open their popups through it. While it is null those calls do
     * nothing.
     */
    var rtToolbar: IEditorToolsBar? = null
        private set

    /**
     * 100 dp turned into pixels on first read and cached for the life of the holder.
     */
    private val topOffset: Int by lazy { 100.dp }

    /**
     * Installed on the editor in bindRTEditText. Plain-text pastes go through paste. An HTML paste
     * is turned into ops against the bound block and submitted, and its result is ignored.
     * Returning false happens only when no block is bound, which leaves the editor to paste the
     * normal way.
     */
    private val onPasteCallback = object : OnPasteListener {
        override fun onTextPasted(text: CharSequence?, from: OnPasteListener.PastedFrom): Boolean {
            return paste(text, from)
        }

        override fun onHtmlPasted(html: String, from: OnPasteListener.PastedFrom): Boolean {
            val blockDto = this@BaseEditorBlockViewHolder.itemData?.block ?: return false
            BlockRepository.submitAsCurrentSpaceTransArgs(
                HtmlToBlockConverter.pauseHtml(html, blockDto)
            ).observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(BaseEditorBlockViewHolderHtmlPasteResultIgnorer)
            return true
        }
    }

    private val urlRegex: Regex by lazy { Regex("http(s?)://.{3,}") }

    /**
     * The skin's bg_color_2, resolved against this holder's context and used as the background of
     * the breathing highlight.
     */
    private val bgColor2: Int by colorInSkin(R.color.bg_color_2) { context }

    /**
     * Read again on every access from bindingAdapterPosition instead of being cached. Async
     * callbacks that need the block at the time of the action capture it in a local first.
     */
    val itemData: BlockResponse?
        get() = adapter.getItem(bindingAdapterPosition)

    /**
     * Prefers the binding root's context. Holders without a binding use the default skin context.
     */
    val context: Context
        get() = v?.root?.context ?: getDefaultSkinContext()

    /** The adapter position of the bound row. */
    val index: Int
        get() = itemIndex

    init {
        // The row's view entering or leaving the window is this holder's attach and detach.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                this@BaseEditorBlockViewHolder.onViewAttachedToWindow()
            }

            override fun onViewDetachedFromWindow(v: View) {
                this@BaseEditorBlockViewHolder.onViewDetachedFromWindow()
            }
        })
    }

    /** Called when the row's view has been attached to the window. */
    open fun onViewAttachedToWindow() {}

    /** Called when the row's view has been detached from the window. */
    open fun onViewDetachedFromWindow() {}

    /** The RecyclerView the adapter is attached to; read only while the holder is bound (it throws once the adapter is detached). */
    val recyclerView: RecyclerView
        get() = adapter.recyclerView!!

    /**
     * Creates the scope lazily and reuses it until resetHolderScope. Its parent context is the
     * lifecycleScope of the given owner: by default the list's view lifecycle owner, then the top
     * activity if it is a LifecycleOwner, otherwise an empty context. The owner argument only
     * counts on the first call after a reset.
     */
    fun getViewHolderScope(
        lifecycleOwner: LifecycleOwner? = adapter.recyclerView?.findViewLifecycleOwner()
    ): CoroutineScope {
        val holderScope = this.holderScope
        if (holderScope == null) {
            val owner = lifecycleOwner ?: (getTopActivity() as? LifecycleOwner)
            val coroutineContext = owner?.lifecycleScope?.coroutineContext ?: EmptyCoroutineContext
            // The SupervisorJob is a child of the lifecycle's Job, so the lifecycle ending cancels
            // it, and one failing child coroutine does not cancel the others. With an empty
            // context, coroutineContext[Job] is null, so the supervisor has no parent and lives
            // until resetHolderScope.
            return CoroutineScope(coroutineContext + SupervisorJob(coroutineContext[Job])).also {
                this.holderScope = it
            }
        }
        return holderScope
    }

    /**
     * Called at the start of bindData and on recycle, so coroutines started for an earlier block
     * never outlive that binding. The next getViewHolderScope builds a fresh scope.
     */
    fun resetHolderScope() {
        //取消子协程，不取消父协程
        holderScope?.cancel()
        this.holderScope = null
    }

    /**
     * Recycling also cancels the holder scope, after the base class's own recycle handling.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        resetHolderScope()
    }

    /**
     * Applies a page layout in two steps. First it sets line spacing on the editor through
     * setTextViewStyle. Then it gives every view from getPageLayoutAffectViews the same top and
     * bottom padding from the compact, loose or default dimension, and leaves horizontal padding
     * as it is.
     */
    protected open fun onPageLayoutType(type: PageLayoutEnum) {
        getEditorTextView()?.apply {
            setTextViewStyle(this, type)
        }
        val paddingTop = when (type) {
            PageLayoutEnum.COMPACT -> {
                context.resources.getDimensionPixelOffset(R.dimen.content_padding_vertical_compact)
            }

            PageLayoutEnum.LOOSE -> {
                context.resources.getDimensionPixelOffset(R.dimen.content_padding_vertical_loose)
            }

            else -> {
                context.resources.getDimensionPixelOffset(R.dimen.content_padding_vertical)
            }
        }
        val views = getPageLayoutAffectViews()
        for (view in views) {
            view.setPadding(view.paddingLeft, paddingTop, view.paddingRight, paddingTop)
        }
    }

    /**
     * Empty by default, so only the line spacing changes unless a subclass lists the views that
     * should get vertical padding.
     */
    protected open fun getPageLayoutAffectViews(): List<View> {
        return emptyList()
    }

    /**
     * Keeps the view's current extra spacing and sets the multiplier from the layout alone:
     * COMPACT 0.9, LOOSE 1.1, anything else 1.0. For example, 4px extra with COMPACT gives 4px
     * plus 0.9 times the font spacing. Because the multiplier is never read back, calling it again
     * does not compound.
     */
    fun setTextViewStyle(
        editText: TextView,
        type: PageLayoutEnum
    ) {
        val spacingAdd = editText.lineSpacingExtra
        val defaultMultiple = 1f
        val multiple = when (type) {
            PageLayoutEnum.COMPACT -> defaultMultiple * 0.9f
            PageLayoutEnum.LOOSE -> defaultMultiple * 1.1f
            else -> defaultMultiple
        }
        editText.setLineSpacing(spacingAdd, multiple)
    }

    /**
     * Runs on every bind in a fixed order. It resets the scope, sets drag listeners and the
     * toolbar, applies colour and indents, wires the icons, applies the page layout, hooks up the
     * editor, sets icon and comment visibility, binds the caption, adjusts padding for grouped
     * items and hides the breathing highlight. The base version emits no block events.
     */
    override fun bindData(item: BlockResponse, rtToolbar: IEditorToolsBar?): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // Comes first so coroutines started for the block this row showed before are cancelled
        // before anything is bound for the new one.
        resetHolderScope()
        this.v?.root?.setOnDragListener(this)
        getEditorTextView()?.setOnDragListener(this)
        this.rtToolbar = rtToolbar
        initColor()
        // Indent guides come from getIndentInfo, which subclasses may override. By default it is
        // the block's indentInfoList.
        getIndentGroupView().setIndentList(getIndentInfo(item))

        // Each option icon routes clicks to onClick, which adds the block to the selection, and
        // starts a drag on long press.
        getOptionIcons().forEach { icon ->
            icon.setOnClickListener(this)
            //拖动
            icon.setOnLongClickListener {
                v?.root?.parent?.let { parent ->
                    if (parent is RecyclerView) {
                        val displayMetrics = parent.resources.displayMetrics
                        val width = displayMetrics.widthPixels
                        val downTime = SystemClock.uptimeMillis()
                        val eventTime = SystemClock.uptimeMillis()
                        val location = IntArray(2)
                        icon.getLocationOnScreen(location)
                        // Moves the x coordinate from screen space toward list space when the list
                        // is narrower than the screen, treating the list as lined up with the
                        // screen's right edge. For example, on a 1080px screen with a 720px list,
                        // an icon at screen x 900 becomes 540.
                        if (width > parent.measuredWidth) {
                            location[0] -= width - parent.measuredWidth
                        }
                        // Builds a synthetic ACTION_DOWN at the icon's corner, with equal down and
                        // event times and no meta state, so BlockItemDragStarter can begin a drag
                        // as if the user had touched there.
                        val dummyDownEvent = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_DOWN,
                            location[0] * 1.0f,
                            location[1] * 1.0f,
                            0
                        )
                        BlockItemDragStarter(adapter, parent, this@BaseEditorBlockViewHolder)
                            .start(dummyDownEvent)
                    }
                }
                // Consumes the long click even when the parent is not a RecyclerView and no drag
                // was started.
                true
            }
        }

        //绑定属性变化
        onPageLayoutType(item.block.layoutType ?: PageLayoutEnum.DEFAULT)
        // Tags the editor with this holder before adding the keymap and listeners, so code holding
        // only the editor can reach the row.
        getEditorTextView()?.apply {
            bindingBlockViewHolder = this@BaseEditorBlockViewHolder
            bindRTEditText(this)
        }

        //绑定属性区域的添加事件，如果是查看模式隐藏“更多”图标
        if (adapter.editorMode.isGlobalRead() && item.block.type != BlockType.Line) {
            // In global read mode every option icon is hidden, except on Line blocks, which fall
            // through to the normal visibility rules below.
            getOptionIcons().forEach { it.makeInvisible() }
        } else {
            // Outside read mode the more icon shows when the subclass always wants it or the
            // editor already has focus. Otherwise it stays hidden until the focus handler shows
            // it.
            if (isAlwaysShowMoreIcon()) {
                getOptionIcon()?.makeVisible()
            } else if (getEditorTextView()?.isFocused == true) {
                getOptionIcon()?.makeVisible()
            } else {
                getOptionIcon()?.makeInvisible()
            }
        }
        // notResolvedCount feeds the comment badge. A BlockMenuMoreLayout always gets the count. A
        // plain TextView is hidden in global read mode; otherwise it gets the count and sends taps
        // to onClick, which opens the comment dialogs.
        item.block.notResolvedCount.apply {
            val commentTextView = this@BaseEditorBlockViewHolder.getCommentView()
            if (commentTextView is BlockMenuMoreLayout) {
                commentTextView.setCommentCount(this)
            } else if (commentTextView is TextView) {
                if (adapter.editorMode.isGlobalRead()) {
                    commentTextView.makeGone()
                } else {
                    commentTextView.setOnClickListener(this@BaseEditorBlockViewHolder)
                    commentTextView.setCommentCount(this)
                }
            }
        }
        // Runs after the editor is bound, so caption visibility reflects the text that binding
        // just set.
        bindCaption()
        // By precedence this reads as (ext type other than 100018 and isBlockExtType) or
        // extDescendantCount > 0. In a group of two or more rows, the first keeps only its top
        // padding, the last only its bottom padding and middle rows keep neither, so the rows join
        // up. A row that is both first and last is left as is.
        if (item.blockExtType != 100018 && item.isBlockExtType || item.extDescendantCount > 0) {
            val isFirst = item.isExtItemGroupFirst
            val isLast = item.isExtItemGroupLast
            if (!(isFirst && isLast)) {
                getIndentGroupView().apply {
                    if (isFirst) {
                        setPadding(
                            paddingLeft, paddingTop, paddingRight, 0
                        )
                    } else if (isLast) {
                        setPadding(
                            paddingLeft, 0, paddingRight, paddingBottom
                        )
                    } else {
                        setPadding(
                            paddingLeft, 0, paddingRight, 0
                        )
                    }
                }
            }
        }
        // Hides any highlight left from the block this recycled row showed before.
        breathingView?.makeGone()
        return Observable.empty()
    }

    /**
     * Open so subclasses can supply a different indent list. The default reads the block's
     * indentInfoList.
     */
    open fun getIndentInfo(item: BlockResponse): ArrayList<IndentInfo>? = item.block.indentInfoList

    /**
     * Walks backwards from the row before this one to the nearest row whose _localIndent is
     * smaller than this block's, with null counted as 0, and returns its uuid. It returns "" at
     * index 0 or when no such row exists. For example, with indents [0,1,2,1], the row at index 3
     * resolves to row 0.
     */
    private fun findParentUUId(req: BlockResponse): String {
        return if (index != 0) {
            var parentUUID = ""
            (index - 1 downTo 0)
                .firstOrNull { ((adapter.data[it] as? BlockResponse)?.block?._localIndent ?: 0) < (req.block._localIndent ?: 0) }
                ?.let { parentUUID = (adapter.data[it] as? BlockResponse)?.block?.uuid!! }
            parentUUID
        } else {
            ""
        }
    }

    //普通删除块
    private fun normalDeleteItem() {
        // Deleting the first row asks the page header to take focus, since there is no earlier
        // block to fall back to.
        if (index == 0) {
            val event = HeaderViewRequestFocusEvent(adapter.pageId, true, "")
            RxBus.postEvent(event)
        }
        val item = this.itemData ?: return
        val block = item.block ?: return
        // Finds the position again by uuid and saves focus on the block just before it. When the
        // block is first or not found, the index is 0 or -1 and focus falls back to pageId.
        val index = adapter.data.indexOfFirst { it.block.uuid == block.uuid }
        val focusBlockId = if (index > 0) adapter.data[index - 1].block.uuid else adapter.pageId
        if (focusBlockId != null) {
            BlockFocusUtils.saveFocus(focusBlockId)
        }
        deleteBlock(block)
    }

    /**
     * Wires the editor for this binding. It adds a keymap on the list, adds the key, focus and
     * text listener, sets the paste callback, and resets manual saving so a flag set during an
     * earlier binding does not carry over.
     */
    private fun bindRTEditText(editText: CustomRichEditText) {
        recyclerView?.apply {
            KeymapDispatcher.addViewKeymap(editText, BlockEditKeymap(this, this@BaseEditorBlockViewHolder.adapter))
        }

        editText.setListener(object : CustomRichEditText.OnKeyListener {
            // On a caption editor, a merge request only drops focus. Otherwise the block is merged
            // into its neighbour using both adapter positions, errors appear as a centred message,
            // and the merged block is focused afterwards. It always reports the key as handled.
            override fun onMergeData(): Boolean {
                if (isCaptionText()) {
                    editText.clearFocus()
                    return true
                }
                val bindingAdapterPosition = this@BaseEditorBlockViewHolder.bindingAdapterPosition
                MergeBlockOption.mergeBlock(   //合并内容
                    itemData?.block,
                    editText,
                    bindingAdapterPosition,
                    this@BaseEditorBlockViewHolder.absoluteAdapterPosition,
                    adapter
                ).observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe(BaseEditorBlockViewHolderMergedBlockFocuser(this@BaseEditorBlockViewHolder))
                return true
            }

            // Enter splits or creates from the bound block. When no block is bound, it falls back
            // to the saved focus id, or "" if there is none.
            override fun onClickEnter() {
                itemData?.block?.uuid?.apply {
                    enterClick(
                        adapter,
                        this,
                        editText
                    ).subscribe()
                } ?: kotlin.run {
                    enterClick(
                        adapter,
                        BlockFocusUtils.getFocus() ?: "",
                        editText
                    ).subscribe()
                }
            }

            //获取焦点的时候
            override fun onFocus(view: CustomRichEditText) {
                // The shared focus handling runs before the subclass hook, so toolbar binding and
                // saved focus are already in place when onEditTexFocused runs.
                this@BaseEditorBlockViewHolder.handleTextInputFocus(editText)
                this@BaseEditorBlockViewHolder.onEditTexFocused()
            }

            //失去焦点
            override fun onLossFocus(view: CustomRichEditText) {
                // Leaving the editor clears the adapter's current container and hides the more
                // icon unless it is always shown. It then submits the text once with isTextChange
                // false, so the page-edit op can be included, and finally runs caption and
                // subclass cleanup.
                adapter.currentContainerId.set(null)
                if (!isAlwaysShowMoreIcon() && getEditorTextView()?.hasFocus() == false) {
                    getOptionIcon()?.apply {
                        visibility = View.INVISIBLE
                    }
                } else {
                    getOptionIcon()?.apply {
                        visibility = View.VISIBLE
                    }
                }
                updateCurrentBlock(false, null).subscribe()
                this@BaseEditorBlockViewHolder.captionLoseFocus()
                this@BaseEditorBlockViewHolder.onEditTextLossFocus()
            }

            //内容改变的时候
            override fun onAfterTextChanged(view: CustomRichEditText, text: CharSequence?) {
                // Under manual saving, typing does not submit. The save callback below does the
                // save instead.
                if (!(editText.manuallySave)) {
                    // With isTextChange true, updateCurrentBlock sends only segment ops and never
                    // the page canEdit update.
                    updateCurrentBlock(true, view.identityId()).subscribe()
                }
            }

            // The checks run in order: @ or ＠ opens mentions, / opens quick insert, a typed [ or 【
            // ending in "[[" (or any command ending in "【【") opens inline page search, a space
            // after @ closes mentions, and a lone space in an empty block opens the AI dialog.
            // Anything else goes to specialKeyEnter.
            override fun onSpecialKeyEnter(
                currentKey: Char,
                commandChar: String,
                textChar: CharSequence
            ) {
                val dto = this@BaseEditorBlockViewHolder.itemData?.block ?: return
                if (currentKey == '@' || currentKey == '＠') {
                    //弹出At搜索框
                    this@BaseEditorBlockViewHolder.showAtTipsPopupWindow()
                    return
                }
                if (currentKey == '/') {
                    this@BaseEditorBlockViewHolder.showQuickInsertWindow()
                    return
                }
                if (((currentKey == '[' || currentKey == '【') && commandChar.endsWith("[["))
                    || commandChar.endsWith("【【")
                ) {
                    this@BaseEditorBlockViewHolder.showInlinePageWindow()
                    return
                }
                if (currentKey == ' ') {
                    if (commandChar.endsWith("@ ") || commandChar.endsWith("＠ ")) {
                        this@BaseEditorBlockViewHolder.rtToolbar!!.dismissAtTipsWindow()
                        return
                    }
                    // For example, typing a space into an empty block gives commandChar " " and an
                    // empty textChar, so the AI dialog opens instead of a space being treated as a
                    // command.
                    if (commandChar == " " && textChar.isEmpty()) {
                        openAiDialog(adapter.pageId, dto.uuid ?: "")
                        return
                    }
                }
                specialKeyEnter(
                    dto, currentKey, commandChar, textChar,
                    editText, this@BaseEditorBlockViewHolder.adapter, this@BaseEditorBlockViewHolder.bindingAdapterPosition
                )
            }

            // Lets the toolbar take IME keys first. With no toolbar, the key goes on to the
            // editor.
            override fun onKeyPreIme(editText: CustomRichEditText, event: KeyEvent): Boolean {
                return rtToolbar?.onKeyPreIme(event) == true
            }
        })
        editText.setOnPasteCallback(onPasteCallback)
        editText.manuallySave = false
        // The explicit save callback submits the current text with isTextChange left false, so
        // page blocks may also get the canEdit op.
        editText.save = {
            updateCurrentBlock(identityId = null).subscribe()
        }
    }

    /**
     * Asks the user provider whether AI is enabled, lets only results that pass
     * BaseEditorBlockViewHolderAiCodeZeroFilter through, and opens the AI dialog for this block on
     * the main thread.
     */
    open fun openAiDialog(pageId: String, uuid: String) {
        UserProvider.getInstance().aiEnable()
            .filter(BaseEditorBlockViewHolderAiCodeZeroFilter)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(BaseEditorBlockViewHolderAiDialogOpener(pageId, this, uuid))
    }

    /**
     * 表格holder叶子节点获取焦点后，判定是否弹出工具栏。
     * 根据权限来处理工具栏的显示
     */
    fun tableColumnHolderInputFocus(
        inputView: EditText,
        editScene: IEditorToolsBar.EditScene = IEditorToolsBar.EditScene.Block
    ) {
        // Like handleTextInputFocus but narrower: no block, or a known permission below WRITER,
        // means no toolbar. It binds the toolbar only in editable mode and does not save focus or
        // show the option icon.
        val block = itemData?.block ?: return

        //如果小于编辑，不显示工具栏
        if (block.sourcePermission != null && block.sourcePermission!! < PermissionDTO.PermissionRole.WRITER) {
            return
        }

        //仅编辑模式
        if (adapter.editorMode.isEditable()) {
            rtToolbar?.bindItemFocusedEditText(editScene, block, inputView)
        }
    }

    /**
     * 【全局设计】处理文本输入框的 获取焦点 事件;
     *  (处理输入时的样式, 都可以用它)
     *
     * ###具体操作:
     *    1. 【工具栏】绑定编辑对象;
     *    2. 保存当前 blockId 的焦点;
     */
    fun handleTextInputFocus(
        inputView: EditText,
        focusSubId: String? = null,
        editScene: IEditorToolsBar.EditScene = IEditorToolsBar.EditScene.Block,
        checkPageEditorMode: Boolean = true
    ) {
        // Order matters here. The permission check comes first: a null sourcePermission counts as
        // allowed. Then the toolbar is bound. Focus is saved only in editable mode, or always when
        // checkPageEditorMode is false. Any exception thrown along the way is swallowed, so focus
        // handling never crashes the editor.
        try {
            val block = itemData?.block ?: return
            if (block.sourcePermission != null && block.sourcePermission!! < PermissionDTO.PermissionRole.WRITER) {
                return
            }
            rtToolbar?.bindItemFocusedEditText(editScene, block, inputView)

            if (!checkPageEditorMode || adapter.editorMode.isEditable()) {
                adapter.currentContainerId.set(block.containerBlockId)
                // Saves the block, its container and an optional sub-id, so focus can be restored
                // to the exact field after the list rebinds.
                BlockFocusUtils.saveFocus(block.uuid ?: "", block.containerBlockId, focusSubId)
                getOptionIcon()?.makeVisible()
                RxBus.postEvent(ScrollRVEvent(true))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Clears the saved focus for this block, or only its sub-field when focusSubId is given. An
     * unbound holder passes "".
     */
    protected fun handleTextInputLossFocus(focusSubId: String? = null) {
        BlockFocusUtils.lossFocus(itemData?.block?.uuid ?: "", focusSubId)
    }

    /**
     * Tries the handlers in order: block paste, then URL paste, then multi-line conversion. After
     * any success it calls setAcceptFocusSetSpanText on the editor. A false result means nothing
     * was handled and the caller inserts the text itself, as the PASTE option does.
     */
    fun paste(text: CharSequence?, from: OnPasteListener.PastedFrom): Boolean {
        if (this.tryPasteBlock(text, from)) {
            getEditorTextView()?.setAcceptFocusSetSpanText()
            return true
        }
        when {
            this.tryUrlText(text) -> {
                getEditorTextView()?.setAcceptFocusSetSpanText()
            }
            this.tryTransPasteContentToBlocks(text) -> {
                getEditorTextView()?.setAcceptFocusSetSpanText()
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Returns false when there is no text, editor or bound block, or when BlockPasteOperation
     * declines. On success it scrolls the row into view and returns true.
     */
    private fun tryUrlText(text: CharSequence?): Boolean {
        text ?: return false
        val editor = getEditorTextView() ?: return false
        return this.itemData?.block?.let {
            val result = BlockPasteOperation.tryPasteTextWithActions(editor, it.uuid, text, adapter.onSpanClickListener)
            if (!result) {
                return@let false
            }
            scrollToCurrentPosition()
            return result
        } ?: false
    }

    /**
     * 如果输入的是uuid，尝试转换为Block粘贴
     */
    fun tryPasteBlock(text: CharSequence?, from: OnPasteListener.PastedFrom): Boolean {
        // The clipboard's block list is used when the paste did not come from the soft keyboard,
        // or when the keyboard pasted exactly a 36-character UUID. One block is pasted into the
        // editor, and several are pasted as copies after this block. The editor text is then set
        // again from its own editable. It returns true only when the list was non-empty and a
        // block is bound.
        if (from != OnPasteListener.PastedFrom.SoftKeyboard || (text != null && text.length == 36 && regexUuid.matches(text))) {
            itemView.context?.let { context ->
                val list = EditorClipboardUtils.getBlockListFromClipboard(context)
                list?.takeIf { it.isNotEmpty() }?.let {
                    this.itemData?.block?.uuid?.let { blockUUID ->
                        if (it.size == 1) {
                            getEditorTextView()?.apply {
                                BlockPasteOperation.tryPasteBlock(this, it.first(), blockUUID, adapter.onSpanClickListener, adapter)
                            }
                        } else {
                            BlockPasteOperation.pasteAsCopyBlock(it, blockUUID, adapter)
                        }
                        getEditorTextView()?.apply {
                            setText(editableText)
                        }
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Splits pasted text into blocks only when the caret is collapsed at the very end of the
     * editor. An empty block is replaced by blocks converted from the text as markdown. A
     * non-empty block takes the first line and the remaining lines become new blocks. Styled text
     * and single-line pastes into non-empty blocks return false.
     */
    private fun tryTransPasteContentToBlocks(text: CharSequence?): Boolean {
        text ?: return false
        val editor = getEditorTextView() ?: return false
        val block = this.itemData?.block ?: return false
        val old = editor.editableText ?: return false
        // For example, with text "abc", a caret at 3 continues, while a selection 1..3 or a caret
        // at 1 returns false.
        if (editor.selectionStart != editor.selectionEnd || editor.selectionEnd != editor.length()) {
            return false
        }

        val isNewBlock = block.isEmptyBlock
        val range = InsertMdTextOperation.LINE_SEPARATOR.find(text)?.range
        // A non-empty block with no line separator in the paste is left to the editor's normal
        // paste.
        if (!isNewBlock && range == null) {
            return false
        }
        // The markdown ops are submitted together with the deletion of the empty block, and focus
        // is saved on the block the conversion result names. Both happen in one transaction.
        if (isNewBlock) {
            //处理新block
            BlockRepository.submitAsCurrentSpaceTransArgs(
                MarkdownToBlock.markdownToBlockOp(text.toString(), block, false, false, false)
                    .map(BaseEditorBlockViewHolderPasteOpListExtractor)
                    .concatOpResult {
                        BlockFocusUtils.saveFocus(it.t.uuid ?: "")
                        BlockSubmit.deleteBlock(block, false, null, true).toOpListResult(it.t)
                    }
            ).observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    adapter.locationIndex(Int.MAX_VALUE)
                }
            return true
        }
        // Text carrying any CharacterStyle span is refused, so the editor pastes it with its
        // styling instead.
        if (text is Spannable) {
            //不支持带有样式的复制
            if (text.getSpans(0, text.length, CharacterStyle::class.java).isNotEmpty()) {
                return false
            }
        }
        // The first line is everything before the first line separator. It is merged into the
        // current block's text through builder, while insertTextToBlockList creates the other
        // blocks.
        var firstLine: CharSequence = text
        if (range != null) {
            firstLine = text.subSequence(0, range.first)
        }
        val builder = SpannableStringBuilder(old)
        // Index 2 of the stack trace is the caller of this method. Its file and method name form
        // the log tag, and the debug line is queued only when logging is enabled for that tag.
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "tryTransPasteContentToBlocks: firstLine=$firstLine, text=$text")
        }
        InsertMdTextOperation.insertTextToBlockList(block, adapter, text)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap(BaseEditorBlockViewHolderTryTransPasteContentFirstLineMerger(block, builder, firstLine, editor))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // Focus moves to the block the merge step returns.
                BlockFocusUtils.saveFocus(it.uuid!!)
                adapter.locationIndex(Int.MAX_VALUE)
            }
        return true
    }

    /**
     * Saves the current text first, then shows the page-link dialog on the main thread with the
     * command characters, the activity, the editor and the block id.
     */
    private fun showInsertPageLinkDialog(editText: CustomRichEditText, commandChar: String) {
        val activity = getTopFragmentActivity() ?: return
        val uuid = this@BaseEditorBlockViewHolder.itemData?.block?.uuid ?: return
        updateCurrentBlock(false, null)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(BaseEditorBlockViewHolderSelectPageDialogShower(commandChar, activity, this, editText, uuid))
    }

    /**
     * Each popup opener scrolls the row into view first, so the window opens next to a visible
     * row.
     */
    fun showQuickInsertWindow() {
        scrollToCurrentPosition()
        rtToolbar?.showQuickInsertWindow()
    }

    fun showInlinePageWindow() {
        scrollToCurrentPosition()
        rtToolbar?.showInlinePageWindow()
    }

    /**
     * The mention window gets the bound block's uuid, or "" when unbound, together with the
     * adapter.
     */
    fun showAtTipsPopupWindow() {
        scrollToCurrentPosition()
        rtToolbar?.showAtTipsWindow(itemData?.block?.uuid ?: "", adapter)
    }

    private fun scrollToCurrentPosition() {
        adapter.scrollToCurrentPosition(absoluteAdapterPosition)
    }

    /**
     * 更新编辑文字
     * @param isTextChange 是否由文本内容变化触发
     */
    fun updateCurrentBlock(isTextChange: Boolean = false, identityId: String?): Observable<TransactionResult<Unit>> {
        // Returns an empty Observable when there is no bound block, the editor is not editable,
        // the uuid is null or empty, the block is a placeholder, or there is no editor. Otherwise
        // it turns the editor's spans into segment ops for the block's type.
        val dto = this@BaseEditorBlockViewHolder.itemData?.block ?: return Observable.empty()

        if (!this@BaseEditorBlockViewHolder.adapter.editorMode.isEditable()) {
            return Observable.empty()
        }

        val blockId = dto.uuid
        if (blockId.isNullOrEmpty() || dto.isPlaceholder) {
            return Observable.empty()
        }
        val spanText = getEditorTextView()?.editableText ?: return Observable.empty()
        // Empty op lists are filtered out. A non-empty list first updates the local block's
        // segments from spanText. defaultIfEmpty puts back an empty list so the concat below still
        // gets a value.
        val changeSegment =
            BlockSubmit.changeSegmentByType(blockId, spanText, dto.type)
                .toOpListResult()
                .filter(BaseEditorBlockViewHolderNonEmptyOpsFilter)
                .doOnNext(BaseEditorBlockViewHolderLocalSegmentsUpdater(dto, spanText))
                .defaultIfEmpty(ArrayList<OperationDTO>().toOpListResult())
        // For Page and COLLECTION_VIEW_PAGE blocks, and only when the call was not caused by
        // typing, the stored note is loaded and an op that turns off page editing is added.
        val updatePageCanEdit =
            if (!isTextChange && (dto.type == BlockType.Page || dto.type == BlockType.COLLECTION_VIEW_PAGE)) {
                BlockRepository.getNoteInDb(blockId)
                    .flatMap(BaseEditorBlockViewHolderPageCanEditDisabler)
                    .toOpListResult()
            } else {
                ArrayList<OperationDTO>().toOpListResult().toObservable()
            }
        // Both op lists are concatenated into one transaction, and errors are shown as a centred
        // message.
        return BlockRepository.submitAsCurrentSpaceTransArgs(changeSegment.concatOpResult(updatePageCanEdit))
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
    }

    /**
     * The interface entry point always asks for focus saving and auto-scroll.
     */
    override fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor?,
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        return showOptionDialog(show, optionInterceptor, true, true)
    }

    private fun checkBlockSizeUnused() = Unit

    /**
     * Zips the selected workspace, the workspace plans and a child count under currentId, computed
     * on io. The limit is the matching plan's mapNotes max, or 300 if there is none. On a free
     * plan with more children than the limit, the upgrade dialog is shown; otherwise BlockCreate
     * continues. For example, a count of 301 with no matching plan shows the dialog, and 300
     * proceeds.
     */
    internal fun checkBlockSize(currentId: String, item: BlockItem) {
        Observable.zip(
            UserProvider.getInstance().getSelectWorkspace(),
            UserProvider.getInstance().getWorkspacePlans(),
            BlockRepository.getBox().map(BaseEditorBlockViewHolderMindMapChildCounter(currentId)),
            BaseEditorBlockViewHolderBlockPlanCountZipper
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .subscribe { (dto, plans, count) ->
                val cellLimit = plans.firstOrNull {
                    it.planType == dto.planType
                }?.mapNotes?.max ?: 300L
                if (dto.planType.isFree() && count > cellLimit) {
                    showUpdateSpaceDialog()
                    return@subscribe
                }
                BlockCreate.getInstance(adapter as BlockAdapter, item).transition(currentId)
            }
    }

    /**
     * The left button opens the payment page and dismisses the dialog; the right one only
     * dismisses it.
     */
    private fun showUpdateSpaceDialog() {
        val activity = getTopFragmentActivity()!!
        activity.supportFragmentManager.showDialog(TopButtonStyle.NORMAL_1) { _ ->
            setTitle(applicationContext.getString(R.string.baseeditorblockviewholder_kt_str_1))
            setOnCreateViewListener {
                binding.tvContent.setPadding(16.dp, 0, 16.dp, 0)
                binding.tvContent.maxLines = 2
                binding.tvContent.gravity = Gravity.CENTER
            }
            setContent(applicationContext.getString(R.string.baseeditorblockviewholder_kt_text_0))
            setLeftButtonText(applicationContext.getString(R.string.user_workspace_upgrade))
            setRightButtonText(applicationContext.getString(R.string.baseeditorblockviewholder_kt_str_3))
            setLeftButtonListener {
                UserWidgetProvider.getInstance()
                    .jumpPayPage(getTopFragmentActivity()!!, "", PayFrom.SET_CAP)
                    .subscribe()
                dismiss()
            }
            setRightButtonListener(BaseEditorBlockViewHolderUpdateSpaceDialogDismisser(this))
        }
    }

    /**
     * A delete-style confirmation. Confirming runs actionListener and dismisses; cancelling only
     * dismisses. When the bound block is itself a SYNC_CONTAINER, the content text is replaced
     * with a count of affected pages, loaded from the box and tied to the dialog's lifecycle.
     */
    private fun showContainsSyncContainer(actionListener: (() -> Unit)? = null) {
        val activity = getTopFragmentActivity()!!
        activity.supportFragmentManager.showDialog(TopButtonStyle.DELETE_2) { _ ->
            setTitle(applicationContext.getString(R.string.baseeditorblockviewholder_kt_str_4))
            setContent(applicationContext.getString(R.string.baseeditorblockviewholder_kt_text_1))
            setLeftButtonText(applicationContext.getString(R.string.baseeditorblockviewholder_kt_str_5))
            setRightButtonText(applicationContext.getString(R.string.cancel))
            setLeftClickListener {
                // 执行确认操作
                actionListener?.invoke()
                dismiss()
            }
            setOnCreateViewListener {
                if (this@BaseEditorBlockViewHolder.itemData?.block?.type == BlockType.SYNC_CONTAINER) {
                    BlockRepository.getBox()
                        .map(BaseEditorBlockViewHolderSourcePageFinder(this@BaseEditorBlockViewHolder))
                        .flatMap(BaseEditorBlockViewHolderAffectedPageCounter(this@BaseEditorBlockViewHolder))
                        .observeOn(AndroidSchedulers.mainThread(), true)
                        .bindLifecycle(this)
                        .subscribe(BaseEditorBlockViewHolderSyncCountTextSetter(this))
                }
            }
            setRightClickListener {
                // 执行取消操作
                dismiss()
            }
        }
    }

    /**
     * Submits the block's deletion and, once the transaction result arrives on the main thread,
     * hands the block to the copier. The CUT option uses this.
     */
    private fun deleteBlockAndCopy(blockDTO: BlockDTO) {
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.deleteBlock(blockDTO)
                .toOpListResult()
        ).observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(BaseEditorBlockViewHolderDeletedBlockCopier(blockDTO))
    }

    /**
     * 更多选项
     */
    protected fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor? = null,
        requestFocus: Boolean = true,
        scroll: Boolean = true
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        // Hides the keyboard first. With requestFocus, it saves focus on this block and clears the
        // activity's current focus.
        hideKeyboard()
        val activity = recyclerView.context as FragmentActivity
        if (requestFocus) {
            BlockFocusUtils.saveFocus(
                itemData?.block?.uuid ?: ""
            )
            activity.currentFocus?.clearFocus()
        }
        // Needs a bound row. The item is read once, so the sheet and its interceptor keep working
        // on this block even if the row rebinds.
        val itemData: BlockResponse = this.itemData!!
        val dlg = BlockSheetOptionDialog(
            itemData,
            BaseEditorBlockViewHolderSelectAllOptionInterceptor(itemData, optionInterceptor)
        )
        // With show false, the sheet is never displayed. It only gets the Undef result, so
        // subscribers to it see a completed choice.
        if (show) {
            dlg.show(activity.supportFragmentManager, BaseEditorBlockViewHolder::class.simpleName)
        } else {
            dlg.setComponentResult(BlockSheetOption.Undef)
        }
        // After 350 ms the scroller runs on the main thread with the dialog and this holder.
        if (scroll) {
            Observable.timer(350L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(BaseEditorBlockViewHolderOptionDialogScroller(dlg, this))
        }
        return dlg
    }

    override fun showBottomColorDialog() {
        this.showBottomColorDialogForResult().subscribe()
    }

    /**
     * Opens the colour sheet with the block's current background and text colours. Every choice
     * submits a text-colour or background-colour change for the bound uuid; other types submit
     * nothing. The work is done in doOnNext, so nothing is applied unless the returned Observable
     * is subscribed, as showBottomColorDialog does.
     */
    fun showBottomColorDialogForResult(): Observable<BlockBottomColorOptionEntry> {
        val fragment = BlockColorSelectFragment.newInstance(this.itemData!!.block.backgroundColor, this.itemData!!.block.textColor)
        // Lets subclasses adjust the colour fragment before it is shown.
        onCreateBottomColorDialog(fragment)
        val dialogFragment = BaseBottomSheetNavigationDialogFragment(
            SheetStyle.BOTTOM_SHEET
        ) { fragment }
        dialogFragment.show(getTopFragmentActivity()!!.supportFragmentManager, BaseEditorBlockViewHolder::class.simpleName)
        return fragment.componentObservable
            .doOnNext(BaseEditorBlockViewHolderColorDialogCloser)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .doOnNext {
                val id = this.itemData?.block?.uuid ?: ""
                val ob = when (it.second.type) {
                    BlockBottomColor.TEXTCOLOR -> BlockSubmit.changeTextColor(id, it.second.color)
                    BlockBottomColor.BACKGROUND -> BlockSubmit.changeBackgroundColor(id, it.second.color)
                    else -> {
                        Observable.empty()
                    }
                }
                BlockRepository.submitAsCurrentSpaceTransArgs(ob)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                    .subscribe()
            }
            .map(BaseEditorBlockViewHolderColorEntryExtractor)
    }

    /**
     * Unpacks the sheet's result pair: the option is second and the sheet is first.
     */
    open fun clickMoreOption(it: android.util.Pair<BottomSheetDialogFragment, BlockSheetOption>) {
        clickMoreOption(it.second, it.first)
    }

    /**
     * Handles one sheet option, then dismisses the sheet. Branches that return early because no
     * block is bound skip that dismiss.
     */
    open fun clickMoreOption(option: BlockSheetOption, fragment: BottomSheetDialogFragment? = null) {
        when (option) {
            BlockSheetOption.CUT -> {
                // Cut asks for confirmation when the block itself, or any descendant found in the
                // box, is a SYNC_CONTAINER. A failed lookup counts as none. Without confirmation
                // it deletes and copies straight away.
                val blockDTO = this@BaseEditorBlockViewHolder.itemData?.block ?: return
                BlockRepository.getBox()
                    .map(BlockFindChidrenForEditorDbFunction(itemData?.block?.uuid ?: ""))
                    .map { blockList: List<BlockDTO> ->
                        itemData?.block?.type == BlockType.SYNC_CONTAINER
                            || blockList.indexOfFirst { it.type == BlockType.SYNC_CONTAINER } >= 0
                    }
                    .onErrorReturnItem(false)
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .subscribe { isContainsSyncContainer ->
                        if (isContainsSyncContainer) {
                            showContainsSyncContainer {
                                deleteBlockAndCopy(blockDTO)
                            }
                        } else {
                            deleteBlockAndCopy(blockDTO)
                        }
                    }
            }
            // Copies only this block to the editor clipboard and shows a toast.
            BlockSheetOption.COPY -> {
                val block = this@BaseEditorBlockViewHolder.itemData?.block ?: return
                EditorProvider.getInstance().copyBlockListToClipboard(
                    XXF.getApplication(),
                    listOf(block)
                )
                ToastUtils.showToast(R.string.copied_to_clipboard, ToastUtils.ToastType.NORMAL)
            }
            BlockSheetOption.DUPLICATE_TO_PAGE -> {
                val block = this@BaseEditorBlockViewHolder.itemData?.block ?: return
                BlocksBatchOperation.duplicateToPage(listOf(block)).subscribe()
            }
            // The tracking event records the block type. The copy is pasted after the block it was
            // made from.
            BlockSheetOption.DUPLICATE -> { //复制
                DataTrackerUtils.trackEvent("duplicate", JSONObject().apply {
                    put("block_name", itemData?.block?.type?.value.toString())
                })
                val data = this@BaseEditorBlockViewHolder.itemData ?: return
                BlockPasteOperation.pasteAsCopyBlock(listOf(data.block), data.block.uuid ?: "")
            }
            // Delete uses the same sync-container check as cut, but then runs normalDeleteItem,
            // which also moves focus.
            BlockSheetOption.DELETE -> {
                DataTrackerUtils.trackEvent("delete", JSONObject().apply {
                    put("block_name", itemData?.block?.type?.value.toString())
                })
                BlockRepository.getBox()
                    .map(BlockFindChidrenForEditorDbFunction(itemData?.block?.uuid ?: ""))
                    .map { blockList: List<BlockDTO> ->
                        itemData?.block?.type == BlockType.SYNC_CONTAINER
                            || blockList.indexOfFirst { it.type == BlockType.SYNC_CONTAINER } >= 0
                    }
                    .onErrorReturnItem(false)
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .subscribe { result ->
                        when {
                            result -> {
                                showContainsSyncContainer {
                                    normalDeleteItem()
                                }
                            }
                            else -> {
                                normalDeleteItem()
                            }
                        }
                    }
            }
            BlockSheetOption.MOVE -> {
                DataTrackerUtils.trackEvent("moveto_blockmenu_click", JSONObject().apply {
                    put("block_name", itemData?.block?.type?.value.toString())
                })
                moveBlock()
            }
            BlockSheetOption.SELECT_ALL -> {
                adapter.selection.addAll()
            }
            BlockSheetOption.BACKGROUND -> {
                DataTrackerUtils.trackEvent("color", JSONObject().apply {
                    put("block_name", itemData?.block?.type?.value.toString())
                })
                showBottomColorDialog()
            }
            // Download depends on block type and display. SVG images go to the download manager.
            // Other images are fetched to a file by Glide on io and saved to the album. Video,
            // audio and plain files download. Other displays show a message, folders use the batch
            // download, and every other type does nothing.
            BlockSheetOption.DOWNLOAD -> {
                val data = this@BaseEditorBlockViewHolder.itemData ?: return
                when (data.block.type) {
                    BlockType.FILE -> {
                        when (data.block.data?.display) {
                            ReferenceType.Image -> {
                                if (data.block.data?.extName == "svg") {
                                    FileDownloadManager.downloadBlockWithConfirm(data.block, false)
                                    fragment?.dismiss()
                                    // This early return dismisses the sheet itself, because the
                                    // shared dismiss at the end is skipped.
                                    return
                                }
                                Observable.fromCallable<File> {
                                    Glide.with(getTopFragmentActivity()!!)
                                        .asFile()
                                        .load(data.block.getAuthenticationUrl())
                                        .submit()
                                        .get()
                                }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread(), false)
                                    .flatMap(BaseEditorBlockViewHolderSaveImageToAlbum(data))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                                    .subscribe(BaseEditorBlockViewHolderSavedToAlbumToast)
                            }
                            ReferenceType.VIDEO, ReferenceType.AUDIO, ReferenceType.File -> {
                                FileDownloadManager.downloadBlockWithConfirm(data.block, false)
                            }
                            else -> {
                                ToastUtils.showToast(applicationContext.getString(R.string.baseeditorblockviewholder_kt_str_0))
                            }
                        }
                    }
                    BlockType.Folder -> {
                        FilesBatchOperation.download(getTopFragmentActivity()!!.supportFragmentManager, listOf(data.block))
                            .subscribe()
                    }
                    else -> {
                    }
                }
            }
            BlockSheetOption.OPEN -> {
                this.itemData?.block?.let {
                    FileDownloadManager.downloadAndOpen(it)
                }
            }
            BlockSheetOption.IMG_DETAIL -> {
                imageDetail()
            }
            BlockSheetOption.INSERT_BEFORE -> {
                createNewBlock(false)
            }
            BlockSheetOption.INSERT -> {
                createNewBlock(true)
            }
            // Turn-into opens BlockConversionFragment in a bottom sheet, posts a shadow event for
            // this row, and sends each conversion result to the handler together with the block's
            // uuid.
            BlockSheetOption.CONVERSION -> {
                DataTrackerUtils.trackEvent("blockmenu_turn", JSONObject().apply {
                    put("block_name", itemData?.block?.type?.value.toString())
                })
                val activity = recyclerView.context as FragmentActivity
                val block = this@BaseEditorBlockViewHolder.itemData?.block ?: return
                val uuid = block.uuid ?: return
                val dlg = BaseBottomSheetNavigationDialogFragment(SheetStyle.BOTTOM_SHEET) {
                    BlockConversionFragment.newInstance(block).also {
                        it.componentObservable
                            .subscribe(BaseEditorBlockViewHolderTurnIntoResultHandler(this, uuid))
                    }
                }
                DialogShadowEvent(true, bindingAdapterPosition, false, itemView).showWithFragment(dlg)
                dlg.show(activity.supportFragmentManager, BlockConversionFragment::class.java.name)
            }
            BlockSheetOption.RE_NAME -> {
                showReNameDialog(getTopFragmentActivity()!!, itemData!!.block) {
                    //暂时什么也不做
                }
            }
            BlockSheetOption.LIST_FORMAT -> {
                getTopFragmentActivity()?.supportFragmentManager?.let {
                    ListFormatDialog(itemData!!).show(it, "list-format")
                }
            }
            BlockSheetOption.ADD_CAPTION -> {
                addCaption()
            }
            // The comment dialog quotes the editor text only for blocks that are not caption
            // types, so media blocks do not quote their caption.
            BlockSheetOption.COMMENT -> {
                itemData?.block?.let { block ->
                    var quoteText: CharSequence? = null
                    if (!block.type.isCaptionType()) {
                        quoteText = getEditorTextView()?.text
                    }
                    CommentsSendDialog.showCommentsWindow(block.uuid ?: "", null, null, quoteText, true)?.let { dialog ->
                        dialog.componentObservable
                            .observeOn(AndroidSchedulers.mainThread(), false)
                            .subscribe(BaseEditorBlockViewHolderCommentSendResultHandler(dialog, this))
                    }
                }
            }
            // Copies a link built from pageId and the block uuid, and does so only when the uuid
            // is non-empty.
            BlockSheetOption.COPY_BLOCK_URL -> {
                val url = this@BaseEditorBlockViewHolder.itemData?.block?.uuid
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { getBlockUrl(adapter.pageId, it) }
                if (url != null) {
                    SystemUtils.copyTextToClipboard(url)
                    ToastUtils.showToast(context.getString(R.string.clipboard_url_copied))
                }
            }
            BlockSheetOption.COPY_PAGE_URL -> {
                itemData?.block?.let {
                    EditorOperation.copyPageUrl(it)
                }
            }
            BlockSheetOption.REFERENCE_SOURCE -> {
                gotoBlock(itemData?.block?.data?.ref?.uuid).subscribe()
            }
            // Content gravity opens the gravity dialog in mode 0. Its result is ignored here.
            BlockSheetOption.CONTENT_GRAVITY -> {
                val block = this@BaseEditorBlockViewHolder.itemData?.block ?: return
                val dlg = BlockGravityDialog.newInstance(block.uuid ?: "", 0, block.data?.format?.contentGravity)
                dlg.componentObservable.subscribe(BaseEditorBlockViewHolderGravityResultIgnorer)
                dlg.show(getTopFragmentActivity()!!.supportFragmentManager, "BlockGravityDialog")
            }
            // Caption gravity uses mode 1 and also passes whether the caption is shown.
            BlockSheetOption.CAPTION_GRAVITY -> {
                val block = this@BaseEditorBlockViewHolder.itemData?.block ?: return
                val dlg = BlockGravityDialog.newInstance(
                    block.uuid ?: "",
                    1,
                    block.data?.format?.captionGravity,
                    block.data?.format?.isShowCaption
                )
                dlg.show(getTopFragmentActivity()!!.supportFragmentManager, "BlockGravityDialog")
            }
            // Maps the chosen count to an insert-right column type: 1, 2 or 3 map directly, and
            // any other value, such as 0 or 5, becomes INSERT_RIGHT_4. A Column block is then
            // created after this block.
            BlockSheetOption.INSERT_COLUMN_RIGHT -> {
                val blockDTO = this@BaseEditorBlockViewHolder.itemData?.block ?: return
                val dlg = InsertColumnDialog()
                dlg.componentObservable.subscribe { result ->
                    val columnType = when (result.second) {
                        1 -> InsertBlockType.CreateColumnType.INSERT_RIGHT_1
                        2 -> InsertBlockType.CreateColumnType.INSERT_RIGHT_2
                        3 -> InsertBlockType.CreateColumnType.INSERT_RIGHT_3
                        else -> InsertBlockType.CreateColumnType.INSERT_RIGHT_4
                    }
                    BlockCreate.getInstance(
                        adapter,
                        BlockItem(
                            type = BlockType.Column,
                            content = columnType.value
                        )
                    ).transition(blockDTO.uuid)
                }
                dlg.show(getTopFragmentActivity()!!.supportFragmentManager, "InsertColumnDialog")
            }
            // Moving up or down is worked out by the adapter inside the block's original parent.
            BlockSheetOption.MOVE_UP -> {
                optionMoveBlock(true)
            }
            BlockSheetOption.MOVE_DOWN -> {
                optionMoveBlock(false)
            }
            BlockSheetOption.AI_ADJUNCT -> {
                showAIWritingDialog()
            }
            BlockSheetOption.PASTE -> {
                this.getEditorTextView()?.let {
                    // With no caret, puts one at the end of the text so the paste index is
                    // valid.
                    if (it.selectionStart < 0 && it.selectionEnd < 0) {
                        it.setSelection(it.length())
                    }
                    // If no paste handler takes the clipboard text, it is inserted raw at the
                    // caret and the editor gets focus.
                    val abstract = ClipboardLocalManager.getClipText()
                    if (!paste(abstract, OnPasteListener.PastedFrom.ContextMenu)) {
                        it.editableText.insert(it.selectionStart, abstract)
                        it.requestFocus()
                    }
                }
            }
            BlockSheetOption.PAGE_STYLE_SETTING -> {
                // The block the sheet was opened for: this holder may be recycled by then.
                showPageStyleDialog((fragment as? BlockSheetOptionDialog)?.block?.block ?: itemData?.block)
            }
            else -> {
            }
        }
        // The shared dismiss for every branch that did not return early.
        fragment?.dismiss()
    }

    /**
     * A null block gives an empty id and counts as not being a folder.
     */
    private fun showPageStyleDialog(block: BlockDTO?) {
        val activity = recyclerView.context as FragmentActivity
        val blockId = block?.uuid ?: ""
        val isFolder = block?.targetType == BlockType.Folder
        BaseBottomSheetNavigationDialogFragment(SheetStyle.BOTTOM_SHEET) {
            SubPageStyleSettingFragment(blockId, isFolder)
        }.show(activity.supportFragmentManager, "SubPageStyleSettingFragment")
    }

    /**
     * Opens the AI writing dialog for this block on the fragment manager found through the list's
     * lifecycle owner. It does nothing if none is found.
     */
    private fun showAIWritingDialog() {
        val block = this@BaseEditorBlockViewHolder.itemData?.block ?: return
        recyclerView?.associateLifecycleOwner?.fragmentManager?.also { fragmentManager ->
            AIWritingDialog.newInstance(adapter.pageId, arrayListOf(block.uuid ?: ""))
                .show(fragmentManager, "aiProcessDialog")
        }
    }

    /**
     * The adapter's move result becomes ops through the submitter, subscribed on io. Errors are
     * shown centred and the final result is ignored.
     */
    private fun optionMoveBlock(isMoveUp: Boolean) {
        val block = this@BaseEditorBlockViewHolder.itemData?.block ?: return
        adapter.optionMoveBlock(block.originalParentId, block.uuid ?: "", isMoveUp)
            .flatMap(BaseEditorBlockViewHolderOptionMoveBlockSubmitter(isMoveUp))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(BaseEditorBlockViewHolderMoveResultIgnorer)
    }

    /**
     * Loads the block from the database, creates a sibling text block, and builds ops that place
     * it before or after this block, all submitted as one transaction. Afterwards focus moves to
     * the new block and the insert listener runs.
     */
    private fun createNewBlock(isAfter: Boolean) {
        val block = this@BaseEditorBlockViewHolder.itemData?.block ?: return
        if (isAfter) {
            DataTrackerUtils.trackEvent("insert_below")
        } else {
            DataTrackerUtils.trackEvent("insert_up")
        }
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockRepository.getNoteInDb(block.uuid ?: "")
                .flatMap(BaseEditorBlockViewHolderSiblingTextBlockCreator)
                .flatMap(BaseEditorBlockViewHolderNewBlockOpBuilder(isAfter, block))
        ).observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                BlockFocusUtils.saveFocus(it.t.uuid ?: "")
                adapter.locationIndex()
                adapter.onInsertBlockListener?.invoke()
            }
    }

    /**
     * Clicks are throttled to one every 500 ms under a key shared by every holder. Taps on the
     * body go to the base click only in editable mode. Comment views open dialogs. Option icons
     * and menuMore add the block to the selection.
     */
    override fun onClick(v: View?) {
        if (v == null || !RAUtils.isLegal(clickName, 500L)) {
            return
        }
        if (!getOptionIcons().contains(v) && v.id != com.next.space.cflow.editor.R.id.menuMore) {
            val block = itemData?.block ?: return
            if (v.id != com.next.space.cflow.editor.R.id.commentText && v.id != com.next.space.cflow.editor.R.id.commentText2) {
                if (adapter.editorMode.isEditable()) {
                    super.onClick(v)
                }
            } else {
                val notResolvedCount = block.notResolvedCount
                // With no unresolved comments, the new-comment window opens, and only in comment
                // mode. Otherwise the comment list opens. TABLE_ROW blocks always get the list,
                // even with a count of 0.
                if (notResolvedCount <= 0 && block.type != BlockType.TABLE_ROW) {
                    if (adapter.editorMode.isComment()) {
                        CommentsSendDialog.showCommentsWindow(block.uuid ?: "")
                    }
                } else {
                    getTopFragmentActivity()?.supportFragmentManager?.let { fragmentManager ->
                        CommentsListDialog.newInstance(block.uuid ?: "")
                            .show(fragmentManager, CommentsListDialog::class.toString())
                    }
                }
            }
        } else if (adapter.editorMode.isEditable()) {
            itemData?.let {
                adapter.selection.add(it)
            }
        }
    }

    /**
     * runInSkin applies the colours now and hands the holder back to updateTextColor, so the
     * colours can be applied again when the skin changes.
     */
    private fun initColor() {
        runInSkin { holder ->
            holder.updateTextColor()
        }
    }

    /**
     * Uses the text colour of the last indent entry that has one. With no such entry, the default
     * colour is applied and marked as default.
     */
    protected fun updateTextColor() {
        val itemData = this.itemData ?: return
        val textColor = itemData.block.indentInfoList?.lastOrNull { it.textColor != null }?.textColor
        if (textColor == null) {
            setBaseTextColor(getDefaultTextColor(), true)
            return
        }
        setBaseTextColor(textColor, false)
    }

    /**
     * Turns the stored colour value into a display colour through BaseColorList before applying
     * it.
     */
    override fun setBaseTextColor(color: Int, isDefault: Boolean) {
        setTextColor(BaseColorList.getTextColor(color), isDefault)
    }

    /**
     * Hides the soft keyboard for the editor's window using the top activity's input manager. If
     * there is no editor, the token passed is null.
     */
    private fun hideKeyboard() {
        val topActivity = XXF.getActivityStackProvider().getTopActivity()!!
        val manager = topActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(getEditorTextView()?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * A block without a uuid only shows an error message. Otherwise its deletion is submitted, and
     * the list is located again when it finishes.
     */
    private fun deleteBlock(item: BlockDTO) {
        if (TextUtils.isEmpty(item.uuid)) {
            ToastUtils.showToast(
                applicationContext.getString(R.string.id_cannot_be_empty),
                ToastUtils.ToastType.ERROR
            )
            return
        }
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.deleteBlock(item)
                .toOpListResult()
        ).observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                adapter.locationIndex()
            }
    }

    /**
     * Works only for caption-capable blocks. It shows the caption editor at once, then 300 ms
     * later from the view's queue it focuses it, puts the caret at the end and opens the keyboard.
     */
    private fun addCaption() {
        if (!isCaptionText()) {
            return
        }
        getEditorTextView()?.let { newCaptionEditor ->
            newCaptionEditor.setVisibility(View.VISIBLE)
            newCaptionEditor.postDelayed({
                newCaptionEditor.requestFocus()
                newCaptionEditor.setSelection(newCaptionEditor.getText()?.length ?: 0)
                PanelUtil.showKeyboard(newCaptionEditor.context, newCaptionEditor)
                newCaptionEditor.debug(0)
            }, 300L)
        }
    }

    /**
     * 绑定图说文本及其显示状态
     */
    private fun bindCaption() {
        // Caption blocks get their gravity and span text bound. The caption shows when it has text
        // and is not turned off. An empty or turned-off caption is hidden unless its editor has
        // focus, so a caption being typed stays visible. For other blocks a GONE editor is shown
        // again, except on Ref blocks, which are left as they are.
        val itemData = this.itemData ?: return
        if (isCaptionText()) {
            val editor = getEditorTextView() ?: return
            editor.gravity = itemData.block.captionGravity
            editor.setSpanText(
                itemData.block.uuid ?: "",
                itemData.block.generalGetText().toListOrEmpty(),
                adapter.onSpanClickListener,
                itemData.block.notResolvedDiscussionsBlock
            )
            val isHidden = itemData.block.data?.format?.isShowCaption == false
            if (!editor.text.isNullOrEmpty() && !isHidden) {
                editor.visibility = View.VISIBLE
                return
            }
            if (!editor.hasFocus()) {
                editor.visibility = View.GONE
                return
            }
        } else {
            getEditorTextView()?.apply {
                if (itemData.block.type == BlockType.Ref) {
                    return
                }
                if (visibility == View.GONE) {
                    setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * An empty caption that is visible is hidden when focus leaves. For an image file block, a
     * non-blank caption also sets GuideImageAndCaption.captionAdded.
     */
    private fun captionLoseFocus() {
        if (!isCaptionText()) {
            return
        }
        val existingCaption = getEditorTextView() ?: return
        if (existingCaption.visibility == View.VISIBLE && existingCaption.text.isNullOrEmpty()) {
            existingCaption.visibility = View.GONE
        }
        if (itemData?.block?.type == BlockType.FILE) {
            if (itemData?.block?.data?.display == ReferenceType.Image) {
                if (!existingCaption.text.isNullOrBlank()) {
                    GuideImageAndCaption.captionAdded = true
                }
            }
        }
    }

    /**
     * Looks up the block type's value in blockTypeSupportCaptionMap. When no block is bound,
     * Long.MIN_VALUE is used as the key.
     */
    private fun isCaptionText(): Boolean {
        return blockTypeSupportCaptionMap.containsKey(itemData?.block?.type?.value ?: Long.MIN_VALUE)
    }

    /**
     * Opens the move dialog only when the bound block has a non-empty uuid.
     */
    private fun moveBlock() {
        val every = itemData?.block?.uuid
        if (TextUtils.isEmpty(every)) {
            return
        }
        BlockMoveDialog.newInstance(itemData!!.block).apply {
            show(getTopFragmentActivity()!!.supportFragmentManager)
        }
    }

    /**
     * A one-element array holding the option icon, or an empty array when there is none.
     */
    override fun getOptionIcons(): Array<View> {
        return arrayOf(getOptionIcon() ?: return emptyArray())
    }

    /**
     * While the editor has focus, a long press starting left of the option icon's left edge plus 5
     * dp does not drag, so text selection keeps working. For example, with the icon at 300px and 5
     * dp equal to 15px, x 310 gives 295 and no drag. Rows without an editor allow drag unless they
     * are column containers.
     */
    override fun isLongPressDragEnabled(ev: MotionEvent): Boolean {
        if (getEditorTextView() != null) {
            if (getEditorTextView()?.isFocused == true && ev.x - 5.dp <= (getOptionIcon()?.left ?: Int.MAX_VALUE)) {
                return false
            }
            return true
        }
        return this !is EditorItemViewHolderColumnContainer
    }

    /**
     * Reuses one highlight view at index 0 of the indent group, sized to the group's height minus
     * its vertical padding. The alpha animation runs 0 to 1 over 500 ms and repeats 3 times in
     * reverse, so four passes, about 2 s, end at 0. The listener then hides the view.
     */
    open fun showBreathingView(uuid: String?) {
        val indentGroupView = getIndentGroupView()
        val currentView = this.breathingView
        if (currentView == null) {
            val view = View(indentGroupView.context)
            view.setBackgroundColor(bgColor2)
            this.breathingView = view
            indentGroupView.addView(
                view, 0, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    indentGroupView.height - indentGroupView.paddingTop - indentGroupView.paddingBottom
                )
            )
        } else {
            val params = currentView.layoutParams as FrameLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = indentGroupView.height - indentGroupView.paddingTop - indentGroupView.paddingBottom
            currentView.layoutParams = params
        }
        val view = this.breathingView ?: return
        view.makeVisible()
        val ap = AlphaAnimation(0.0f, 1.0f)
        ap.duration = 500L
        ap.repeatCount = 3
        ap.fillAfter = true
        ap.repeatMode = Animation.REVERSE
        ap.setAnimationListener(BaseEditorBlockViewHolderBreathingViewHider(view))
        view.startAnimation(ap)
    }

    /**
     * In editable mode and for any drag that is not a special drag, it returns true so the view
     * keeps getting drag events. On drop, the clip data goes to receiveOtherAppContent with the
     * block's parent id, or "", and its uuid. Otherwise it returns false and ignores the drag.
     */
    override fun onDrag(v: View?, event: DragEvent?): Boolean {
        if (adapter.editorMode.isEditable() && (event == null || !event.isSpecialDrag())) {
            if (event != null && event.action == DragEvent.ACTION_DROP) {
                val dto = itemData?.block
                if (dto != null) {
                    val clipData = event.clipData
                    EditorRepository.receiveOtherAppContent(dto.parentId ?: "", dto.uuid, clipData!!)
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .subscribe()
                }
            }
            return true
        }
        return false
    }

    /**
     * Hook for the IMG_DETAIL option. The base version does nothing.
     */
    protected open fun imageDetail() {
    }

    protected open fun onCreateBottomColorDialog(dialog: XXFFragment<BlockBottomColorOptionEntry>) {
    }

    /**
     * Hook that runs after the shared focus handling when the editor gains focus.
     */
    open fun onEditTexFocused() {
    }

    /**
     * Hook that runs last when the editor loses focus, after the text has been submitted.
     */
    open fun onEditTextLossFocus() {
    }

    companion object {
        /**
         * One throttle key for every holder, so a click on any row blocks clicks on all rows for
         * 500 ms.
         */
        private const val clickName = "baseEditorClick"
    }
}
