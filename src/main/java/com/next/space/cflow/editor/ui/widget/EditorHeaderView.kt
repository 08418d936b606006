/*
 * Builds the header shown above an editor page: the title, an optional description, an emoji icon,
 * a cover image and a comment button, all for one BlockDTO. The companion create sets the fragment
 * and pageId, then calls initView to wire the listeners. bindData stores the block and calls
 * updateHeaderView, and setEditorMode and setCommentCount re-run the visibility rules when the
 * mode or count changes. Each title, description, icon or cover change is sent as an operation
 * list through BlockRepository.submitAsCurrentSpaceTransArgs. A cover picked from a local file is
 * uploaded through DiskProvider, and the upload callbacks are matched to the page by the block
 * uuid used as the tag.
 */
package com.next.space.cflow.editor.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.project.com.editor_provider.ImageType
import android.project.com.editor_provider.model.containerBlockId
import android.project.com.editor_provider.model.coverAuthenticationUrl
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.uploadingFile
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.effective.android.panel.utils.PanelUtil
import com.next.disk_provider.DiskProvider
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException
import com.next.disk_provider.bean.OssUploadInfo
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.IconDTO
import com.next.space.block.model.OssFileDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.logD
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.event.HeaderViewRequestFocusEvent
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.refTableBlock
import com.next.space.cflow.arch.utils.isNotTable
import com.next.space.cflow.arch.utils.isRefTable
import com.next.space.cflow.arch.utils.imageErrorPlaceHolder
import com.next.space.cflow.arch.utils.getThumbnailUrl
import com.next.space.cflow.arch.utils.getThumbnailByCover
import com.next.space.cflow.arch.utils.safePlaceholder
import com.next.space.cflow.arch.utils.showPageDescribe
import com.next.space.cflow.arch.widget.BlockIconView
import com.next.space.cflow.arch.widget.identityId
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isComment
import com.next.space.cflow.editor.bean.PageCompleteEvent
import com.next.space.cflow.editor.databinding.AdapterHeaderNoteEditBinding
import com.next.space.cflow.editor.ui.dialog.CommentsSendDialog
import com.next.space.cflow.editor.ui.fragment.CoverSelectBottomDialogFragment
import com.next.space.cflow.editor.ui.fragment.IconSelectDialogFragment
import com.next.space.cflow.editor.ui.operation.BlockPasteOperation
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.widget.spans.removeStyleSpans
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.EditBlockHelper
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.repo.EmotionRepository
import com.next.space.repo.PagerCoverRepository
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.getDp
import com.zenrorel.utils.RAUtils
import com.zenrorel.view.round.XXFRoundLayout

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

/**
 * Acts as its own UploadCallBack for cover uploads and as the click listener for the four icon and
 * cover views. create also registers it as an observer of the fragment lifecycle.
 */
class EditorHeaderView : XXFRoundLayout, DefaultLifecycleObserver, UploadCallBack, View.OnClickListener {
    /**
     * Assigned only in create, before initView runs. initView reads fragment.isResumed and binds
     * to the fragment lifecycle, so calling it before this is set would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragment: Fragment
    /**
     * Target id for split-title, icon and cover operations. Title and description edits use
     * block?.uuid instead. It stays empty until create sets it.
     */
    internal var pageId: String = ""
    /**
     * Kept so that updateHeaderView can apply the comment-button rule again after a rebind or a
     * mode change.
     */
    var currentCommentCount: Int? = null
    /**
     * Inflates the layout on first access and attaches it to this view.
     */
    val binding: AdapterHeaderNoteEditBinding by lazy {
        AdapterHeaderNoteEditBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Null until bindData. Handlers fall back to "" as the uuid, or return early, while it is
     * null.
     */
    var block: BlockDTO? = null
    /**
     * Last cover URL that was applied. setPageCover compares against it and skips reloading an
     * unchanged image.
     */
    private var cover: String? = null
    /**
     * Null until setEditorMode. The isEditable and isComment checks are made on this nullable
     * value.
     */
    private var editorMode: EditorMode? = null
    private var onHeaderFocusChangeListener: ((Boolean) -> Unit)? = null
    /**
     * Passed to special-key handling in the title and bound to the description when that field
     * gains focus.
     */
    var rtToolbar: IEditorToolsBar? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The listener receives the title field's focus state, and passing null removes it.
     */
    fun setHeaderFocusChangeListener(listener: ((Boolean) -> Unit)? = null) {
        onHeaderFocusChangeListener = listener
    }

    /**
     * Runs once from create, after fragment and pageId are set.
     */
    private fun initView() {
        binding.emotionAddRandomBtn.setOnClickListener(this)
        binding.emotionIv.setOnClickListener(this)
        binding.coverAddRandomBtn.setOnClickListener(this)
        binding.coverIv.setOnClickListener(this)
        // Uses Int.MIN_VALUE and Int.MAX_VALUE horizontally, so the cover is never clipped
        // sideways and is clipped only at 200dp vertically.
        binding.coverIv.clipBounds = Rect(Int.MIN_VALUE, 0, Int.MAX_VALUE, getDp(200))
        binding.pageTitleEt.setListener(object : CustomRichEditText.OnKeyListener {
            override fun onClickEnter() {
                // Enter in the title splits it at the cursor into a new text block (see
                // splitTitle).
                splitTitle()
            }

            override fun onSpecialKeyEnter(currentKey: Char, commandChar: String, textChar: CharSequence) {
                // Special keys are ignored until bindData has stored a block.
                val block = block ?: return
                EditBlockHelper.handleSpecialKeyEnter(
                    block, binding.pageTitleEt, currentKey, commandChar, textChar, null, null, rtToolbar
                )
            }

            override fun onAfterTextChanged(view: CustomRichEditText, text: CharSequence?) {
                text.let {
                    (text as? Editable)?.removeStyleSpans()
                    // Every change strips style spans and then submits the whole title. The title
                    // field's identityId is tagged as the action source, and null text is
                    // submitted as "".
                    updateTitle(it ?: "", view.identityId())
                }
            }
        })

        binding.pageTitleEt.setOnFocusChangeListener { _, hasFocus ->
            onHeaderFocusChangeListener?.invoke(hasFocus)
        }

        // Describe 文本编辑控制
        binding.pageDescribe.apply {
            // Runs on key down only. The text is read before the new space is inserted, so
            // "currently one space" means the user has typed a second space.
            setOnKeyListener { v, keyCode, event ->
                // 如果当前按键的类型是按键按下，并且按键是空格
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_SPACE) {
                    val currentPageDescribe = text.toString()
                    // Returning true consumes the second space even when no lifecycle owner is
                    // found or AI is unavailable. take(1) opens
                    // EditorHeaderViewAiTitleDialogOpener at most once per key press.
                    if (currentPageDescribe == " ") {
                        // 描述只有一个空格时，在 AI 可用的情况下进行处理
                        binding.pageDescribe.associateLifecycleOwner?.let { lifecycleOwner ->
                            UserProvider.getInstance().aiEnable()
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(EditorHeaderViewAiEnabledFilter)
                                .take(1)
                                .bindLifecycle(lifecycleOwner)
                                .subscribe(EditorHeaderViewAiTitleDialogOpener(lifecycleOwner, this@EditorHeaderView))
                        }
                        return@setOnKeyListener true
                    }
                }
                // Any other key, and a space over any other text, is passed on to the default
                // handling.
                return@setOnKeyListener false
            }
            setListener(object : CustomRichEditText.OnKeyListener {
                // Each text change submits the description with this field's identityId as the
                // action source.
                override fun onAfterTextChanged(view: CustomRichEditText, text: CharSequence?) {
                    // 当 Describe 发生改变时，更新 Describe
                    updateDescribe(text)
                }

                // Binds the toolbar to the CollectionDescription scene for the current block.
                override fun onFocus(view: CustomRichEditText) {
                    logD { "FocusedEditText EditorHeaderView" }
                    rtToolbar?.bindItemFocusedEditText(
                        IEditorToolsBar.EditScene.CollectionDescription,
                        block,
                        view
                    )
                }

                override fun onLossFocus(view: CustomRichEditText) {
                    // Losing focus submits the field's current editableText through the default
                    // argument.
                    updateDescribe()
                }

                override fun onSpecialKeyEnter(currentKey: Char, commandChar: String, textChar: CharSequence) {
                }
            })
        }

        // Drops focus requests for other blocks and requests that arrive while the fragment is not
        // resumed. The subscription ends with the fragment lifecycle.
        RxBus.subscribeEvent(HeaderViewRequestFocusEvent::class.java, false)
            .filter {
                return@filter fragment.isResumed && it.blockId == block?.uuid
            }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(fragment)
            .subscribe {
                if (it.focus) {
                    // The length is captured before setAcceptFocusSetSpanText and clamped
                    // afterwards. The cursor ends at the title's end even if the text shrank in
                    // between.
                    val position = binding.pageTitleEt.text?.length ?: 0
                    binding.pageTitleEt.setAcceptFocusSetSpanText()
                    requestHeaderInputFocus()
                    binding.pageTitleEt.setSelection(position.coerceAtMost(binding.pageTitleEt.length()))
                }
            }
    }

    /**
     * The default argument is evaluated at call time, so a call with no argument sends the live
     * editable. It submits changeDescribe followed by changeLocalActionFrom. Errors are shown
     * through UIErrorTransformer and then completed away, so the bare subscribe never receives an
     * error.
     */
    private fun updateDescribe(describe: CharSequence? = binding.pageDescribe.editableText) {
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.changeDescribe(block?.uuid ?: "", describe).toOpListResult()
                .concatOpResult {
                    BlockSubmit.changeLocalActionFrom(
                        block?.uuid ?: "",
                        binding.pageDescribe.identityId()
                    ).toOpListResult()
                }
        )
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .onErrorComplete()
            .subscribe()
    }

    /**
     * 修改标题
     */
    private fun updateTitle(title: CharSequence, actionFrom: String) {
        // Same two-step pattern as updateDescribe, with the action source supplied by the caller.
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockSubmit.changeSegments(block?.uuid ?: "", title).toOpListResult()
                .concatOpResult {
                    BlockSubmit.changeLocalActionFrom(
                        block?.uuid ?: "",
                        actionFrom
                    ).toOpListResult()
                }
        )
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .onErrorComplete()
            .subscribe()
    }

    /**
     * 光标分割TitleEt
     */
    private fun splitTitle() {
        // Example with "Hello World" (length 11) and the cursor at 5..5: text1 is "Hello", text2
        // is " World", and characters 5..11 are deleted. With the cursor at the end (11..11),
        // text1 is the whole editable, text2 is null and nothing is deleted. With a selection of
        // 2..7 on "abcdefgh", the selected "cdefg" appears in neither part.
        val editableText = binding.pageTitleEt.editableText
        val length = binding.pageTitleEt.length()
        val selectionStart = binding.pageTitleEt.selectionStart
        val selectionEnd = binding.pageTitleEt.selectionEnd
        val text1: CharSequence =
            if (selectionStart < length) editableText.subSequence(0, selectionStart) else editableText
        val text2: CharSequence? =
            if (selectionEnd < length) editableText.subSequence(selectionEnd, length) else null
        if (selectionStart < length) {
            editableText.delete(selectionStart, length)
        }
        // Loads the page block, passes it through EditorHeaderViewPageTypeFilter and sets its
        // segments to text1. A TEXT child of pageId titled text2 is then created, and
        // EditorHeaderViewCreateBlockOpMapper maps it to operations.
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockRepository.getNoteInDb(pageId)
                .filter(EditorHeaderViewPageTypeFilter)
                .flatMap {
                    return@flatMap BlockSubmit.changeSegments(pageId, text1)
                }.toOpListResult().concatOpResult {
                    return@concatOpResult createBlockCallable {
                        parentId = pageId
                        type = BlockType.TEXT
                        title = text2
                    }.flatMap(EditorHeaderViewCreateBlockOpMapper)
                }
        )
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe { se: TransactionResult<BlockDTO> ->
                RxBus.postEvent(
                    BlockFocusUtils.FocusInfo(
                        se.t.uuid ?: "",
                        selectionStart = 0,
                        containerId = block?.containerBlockId
                    )
                )
            }
    }

    /**
     * Shows the keyboard at once and again from a posted task. The second attempt runs after the
     * focus work already queued on the message loop.
     */
    fun requestHeaderInputFocus() {
        binding.pageTitleEt.setFocusable(true)
        binding.pageTitleEt.requestFocus()
        PanelUtil.showKeyboard(getApplicationContext(), binding.pageTitleEt)
        binding.pageTitleEt.post {
            PanelUtil.showKeyboard(getApplicationContext(), binding.pageTitleEt)
        }
    }

    /**
     * Posted to the root view's queue, so the visibility and text change on the view's thread.
     * Example: 512 of 2048 gives 25% and a visible label. Once finished reaches total, the label
     * is hidden. When total is 0 the float division gives NaN, which toInt turns into 0, and the
     * label is hidden.
     */
    private fun updatePageCoverProgress(finished: Long, total: Long) {
        binding.root.post {
            if (finished >= total) {
                binding.progressTv.visibility = View.INVISIBLE
            } else {
                binding.progressTv.visibility = View.VISIBLE
            }
            val progress = (finished * 1.0f / total * 100).toInt()
            binding.progressTv.text = "$progress%"
        }
    }

    private fun setPageCover(block: BlockDTO) {
        val cover = block.coverAuthenticationUrl
        // The cached cover is updated before the post, so rapid rebinds with the same URL return
        // here and the posted load uses the latest value.
        if (TextUtils.equals(this.cover, cover)) {
            return
        }
        logD { "=========>setCover:$cover" }
        this.cover = cover
        binding.root.post {
            // Skips loading when the view has no lifecycle owner or that owner is below CREATED.
            if (binding.root.associateLifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true) {
                // "true.not()" evaluates first to false, so this reads: uploadingFile is non-empty
                // and does not start with "http". That pending upload path is shown directly and
                // ends the post.
                if (!block.uploadingFile.isNullOrEmpty() && block.uploadingFile?.startsWith("http") == true
                    .not()
                ) {
                    Glide.with(binding.coverIv).load(block.uploadingFile)
                        .error(imageErrorPlaceHolder(context))
                        .safePlaceholder(binding.coverIv, block.uploadingFile).centerCrop()
                        .into(binding.coverIv)
                    return@post
                }
                if (this.cover?.startsWith("http") == true) {
                    // For http covers, the getThumbnailUrl version sized by view width loads
                    // first. On error it falls back to the full URL and then to the error
                    // placeholder, with the getThumbnailByCover image used as the thumbnail
                    // request.
                    Glide.with(binding.coverIv).load(this.cover?.getThumbnailUrl(this.width, 100))
                        .error(
                            Glide.with(binding.coverIv).load(this.cover)
                                .error(imageErrorPlaceHolder(context))
                        )
                        .safePlaceholder(ColorDrawable(Color.parseColor("#f2f2f2")))
                        .thumbnail(Glide.with(binding.coverIv).load(getThumbnailByCover(this.cover)))
                        .centerCrop()
                        .into(binding.coverIv)
                } else if (!TextUtils.isEmpty(this.cover)) {
                    // A non-empty cover without the "http" prefix is passed to Glide unchanged.
                    Glide.with(binding.coverIv).load(this.cover)
                        .error(imageErrorPlaceHolder(context))
                        .safePlaceholder(this.binding.coverIv, this.cover)
                        .centerCrop().into(this.binding.coverIv)
                } else {
                    // An empty cover is drawn as a plain colour.
                    Glide.with(binding.coverIv).load(ColorDrawable(Color.parseColor("#f2f2f2")))
                        .centerCrop()
                        .into(binding.coverIv)
                }
            }
        }
    }

    fun bindData(block: BlockDTO) {
        // Title spans are rebuilt from the block segments and stripped of style spans before the
        // block reference changes.
        binding.pageTitleEt.setSpanText(
            block.uuid.orEmpty(),
            block.data?.segments,
            DefaultSpanClickProcessor
        )
        binding.pageTitleEt.editableText?.removeStyleSpans()
        this.block = block
        updateHeaderView(block)
        val refTable = block.refTableBlock
        // A referenced table makes the title non-clickable and routes clicks on the overlay area
        // to EditorHeaderViewRefTableTitleClick. Other blocks clear that listener.
        if (refTable != null) {
            binding.refTitleIcon.makeVisible()
            binding.refTitleIcon.setIconMaybeRefTable(block)
            binding.pageTitleEt.isClickable = false
            binding.pageTitleEt.isLongClickable = false
            binding.refTitleClickArea.clicksThrottle().subscribe(EditorHeaderViewRefTableTitleClick(refTable))
        } else {
            binding.refTitleIcon.makeGone()
            binding.pageTitleEt.isClickable = true
            binding.pageTitleEt.isLongClickable = true
            binding.refTitleClickArea.setOnClickListener(null)
        }
        // The title can be edited only for NORMAL blocks.
        binding.pageTitleEt.isEnabled = block.status == BlockStatus.NORMAL
        // Folder, collection view pages and views, and files each get their own placeholder, and
        // every other type gets the page placeholder.
        binding.pageTitleEt.setHint(
            when (block.type) {
                BlockType.Folder -> R.string.editor_str_folder_default_name
                BlockType.COLLECTION_VIEW_PAGE, BlockType.COLLECTION_VIEW -> R.string.editor_str_table_default_name
                BlockType.FILE -> R.string.editor_str_file_default_name
                else -> R.string.editor_str_page_default_name
            }
        )
        binding.pageTitleEt.setOnPasteCallback(
            object : OnPasteListener {
                // Null text returns false, which leaves the paste unhandled. Otherwise the result
                // of tryPasteTextWithActions is returned, with no previous block id.
                override fun onTextPasted(text: CharSequence?, from: OnPasteListener.PastedFrom): Boolean {
                    return if (text != null) {
                        BlockPasteOperation.tryPasteTextWithActions(
                            binding.pageTitleEt,
                            prevId = null,
                            text = text,
                            spanClickListener = DefaultSpanClickProcessor
                        )
                    } else {
                        false
                    }
                }
            })

    }

    /**
     * 设置评论相关的信息
     */
    fun setCommentCount(commentCount: Int?) {
        currentCommentCount = commentCount
        // 只有当评论数，返回为大于0的时候，去掉评论按钮的显示
        val currentCount = commentCount
        // Example: a count of 3 hides the button. A null count or 0 shows it, but only when
        // comments are enabled in the environment and the mode is a comment mode.
        if (AppEnvironment.ability.commentEnable && (currentCount == null || currentCount <= 0) &&
            editorMode.isComment()
        ) {
            binding.commentBtn.makeVisible()
        } else {
            binding.commentBtn.makeGone()
        }

        // 只要有任何一个显示，确保外层也显示
        val anyVisible = binding.emotionCoverLayout.children.any {
            it.visibility == View.VISIBLE
        }
        // Unlike updateHeaderView, this method can also show the outer container (the grandparent
        // of emotionCoverLayout) again once any child becomes visible.
        if (anyVisible) {
            (binding.emotionCoverLayout.parent.parent as? View)?.makeVisible()
        } else {
            (binding.emotionCoverLayout.parent.parent as? View)?.makeGone()
        }
    }

    fun setEditorMode(editorMode: EditorMode?) {
        // Redraws only when the mode actually changes and a block is already bound.
        if (this.editorMode != editorMode) {
            this.editorMode = editorMode
            this.block?.let { updateHeaderView(it) }
        }
    }

    private fun setPageDescribe(block: BlockDTO, writAble: Boolean) {
        // A null type, or any non-table type that is not a referenced table, hides both the
        // description and its button. So only table types and referenced tables get a description.
        if (block.type?.isNotTable() != false && !block.type.isRefTable()) {
            binding.describeBtn.makeGone()
            binding.pageDescribe.makeGone()
            return
        }
        val pageDescribe = block.data?.description
        //展示添加描述入口
        binding.describeBtn.makeVisible()

        //展示Describe
        if (block.showPageDescribe) {
            // When the block is flagged to show its description, the field is visible, filled with
            // spans, and the button offers to hide it.
            binding.describeBtn.text =
                getApplicationContext().getString(R.string.hide_description)
            binding.pageDescribe.makeVisible()
            binding.pageDescribe.setSpanText(block.uuid.orEmpty(), pageDescribe)
        } else {
            val describeStr = pageDescribe?.toTitle()
            // An empty description offers "add caption", but read-only mode hides both views and
            // returns, so no click handler is attached.
            if (describeStr.isNullOrEmpty()) {
                binding.describeBtn.text =
                    getApplicationContext().getString(R.string.editor_str_add_caption)
                if (!writAble) {
                    binding.describeBtn.makeGone()
                    binding.pageDescribe.makeGone()
                    return
                }
            } else {
                binding.describeBtn.text =
                    getApplicationContext().getString(R.string.editorheaderview_kt_str_0)
            }
            binding.pageDescribe.makeGone()
        }
        // A new throttled click subscription is attached on every call that reaches this line.
        binding.describeBtn.clicksThrottle().subscribe(EditorHeaderViewPageDescribeToggleClick(block, this))
    }

    internal fun updateHeaderView(block: BlockDTO) {

        //设置cover状态---------------------------------
        val cover = block.coverAuthenticationUrl
        //设置emotion状态---------------------------------
        val emotion = block.data?.icon?.value

        // A cover is considered absent when its URL is empty, and in that case the emoji row goes
        // into the upper container instead of the lower one.
        setEmotionCoverLayout(cover.isEmpty())

        if (cover.isEmpty()) {
            binding.coverAddRandomBtn.makeVisible()
            binding.coverLayout.makeGone()
        } else {
            binding.coverAddRandomBtn.makeGone()
            binding.coverLayout.makeVisible()
            setPageCover(block)
        }
        if (emotion.isNullOrEmpty()) {
            binding.emotionAddRandomBtn.makeVisible()
            binding.emotionLayout.makeGone()
        } else {
            binding.emotionAddRandomBtn.makeGone()
            binding.emotionLayout.makeVisible()
            val emotionLayout = binding.emotionLayout
            val res = (emotionLayout.layoutParams as ViewGroup.MarginLayoutParams).also {
                // With a cover, the icon is pulled up by half its height so it overlaps the cover
                // edge; for example, a height of 80px gives -40px. A non-positive height, such as
                // the WRAP_CONTENT or MATCH_PARENT constants, falls back to -40dp. Without a
                // cover, the margin is 24dp.
                it.topMargin = if (cover.isNotEmpty()) {
                    if (it.height > 0) {
                        -it.height / 2
                    } else {
                        -getDp(40)
                    }
                } else {
                    getDp(24)
                }
            }
            emotionLayout.layoutParams = res
            binding.emotionIv.setIcon(block)
        }
        //设置是否可写
        val isWritable = editorMode.isEditable()
        //设置描述状态---------------------------------
        setPageDescribe(block, isWritable)

        binding.apply {
            // 标题和描述可写
            pageTitleEt.setFocusable(isWritable)
            pageTitleEt.setFocusableInTouchMode(isWritable)
            pageTitleEt.isLongClickable = isWritable
            pageDescribe.setFocusable(isWritable)
            pageDescribe.setFocusableInTouchMode(isWritable)
            pageDescribe.isLongClickable = isWritable

            // 隐藏控件
            if (!isWritable) {
                // This runs after the show/hide logic above, so read-only mode overrides the add
                // buttons that were just made visible.
                coverAddRandomBtn.makeGone()
                emotionAddRandomBtn.makeGone()
            }
        }

        val currentCount = currentCommentCount
        // Same rule as in setCommentCount, using the cached count.
        if (AppEnvironment.ability.commentEnable && (currentCount == null || currentCount <= 0) &&
            editorMode.isComment()
        ) {
            binding.commentBtn.makeVisible()
        } else {
            binding.commentBtn.makeGone()
        }
        // A new comment-window subscription is added on each call, and it opens the window for
        // pageId.
        binding.commentBtn.clicksThrottle().subscribe {
            CommentsSendDialog.showCommentsWindow(pageId)
        }

        // 全部隐藏时，外层也隐藏
        val anyVisible = binding.emotionCoverLayout.children.any {
            it.visibility == View.VISIBLE
        }
        // This method only hides the outer container. setCommentCount is the one that can show it
        // again.
        if (!anyVisible) {
            (binding.emotionCoverLayout.parent.parent as? View)?.makeGone()
        }
    }

    /**
     * 设置emotion和cover的位置
     */
    private fun setEmotionCoverLayout(showUp: Boolean) {
        // Both containers are cleared first because a view with a parent cannot be added to
        // another one; addView would throw IllegalStateException.
        binding.emotionCoverLayoutUp.removeAllViews()
        binding.emotionCoverLayoutBelow.removeAllViews()
        if (showUp) {
            binding.emotionCoverLayoutBelow.makeGone()
            binding.emotionCoverLayoutUp.makeVisible()
            binding.emotionCoverLayoutUp.addView(binding.emotionScrollView)
        } else {
            binding.emotionCoverLayoutUp.makeGone()
            binding.emotionCoverLayoutBelow.makeVisible()
            binding.emotionCoverLayoutBelow.addView(binding.emotionScrollView)
        }
    }

    private fun handleCover(it: OssFileDTO?) {
        // CLEAR, or a file that already has an ossName, needs no upload. The upload listener is
        // detached and the cover is set directly to the http url when there is one, otherwise to
        // the ossName.
        if (it == OssFileDTO.CLEAR || !TextUtils.isEmpty(it?.ossName)) {
            DiskProvider.instance.removeOssFileListener(this)
            val cover =
                if (it != null && it.url != null && it.url!!.startsWith("http")) {
                    it.url
                } else {
                    it?.ossName
                }
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.updateCover(pageId, cover).toOpListResult()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        } else {
            // Any other file is treated as a local path in url. It is uploaded to the COVER
            // destination in the block's space, tagged with the block uuid, and this view is the
            // callback.
            UserProvider.getInstance()
                .loginUserId
                .map { userId: String ->
                    val ossUploadInfo = OssUploadInfo()
                    ossUploadInfo.spaceId = block?.spaceId.orEmpty()
                    ossUploadInfo.type = ImageType.COVER.ossDestination
                    ossUploadInfo.file = DocumentFile.fromFile(File(it?.url.orEmpty()))
                    Pair(userId, ossUploadInfo)
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe { (first: String, second: OssUploadInfo) ->
                    DiskProvider.instance.uploadFileOss(
                        block?.uuid.orEmpty(), mutableMapOf(
                            "userId" to first,
                            "recentlyImgType" to "cover"
                        ), second, null, this
                    )
                }
        }
    }

    override fun onProgress(tag: String, currentSize: Long, totalSize: Long) {
        // Progress for other tags, such as another page's upload, is ignored.
        if (tag == block?.uuid) {
            updatePageCoverProgress(currentSize, totalSize)
        }
    }

    override fun onSuccess(tag: String?, objectKey: String, fileName: String) {
        // The listener is removed for every success, but the cover is updated only when the tag
        // matches the current block, and the uploaded objectKey is stored as the new cover.
        DiskProvider.instance.removeOssFileListener(this)
        if (tag == block?.uuid) {
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.updateCover(pageId, objectKey).toOpListResult()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }
    }

    override fun onFailure(tag: String, exception: UploadException) {
    }

    override fun onClick(v: View?) {
        if (RAUtils.isLegal(500)) {
            // Clicks do nothing in read-only mode, even though the listeners stay attached.
            if (editorMode.isEditable().not()) {
                return
            }
            if (v == binding.emotionAddRandomBtn) {
                // Fetches a random emoji and submits it as the page's EMOJI icon. The subscription
                // ends with the top activity.
                BlockRepository.submitAsCurrentSpaceTransArgs(EmotionRepository.emojiRepo
                    .getRandomEmotion()
                    .flatMap {
                        BlockSubmit.updateIcon(
                            pageId, IconDTO().apply {
                                type = IconDTO.IconType.EMOJI
                                value = it.emoji_font
                            }
                        ) as ObservableSource<out List<OperationDTO>>
                    }.toOpListResult()
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .bindLifecycle(getTopFragmentActivity()!!)
                    .subscribe()
            } else if (v == binding.emotionIv) {
                // Posted before either picker opens, and again for the cover picker below.
                RxBus.postEvent(PageCompleteEvent(true))

                IconSelectDialogFragment().apply {
                    // The picker starts with the emoji currently shown in the header.
                    arguments = Bundle().apply {
                        putSerializable(
                            "select_emoji",
                            IconDTO().apply {
                                type = IconDTO.IconType.EMOJI
                                value = this@EditorHeaderView.binding.emotionIv.textView.text.toString()
                            }
                        )
                    }
                    // The selection highlight is shown while the dialog is started and hidden when
                    // it stops.
                    lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onStart(owner: LifecycleOwner) {
                            this@EditorHeaderView.binding.emotionSelectedBg.visibility = View.VISIBLE
                        }

                        override fun onStop(owner: LifecycleOwner) {
                            this@EditorHeaderView.binding.emotionSelectedBg.visibility = View.GONE
                        }
                    })
                    // Each pick emits the dialog and the chosen icon. The dialog is dismissed
                    // first, then the icon is submitted for pageId.
                    componentObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            it.first.dismissAllowingStateLoss()
                            BlockRepository.submitAsCurrentSpaceTransArgs(
                                BlockSubmit.updateIcon(
                                    pageId,
                                    it.second
                                ).toOpListResult()
                            )
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                                .bindLifecycle(getTopFragmentActivity()!!)
                                .subscribe()
                        }
                }.show(
                    getTopFragmentActivity()!!.supportFragmentManager,
                    IconSelectDialogFragment::class.java.name
                )

            } else if (v == binding.coverAddRandomBtn) {
                // The random cover is loaded on the io scheduler and handled on the main thread.
                PagerCoverRepository.getRandomPageCover()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .bindLifecycle(getTopFragmentActivity()!!)
                    .subscribe {
                        handleCover(it)
                    }
            } else if (v == binding.coverIv) {
                RxBus.postEvent(PageCompleteEvent(true))
                CoverSelectBottomDialogFragment()
                    .apply {
                        // Each pick emits the dialog and the chosen file. The dialog is dismissed,
                        // and then handleCover decides whether the file needs an upload.
                        componentObservable
                            .observeOn(AndroidSchedulers.mainThread())
                            .bindLifecycle(getTopFragmentActivity()!!)
                            .subscribe {
                                it.first.dismissAllowingStateLoss()
                                handleCover(it.second)
                            }
                    }.show(
                        getTopFragmentActivity()!!.supportFragmentManager,
                        CoverSelectBottomDialogFragment::class.java.name
                    )
            }
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Runs only when the header sits inside a RecyclerView. clipChildren is turned off so the
        // cover and AI tag can be drawn at the list's full width, beyond this view's bounds.
        findRecyclerView()?.let { recyclerView ->
            clipChildren = false
            binding.coverLayout.let {
                val res = Rect(Int.MIN_VALUE, 0, Int.MAX_VALUE, getDp(200))
                // Clip bounds are reset only when some bounds are already set and they differ from
                // the 200dp band.
                if (it.clipBounds != null && it.clipBounds != res) {
                    it.clipBounds = res
                }

                // Width is rewritten only when it differs from the list width, which avoids a
                // relayout on every size change.
                if (it.layoutParams == null || it.layoutParams.width != recyclerView.width) {
                    it.layoutParams = it.layoutParams.apply {
                        width = recyclerView.width
                    }
                }
            }
            binding.aiTag.apply {
                if (layoutParams == null || layoutParams.width != recyclerView.width) {
                    layoutParams = layoutParams.apply {
                        width = recyclerView.width
                    }
                }
            }
        }
    }

    /**
     * Walks up through the parents and returns the nearest RecyclerView ancestor, or null at the
     * root. The view itself is never returned.
     */
    private fun findRecyclerView(): RecyclerView? {
        var currentView: View? = this
        while (currentView != null) {
            val parent = currentView.parent
            currentView = if (parent is View) parent else null
            if (currentView is RecyclerView) {
                return currentView
            }
        }
        return null
    }

    companion object {
        /**
         * The order matters here: fragment and pageId must be set before initView uses them. The
         * top margin leaves room for the page title bar, and the lifecycle observer is added last.
         */
        fun create(fragment: Fragment, pageId: String): EditorHeaderView {
            return EditorHeaderView(fragment.requireContext()).apply {
                this.fragment = fragment
                this.pageId = pageId
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin =
                        getApplicationContext().resources.getDimensionPixelOffset(
                            com.next.space.cflow.editor.R.dimen.page_title_bar_height
                        )
                }
                initView()

                fragment.lifecycle.addObserver(this)
            }
        }
    }
}
