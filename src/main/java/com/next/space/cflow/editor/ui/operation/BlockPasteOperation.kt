/*
 * Pastes into a block editor's EditText in two ways. Plain text gets a LinkSpan on each http URL
 * it contains, and a pasted block follows the paste action stored by EditorClipboardUtils or else
 * opens a popup of choices. Popup items capture the editor, the anchor block id (prevId) and the
 * anchor's text from before the paste, and their actions call the pasteAs… methods. Those methods
 * load the anchor with BlockRepository.getNoteInfo and chain Rx steps that create, reuse or copy
 * blocks. All results arrive asynchronously, so a popup may appear after the calling method has
 * already returned true.
 */
package com.next.space.cflow.editor.ui.operation

import android.content.Context
import android.content.res.Configuration
import android.project.com.editor_provider.BlockPasteAction
import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.isEmptyBlock
import android.project.com.editor_provider.model.toInlineRefSegment
import android.project.com.editor_provider.span.SpanClickListener
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import com.effective.android.panel.utils.DisplayUtil
import com.effective.android.panel.utils.PanelUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.dialog.config.getFormSheetWidth
import com.next.space.cflow.arch.regex.httpUrlRegex
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.utils.isSyncBlock
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.arch.utils.checkedStart2End
import com.next.space.cflow.arch.utils.subSequenceSafe
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.dialog.InsertLinkPopupWindow
import com.next.space.cflow.editor.ui.widget.spans.LinkSpan
import com.next.space.cflow.editor.utils.EditorClipboardUtils
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.utils.ScreenUtils
import com.zenrorel.view.utils.StatusBarUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Stateless singleton; every call receives the editor, block and anchor it works on, and nothing
 * is kept between calls.
 */
object BlockPasteOperation {

    /**
     * Returns false and leaves the editor untouched when the text is empty or contains no http
     * URL, so the caller can fall back to its own paste. Otherwise it replaces the selection with
     * the linked text, makes the links clickable and returns true.
     */
    public fun tryPasteTextWithActions(
        editText: EditText,
        prevId: String?,
        text: CharSequence,
        spanClickListener: SpanClickListener?,
    ): Boolean {
        // Snapshot of the editor text taken before the replace; the SpannableStringBuilder copy
        // keeps it from changing with later edits, and createOrReuseEmpty uses it to judge whether
        // the anchor block was empty.
        val prevTextBefore = SpannableStringBuilder(editText.editableText)
        val wrappedSpannable = wrapUrlWithLinkSpan(text, spanClickListener)
        if (wrappedSpannable.isEmpty()) return false
        val urlSpans = wrappedSpannable.getSpans(0, wrappedSpannable.length, LinkSpan::class.java)
        if (urlSpans.isEmpty()) return false
        val replacedRange = replaceSelectionToText(editText, wrappedSpannable)
        editText.movementMethod = LinkClickMovementMethod.getInstance()
        if (urlSpans.size == 1) {
            val singleUrlSpan = urlSpans.first()
            val urlStart = wrappedSpannable.getSpanStart(singleUrlSpan)
            val urlEnd = wrappedSpannable.getSpanEnd(singleUrlSpan)
            if (urlStart == 0 && urlEnd == wrappedSpannable.lastIndex + 1) {
                // A span whose segment has no url is passed as an empty string, which is neither
                // an in-app link nor an http URL, so showLinkPasteWindow shows nothing for it.
                showLinkPasteWindow(
                    editText,
                    singleUrlSpan.segmentDTO.url ?: "",
                    replacedRange, prevId, prevTextBefore,
                    spanClickListener
                )
            }
        }
        return true
    }

    private fun wrapUrlWithLinkSpan(text: CharSequence, spanClickListener: SpanClickListener?): Spannable {
        // Each regex match gets its own Url segment whose text and url are both the matched
        // string; with no matches a plain SpannableString copy with no spans is returned.
        val matchResults = httpUrlRegex.findAll(text)
        // IntRange is inclusive while span ends are exclusive, hence last + 1: a match at 4..14
        // becomes span [4, 15). INCLUSIVE_EXCLUSIVE grows the span when text is typed at its start
        // but not at its end.
        return SpannableString(text).also { spannable ->
            matchResults.forEach { result ->
                spannable.setSpan(
                    LinkSpan(
                        SegmentDTO().apply {
                            type = TextType.Url
                            this.text = result.value
                            url = result.value
                        }, spanClickListener, ""
                    ),
                    result.range.first,
                    result.range.last + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Replaces the current selection, or appends when the editor reports no selection, and returns
     * the indices the new text now occupies.
     */
    private fun replaceSelectionToText(editText: EditText, text: CharSequence): IntRange {
        val editable = editText.editableText
        val startPos: Int
        val endPos: Int
        if (editText.selectionStart >= 0 && editText.selectionEnd >= 0) {
            // checkedStart2End turns the two selection ends into the pair used for the replace, so
            // a selection dragged in either direction is handled here.
            val (start, end) = checkedStart2End(editText.selectionStart, editText.selectionEnd)
            startPos = start
            endPos = end
        } else {
            // no selection: append at the end
            startPos = editable.length
            endPos = editable.length
        }
        editable.replace(startPos, endPos, text)
        // Example: a selection starting at 5 replaced by an 11-character URL gives 5 until 16,
        // that is indices 5..15.
        return startPos until (startPos + text.length)
    }

    /**
     * Offers conversions for a pasted URL. An in-app page or block link opens a popup after the
     * target block loads. Any other http URL opens a text, bookmark or embed popup at once.
     * Returns false, showing nothing, when the URL is neither.
     */
    public fun showLinkPasteWindow(
        editText: EditText,
        url: CharSequence,
        replaceRange: IntRange, prevId: String?, prevTextBefore: CharSequence?, onSpanClickListener: SpanClickListener?
    ): Boolean {
        val context = editText.context

        // Reads the range again when an action runs, so the spans come from the editor as it is at
        // click time rather than at paste time.
        fun getInsertedText(): Spannable {
            return editText.text.subSequenceSafe(replaceRange) as? Spannable ?: SpannableString("")
        }

        val (id, blockId) = RegexUtils.getPageAndBlockFromUrl(url.toString())
        // a link to a page or block inside the app
        val linkUrlPageId = blockId ?: id
        if (linkUrlPageId != null) {
            // The popup appears only once the linked block has loaded, and never if that load
            // emits nothing.
            BlockRepository.getNoteInfo(linkUrlPageId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { page ->
                    showWindowWithItems(
                        editText = editText,
                        title = InsertLinkPopupWindow.Item(
                            0,
                            context.getString(R.string.editor_paste_as_page_reference),
                            action = {
                                removeLink(editText, getInsertedText())
                                if (prevId != null) {
                                    // The title action first deletes the pasted link text; the
                                    // reference block is created only when there is an anchor id.
                                    pasteAsRefBlock(page, prevId, prevTextBefore)
                                }
                            }
                        ),
                        items = itemsOfPastePage(
                            editText,
                            page,
                            prevId,
                            prevTextBefore,
                            onSpanClickListener
                        )
                    )
                }
            // True is returned at once, before the linked block is known.
            return true
        } else if (httpUrlRegex.matches(url)) {
            // The title item here has an empty action; only the listed items change anything.
            showWindowWithItems(
                editText,
                title = InsertLinkPopupWindow.Item(
                    0, context.getString(R.string.editor_paste_as_link), action = {}
                ),
                items = itemsOfPasteLink(
                    editText,
                    { getInsertedText() },
                    prevId,
                    prevTextBefore
                )
            )
            return true
        } else {
            return false
        }
    }

    /**
     * The pasted text in replaceRange as it stands now; a non-Spannable or out-of-range result
     * gives an empty string with no spans.
     */
    internal fun getInsertedText(editText: EditText, replaceRange: IntRange): Spannable =
        editText.text.subSequenceSafe(replaceRange) as? Spannable ?: SpannableString("")

    /**
     * Looks up each LinkSpan from urlSpan in the editor text, which works because a subsequence of
     * the editor carries the same span objects. With keepText false the span's characters are also
     * deleted, and a span no longer present in the editor (start -1) is skipped. Positions are
     * re-read on every pass, so earlier deletions do not shift later ones.
     */
    internal fun removeLink(editText: EditText, urlSpan: Spannable, keepText: Boolean = false) {
        val text = editText.text
        val spans = urlSpan.getSpans(0, urlSpan.length, LinkSpan::class.java)
        for (it in spans) {
            val start = text.getSpanStart(it)
            val end = text.getSpanEnd(it)
            text.removeSpan(it)
            if (!keepText && start >= 0) {
                text.delete(start, end)
            }
        }
    }

    /**
     * Dispatches on the clipboard's stored paste action: inline reference, block reference or file
     * block are applied directly and return true; any other action falls through to the popup.
     */
    public fun tryPasteBlock(
        editText: EditText, block: BlockDTO, prevId: String, onSpanClickListener: SpanClickListener?,
        adapter: BaseBlockAdapter? = null
    ): Boolean {
        when (val pasteAction = EditorClipboardUtils.getPasteAction()) {
            BlockPasteAction.AsInlineReference -> {
                pasteAsInlineRef(editText, block, onSpanClickListener)
                return true
            }

            BlockPasteAction.AsBlockReference -> {
                pasteAsRefBlock(block, prevId, null)
                return true
            }

            is BlockPasteAction.AsFileBlock -> {
                // The file-block action carries the reference type used to display the pasted
                // file.
                pasteAsFileBlock(
                    block,
                    prevId,
                    pasteAction.display
                )
                return true
            }

            else -> {
                return showBlockPasteWindow(editText, block, prevId, onSpanClickListener, adapter)
            }
        }
    }

    /**
     * Always returns true. Sync blocks are copied without any popup, pages get a list built
     * synchronously, and other blocks get a list built after an asynchronous fetch, with "paste
     * directly" (copy) as the title in every popup.
     */
    private fun showBlockPasteWindow(
        editText: EditText,
        block: BlockDTO,
        prevId: String,
        onSpanClickListener: SpanClickListener?,
        adapter: BaseBlockAdapter? = null
    ): Boolean {
        val context = editText.context
        val directlyItem = InsertLinkPopupWindow.Item(
            0,
            context.getString(R.string.editor_paste_directly),
            action = { pasteAsCopyBlock(listOf(block), prevId, adapter) }
        )

        // A null block type is not a sync block, so it goes on to the page-type check.
        if (block.type?.isSyncBlock == true) {
            directlyItem.action.invoke()
        } else if (block.type.isPageType()) {
            showWindowWithItems(
                editText,
                directlyItem,
                items = itemsOfPastePage(editText, block, prevId, null, onSpanClickListener)
            )
        } else {
            itemsOfPasteBlock(context, editText, block, prevId, null, onSpanClickListener)
                .subscribe {
                    showWindowWithItems(editText, directlyItem, items = it)
                }
        }
        return true
    }

    /**
     * The anchor's path is fetched only when prevId is present, and only its emission is used: the
     * items depend on prevId and the block type alone. Example: a PDF_ANNOTATION block with an
     * anchor yields only the sync-block item; a text block with no anchor yields only the
     * block-link item.
     */
    internal fun itemsOfPasteBlock(
        context: Context,
        editText: EditText,
        block: BlockDTO, prevId: String?, prevTextBefore: CharSequence?, onSpanClickListener: SpanClickListener?
    ): Observable<List<InsertLinkPopupWindow.Item>> {
        return (prevId?.let { BlockRepository.getPathInPage(it) }
            ?: Observable.just(emptyList<BlockDTO>())).map { _ ->
            listOfNotNull(
                if (prevId != null && canShowInPage(block.type)) {
                    InsertLinkPopupWindow.Item(
                        R.drawable.ic_insert_page_reference, context.getString(R.string.editor_paste_as_page_reference), action = {
                            pasteAsRefBlock(block, prevId, prevTextBefore)
                        }
                    )
                } else null,
                if (prevId != null) {
                    InsertLinkPopupWindow.Item(
                        R.drawable.ic_insert_sync_block,
                        context.getString(R.string.editor_paste_as_sync_block),
                        action = {
                            pasteAsSyncBlock(block, prevId, prevTextBefore)
                        })
                } else null,
                if (canShowInPage(block.type)) {
                    InsertLinkPopupWindow.Item(
                        R.drawable.ic_insert_block_link,
                        context.getString(R.string.editor_paste_as_block_reference),
                        action = {
                            pasteAsInlineRef(editText, block, onSpanClickListener)
                        }
                    )
                } else null)
        }.observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Only PDF annotation blocks are kept out of the page-reference and block-link options; a null
     * type passes.
     */
    internal fun canShowInPage(type: BlockType?) = type != BlockType.PDF_ANNOTATION

    /**
     * Builds up to three items. Table reference needs an anchor and a collection view type, page
     * reference needs an anchor, and the inline page reference is always offered, so a null prevId
     * leaves a single item.
     */
    internal fun itemsOfPastePage(
        editText: EditText,
        block: BlockDTO, prevId: String?, prevTextBefore: CharSequence?, onSpanClickListener: SpanClickListener?
    ): List<InsertLinkPopupWindow.Item> {
        return listOfNotNull(
            if (prevId != null && (block.type == BlockType.COLLECTION_VIEW_PAGE || block.type == BlockType.COLLECTION_VIEW)) {
                InsertLinkPopupWindow.Item(
                    R.drawable.ic_insert_page_inline,
                    editText.context.getString(R.string.editor_paste_as_table_reference),
                    action = {
                        pasteAsRefTable(block, prevId, prevTextBefore)
                    }
                )
            } else null,
            if (prevId != null) {
                InsertLinkPopupWindow.Item(
                    R.drawable.ic_insert_linktopage,
                    editText.context.getString(R.string.editor_paste_as_page_reference),
                    action = {
                        pasteAsRefBlock(block, prevId, prevTextBefore)
                    }
                )
            } else null,
            InsertLinkPopupWindow.Item(
                R.drawable.ic_insert_page_inline,
                editText.context.getString(R.string.editor_paste_as_page_reference_inline),
                action = {
                    pasteAsInlineRef(editText, block, onSpanClickListener)
                }
            ),
        )
    }

    /**
     * The spannable supplier is called when an item is clicked. The first item keeps the
     * characters and strips only the link; bookmark and embed need an anchor and also delete the
     * link text before creating the block.
     */
    private fun itemsOfPasteLink(
        editText: EditText,
        urlSpan: () -> Spannable,
        prevId: String?, prevTextBefore: CharSequence?
    ): List<InsertLinkPopupWindow.Item> {
        return listOfNotNull(
            InsertLinkPopupWindow.Item(
                R.drawable.ic_insert_block_text,
                applicationContext.getString(R.string.blockpasteoperation_kt_str_0),
                action = {
                    removeLink(editText, urlSpan(), true)
                }
            ),
            if (prevId != null) {
                InsertLinkPopupWindow.Item(
                    R.drawable.ic_insert_block_bookmark,
                    applicationContext.getString(R.string.blockpasteoperation_kt_str_1),
                    action = {
                        urlSpan().also { spannable ->
                            removeLink(editText, spannable, false)
                            // The spannable was taken before removeLink deleted the editor text,
                            // so it still holds the URL text and span that createLinkBlock builds
                            // from.
                            createLinkBlock(
                                prevId,
                                BlockType.BOOKMARK,
                                spannable,
                                prevTextBefore
                            )
                        }
                    }
                )
            } else null,
            if (prevId != null) {
                InsertLinkPopupWindow.Item(
                    R.drawable.ic_insert_block_web,
                    applicationContext.getString(R.string.blockpasteoperation_kt_str_2),
                    action = {
                        urlSpan().also { spannable ->
                            removeLink(editText, spannable, false)
                            createLinkBlock(
                                prevId,
                                BlockType.EMBED,
                                spannable,
                                prevTextBefore
                            )
                        }
                    }
                )
            } else null
        )
    }

    /**
     * Shows the popup anchored at the editor's root view, with form-sheet width and a height of
     * screen height minus status bar minus the offset below.
     */
    internal fun showWindowWithItems(
        editText: EditText,
        title: InsertLinkPopupWindow.Item,
        items: List<InsertLinkPopupWindow.Item>
    ) {
        val context = editText.context
        // Lazy so the navigation bar is measured only when the offset is computed; it counts as 0
        // when no top activity or window is available.
        val navigationBarHeight by lazy {
            topActivity?.window?.let {
                DisplayUtil.getNavigationBarHeight(context, it)
            } ?: 0
        }
        val keyBoardHeight = PanelUtil.getKeyBoardHeight(context)
        // With a hardware QWERTY keyboard the soft keyboard height is left out; otherwise both
        // bars are subtracted.
        val horizontalOffset =
            if (context.resources.configuration.keyboard == Configuration.KEYBOARD_QWERTY) {
                navigationBarHeight
            } else {
                navigationBarHeight + keyBoardHeight
            }
        val window = InsertLinkPopupWindow(
            context, editText,
            getFormSheetWidth(),
            ScreenUtils.getScreenHeight() - horizontalOffset - StatusBarUtils.getStatusBarHeight(
                context
            )
        )
        window.setTitle(title)
        window.setItemList(items)
        // window 的anchor是控件的rootView
        window.showAtLocation(editText.rootView, Gravity.TOP, 0, 0)
        // The popup is dismissed when focus leaves this editor, and the listener removes itself on
        // that same event while the observer is still alive.
        editText.viewTreeObserver.addOnGlobalFocusChangeListener(object :
            ViewTreeObserver.OnGlobalFocusChangeListener {
            override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
                if (oldFocus === editText) {
                    if (oldFocus?.viewTreeObserver?.isAlive == true) {
                        oldFocus.viewTreeObserver.removeOnGlobalFocusChangeListener(this)
                    }
                    window.dismiss()
                }
            }
        })
    }

    /**
     * Loads the anchor, creates a block of the given type from the URL span after it, then runs
     * the guide-completion step for that type.
     */
    private fun createLinkBlock(
        prevId: String, blockType: BlockType, urlSpan: Spannable, prevTextBefore: CharSequence?
    ) {
        BlockRepository.getNoteInfo(prevId)
            .flatMap(BlockPasteOperationLinkBlockCreator(blockType, urlSpan, prevTextBefore))
            .doOnNext(BlockPasteOperationBookmarkGuideCompleter(blockType))
            .subscribe {
                Log.d("BlockPasteOperation", "link block $blockType created")
            }
    }

    /**
     * When block.uuid is null an empty id is passed to the path lookup; zip emits only after both
     * paths have arrived.
     */
    public fun pasteAsSyncBlock(block: BlockDTO, prevId: String, prevTextBefore: CharSequence?) {
        // The paths of the pasted block and of the target decide in map whether the block is
        // copied or wrapped in a new sync container.
        Observable.zip(
            BlockRepository.getPathInPage(block.uuid ?: ""),
            BlockRepository.getPathInPage(prevId),
            BlockPasteOperationSyncBlockListsPairer
        ).map(
            BlockPasteOperationSyncBlockPastePathChooser(block, prevId, prevTextBefore)
        ).doOnNext {
            Log.d("BlockPasteOperation", "syncBlock created")
        }.subscribe()
    }

    /**
     * Wraps the block in a new sync container next to the anchor and then marks the sync-block
     * guide complete.
     */
    internal fun pasteAsSyncBlockInternal(
        block: BlockDTO, prevId: String, prevTextBefore: CharSequence?
    ) {
        BlockRepository.getNoteInfo(prevId)
            .flatMap(BlockPasteOperationSyncContainerCreator(block, prevTextBefore))
            .doOnNext(BlockPasteOperationSyncBlockGuideCompleter)
            .subscribe()
    }

    /**
     * The reference block is built from the loaded anchor, and the creation is submitted through
     * the current-space transaction.
     */
    public fun pasteAsRefBlock(
        block: BlockDTO, prevId: String, prevTextBefore: CharSequence?
    ) {
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockRepository.getNoteInfo(prevId)
                .flatMap(BlockPasteOperationRefBlockCreator(block, prevTextBefore))
        ).subscribe()
    }

    public fun pasteAsRefTable(
        block: BlockDTO, prevId: String, prevTextBefore: CharSequence?
    ) {
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockRepository.getNoteInfo(prevId)
                .flatMap(BlockPasteOperationRefTableCreator(block, prevTextBefore))
        ).flatMap(
            // After the reference is submitted, a table view is created for it.
            BlockPasteOperationRefTableViewCreator
        ).subscribe()
    }

    /**
     * Reuses the anchor when it is a TEXT block and empty. prevTextBefore decides when given (""
     * reuses, "abc" creates a new block); otherwise isEmptyBlock decides. On reuse newBlock is
     * changed in place to take the anchor's uuid and parent, so the anchor is updated into the new
     * type.
     */
    internal fun createOrReuseEmpty(
        newBlock: BlockDTO, prevBlock: BlockDTO, prevTextBefore: CharSequence?
    ): Observable<OpListResult<BlockDTO>> {
        return if (prevBlock.type == BlockType.TEXT && (prevTextBefore?.let { it.length == 0 }
                ?: prevBlock.isEmptyBlock)) {
            // 把这个空的block复用了，并直接转换为所需类型的block
            BlockSubmit.updateBlock(
                newBlock.apply {
                    uuid = prevBlock.uuid
                    parentId = prevBlock.parentId
                },
            ).toOpListResult(newBlock)
        } else {
            // Otherwise the new block is created with the anchor's uuid passed to createBlockOp.
            BlockSubmit.createBlockOp(newBlock, true, prevBlock.uuid)
        }
    }

    /**
     * Page types are inserted synchronously at the selection start. Other blocks first resolve an
     * inline reference segment and insert it on the main thread.
     */
    public fun pasteAsInlineRef(
        editText: EditText, block: BlockDTO, onSpanClickListener: SpanClickListener?
    ) {
        if (block.type.isPageType()) {
            insertInlinePage(editText, editText.selectionStart, block, onSpanClickListener)
        } else {
            block.toInlineRefSegment().observeOn(AndroidSchedulers.mainThread())
                .subscribe(BlockPasteOperationInlineRefInserter(editText))
        }
    }

    /**
     * An empty list is a no-op. The chain runs on the io scheduler and shows errors centered
     * through UIErrorTransformer, then waits 300 ms on the main thread before the focuser runs
     * with the adapter.
     */
    public fun pasteAsCopyBlock(
        fromList: List<BlockDTO>,
        prevId: String,
        adapter: BaseBlockAdapter? = null
    ) {
        if (fromList.isEmpty()) return
        // The copies are placed after the anchor block as its siblings; an empty anchor is
        // deleted in the same submit, and the last copy takes the focus.
        BlockRepository.getNoteInfo(prevId)
            .flatMap(BlockPasteOperationEmptyTargetDeleter)
            .flatMap(BlockPasteOperationBlocksCopier(fromList, prevId))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).delay(
                300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
            ).doOnNext(BlockPasteOperationCopiedBlockFocuser(adapter))
            .subscribe()
    }

    /**
     * Builds a file block from the pasted block with the given reference type after the loaded
     * anchor, submitted through the current-space transaction.
     */
    public fun pasteAsFileBlock(
        block: BlockDTO, prevId: String, referenceType: ReferenceType
    ) {
        BlockRepository.submitAsCurrentSpaceTransArgs(
            BlockRepository.getNoteInfo(prevId)
                .flatMap(BlockPasteOperationFileBlockCreator(block, referenceType))
        ).subscribe()
    }
}
