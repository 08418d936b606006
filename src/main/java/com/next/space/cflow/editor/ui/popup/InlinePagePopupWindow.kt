/*
 * Shows a popup next to an EditText's cursor where the user can pick an existing page or create a
 * new one, and the choice is inserted as an inline page link. On construction it inserts a hint
 * placeholder at the cursor (unless isSelect). It then watches the text typed from the starting
 * cursor onward as a keyword, and lists recent visits for an empty keyword or search results
 * otherwise. Picking a result calls insertInlinePage, while the two create buttons submit a new
 * page block and hand the result to inserter objects. dismiss undoes all setup: it disposes the
 * text watch, restores updateability, drops the focus listener and strips the placeholder.
 */
package com.next.space.cflow.editor.ui.popup

import android.content.Context
import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.InlineRefBlockEntity
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.span.DatePlaceHolderSpan
import android.text.NoCopySpan
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ConcatAdapter
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.editor.bean.SearchPageResultDto
import com.next.space.cflow.editor.databinding.ItemEmptyViewBinding
import com.next.space.cflow.editor.databinding.PopupWindowInlinePageBinding
import com.next.space.cflow.editor.ui.adapter.SelectPageBottomDialogListAdapter
import com.next.space.cflow.editor.ui.adapter.StableViewAdapter
import com.next.space.cflow.editor.ui.dialog.SelectPageDialog
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.spanParse.SpanClickWrapper
import com.next.space.cflow.editor.ui.spanParse.SpanParserLinkPage
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.utils.GuideHelper
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.RecyclerViewUtils
import com.zenrorel.utils.clearSpans
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.content.res.SkinCompatResources
import kotlin.math.max
import com.next.space.cflow.resources.R

/**
 * width is also used to compute textWidth; isSelect skips the placeholder, reads the keyword from
 * the first text emission only, and makes insertInlinePage replace from firstIndex instead of two
 * characters before it.
 */
class InlinePagePopupWindow(
    context: Context,
    internal var mHasFocusEditText: EditText,
    val blockId: String,
    width: Int,
    height: Int,
    private val isSelect: Boolean = false,
) : PopupWindow(width, height), View.OnFocusChangeListener {
    companion object {
        private const val LIST_VOLUME = 3
    }

    /**
     * Last keyword delivered by the text watch, null until the first one arrives; both create
     * actions use it as the new page's title.
     */
    var currentKeyword: String? = null
    /**
     * Set just before the select-page dialog opens so that the focus the EditText loses to the
     * dialog does not close the popup through onFocusChange.
     */
    var showSelectPageDialog = false
    private val linkPageListAdapter: SelectPageBottomDialogListAdapter by lazy {
        SelectPageBottomDialogListAdapter {
            // Per-item styling: 7dp top and bottom margins and a smaller title text size.
            val n7 = 7.getDp()
            (flEmoji.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = n7
            (bottomSpace.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = n7
            tvPageName.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.C1_15px_regular)
            )
        }.apply {
            // A result is inserted up to the EditText's current selectionEnd and the popup closes;
            // items without a block are ignored.
            setOnItemClickListener { _, _, _, _, item ->
                item?.block?.let {
                    insertInlinePage(mHasFocusEditText, it, mHasFocusEditText.selectionEnd)
                    dismiss()
                }
            }
        }
    }

    /**
     * Empty in select mode, so the insert below adds nothing there.
     */
    val placeHolder = if (isSelect) {
        ""
    } else {
        applicationContext.getString(R.string.quote_page)
    }

    private val emptyBinding: ItemEmptyViewBinding by lazy {
        // Inflated with the RecyclerView as parent for layout params but not attached; the
        // ConcatAdapter shows it as the row after the results.
        ItemEmptyViewBinding.inflate(LayoutInflater.from(context), binding.recyclerView, false)
    }
    private val binding: PopupWindowInlinePageBinding by lazy {
        PopupWindowInlinePageBinding.inflate(LayoutInflater.from(context))
    }
    /**
     * Room left for label text: popup width minus both paddings, drawable padding, the start
     * drawable and the closing quote appended after ellipsizing. Example: width 300, paddings
     * 16+16, drawable padding 8, icon 24, quote 10 gives 226px.
     */
    private val textWidth: Float by lazy {
        width - binding.createInlinePage.paddingStart - binding.createInlinePage.paddingEnd - binding.createInlinePage.compoundDrawablePadding - binding.createInlinePage.compoundDrawables[0].intrinsicWidth - binding.createInlinePage.paint.measureText(
            "”"
        )
    }
    /**
     * Cursor start when the popup opened; every keyword is the text from here to selectionEnd.
     */
    private val firstIndex: Int
    val subscribe: Disposable

    init {
        contentView = binding.root
        binding.root.clicksThrottle().subscribe {
            dismiss()
        }
        // Creates a page under blockId titled with the current keyword; the result is observed on
        // the main thread and handed to the inserter with this popup.
        binding.createInlinePage.clicksThrottle().subscribe {
            BlockRepository.submitAsCurrentSpaceTransArgs(createBlockCallable {
                parentId = blockId
                title = currentKeyword
                type = BlockType.Page
            }.flatMap(InlinePagePopupWindowNewPageOpBuilder)).observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(InlinePagePopupWindowNewPageInserter(this))
        }
        binding.createRefInlinePage.clicksThrottle().subscribe {
            showInsertInnerLinePageLinkDialog()
        }
        binding.recyclerView.adapter = ConcatAdapter(
            linkPageListAdapter, StableViewAdapter(emptyBinding.root)
        )
        RecyclerViewUtils.clearItemAnimator(binding.recyclerView)
        reloadPages(null)
        // Read before the placeholder is inserted, so it equals start and marks where typed text
        // begins.
        firstIndex = mHasFocusEditText.selectionStart
        (mHasFocusEditText as? CustomRichEditText)?.setUpdateable(false)
        val start = mHasFocusEditText.selectionStart
        // A negative start means there is no cursor, so the popup closes at once, although the
        // rest of init still runs.
        if (start < 0) {
            dismiss()
        }else if(!isSelect){
            // Hint text shown at the cursor until the user types a keyword
            val span =
                DatePlaceHolderSpan(
                    SkinCompatResources.getColor(
                        context,
                        R.color.text_color_5
                    )
                )
            // The span is exclusive at both ends and the cursor goes back to start, so typed
            // characters land before the placeholder and push it right. Example: start 5, user
            // types "ma" → keyword span 5..7, placeholder now begins at 7.
            mHasFocusEditText.editableText.insert(start, placeHolder)
            mHasFocusEditText.editableText.setSpan(
                span,
                start, start + placeHolder.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Marks the two characters before the cursor; in non-select mode insertInlinePage
            // replaces those same two characters together with the keyword.
            mHasFocusEditText.editableText.setSpan(
                NoCopySpan.Concrete(),
                start - 2,
                start,
                Spanned.SPAN_MARK_POINT
            )
            mHasFocusEditText.setSelection(start)
        }
        // A CustomRichEditText keeps several focus listeners, but a plain EditText has only one,
        // so ours replaces any existing one; dismiss clears it only if it is still ours.
        if (mHasFocusEditText is CustomRichEditText) {
            (mHasFocusEditText as CustomRichEditText).addFocusChangeListener(this)
        } else {
            mHasFocusEditText.onFocusChangeListener = this
        }
        var count = 0
        // textChanges emits the current text on subscribe, so count is 1 after that first
        // emission, and in select mode every later change is dropped.
        subscribe = mHasFocusEditText.textChanges().flatMap {
            if (isSelect && count > 0) return@flatMap Observable.empty()
            count++
            if (firstIndex >= 0 && firstIndex <= mHasFocusEditText.text.length) {
                return@flatMap Observable.just(
                    if (firstIndex == mHasFocusEditText.text.length) "" else mHasFocusEditText.text.subSequence(
                        firstIndex,
                        mHasFocusEditText.selectionEnd
                    ).toString()
                )
            }
            return@flatMap Observable.error(
                RuntimeException(
                    applicationContext.getString(
                        R.string.inlinepagepopupwindow_kt_str_1
                    )
                )
            )
        }.flatMap { keyword ->
            reloadPages(keyword).map(InlinePagePopupWindowKeywordResultTagger(keyword))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false)
            .switchIfEmpty { dismiss() }.doOnError {
                dismiss()
            }.subscribe { res ->
                val keyword = res.first
                this.currentKeyword = keyword
                val list = res.second
                linkPageListAdapter.bindData(true, list)
                // The empty view is the last ConcatAdapter row and shows only when there are no
                // results.
                if (list.isEmpty()) {
                    emptyBinding.emptyView.makeVisible()
                } else {
                    emptyBinding.emptyView.makeGone()
                }
                // An empty keyword uses fixed labels; otherwise the prefix and keyword are
                // ellipsized to textWidth first and the closing quote is added afterwards, so it
                // survives truncation.
                if (keyword.isEmpty()) {
                    binding.createInlinePage.text =
                        applicationContext.getString(R.string.inlinepagepopupwindow_kt_str_2)
                    binding.createRefInlinePage.text =
                        applicationContext.getString(R.string.inlinepagepopupwindow_kt_str_3)
                } else {
                    val title = "创建行内页面“$keyword"
                    val title2 = "创建新的行内引用页面“$keyword"
                    binding.createInlinePage.text = "${
                        TextUtils.ellipsize(
                            title,
                            binding.createInlinePage.paint,
                            textWidth,
                            TextUtils.TruncateAt.END
                        )
                    }”"
                    binding.createRefInlinePage.text = "${
                        TextUtils.ellipsize(
                            title2,
                            binding.createRefInlinePage.paint,
                            textWidth,
                            TextUtils.TruncateAt.END
                        )
                    }”"
                }
            }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Any focus loss closes the popup, except once the select-page dialog has been opened.
        if (!showSelectPageDialog && !hasFocus) {
            dismiss()
        }
    }

    private fun showInsertInnerLinePageLinkDialog() {
        // Captured before the dialog takes focus, so the later insertion ends at the selection as
        // it was at click time.
        val endIndex = mHasFocusEditText.selectionEnd
        val selectPageDialog = SelectPageDialog(
            object : SelectPageDialog.Listener {
                override fun onSelect(noteDto: BlockDTO?, selectionStart: Int, selectionEnd: Int) {
                    if (noteDto == null) return
                    // The new page goes under the page the user chose, titled with the current
                    // keyword; failures are shown centered through the UI error handler.
                    BlockRepository.submitAsCurrentSpaceTransArgs(createBlockCallable {
                        parentId = noteDto.uuid
                        title = currentKeyword
                        type = BlockType.Page
                    }.flatMap(InlinePagePopupWindowLinkedPageOpBuilder))
                        .observeOn(AndroidSchedulers.mainThread(), false)
                        .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                        .subscribe(
                            InlinePagePopupWindowLinkedPageInserter(
                                this@InlinePagePopupWindow,
                                endIndex
                            )
                        )
                }

                override fun onDismiss(selectionStart: Int, selectionEnd: Int) {
                }
            },
            blockTypes = listOf(
                BlockType.Page,
                BlockType.COLLECTION_VIEW,
                BlockType.COLLECTION_VIEW_PAGE
            )
        )
        showSelectPageDialog = true
        val fragmentManager = topFragmentActivity!!.supportFragmentManager
        selectPageDialog.show(fragmentManager)
        selectPageDialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
            }

            // When the dialog stops, the popup closes too, which removes the placeholder and
            // restores the EditText.
            override fun onStop(owner: LifecycleOwner) {
                dismiss()
            }
        })
    }

    /**
     * A null or empty keyword takes the first visit-history emission; otherwise the first search
     * result is observed on the main thread and cut off by the enough-results check; both paths go
     * through the same trimmer.
     */
    private fun reloadPages(keyword: String?): Observable<List<SearchPageResultDto>> {
        return (if (keyword.isNullOrEmpty()) {
            EditorRepository.getRecordVisitHistory().take(1)
        } else {
            BlockRepository.searchByPages(keyword).first().observeOn(AndroidSchedulers.mainThread(), false)
                .takeUntil(InlinePagePopupWindowEnoughResultsCheck)
        }).map(InlinePagePopupWindowTopResultsTrimmer)
    }

    /**
     * This can run from init before subscribe is assigned, which is why the field is read as
     * nullable. Repeat calls leave the EditText as it is: a second dispose has no effect, and
     * clearPlaceHolder finds no span.
     */
    override fun dismiss() {
        (subscribe as Disposable?)?.dispose()
        (mHasFocusEditText as? CustomRichEditText)?.setUpdateable(true)
        if (mHasFocusEditText is CustomRichEditText) {
            (mHasFocusEditText as CustomRichEditText).removeFocusChangeListener(this)
        } else if (mHasFocusEditText.onFocusChangeListener === this) {
            mHasFocusEditText.onFocusChangeListener = null
        }
        clearPlaceHolder()
        super.dismiss()
    }

    /**
     * Covers the range from the first placeholder span's start to the last one's end, drops the
     * spans, then deletes that text; any exception is swallowed, so dismiss always reaches
     * super.dismiss.
     */
    private fun clearPlaceHolder() {
        try {
            val list = mHasFocusEditText.editableText.getSpans(
                0,
                mHasFocusEditText.editableText.length,
                DatePlaceHolderSpan::class.java
            )
            if (list.isNotEmpty()) {
                val startIndex = mHasFocusEditText.editableText.getSpanStart(list.first())
                val endIndex = mHasFocusEditText.editableText.getSpanEnd(list.last())
                clearSpan(startIndex, endIndex, DatePlaceHolderSpan::class.java)
                if (startIndex < endIndex) {
                    try {
                        mHasFocusEditText.editableText.replace(startIndex, endIndex, "")
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }


    private fun <T : Any> clearSpan(start: Int, end: Int, type: Class<T>) {
        mHasFocusEditText.editableText.clearSpans(start, end, type)
    }

    internal fun insertInlinePage(editText: EditText, selectBlock: BlockDTO, selectEnd: Int) {
        val editable = editText.editableText ?: return
        // Non-select mode also consumes the two characters before the cursor, clamped at 0.
        // Example: firstIndex 5, selectEnd 7 → range 3..7 is replaced by the link.
        val startIndex = max(if (isSelect) firstIndex else firstIndex - 2, 0)
        val segment = SegmentDTO().apply {
            // The segment's text is one character, and the cursor is placed at startIndex + 1,
            // right after it.
            text = "‣"
            type = TextType.PageUrl
            uuid = selectBlock.uuid
            memoryTag = InlineRefBlockEntity(
                selectBlock,
                selectBlock.getDisplayTitle()
            )
        }
        editable.replace(
            startIndex, selectEnd,
            SpanParserLinkPage.parseData(
                blockId = blockId,
                segmentDTO = segment,
                currentText = (editText),
                spanClick = SpanClickWrapper(null)
            )
        )
        editText.setSelection(startIndex + 1)
        // Needed so taps on the inserted link span reach its click handler instead of only moving
        // the cursor.
        editText.movementMethod = LinkClickMovementMethod.getInstance()
        GuideHelper.complete("711ed60d-f524-4c57-a318-a4860acb5e42")
    }
}
