/*
 * Turns a range of an editor's text into an inline equation, or turns an equation back into plain
 * text. The selected text has its line breaks escaped in place. The range is then replaced by a
 * single placeholder character that carries an EquationSpan, plus a ClickableSpan that opens an
 * edit dialog. If the range exactly covers an existing equation, the reverse happens: the spans
 * are removed and the equation's stored text is written back. Style spans that overlap a new
 * equation are trimmed so that copies of them survive only outside the range. The edit dialog
 * writes new code into the span's segment, redraws the view and saves when it finishes.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.LinkClickMovementMethod
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.CommentsSpan
import android.project.com.editor_provider.span.ForegroundSpan
import android.text.Editable
import android.text.Spannable
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.widget.forceInvalidate
import com.next.space.cflow.arch.widget.parents
import com.next.space.cflow.editor.ui.dialog.showEquationDialog
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import com.next.space.cflow.editor.ui.spanParse.SpanParserEquation
import com.next.space.cflow.editor.ui.widget.editor_bar.setSelectAction
import com.next.space.cflow.editor.ui.widget.spans.BoldSpan
import com.next.space.cflow.editor.ui.widget.spans.CodeLineTextSpan
import com.next.space.cflow.editor.ui.widget.spans.EquationSpan
import com.next.space.cflow.editor.ui.widget.spans.escapeLineBreaks
import com.next.space.cflow.editor.ui.widget.spans.unescapeLineBreaks
import com.next.space.cflow.editor.ui.widget.spans.ItalicSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkPageInlineSpan
import com.next.space.cflow.editor.ui.widget.spans.LinkSpan
import com.next.space.cflow.editor.ui.widget.spans.UnderLineSpanChild
import com.next.space.cflow.editor.utils.ScrollByView
import com.next.space.cflow.editor.utils.save
import com.next.space.cflow.editor.utils.manuallySave
import com.zenrorel.application.activity.getTopFragmentActivity
import kotlin.ranges.IntRange

/**
 *   插入用户输入的inline 公式
 */
fun EditText.insertInlineEquation(range: IntRange?= null,  editNow:Boolean = false, selectAction:Boolean=true) {
    if(editableText == null) return
    // An explicit range wins. Otherwise the current selection is used; when there is no selection
    // (selectionStart is negative), the range is collapsed at the end of the text. The last value
    // is used as an exclusive end, so a selection from 3 to 7 gives IntRange(3, 7) and covers four
    // characters.
    val insertRange =  range ?: if(selectionStart >=0) {
        if(selectionEnd >0) {
            IntRange(selectionStart, selectionEnd)
        }else {
            IntRange(selectionStart, selectionStart)
        }
    } else{
        IntRange(length(), length())
    }

    // When the text is Editable, escaping mutates it in place, so only the adjusted range needs to
    // be passed on.
    val escapeLineBreaks = editableText.escapeLineBreaks(insertRange)
    addEquationSpan(this, escapeLineBreaks.second,editNow,selectAction)
}

/**
 * Rewrites only when first <= last and last is within the text; otherwise the text and range are
 * returned unchanged. An Editable is modified and returned itself, while any other CharSequence
 * yields a new copy. The returned end is first plus the escaped length, so it moves with any
 * growth caused by escaping.
 */
fun CharSequence.escapeLineBreaks(range: IntRange): Pair<CharSequence, IntRange> {
    val text = this
    if (!range.isEmpty() && range.first >= 0 && range.last <= text.length) {
        val selectText = text.subSequence(range.first, range.last)
        val escape = selectText.toString().escapeLineBreaks()
        val escapeText = if (text is Editable) {
            text.replace(range.first, range.last, escape)
        } else {
            text.replaceRange(range.first, range.last, escape)
        }
        return escapeText to IntRange(range.first, range.first + escape.length)
    }
    return text to range

}

/**
 * Works only on Spanned text and returns silently if either end of the range is past the text
 * length.
 */
fun addEquationSpan(textView: TextView, range: IntRange,editNow: Boolean=false,selectAction: Boolean=true) {
    val text = textView.text
    if (text is Spanned) {
        if (range.first > text.length || range.last > text.length) return
        val rangeText:Spanned? = text.subSequence(range.first, range.last) as? Spanned

        rangeText?.let {
            // The first character of the range supplies the formatting for a new equation segment;
            // a zero-length range falls back to a default SegmentDTO.
            val firstChart = if(it.length >0) {
                textView.text.subSequence(range.first, range.first +1)
            } else {
                ""
            }
            val equationList = it.getSpans(0, it.length, EquationSpan::class.java)
            //如果选中的区域是一个完整的公式 取消span 恢复公式完整样式
            val isUnSetSpan =  equationList.isNotEmpty()
                        && range.first == text.getSpanStart(equationList[0])
                        && range.last == text.getSpanEnd(equationList[0])

            // Frame 2 of the stack trace is used to build the log tag from the caller's file and
            // method name; the message is queued only when saveLogForTag allows that tag.
            val unSetElement = Thread.currentThread().stackTrace[2]
            val unSetTag = unSetElement.fileName + "-" + unSetElement.methodName
            if (saveLogForTag(unSetTag)) {
                enqueueLog(LogLevel.D, unSetTag, "addEquationSpan isUnSetSpan=" + isUnSetSpan)
            }
            if (isUnSetSpan) {
               //取消公式span时，内部的点击事件移除
                val clickSpans = it.getSpans(0, it.length, ClickableSpan::class.java)
                for (clickSpan in clickSpans) {
                    textView.editableText.removeSpan(clickSpan)
                }
                //恢复文本
                for (equationSpan in equationList) {
                    val equationStart = text.getSpanStart(equationSpan)
                    val equationEnd = text.getSpanEnd(equationSpan)
                    textView.editableText.removeSpan(equationSpan)
                    // The one-character placeholder is replaced by the equation's stored text, and
                    // the selection then covers the restored characters.
                    textView.editableText.replace(equationStart, equationEnd, equationSpan.segmentDTO.text)
                    if(selectAction) {
                        textView.setSelectAction(range.first, range.first + equationSpan.segmentDTO.text.length)
                    }
                }
            } else {
                val segmentDTO = if (firstChart is Spannable) {
                    // Only the first parsed segment of the first character is kept as the
                    // template. Its text is then overwritten with the whole range's plain content,
                    // and its type is set to EQUATION.
                    SpanDataParser.parseToServiceData(firstChart as Spanned)[0]
                } else {
                    SegmentDTO()
                }

                segmentDTO.text = SpanDataParser.parseToServiceData(it).toTitle()
                segmentDTO.type = TextType.EQUATION

                //如果原内容有其他样式的span，先剔除
                val oldSpans = textView.editableText.getSpans(range.first, range.last, CharacterStyle::class.java)
                val rangeElement = Thread.currentThread().stackTrace[2]
                val rangeTag = rangeElement.fileName + "-" + rangeElement.methodName
                if (saveLogForTag(rangeTag)) {
                    enqueueLog(LogLevel.D, rangeTag, "addEquationSpan range=" + range.first + ":" + range.last)
                }

                // Each overlapping style span is removed and copies are re-added only outside the
                // range. For example, a bold span over 0..10 with range 3..6 becomes bold spans
                // over 0..3 and 6..10. Types for which no copy is made are dropped entirely.
                for (oldSpan in oldSpans) {
                    val start = textView.editableText.getSpanStart(oldSpan)
                    val end =  textView.editableText.getSpanEnd(oldSpan)
                    textView.editableText.removeSpan(oldSpan)
                    val spanElement = Thread.currentThread().stackTrace[2]
                    val spanTag = spanElement.fileName + "-" + spanElement.methodName
                    if (saveLogForTag(spanTag)) {
                        enqueueLog(LogLevel.D, spanTag, "addEquationSpan start=" + start + ":end=" + end)
                    }
                    if (start < range.first) {
                        val spanCopy = oldSpan.getCharacterStyle()
                        if (spanCopy != null) {
                            textView.editableText.setSpan(spanCopy, start, range.first, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    if (end > range.last) {
                        val spanCopy = oldSpan.getCharacterStyle()
                        if (spanCopy != null) {
                            textView.editableText.setSpan(spanCopy, range.last, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }

                }
                // The whole range collapses to one placeholder character, so both spans below
                // cover only range.first to range.first + 1.
                textView.editableText.replace(range.first, range.last, SpanParserEquation.placeholder)
                val equationSpan = EquationSpan(textView, segmentDTO)

                textView.editableText.setSpan(
                    equationSpan,
                    range.first,
                    range.first + 1,
                    getSpanNewFlags(range)
                )
                // The click span is needed to open the editor on tap, and setting the movement
                // method is what delivers those clicks to it.
                textView.editableText.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        showInlineEquationEditDialog(textView, equationSpan)

                    }
                }, range.first, range.first + 1,0)
                textView.movementMethod = LinkClickMovementMethod.getInstance()
                if(selectAction) {
                    textView.setSelectAction(range.first, range.first + 1)
                }
                // With editNow, the edit dialog opens right away for the new equation.
                if(editNow) {
                    showInlineEquationEditDialog(textView,equationSpan)
                }
            }


        }


    }
}

/**
 * Makes a fresh instance of the same style so it can cover a different range. Background and
 * foreground colours are carried over; links, comments, equations and any unlisted type yield null
 * and are not duplicated.
 */
private fun CharacterStyle.getCharacterStyle(): CharacterStyle? {
    val thisClass = javaClass
    return when (thisClass) {
        BoldSpan::class.java -> BoldSpan()
        ItalicSpan::class.java -> ItalicSpan()
        UnderLineSpanChild::class.java -> UnderLineSpanChild()
        StrikethroughSpan::class.java -> StrikethroughSpan()
        CodeLineTextSpan::class.java -> CodeLineTextSpan()
        LinkPageInlineSpan::class.java -> null
        CommentsSpan::class.java -> null
        LinkSpan::class.java -> null
        EquationSpan::class.java -> null
        BackgroundSpan::class.java -> {
            this as BackgroundSpan
            BackgroundSpan(backgroundColor)
        }
        ForegroundSpan::class.java -> {
            this as ForegroundSpan
            ForegroundSpan(foregroundColor)
        }
        else -> null
    }

}


/**
 * INCLUSIVE_EXCLUSIVE is returned only when first > last; every other range, including a collapsed
 * one such as 4..4, gets EXCLUSIVE_EXCLUSIVE.
 */
private fun getSpanNewFlags(range: IntRange): Int {
    return if (range.isEmpty()) {
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    } else {
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    }
}

/**
 * Returns null when there is no top activity or fragment manager. The dialog is given the stored
 * code with line breaks unescaped. manuallySave is set before the dialog opens and is cleared when
 * the dialog is destroyed.
 */
fun showInlineEquationEditDialog(textView: TextView, equationSpan: EquationSpan):DialogFragment? {
    getTopFragmentActivity()?.supportFragmentManager?.let {
        val oldContent = equationSpan.segmentDTO.text
        textView.manuallySave = true
        val code =  oldContent.unescapeLineBreaks()
        //content代表着源是公式代码
        return showEquationDialog(
            it,
            code,
            { code, fragment ->
                equationSpan.segmentDTO.text = code
                // The confirmed code replaces the segment's text, and the view is force-redrawn so
                // the span shows the new content.
                textView.forceInvalidate()
            },
            {
                // The second callback runs the text view's save action.
                textView.save.invoke()
            }
        ).also {
            it.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    super.onCreate(owner)
                    // The editing flag follows the dialog's lifecycle, from its creation until
                    // it is destroyed.
                    equationSpan.editing = true
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    super.onDestroy(owner)
                    textView.manuallySave = false
                    equationSpan.editing = false
                }
            })
            // The nearest RecyclerView ancestor, if there is one, is passed to ScrollByView
            // together with the dialog and the text view.
            val recyclerView = textView.parents().asSequence().find { parent -> parent is RecyclerView } as? RecyclerView
            if(recyclerView != null) {
                ScrollByView.scrollRVbyDialogV2(it,textView,recyclerView)
            }
        }
    }
    return null
}
