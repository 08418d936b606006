/*
 * Shows one code block in the block editor: a code editor view for the body, a one-line title
 * field and a language label, all filled from the bound item. bindData copies the block's data
 * into the views and re-creates the content and language subscriptions. Edits go back the other
 * way: debounced code changes, the title on focus loss, the language dialog and the soft-wrap
 * option each change the block held in itemData and submit it through BlockRepository. lastContent
 * is shared by the bind path and the change path so that content the editor has just emitted is
 * not loaded into it again.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.ScrollRVEvent
import android.project.com.editor_provider.model.isToggleOpen
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.viewHolder.IEditorToolsBar
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import com.effective.android.panel.utils.PanelUtil
import com.jakewharton.rxbinding4.view.clicks
import com.jakewharton.rxbinding4.view.focusChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DataFormatDTO
import com.next.space.cflow.arch.commons.AppConstants
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.arch.widget.makeInvisible
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.databinding.AdapterBlockTypeCodeBinding
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.ui.dialog.CodeLanguageSelectionDialog
import com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor
import com.next.space.cflow.editor.ui.repo.EditorSpService
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.GroupBackgroundView
import com.next.space.cflow.editor.ui.widget.IBlockViewHolder
import com.next.space.cflow.editor.ui.widget.IFocusableViewHolder
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.toObservable
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Adapter row for code blocks; the binding is built inside the super-constructor argument so that
 * the WebView setup below runs before any view is inflated.
 */
class EditorItemViewHolderCode(adapter: BlockAdapter, var parent: ViewGroup) :
    BaseEditorBlockViewHolder(adapter, run {
        /**
         * WebView.enableSlowWholeDocumentDraw only takes effect if it is called before any WebView
         * is created, so it has to run before the inflate call on the next line.
         */
        if (adapter.editorMode.isGlobalRead()) {
            WebView.enableSlowWholeDocumentDraw()
        }
        AdapterBlockTypeCodeBinding.inflate(parent.layoutInflater, parent, false)
    }), IFocusableViewHolder {
    private val mBinding = binding as AdapterBlockTypeCodeBinding
    // Handle to the debounced content-save subscription; it is replaced on every bind.
    private var contentChanges: Disposable? = null
    // Handle to the language-label click subscription; it is replaced on every bind.
    private var languageSelection: Disposable? = null
    // Last code text that was loaded into or received from the editor; bindContent compares
    // against it to skip reloading identical content.
    private var lastContent: String? = null

    init {
        // In editable mode, focusing the code editor binds the toolbar in the Title scene, and
        // losing focus clears the saved focus for this block's uuid.
        mBinding.codemirror.setOnFocusChangeListener { _, hasFocus ->
            updateIvMoreVisibility()
            if (adapter.editorMode.isEditable()) {
                if (hasFocus) {
                    rtToolbar?.bindItemFocusedEditText(
                        IEditorToolsBar.EditScene.Title,
                        itemData?.block
                    )
                } else {
                    itemData?.block?.uuid?.let { BlockFocusUtils.lossFocus(it) }
                }
            }
        }
        // Subscribed once per holder and tied to the root view's lifecycle, unlike the per-bind
        // observers.
        observeSelectionChanges()
        mBinding.indentView.captionView = mBinding.caption
        // 宿主生命周期销毁时执行
        parent.findViewTreeLifecycleOwner()?.apply {
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                CoroutineScope(Dispatchers.Main.immediate).launch(
                    block = EditorItemViewHolderCodeImmediateCleanup(mBinding)
                )
            } else {
                lifecycle.coroutineScope.launch(
                    block = EditorItemViewHolderCodeOnDestroyCleanup(lifecycle, mBinding)
                )
            }
        }
        // codeMore is only visible when the code has more than 50 line breaks (see bindContent).
        mBinding.codeMore.clicksThrottle().subscribe(EditorItemViewHolderCodeMoreClick(adapter, this@EditorItemViewHolderCode))
        mBinding.collapse.clicks()
            .subscribe(EditorItemViewHolderCodeToggleHandler(mBinding, this@EditorItemViewHolderCode))
        // A null editorMode counts as not editable, so the title is disabled; bindData applies
        // this again because the mode can change between binds.
        mBinding.title.isEnabled = adapter.editorMode?.isEditable() ?: false
        // Gaining focus binds the toolbar in the Empty scene; losing focus saves the title, and
        // only when an item is bound.
        mBinding.title.focusChanges().subscribe { hasFocus ->
            updateIvMoreVisibility()
            itemData?.let {
                if (hasFocus) {
                    rtToolbar?.bindItemFocusedEditText(
                        IEditorToolsBar.EditScene.Empty,
                        itemData?.block
                    )
                } else {
                    saveTitle(it)
                }
            }
        }
    }

    // Submits only when the field's text differs from the stored description, so leaving the title
    // without editing sends nothing; the call is fire-and-forget with no error handling.
    internal fun saveTitle(item: BlockResponse) {
        val title = mBinding.title.text.toString()
        if (title != item.block.data?.description.toTextTitle()) {
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.changeDescribe(item.block.uuid.orEmpty(), title).toOpListResult()
            ).subscribe()
        }
    }

    // Moving down from the title puts focus on the code editor at the title's cursor offset. It
    // returns true even when the editor is hidden, so the move is consumed. Moving up from the
    // code editor goes to the title. Every other case returns false and is left to the caller.
    override fun moveFocus(direction: Direction): Boolean {
        return when {
            mBinding.title.isFocused -> {
                when (direction) {
                    Direction.Down -> {
                        if (mBinding.codemirror.isVisible) {
                            requestFocus(mBinding.title.selectionStart)
                        }
                        return true
                    }

                    else -> false
                }
            }

            mBinding.codemirror.isFocused -> {
                when (direction) {
                    Direction.Up -> {
                        mBinding.title.requestFocus()
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }

            else -> {
                return false
            }
        }
    }

    // In editable mode the more icon is visible only while the code editor or the title has focus;
    // otherwise it is always invisible.
    private fun updateIvMoreVisibility() {
        if (!adapter.editorMode.isEditable()) {
            mBinding.ivMore.makeInvisible()
            return
        }
        mBinding.ivMore.visibility =
            if (!mBinding.codemirror.isFocused && !mBinding.title.isFocused) View.INVISIBLE else View.VISIBLE
    }

    override fun setTextColor(color: Int, isDefault: Boolean) {

    }

    // Calls super first so itemData is set before the code-specific binding and observers read it.
    override fun bindData(
        item: BlockResponse,
        rtToolbar: IEditorToolsBar?
    ): Observable<Pair<IBlockViewHolder.BlockEvent, BlockResponse>> {
        // 调用父类的bindData方法
        val observable = super.bindData(item, rtToolbar)

        // 绑定代码块特有的数据
        bindData()

        // 设置代码内容变化的监听
        observeContentChanges()

        // 设置语言选择的监听
        observeLanguageSelection()

        // In global read mode the dropdown arrow is removed, because the language label cannot be
        // changed there.
        if (adapter.editorMode.isGlobalRead()) {
            mBinding.language.setDrawable(right = null)
        } else {
            mBinding.language.setDrawable(right = R.drawable.ic_line_directory_tree_down)
        }

        mBinding.title.isEnabled = adapter.editorMode?.isEditable() ?: false
        return observable
    }

    /**
     * 绑定代码块数据到UI
     */
    private fun bindData() {
        // Nothing is bound until the base class has stored an item.
        val item = itemData ?: return

        // 绑定标题
        bindTitle(item)

        // The copy handler receives the item of this bind.
        mBinding.copy.clicksThrottle().subscribe(EditorItemViewHolderCodeCopyClick(item))

        // 绑定内容
        // 切换展开/折叠
        val isToggleOpen = item.block.isToggleOpen
        // 更新展开状态的UI
        bindToggleState(isToggleOpen)
        // Content is loaded only when the block is open, so a collapsed block keeps whatever
        // content and lastContent it had before.
        if (isToggleOpen) {
            bindContent(item)
        }

        // 绑定语言选择
        showLanguage(getCurrentLanguage(item))
    }

    /**
     * 绑定标题数据
     */
    private fun bindTitle(item: BlockResponse) {
        // The title is shown on one line, with line breaks turned into spaces: "a\nb" is shown as
        // "a b".
        mBinding.title.setText(
            item.block.data?.description.toTitle().lines().joinToString(" "),
            true
        )
    }

    /**
     * 绑定代码内容
     */
    private fun bindContent(item: BlockResponse) {
        // Example: content with 51 '\n' characters shows codeMore, while 50 hides it.
        val content = item.block.data?.segments.toTitle()
        // Skipping setContent for unchanged text keeps the editor from reloading when a rebind
        // carries back the text it has just emitted.
        if (lastContent != content) {
            lastContent = content
            // 设置内容到编辑器
            val isCounterLineWarn = content.count { it == '\n' } > 50
            mBinding.codeMore.isVisible = isCounterLineWarn
            mBinding.codemirror.setContent(content)
        }
        // Read-only mode and line wrapping are applied on every bind, even when the content is
        // unchanged.
        mBinding.codemirror.setReadOnly(!adapter.editorMode.isEditable())
        // 设置行包装模式，使用 codeWrap 属性
        mBinding.codemirror.setLineWrapping(
            item.block.data?.format?.codeWrap ?: DEFAULT_CODE_WRAP
        )
    }

    /**
     * 获取当前语言设置
     */
    internal fun getCurrentLanguage(item: BlockResponse): String {
        // Falls back to "Plain Text" when the block has no data, no format or no language.
        return item.block.data?.format?.language ?: "Plain Text"
    }

    /**
     * 绑定展开/折叠状态
     */
    private fun bindToggleState(isFolded: Boolean) {
        mBinding.collapse.setValueInSkin(
            EditorItemViewHolderCodeToggleIconSetter,
            if (isFolded) R.drawable.ic_page_toggle_down else R.drawable.ic_page_toggle_right
        )
        mBinding.codemirror.isVisible = isFolded
    }

    /**
     * 观察代码内容变化并保存
     */
    private fun observeContentChanges() {
        // The previous subscription is disposed before a new one is made, so only one save stream
        // is active per holder after a rebind.
        contentChanges?.let {
            if (!it.isDisposed) it.dispose()
        }
        // Consecutive identical values are dropped, then only the value that stays unchanged for
        // 500 ms is saved. For example, three keystrokes typed 200 ms apart produce one save, 500
        // ms after the last one. The handler updates lastContent, rewrites segments and title on
        // the bound block in place, and submits it.
        contentChanges = mBinding.codemirror.observeContentChanges().distinctUntilChanged()
            .debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread(), false).subscribe { content ->
                val item = itemData ?: return@subscribe
                lastContent = content
                // Posted to the view so the visibility change runs in the view's message queue.
                mBinding.codeMore.post { mBinding.codeMore.isVisible = content.count { it == '\n' } > 50 }
                // 更新本地数据
                item.block.data?.segments = content.toSegment()
                item.block.title = content
                val updatedBlock = item.block
                submitChanges(updatedBlock)
            }
    }

    /**
     * 观察语言选择
     */
    private fun observeLanguageSelection() {
        // Replaces any earlier click subscription; the new one is tied to the parent's lifecycle.
        languageSelection?.let {
            if (!it.isDisposed) it.dispose()
        }
        languageSelection =
            mBinding.language.clicksThrottle().bindLifecycle(parent, false).subscribe {
                val item = itemData ?: return@subscribe
                // Each click fetches this block's maximum permission, maps it to an editor mode,
                // and shows the language picker on the main thread.
                BlockRepository.getSelfMaxPermission(item.block.uuid.orEmpty())
                    .map(EditorItemViewHolderCodeEditorModeMapper(this))
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(
                        EditorItemViewHolderCodeLanguageSelectionShower(
                            this,
                            item
                        )
                        )
            }
    }

    /**
     * 观察选择区域变化并保存光标位置
     */
    private fun observeSelectionChanges() {
        // Emissions are reduced to the current selection range, and repeated identical ranges are
        // ignored.
        mBinding.codemirror
            .observeSelectionChanges()
            .map { mBinding.codemirror.selectionRange }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(mBinding.root, false)
            .subscribe {
                itemData?.block?.uuid?.let {
                    // Only the selection start is saved as the focus position for this block.
                    val start = mBinding.codemirror.selectionRange.first
                    BlockFocusUtils.saveFocus(it, null, start)
                }
                // Each distinct selection change posts a scroll request to the list.
                RxBus.postEvent(ScrollRVEvent(true))
            }

    }

    /**
     * 响应语言选择变化
     */
    fun changeLanguage(language: String) {
        // The chosen language becomes the global latest language before the label and editor are
        // updated.
        EditorSpService.latestCodeLanguage = language
        showLanguage(language)
        val item = itemData ?: return
        // If the block has no format yet, a new DataFormatDTO is created to hold the language.
        val format = item.block.data?.format ?: DataFormatDTO()
        format.language = language
        item.block.data?.format = format
        submitChanges(item.block)
    }

    private fun showLanguage(language: String) {
        // The global latest language is only seeded when it is empty; later displays never
        // overwrite it.
        if (EditorSpService.latestCodeLanguage.isEmpty()) {
            EditorSpService.latestCodeLanguage = language
        }

        mBinding.language.text = language
        mBinding.codemirror.setLanguage(language)
    }

    /**
     * 响应软包装变化
     */
    fun changeSoftWrap(softWrap: Boolean) {
        val item = itemData ?: return
        mBinding.codemirror.setLineWrapping(softWrap)
        val format = item.block.data?.format ?: DataFormatDTO()
        format.codeWrap = softWrap
        item.block.data?.format = format
        submitChanges(item.block)
    }

    /**
     * 提交到服务器
     */
    private fun submitChanges(updatedBlock: BlockDTO) {
        // The update runs on the io scheduler, errors are shown centered through the global error
        // handler, and the result is ignored.
        BlockRepository.updateBlock(updatedBlock)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .subscribe()
    }

    internal fun showLanguageSelection(language: String) {
        (mBinding.root.context as FragmentActivity).let {
            CodeLanguageSelectionDialog().apply {
                // The current language is passed as the "language" extra, and the second element
                // of each emitted pair is applied through changeLanguage.
                putExtra("language", language)
                componentObservable.subscribe { changeLanguage(it.second) }
            }.show(it.supportFragmentManager, "code_language_selection")
        }
    }

    override fun requestFocus(
        focusInfo: BlockFocusUtils.FocusInfo,
        dispAtTips: Boolean
    ): Observable<Boolean> {
        // Only the selection start is used; dispAtTips is ignored.
        return requestFocus(focusInfo.selectionStart)
    }

    fun requestFocus(focusIndex: Int?): Observable<Boolean> {
        // Focus is taken when an index is given, or when the caption does not have focus. The code
        // editor is made focusable and the keyboard is shown only if the editor does not already
        // have focus.
        if (focusIndex != null || !mBinding.caption.isFocused) {
            if (!mBinding.codemirror.isFocused) {
                mBinding.codemirror.isFocusable = true
                mBinding.codemirror.isFocusableInTouchMode = true
                mBinding.codemirror.requestFocusFromTouch()
                PanelUtil.showKeyboard(applicationContext, mBinding.codemirror)
            }
            // The cursor is moved only when an index is given.
            focusIndex?.let {
                mBinding.codemirror.setSelection(it)
            }
        }
        // The method always reports success.
        return true.toObservable()
    }

    // The caption field, not the code editor, is reported as the block's editor text view.
    override fun getEditorTextView(): CustomRichEditText {
        return mBinding.caption
    }

    override fun getDefaultTextColor(): Int {
        return AppConstants.BLOCK_DEFAULT_TEXT_COLOR
    }

    override fun getIndentGroupView(): GroupBackgroundView? {
        return mBinding.indentView
    }

    override fun getOptionIcon(): View? {
        return mBinding.ivMore
    }

    override fun getCommentView(): View? {
        return mBinding.commentText
    }

    // Returning false leaves the more icon's visibility to updateIvMoreVisibility.
    override fun isAlwaysShowMoreIcon(): Boolean {
        return false
    }

    override fun showOptionDialog(
        show: Boolean,
        optionInterceptor: DialogOptionInterceptor?
    ): XXFBottomSheetDialogFragment<BlockSheetOption> {
        // The caller's interceptor is wrapped so that the option sheet also covers soft wrap for
        // this holder.
        return super.showOptionDialog(show, EditorItemViewHolderCodeSoftWrapOptionInterceptor(optionInterceptor, this))
    }

    companion object {
        /**
         * Used by bindContent when the block's format has no codeWrap value.
         */
        const val DEFAULT_CODE_WRAP = true
    }

}
