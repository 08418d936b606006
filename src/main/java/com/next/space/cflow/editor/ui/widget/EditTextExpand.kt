/*
 * Applies and removes character styles (bold, italic, underline, strikethrough, inline code, text
 * and background colors, links) on the selection of a rich EditText, and submits an edited block's
 * text. Most click handlers null-check the target and delegate to setTextSpan. setTextSpan orders
 * the selection, cuts existing spans of the same class out of it, strips the opposite color class
 * for color styles, and, when select is true, lays one new span over the range, merging it with a
 * matching neighbour. splitTextSpan cuts a span in two at the cursor. updateCurrentBlock chains
 * segment, page-state and action operations into one transaction, then writes the parsed text back
 * onto the in-memory block.
 */
package com.next.space.cflow.editor.ui.widget

import android.view.Gravity
import com.next.space.cflow.editor.ui.common.toListOrEmpty
import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.isPlaceholder
import android.project.com.editor_provider.model.pageCanEdit
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.ForegroundSpan
import android.project.com.editor_provider.span.SpanClickListener
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.widget.EditText

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.ui.common.blockTypeSupportCaptionMap
import com.next.space.cflow.editor.ui.operation.insertInlineEquation
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import com.next.space.cflow.editor.ui.widget.editor_bar.attrEquals
import com.next.space.cflow.editor.ui.widget.editor_bar.checkRange
import com.next.space.cflow.editor.ui.widget.editor_bar.setSelectAction
import com.next.space.cflow.editor.ui.widget.spans.BoldSpan
import com.next.space.cflow.editor.ui.widget.spans.CodeLineTextSpan
import com.next.space.cflow.editor.ui.widget.spans.ItalicSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkSpan
import com.next.space.cflow.editor.ui.widget.spans.UnderLineSpanChild
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.core.Observable
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no state; every member lives in the companion object and works only on the EditText, spans
 * or block passed in, so calls can be made from any handler without setup.
 */
class EditTextExpand {
    companion object {

        /**
         * With select true the selection ends up bold and merged with bold text that matches next
         * to it; with select false existing bold is only cut out of the selection. The other style
         * handlers below follow the same contract with their own span class.
         */
        fun onClickBold(target: CustomRichEditText?, select: Boolean) {
            target ?: return
            setTextSpan(target, select, BoldSpan::class.java, { BoldSpan() })
        }

        fun onClickItalic(
            target: CustomRichEditText?,
            select: Boolean
        ) {
            target ?: return
            setTextSpan(target, select, ItalicSpan::class.java, { ItalicSpan() })
        }

        fun onClickUnderline(
            target: CustomRichEditText?,
            select: Boolean
        ) {
            target ?: return
            setTextSpan(
                target,
                select,
                UnderLineSpanChild::class.java,
                { UnderLineSpanChild() })
        }

        fun onClickStrikethrough(
            target: CustomRichEditText?,
            select: Boolean
        ) {
            target ?: return
            setTextSpan(
                target,
                select,
                StrikethroughSpan::class.java,
                { StrikethroughSpan() })
        }


        fun onClickCode(
            target: CustomRichEditText?,
            select: Boolean
        ) {
            target ?: return
            setTextSpan(
                target,
                select,
                CodeLineTextSpan::class.java,
                { CodeLineTextSpan() })
        }


        // 文件块只有以图片方式展示时才返回 true
        fun checkBlockType(block: BlockDTO): Boolean {
            // Only FILE or EXTERNAL_FILE blocks whose display is not Image give false, so a file
            // block with a null data or display also gives false; every other type gives true.
            if ((block.type == BlockType.FILE || block.type == BlockType.EXTERNAL_FILE) && block.data?.display != ReferenceType.Image) return false
            return true
        }

        fun onClickEquation(
            target: CustomRichEditText?,
            select: Boolean
        ) {
            target ?: return
            // The select flag is ignored here; the equation is always inserted through
            // insertInlineEquation on the target.
            target.insertInlineEquation()
        }


        /**
         * 文字设置链接
         */
        fun clickSendBtn(
            contentText: CustomRichEditText,
            content: String,
            onSpanClickListener: SpanClickListener,
            selectionStart: Int,
            selectionEnd: Int,
        ): Boolean {
            // 不为空
            if (TextUtils.isEmpty(content)) return false
            // 有选中的字
            if (selectionEnd - selectionStart == 0) {
                // An empty selection leaves the text untouched and reports false, so the caller
                // can tell that no link was made.
                return false
            }

            // The selection may be reversed, so the link text and the span both use the ordered
            // range.
            val start = if (selectionStart <= selectionEnd) selectionStart else selectionEnd
            val end = if (selectionStart <= selectionEnd) selectionEnd else selectionStart

            // A null text also yields false, after the emptiness checks above, so no span is
            // added.
            val textEd = contentText.text ?: return false

            val seg = SegmentDTO()
            // The segment copies the characters currently in the range, so it reflects the text at
            // the moment the link is made.
            seg.text = textEd.subSequence(start, end).toString()
            seg.type = TextType.Url
            seg.url = content
            effect(
                contentText, LinkSpan(seg, onSpanClickListener, ""),
                start, end
            )
            // The field is switched to LinkClickMovementMethod each time a link is added, so the
            // new LinkSpan is handled by that movement method.
            contentText.movementMethod = LinkClickMovementMethod.getInstance()
            return true
        }

        private fun effect(
            target: EditText?,
            span: CharacterStyle,
            start: Int? = null,
            end: Int? = null,
        ) {
            // Explicit bounds win over the current selection; without a target and without bounds
            // the method returns silently. SPAN_EXCLUSIVE_EXCLUSIVE below keeps text typed at
            // either edge out of the link.
            val s = start ?: target?.selectionStart ?: return
            val e = end ?: target?.selectionEnd ?: return
            target?.text?.setSpan(
                span, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        fun onClickFontColor(
            contentText: CustomRichEditText?,
            fontColor: Int
        ) {
            contentText ?: return

            // The selection is read before restyling and restored afterwards through
            // setSelectAction, so the user keeps the same highlighted range.
            val selectionStart = contentText.selectionStart
            val selectionEnd = contentText.selectionEnd
            // A fontColor of 0 only removes text color from the selection. Remnants of an old span
            // are rebuilt with its own color, the new span with fontColor: red over 0..10, blue
            // picked for 3..6, gives red 0..3, blue 3..6, red 6..10.
            setTextSpan(
                contentText,
                fontColor != 0,
                ForegroundSpan::class.java,
                { ForegroundSpan(it ?: fontColor) })
            contentText.setSelectAction(selectionStart, selectionEnd)
        }


        fun onClickFontBackgroundColor(
            contentText: CustomRichEditText?,
            fontColor: Int
        ) {
            contentText ?: return
            val selectionStart = contentText.selectionStart
            val selectionEnd = contentText.selectionEnd
            // Passing exactly 0xff4F4F4F only removes background color from the selection; any
            // other value applies it. Old colors are kept on the rebuilt remnants as in
            // onClickFontColor.
            setTextSpan(
                contentText,
                fontColor != 0xff4F4F4F.toInt(),
                BackgroundSpan::class.java,
                { BackgroundSpan(it ?: fontColor) })
            contentText.setSelectAction(selectionStart, selectionEnd)
        }


        /**
         * 输入内容分割时处理
         */
        fun <T : CharacterStyle> splitTextSpan(
            target: CustomRichEditText,
            cursorPosition: Int,
            styleClass: Class<T>,
            createStyle: ((color: Int?) -> CharacterStyle)
        ) {
            val text = target.text ?: return

            // Every span of the class that overlaps 0..cursorPosition is checked, but only those
            // containing the cursor are split below.
            val spans = text.getSpans(0, cursorPosition, styleClass)

            for (span in spans) {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)
                // The log tag is built from the file and method name of a stack frame and the
                // entry is queued only when saveLogForTag allows that tag.
                val stackTraceElement = Thread.currentThread().stackTrace[2]
                val tag =
                    stackTraceElement.fileName + "-" + stackTraceElement.methodName
                if (saveLogForTag(tag)) {
                    enqueueLog(
                        LogLevel.D,
                        tag,
                        "selectedSpan spanStart=$spanStart spanEnd=$spanEnd cursorPosition=$cursorPosition"
                    )
                }
                // The split happens only when the cursor is strictly inside the span: a span over
                // 2..8 with the cursor at 5 becomes 2..5 and 5..8, while a cursor at 2 or 8 leaves
                // it whole.
                if (spanStart + 1 <= cursorPosition && cursorPosition < spanEnd) {
                    text.removeSpan(span)
                    // Color spans pass their color to createStyle so both halves keep it; other
                    // classes pass null.
                    val color = when (span) {
                        is BackgroundSpan -> span.backgroundColor
                        is ForegroundSpan -> span.foregroundColor
                        else -> null
                    }
                    text.setSpan(
                        createStyle(color),
                        spanStart,
                        cursorPosition,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    text.setSpan(
                        createStyle(color),
                        cursorPosition,
                        spanEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        /**
         * 应用样式
         */
        fun <T : CharacterStyle> setTextSpan(
            target: EditText,
            select: Boolean,
            styleClass: Class<T>,
            createStyle: ((color: Int?) -> CharacterStyle)
        ) {
            val text = target.text ?: return

            val selectionStart = target.selectionStart
            val selectionEnd = target.selectionEnd
            // check Range
            var start = min(selectionStart, selectionEnd)
            var end = max(selectionStart, selectionEnd)
            if (!checkRange(start, end, text.length)) {
                return
            }
            // 如果是背景颜色 要先去除前景色，反之亦然
            if (styleClass == BackgroundSpan::class.java) {
                // The color read from each removed span is passed back in, so the !! in these
                // factories relies on deleteForegroundAndBackGround passing a color.
                deleteForegroundAndBackGround(
                    text,
                    start,
                    end,
                    ForegroundSpan::class.java,
                    { ForegroundSpan(it!!) })
            } else if (styleClass == ForegroundSpan::class.java) {
                deleteForegroundAndBackGround(
                    text,
                    start,
                    end,
                    BackgroundSpan::class.java,
                    { BackgroundSpan(it!!) })
            }
            // update current span
            for (span in text.getSpans(start, end, styleClass)) {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)

                when {
                    spanStart == start && spanEnd == end -> text.removeSpan(span) // target span
                    else -> {
                        val color = when (span) {
                            is BackgroundSpan -> span.backgroundColor
                            is ForegroundSpan -> span.foregroundColor
                            else -> null
                        }
                        text.removeSpan(span)
                        if (start > spanStart) {
                            // before text
                            text.setSpan(
                                createStyle(color),
                                spanStart,
                                start,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        if (end < spanEnd) {
                            // after text
                            text.setSpan(
                                createStyle(color),
                                end,
                                spanEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
            // createStyle(null) makes the new span; the color handlers fall back to their own
            // color for null. Example: bold over 0..10, bold applied to 3..6 leaves 0..3 and 6..10
            // after the loop, then both neighbours merge into a single span over 0..10.
            if (select) {
                // merge previous span
                val targetSpan = createStyle(null)
                if (start > 0) {
                    val beforeSpan = text.getSpans(start - 1, start, styleClass)
                    for (span in beforeSpan) {
                        // attrEquals decides whether a neighbour matches; only the first matching
                        // span on each side is absorbed, and the range grows to its edge.
                        if (targetSpan.attrEquals(span)) {
                            start = text.getSpanStart(span)
                            text.removeSpan(span)
                            break
                        }
                    }
                }
                if (end < text.length) {
                    // merge next span
                    val afterSpan = text.getSpans(end, end + 1, styleClass)
                    for (span in afterSpan) {
                        if (targetSpan.attrEquals(span)) {
                            end = text.getSpanEnd(span)
                            text.removeSpan(span)
                            break
                        }
                    }
                }
                text.setSpan(targetSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        /**
         * 删除ForegroundSpan和BackgroundSpan
         */
        private fun <T : Any> deleteForegroundAndBackGround(
            text: Editable,
            selectionStart: Int,
            selectionEnd: Int,
            style: Class<T>,
            createStyle: ((color: Int?) -> CharacterStyle)
        ) {
            // Works like the cutting loop in setTextSpan but on the opposite color class, so the
            // selection no longer carries that class while text outside it keeps its color.
            val spans = text.getSpans(selectionStart, selectionEnd, style)
            for (span in spans) {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)
                when {
                    spanStart == selectionStart && spanEnd == selectionEnd -> text.removeSpan(span) // target span
                    else -> {
                        text.removeSpan(span)
                        // The old color is read from the removed span and used to rebuild the
                        // parts before and after the selection.
                        val backgroundColor = if (span is BackgroundSpan) {
                            span.backgroundColor
                        } else if (span is ForegroundSpan) {
                            span.foregroundColor
                        } else return
                        if (selectionStart > spanStart) {
                            // before text
                            text.setSpan(
                                createStyle(backgroundColor),
                                spanStart,
                                selectionStart,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        if (selectionEnd < spanEnd) {
                            // after text
                            text.setSpan(
                                createStyle(backgroundColor),
                                selectionEnd,
                                spanEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
            }
        }


        fun updateCurrentBlock(
            isTextChange: Boolean = false,
            identityId: String?,
            block: BlockDTO?,
            contentText: CustomRichEditText
        ): Observable<TransactionResult<Unit>> {
            // Observable.never() emits nothing and never completes, so callers see no result for a
            // null block, an empty uuid, a placeholder block or a missing editable.
            block ?: return Observable.never()
            val submit = block.uuid
            if (submit.isNullOrEmpty()) return Observable.never()
            // 占位不用提交
            if (block.isPlaceholder) return Observable.never()
            val editable = contentText.editableText ?: return Observable.never()
            return with(BlockRepository) {
                // The inner concat joins segment operations built from the editable for this block
                // type with the optional page-state operations; the outer concat appends the
                // action record, and everything is submitted as one transaction.
                concatOpResult(
                    opList = concatOpResult(
                        opList = BlockSubmit.changeSegmentByType(
                            submit, editable, block.type
                        ).toOpListResult(),
                        otherOpListMapper = {
                            if (!isTextChange && (block.type == BlockType.Page || block.type == BlockType.COLLECTION_VIEW_PAGE)) {
                                // 不是文本编辑并且是page，更新本地修改状态
                                BlockRepository.getNoteInDb(submit)
                                    .flatMap {
                                        // The page is reloaded from the database, its pageCanEdit
                                        // set to false and the change saved locally, and these
                                        // operations join the transaction.
                                        it.pageCanEdit = false
                                        BlockSubmit.updateBlockLocal(it)
                                    }.toOpListResult()
                            } else {
                                // For text edits and non-page blocks an empty operation list keeps
                                // the chain the same shape.
                                arrayListOf<OperationDTO>().toOpListResult().toObservable()
                            }
                        }
                    ),
                    otherOpListMapper = {
                        // 不管更新什么类型的block，都需要提交更新事件信息
                        BlockSubmit.changeLocalActionFrom(submit, identityId).toOpListResult()
                    }
                ).submitAsCurrentSpaceTransArgs()
            }
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .doOnNext {
                    // A block with a null type looks up Long.MAX_VALUE as the key; each emitted
                    // result rewrites the local caption, or the segments and the title built from
                    // them, from the same editable.
                    if (blockTypeSupportCaptionMap.containsKey(block.type?.value ?: Long.MAX_VALUE)) {
                        block.data?.caption = SpanDataParser.parseToServiceData(editable) //内嵌文件块 更新本地的标题数据
                    } else {
                        block.data?.segments = SpanDataParser.parseToServiceData(editable).toListOrEmpty() // 更新本地的标题数据
                        block.title = block.data?.segments.toTitle() // 自动生成的title 非手动编辑
                    }
                }
        }
    }
}
