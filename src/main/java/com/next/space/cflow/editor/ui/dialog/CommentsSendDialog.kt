/*
 * A bottom-sheet dialog for writing a comment on a block, editing an existing comment, or handing
 * typed text back to a caller. onViewCreated sets up the window, the toolbar and attachment lists,
 * and the send button, then fills the editor from either the stored comment or a saved draft. A
 * global layout listener tracks whether the keyboard is visible, and hiding it closes the dialog
 * unless a file pick or a child dialog is in progress. In edit mode, dismiss compares the text
 * with the stored comment and asks before dropping changes. Otherwise onDismiss saves non-blank
 * text as a draft under discussionId or blockId, the same key onViewCreated reads back.
 */
package com.next.space.cflow.editor.ui.dialog

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.project.com.editor_provider.toSegmentList
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.effective.android.panel.utils.PanelUtil
import com.next.space.cflow.arch.dialog.BaseDialogFragment
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.config.setSheetStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.WindowInsetsConsumer
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.comment.CommentManager
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.editor.databinding.CommentsPopupWindowBinding
import com.next.space.cflow.editor.ui.activity.helper.FileBlockHelper
import com.next.space.cflow.editor.ui.adapter.AttachmentAdapter
import com.next.space.cflow.editor.ui.spanParse.DefaultSpanClickProcessor
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.editor_bar.WordEventAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.model.EditEvent
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.fileprovider.FileProvider7
import com.zenrorel.media.album.AlbumLauncher
import com.zenrorel.media.album.MimeType
import com.zenrorel.media.album.engine.impl.GlideEngine
import com.zenrorel.media.album.internal.entity.CaptureStrategy
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFUIAdapterObserver
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

class CommentsSendDialog : BaseDialogFragment<Any>(com.next.space.cflow.editor.R.layout.comments_popup_window) {
    /**
     * Runs when showCommentsWindow constructs the instance, before the dialog is shown, so focus
     * is cleared from the screen underneath.
     */
    init {
        //清除当前页面的焦点
        topActivity?.currentFocus?.clearFocus()
    }

    /**
     * Lazy, so onViewCreated adds the same listener instance that onDismiss later removes;
     * removeOnGlobalLayoutListener needs that same reference.
     */
    private val viewObservable: ViewTreeObserver.OnGlobalLayoutListener by lazy {
         ViewTreeObserver.OnGlobalLayoutListener {
            // The keyboard counts as shown when the root window insets report the IME as visible.
            keyboardIsShow = ViewCompat.getRootWindowInsets(binding.root)
                ?.isVisible(WindowInsetsCompat.Type.ime()) == true
        }
    }
    //键盘收起时，若不在选择文件或显示子弹窗，则关闭弹窗
    internal var keyboardIsShow = false
        set(value) {
            // Only a real change acts, so repeated layout passes that report the same keyboard
            // state do nothing.
            if (field != value) {
                field = value
                // The 300 ms window after createTime ignores the keyboard-hidden state seen in
                // layouts before the keyboard has opened; for example, a pass 120 ms after
                // creation that reports false does not dismiss. After that, hiding the keyboard
                // goes through the overridden dismiss.
                if (!value && !isSelectFile && !isShowChildDialog && System.currentTimeMillis() - createTime > 300) {
                    dismiss()
                }
            }
        }
    /**
     * Defaults to an empty string when the extra is missing; it is both the target of new comments
     * and the fallback draft key.
     */
    val blockId by bindExtra(KEY_block_id,  "")
    /**
     * This and the next three extras read as null when showCommentsWindow was given null for them,
     * because null arguments are never put.
     */
    private val discussionId by bindExtra<String>(KEY_discussion_id)
    private val commentId by bindExtra<String>(KEY_comment_id)
    private val contextText by bindExtra<CharSequence>(KEY_context_text)
    private val forceNewDiscussion by bindExtra<Boolean>(KEY_force_New_Discussion)

    /**
     * Cleared when a pick chain completes; while true, hiding the keyboard for the picker does not
     * close the dialog.
     */
    internal var isSelectFile = false
    internal val fromLocation by bindExtra(KEY_from_location,   "")

    /**
     * Set while the discard-changes confirmation is open, so the keyboard dropping behind it does
     * not trigger another dismiss.
     */
    internal var isShowChildDialog = false

    /**
     * Set in onViewCreated and used only for the 300 ms guard in keyboardIsShow.
     */
    private var createTime = 0L

    //region AtTipsPopupWindow
    private var atTipsPopupWindow: AtTipsPopupWindow?=null

    /**
     * Closes any previous popup first, so only one is held at a time. The popup height is the
     * screen height minus the keyboard height and the input area height; for example, 2400 − 900 −
     * 300 gives 1200 px. It is anchored below contentRoot.
     */
    fun showAtTipsWindow() {
        val activity = activity ?: return
        atTipsPopupWindow?.dismiss()
        atTipsPopupWindow = AtTipsPopupWindow(
            activity,
            binding.editContent,
            blockId,
            resources.displayMetrics.widthPixels,
            resources.displayMetrics.heightPixels - PanelUtil.getKeyBoardHeight(activity) - binding.contentRoot.height,
            DefaultSpanClickProcessor
        ).apply {
            animationStyle = R.style.InsertPopAnimation
            showAsDropDown(binding.contentRoot, 0, 0)
        }
    }
    //endregion

    //region viewBinding
    val binding: CommentsPopupWindowBinding by viewBinding(
        CommentsSendDialogBindingFactory(),
        emptyVbCallback()
    )
    //endregion

    //region eventAdapter
    private val wordEventAdapter: WordEventAdapter by lazy {
        // Each toolbar click builds one Observable of files and then runs it through a shared
        // chain that marks images, switches to the main thread, tracks the picking state and adds
        // the results as attachments.
        WordEventAdapter().apply {
            setOnItemClickListener { _, _, _, _, editInfo ->
                if (MAX_ATTACHMENT_COUNT - attachmentAdapter.getItemCount() <= 0) {
                    ToastUtils.showToast(applicationContext.getString(R.string.commentssenddialog_kt_str_0))
                    return@setOnItemClickListener
                }
                val activity = topFragmentActivity ?: return@setOnItemClickListener
                when (editInfo.type) {
                    // Inserts "@" at the cursor and opens the mention popup. Observable.never
                    // means the shared chain neither emits nor completes, so the doOnComplete
                    // keyboard step does not run.
                    EditEvent.At -> {
                        binding.editContent.getText()?.insert(binding.editContent.selectionStart, "@")
                        showAtTipsWindow()
                        Observable.never<List<File>>()
                    }
                    EditEvent.InsertPhoto -> {
                        SystemUtils.takePhoto(activity, null).map { File(it) }.map(CommentsSendDialogPhotoFileLister)
                    }
                    EditEvent.InsertImage -> {
                        selectImage(activity, MimeType.ofImage())
                    }
                    EditEvent.InsertFile -> {
                        SystemUtils.selectFile(activity, arrayOf("*/*"), null).map { File(it) }.map(CommentsSendDialogPickedFileLister)
                    }

                    else -> Observable.never<List<File>>()
                }.map(CommentsSendDialogImageFileMarker)
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .doOnSubscribe(CommentsSendDialogFileSelectStarter(this@CommentsSendDialog))
                    .doOnError(CommentsSendDialogFileSelectErrorHandler(this@CommentsSendDialog))
                    .doOnComplete {
                        // After a pick finishes, the keyboard is reopened on the editor and the
                        // file-selection flag is cleared, so keyboard hiding closes the dialog
                        // again.
                        SystemUtils.showSoftKeyBoard(activity, binding.editContent)
                        isSelectFile = false
                    }
                    .subscribe(CommentsSendDialogAttachmentAdder(this@CommentsSendDialog))
            }
            // Only the At entry is bound here, so the toolbar shows just that button.
            bindData(
                true, listOf(
                    EditInfo(EditEvent.At, resId = R.drawable.ic_line_toolbar_at),
                )
            )
        }
    }
    //endregion

    //region attachmentAdapter
    private val uiUpdateObserver: XXFUIAdapterObserver by lazy { CommentsSendDialogFileListVisibilityObserver(this) }

    /**
     * The data observer is registered once, when the adapter is first created, and unregistered in
     * onDestroyView.
     */
    internal val attachmentAdapter: AttachmentAdapter by lazy {
        AttachmentAdapter().apply {
            registerAdapterDataObserver(uiUpdateObserver)
            setOnItemChildClickListener { _, _, view, position, _ ->
                when (view.id) {
                    com.next.space.cflow.editor.R.id.delete -> {
                        // Tapping the delete child of an attachment removes that item at its
                        // position.
                        removeItem(position)
                    }
                }
            }
        }
    }

    /**
     * Unregisters the observer, so the adapter no longer calls back into views that are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        attachmentAdapter.unregisterAdapterDataObserver(uiUpdateObserver)
    }
    //endregion

    override fun getTheme(): Int {
        return R.style.LightStatusBarDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bottom-sheet style, 500 dp high, no background dimming, and a touch outside cancels the
        // dialog.
        setSheetStyle(SheetStyle.BOTTOM_SHEET)
        setWindowHeight(getDp(500))
        setWindowDimAmount(0f)
        dialog?.setCanceledOnTouchOutside(true)
        // A tap on the root goes through the overridden dismiss, so in edit mode the
        // unsaved-changes check still applies.
        binding.root.setOnClickListener {
            dismiss()
        }
        WindowInsetsConsumer(WindowInsetsCompat.Type.ime()).setTarget(binding.root)
        // Recorded before the layout listener is attached, so the 300 ms guard counts from this
        // point.
        createTime = System.currentTimeMillis()
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(viewObservable)

        binding.menuRecyclerView.adapter = wordEventAdapter
        binding.editContent.isEnabled = true
        // If the layout leaves the editor with TYPE_NULL input, switch it to plain text so the
        // keyboard can type into it.
        if (binding.editContent.inputType == InputType.TYPE_NULL) {
            binding.editContent.inputType = InputType.TYPE_CLASS_TEXT
        }
        binding.editContent.setTextIsSelectable(true)
        binding.editContent.isSingleLine = false
        SystemUtils.showSoftKeyBoard(topActivity, binding.editContent)


        binding.fileRecyclerView.adapter = attachmentAdapter

        // Throttled send. A non-empty contextText hands the editor text back through
        // setComponentResult with no network call. Otherwise a commentId means edit and its
        // absence means create.
        binding.sendBtn.clicksThrottle().subscribe {
            if (!contextText.isNullOrEmpty()) {
                setComponentResult(binding.editContent.text)
                return@subscribe
            }
            if (!commentId.isNullOrEmpty()) {
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.editComments(
                        commentId!!,
                        binding.editContent.text
                    )
                )
                    .compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter
                        )
                    )
                    .observeOn(
                        AndroidSchedulers.mainThread(),
                        false
                    ).subscribe(CommentsSendDialogEditCommentSuccessHandler(this))
            } else {
                // Creates a comment on blockId. discussionId and forceNewDiscussion may be null
                // when they were not supplied.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.createComments(
                        blockId,
                        discussionId,
                        binding.editContent.text,
                        forceNewDiscussion = forceNewDiscussion,
                    )
                )
                    .compose(
                        UIErrorTransformer(
                            XXF.getErrorHandler(),
                            Gravity.CENTER,
                            ErrorNoFilter
                        )
                    )
                    .observeOn(
                        AndroidSchedulers.mainThread(),
                        false
                    ).subscribe(CommentsSendDialogAddCommentSuccessHandler(this))
            }
        }

        binding.editContent.apply {
            isCanEnter = true
            setListener(object : CustomRichEditText.OnKeyListener {
                override fun onSpecialKeyEnter(
                    currentKey: Char,
                    commandChar: String,
                    textChar: CharSequence
                ) {
                    // Both the ASCII @ and the full-width ＠ open the mention popup; any other
                    // special key is ignored.
                    if (currentKey != '@' && currentKey != '＠') return
                    showAtTipsWindow()

                }
            })
        }
        // Edit mode loads the stored comment into the editor and moves the caret to the end.
        // Otherwise the draft is loaded under discussionId, or blockId when that is null.
        if (!commentId.isNullOrEmpty()) {
            BlockRepository.getComment(commentId!!)
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                )
                .observeOn(
                    AndroidSchedulers.mainThread(),
                    false
                ).subscribe {
                    binding.editContent.setAcceptFocusSetSpanText()
                    binding.editContent.setSpanText(null, it.text)
                    binding.editContent.setSelection(binding.editContent.length())
                }
        } else {
            //设置草稿
            CommentManager.getCommentsDraft(discussionId ?: blockId)
                .observeOn(AndroidSchedulers.mainThread(), false).subscribe {
                    binding.editContent.setAcceptFocusSetSpanText()
                    binding.editContent.setSpanText(null, it.segments)
                    binding.editContent.setSelection(binding.editContent.length())
                }
        }
    }

    /**
     * Runs each time the dialog starts, asking the window to keep the soft keyboard visible.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
    }

    /**
     * Opens the album picker for the given MIME types, with camera capture through the app's
     * FileProvider authority. The result is observed on the io scheduler and mapped to files.
     */
    fun selectImage(
        activity: FragmentActivity,
        mimeTypes: Set<MimeType>,
        isOriginalOption: Boolean = false
    ): Observable<List<File>> {
        // maxSelectable is the number of free slots; with 3 attachments, 10 − 3 leaves 7
        // selectable.
        return AlbumLauncher.from(activity)
            .choose(mimeTypes, false)
            .showSingleMediaType(true)
            .theme(com.zenrorel.media.album.R.style.Matisse_Dracula)
            .countable(true)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .spanCount(4)
            .maxSelectable(MAX_ATTACHMENT_COUNT - attachmentAdapter.itemCount)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    FileProvider7.getAuthority(XXF.getApplication()),
                    null
                )
            )
            .imageEngine(GlideEngine())
            .originalEnable(isOriginalOption)
            .forResult(FileBlockHelper.REQUEST_CODE_CHOOSE)
            .observeOn(Schedulers.io(), false)
            .map(CommentsSendDialogAlbumFilesMapper)
    }

    /**
     * Without a commentId the dialog closes at once. In edit mode the stored comment is fetched
     * first to decide whether to ask before closing.
     */
    override fun dismiss() {
        if (commentId.isNullOrEmpty()) {
            super.dismiss()
        } else {
            // True when the stored segments equal the current editor text converted to a segment
            // list, meaning nothing was changed.
            BlockRepository.getComment(commentId!!)
                .map { it.text == binding.editContent.text.toSegmentList() }
                .observeOn(AndroidSchedulers.mainThread(), false).subscribe({
                    if (!it) {
                        // Set before the confirmation is shown, so the keyboard hiding behind it
                        // does not re-enter dismiss.
                        isShowChildDialog = true
                        childFragmentManager.showDialog(TopButtonStyle.DELETE) {
                            setTitle(applicationContext.getString(R.string.hint))
                            setContent(applicationContext.getString(R.string.commentssenddialog_kt_str_1))
                            setLeftButtonText(applicationContext.getString(R.string.commentssenddialog_kt_str_2))
                            setRightButtonText(applicationContext.getString(R.string.cancel))

                            setLeftButtonListener {
                                isShowChildDialog = false
                                // The left button discards the edits. super.dismiss() closes
                                // directly without asking again.
                                super@CommentsSendDialog.dismiss()
                            }
                            setRightButtonListener {
                                isShowChildDialog = false
                                // Cancel closes only this confirm dialog (its own dismiss()), so the
                                // user goes back to editing.
                                dismiss()
                            }
                            lifecycle.addObserver(CommentsSendDialogChildDialogStopObserver(this@CommentsSendDialog))
                        }
                    } else {
                        super.dismiss()
                    }
                }, {
                    // If loading the comment fails, the dialog closes without asking.
                    super.dismiss()
                })
        }
    }

    /**
     * Removes the layout listener and closes the mention popup. A draft is saved only outside edit
     * mode.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(viewObservable)
        atTipsPopupWindow?.dismiss()
        if (commentId.isNullOrEmpty()) {
            binding.editContent.text?.trim()?.let {
                // Blank text after trimming skips saving; putCommentsDraft is not called in that
                // case.
                if (it.isEmpty()) return
                CommentManager.putCommentsDraft(discussionId ?: blockId, it)
                    .subscribe()
            }
        }
    }

    companion object {
        private const val KEY_block_id = "block_id"
        private const val KEY_comment_id = "KEY_comment_id"
        private const val KEY_context_text = "context_text"
        private const val KEY_discussion_id = "discussionId"
        private const val KEY_force_New_Discussion = "forceNewDiscussion"
        private const val KEY_from_location = "fromLocation"

        //附件最大上传数量
        const val MAX_ATTACHMENT_COUNT = 10
        /**
         * Returns null when there is no top FragmentActivity. Otherwise it puts only the optional
         * arguments that are not null, always sets fromLocation (default "page"), and shows the
         * dialog.
         */
        fun showCommentsWindow(
            blockId: String,
            discussionId: String? = null,
            commentId: String? = null,
            contextText: CharSequence? = null,
            forceNewDiscussion: Boolean? = null,
            fromLocation: String = "page"
        ): CommentsSendDialog? {
            val activity = topFragmentActivity ?: return null
            return CommentsSendDialog().apply {
                putExtra(KEY_block_id, blockId)
                discussionId?.let { putExtra(KEY_discussion_id, it) }
                commentId?.let { putExtra(KEY_comment_id, it) }
                contextText?.let { putExtra(KEY_context_text, it) }
                forceNewDiscussion?.let { putExtra(KEY_force_New_Discussion, it) }
                putExtra(KEY_from_location, fromLocation)
                show(activity.supportFragmentManager, "CommentsPopupWindow")
            }
        }
    }
}
