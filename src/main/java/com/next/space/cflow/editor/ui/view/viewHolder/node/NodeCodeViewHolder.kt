/*
 * Binds a code block in the editor tree to a code-editor view with a language label, a collapse
 * toggle and a caption title. bindData sizes the views, fills them from the block through setData,
 * and re-subscribes three streams: debounced content edits, taps on the language label, and
 * selection changes. Content, language and wrap changes are written back onto node.value and saved
 * through submitChanges, while collapsing submits a separate open-status operation. The
 * tag_load_url view tag holds the last text shown or typed, so a rebind does not reload unchanged
 * content.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.ScrollRVEvent
import android.project.com.editor_provider.model.isToggleOpen
import android.project.com.editor_provider.model.notResolvedDiscussionsBlock
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.tree.NodeModel
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.DataFormatDTO
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.copyAndSetPermission
import com.next.space.cflow.editor.bean.isEditable
import com.next.space.cflow.editor.bean.isGlobalRead
import com.next.space.cflow.editor.databinding.NodeCodeBlockItemBinding
import com.next.space.cflow.editor.ui.dialog.CodeLanguageSelectionDialog
import com.next.space.cflow.editor.ui.repo.EditorSpService
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 代码块
 */
class NodeCodeViewHolder(binding: ViewBinding, node: NodeModel<BlockDTO>) : NodeViewHolder(binding, node) {

    override var binding: ViewBinding = binding
    override var node: NodeModel<BlockDTO> = node

    /**
     * The cast assumes the holder is always built with a NodeCodeBlockItemBinding; any other
     * binding type throws on first access.
     */
    private val mBinding: NodeCodeBlockItemBinding by lazy(LazyThreadSafetyMode.NONE) {
        this.binding as NodeCodeBlockItemBinding
    }

    /**
     * Left empty, so code text size is not adjusted by the shared text-size step.
     */
    override fun setTextSize() {
    }

    override fun setTextColor() {
        mBinding.title.setTextColor(getTextColor())
    }

    override fun bindCaption() {
    }

    /**
     * Can run again each time the holder is rebound, which is why each observe method disposes its
     * previous subscription first.
     */
    override fun bindData() {
        super.bindData()
        // 设置代码编辑区域的固定宽度
        val params = mBinding.codemirror.layoutParams as ConstraintLayout.LayoutParams
        // Both the editor and its top bar get the same fixed width of 1080 minus twoMinHeight, so
        // they stay the same width.
        params.width = 1080 - twoMinHeight
        mBinding.codemirror.layoutParams = params
        // 设置顶部栏的固定宽度
        val params1 = mBinding.topView.layoutParams as ConstraintLayout.LayoutParams
        params1.width = 1080 - twoMinHeight
        mBinding.topView.layoutParams = params1

        mBinding.codemirror.setVerticalScrolling(true)
        mBinding.language.setTextColor(getTextColor(R.color.text_color_4))
        setData()

        observeContentChanges()
        observeLanguageSelection()
        observeSelectionChanges()
        if (mEditable.isGlobalRead()) {
            mBinding.language.setDrawable(right = null)
        } else {
            mBinding.language.setDrawable(right = R.drawable.ic_line_directory_tree_down)
        }
        //折叠点击
        mBinding.collapse.setOnClickListener {
            // The view is flipped at once, and the new state is the inverse of the block's stored
            // isToggleOpen rather than of the view's visibility.
            mBinding.codemirror.isVisible = !mBinding.codemirror.isVisible
            node.value.let {
                // A missing uuid is sent as an empty id rather than stopping the submit.
                val blockId = it.uuid ?: ""
                val isOpen = !it.isToggleOpen
                val op = BlockSubmit.changeOpenStatus(blockId, isOpen)
                BlockRepository.submitAsCurrentSpaceTransArgs(op.toOpListResult()).compose(
                    UIErrorTransformer(
                        XXF.errorHandler,
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                ).subscribe()

            }

        }
    }

    /**
     * Returns early when the node has no value, leaving the views as they were.
     */
    private fun setData() {
        val item = node.value ?: return
        val isToggleOpen = item.isToggleOpen
        val textString = item.data?.segments.toTitle()
        mBinding.run {
            bindToggleState(isToggleOpen)
            // Skipped while the title has focus, so a rebind does not overwrite what the user is
            // typing.
            if (!title.hasFocus()) {
                title.setText(item.data?.description.toTitle())
            }
            if (isToggleOpen) {
                // Content is reloaded only when it differs from the tag. Because the content
                // observer stores each typed value in the same tag, the user's own edits coming
                // back through a rebind do not reset the editor.
                if (root.getTag(R.id.tag_load_url) as? String != textString) {
                    codemirror.setContent(textString)
                    root.setTag(R.id.tag_load_url, textString)
                }
                // Read-only mode and wrapping are applied only while the block is expanded; a
                // collapsed block keeps whatever the editor already had.
                mBinding.codemirror.setReadOnly(!mEditable.isEditable())
                codemirror.setLineWrapping(item.data?.format?.codeWrap ?: false)
            }
            showLanguage(getCurrentLanguage(item))
        }

    }

    /**
     * After the generic click callback, a block with at least one unresolved discussion also opens
     * its comments by simulating a tap on the comment view.
     */
    override fun onNodeClickListener() {
        mItemClickListener?.invoke()
        val item = node.value
        //如果存在未解决的评论，则展开评论
        if (item.notResolvedDiscussionsBlock.isNullOrEmpty()!=true) {
            getCommentView().performClick()
        }


    }

    /**
     * Falls back to "Plain Text" when the block has no format or no language.
     */
    fun getCurrentLanguage(item: BlockDTO) = item.data?.format?.language ?: "Plain Text"


    /**
     * One handle per stream so a rebind can dispose the earlier subscription instead of stacking a
     * second one.
     */
    private var contentChanges: Disposable? = null
    private var languageSelection: Disposable? = null
    private var selectionChanges: Disposable? = null

    private fun observeContentChanges() {
        if (contentChanges?.isDisposed == false) {
            contentChanges?.dispose()
        }
        // Edits within 500 ms of each other collapse into one save; typing at 0, 200 and 400 ms
        // submits once, at about 900 ms, with the latest text.
        contentChanges = mBinding.codemirror.observeContentChanges()
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { content ->
                mBinding.root.setTag(R.id.tag_load_url, content)
                // Segments and title are both replaced with the new text before the whole block is
                // submitted.
                node.value.data?.segments = content.toSegment()
                node.value.title = content
                val value = node.value
                submitChanges(value)
            }

    }

    @SuppressLint("CheckResult")
    private fun observeLanguageSelection() {
        if (languageSelection?.isDisposed == false) {
            languageSelection?.dispose()
        }
        languageSelection = mBinding.language.clicksThrottle().bindLifecycle(binding.root, false).subscribe {
            // Each tap fetches the user's current role for this block and opens the picker only if
            // that role allows editing, so a stale mEditable does not decide.
            BlockRepository.getSelfMaxPermission(node.value.uuid ?: "").map { mEditable.copyAndSetPermission(it.currentRole) }.observeOn(AndroidSchedulers.mainThread(), false).subscribe {
                    if (it.isEditable()) showLanguageSelection(getCurrentLanguage(node.value))
                }
        }
    }

    private fun observeSelectionChanges() {
        if (selectionChanges?.isDisposed == false) {
            selectionChanges?.dispose()
        }
        // Every caret or selection change posts ScrollRVEvent(true) on the bus.
        selectionChanges = mBinding.codemirror.observeSelectionChanges().observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(binding.root, false).subscribe {
            RxBus.postEvent(ScrollRVEvent(true))
        }
    }


    /**
     * Called with the picker's result. It records the choice as the latest language, updates the
     * label and editor, then stores it in the block's format, creating a format if none exists.
     */
    fun changeLanguage(language: String) {
        // 记住最后选择的语言
        EditorSpService.latestCodeLanguage = language
        showLanguage(language)
        val value = node.value ?: return
        value.data?.apply {
            val format = this.format ?: DataFormatDTO()
            format.language = language
            this.format = format
        }
        submitChanges(value)
    }

    /**
     * Fills the latest language only when none has been recorded, so an existing choice is never
     * overwritten here.
     */
    private fun showLanguage(language: String) {
        // 尚未记录最后使用的语言时，记录当前语言
        if (EditorSpService.latestCodeLanguage.isEmpty()) {
            EditorSpService.latestCodeLanguage = language
        }
        mBinding.language.text = language
        mBinding.codemirror.setLanguage(language)
    }

    /**
     * Applies wrapping to the editor at once, then saves it as the block's codeWrap; without a
     * node value nothing changes.
     */
    fun changeSoftWrap(softWrap: Boolean) {
        val value = node.value ?: return
        mBinding.codemirror.setLineWrapping(softWrap)
        value.data?.apply {
            val format = this.format ?: DataFormatDTO()
            format.codeWrap = softWrap
            this.format = format
        }
        submitChanges(value)
    }

    /**
     * Saves on the io scheduler; failures are shown as centred messages by the UI error
     * transformer, and the result is otherwise ignored.
     */
    private fun submitChanges(value: BlockDTO) {
        //1.提交
        BlockRepository.updateBlock(value).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false).compose(
            UIErrorTransformer(
                XXF.errorHandler,
                Gravity.CENTER,
                ErrorNoFilter
            )
        ).subscribe()
    }

    override fun getContentView(): View {
        return mBinding.contentView
    }

    /**
     * Requires the root view's context to be a FragmentActivity, otherwise the cast throws. The
     * second element of the dialog's result is taken as the chosen language.
     */
    fun showLanguageSelection(language: String) {
        val rootView = mBinding.root
        val activity = rootView.context as FragmentActivity
        CodeLanguageSelectionDialog().apply {
            this.putExtra("language", language)
        }.apply {
            componentObservable.subscribe { result ->
                changeLanguage(result.second)
            }
        }.show(activity.supportFragmentManager, "code_language_selection")

    }

    override fun getCustomRichEditText(): CustomRichEditText {
        return mBinding.title
    }

    override fun getCommentView(): View {
        return mBinding.commentText
    }

    override fun getNestedScrollView(): HorizontalScrollView {
        return mBinding.scrollView
    }

    /**
     * Down arrow and visible editor when expanded, right arrow and GONE editor when collapsed.
     */
    private fun bindToggleState(isExpanded: Boolean) {
        mBinding.collapse.setValueInSkin(
            ImageView::setImageResource,
            if (isExpanded) R.drawable.ic_page_toggle_down else R.drawable.ic_page_toggle_right
        )
        mBinding.codemirror.visibility = if (isExpanded) View.VISIBLE else View.GONE
    }
}
