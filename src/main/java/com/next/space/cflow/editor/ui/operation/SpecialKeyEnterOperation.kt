/*
 * Turns markdown-style markers in the text before the cursor into rich text or a different block
 * when a key is typed in a text block. specialKeyEnter first tries inline styles chosen by the
 * typed character: a regex over commandChar finds a marked run, setSpanString rewrites the editor
 * text without the markers, and setTextSpan applies the style and merges it with its neighbours.
 * If no inline rule fires, the half-width form of commandChar is compared against block prefixes.
 * Matches go to commonBlock, either directly or through codeBlock and numberListBlock, which
 * choose the target BlockItem. Dividers and tables are built as repository operations and
 * submitted asynchronously. Each handled path returns true, and false leaves the input to the
 * caller.
 */
package com.next.space.cflow.editor.ui.operation

import android.view.Gravity
import com.next.space.cflow.editor.ui.common.toListOrEmpty

import android.project.com.editor_provider.common.genericTextBlockType
import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.span.BackgroundSpan
import android.project.com.editor_provider.span.ForegroundSpan
import android.project.com.editor_provider.span.UnderlineSpaceSpan
import android.text.Spannable
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.OrderListFormat
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.ServerTable
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.block.sdk.createBlockCallable
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.repo.SimpleTableRepository
import com.next.space.cflow.editor.ui.spanParse.SpanDataParser
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.editor.ui.widget.LANGUAGES
import com.next.space.cflow.editor.ui.widget.editor_bar.attrEquals
import com.next.space.cflow.editor.ui.widget.spans.BoldSpan
import com.next.space.cflow.editor.ui.widget.spans.CodeLineTextSpan
import com.next.space.cflow.editor.ui.widget.spans.ItalicSpan
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.toObservable
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Group 1 is greedy and keeps any trailing whitespace, because the second group can then match
 * empty at the end: for "```kotlin " group 1 is "kotlin ".
 */
val regexCodeLanguage: Pattern = Pattern.compile("^```([\\s\\S]+)([\\s]*)$")

//有序列表正则表达式： 数字或英文加一个点
private val regexNumber = Pattern.compile("^([1-9][0-9]*|\\w+)\\. $")

/**
 * 主要实现前文markdown字符，后文enter，自动转成对应格式
 */
fun specialKeyEnter(block:BlockDTO,
        currentKey:Char, commandChar:String, textChar:CharSequence,editText:CustomRichEditText,adapter:BaseBlockAdapter, dataPosition:Int) :Boolean{
    // Nothing is handled while the adapter has no RecyclerView; the value is only passed along to
    // the conversion helpers.
    val recyclerView = adapter.recyclerView ?: return false
    if(!genericTextBlockType.contains(block.type)){
        //非文本类型的块不处理
        return false
    }
    // Reused for every pattern tried below; each branch assigns it before reading it.
    var matcher: Matcher
    // 前文markdown后文enter，自动转成对应的key


    // 根据前文特殊字符，对后文进行富文本处理 start
    when (currentKey) {
        '*' -> {
            // Italic is tried first. Its pattern requires the character after the opening marker
            // to be neither a space nor the marker, so "**x**" fails here and reaches the bold
            // check.
            matcher = patternItalicSemiAngle.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, ItalicSpan::class.java
                ) { ItalicSpan() }
                return true
            }
            matcher = patternBoldSemiAngle.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, BoldSpan::class.java
                ) { BoldSpan() }
                return true
            }
        }

        '_' -> {
            // Same order with underscores: "_x_" becomes italic and "__x__" bold, because the
            // italic pattern rejects a doubled opener.
            matcher = matcherItalic.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, ItalicSpan::class.java) { ItalicSpan() }
                return true
            }
            matcher = matcherBold.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, BoldSpan::class.java
                ) { BoldSpan() }
                return true
            }
        }

        '＊' -> {
            // These full-width patterns run on the raw commandChar; no half-width conversion
            // happens before the inline checks.
            matcher = patternItalic.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, ItalicSpan::class.java
                ) { ItalicSpan() }
                return true
            }
            matcher = patternBold.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, BoldSpan::class.java
                ) { BoldSpan() }
                return true
            }
        }

        '~' -> {
            // A single tilde pair gives strikethrough; the full-width tilde is handled in the next
            // branch.
            matcher = patternLineThroughSemiAngle.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, StrikethroughSpan::class.java
                ) { StrikethroughSpan() }
                return true
            }
        }

        '～' -> {
            matcher = patternLineThrough.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, StrikethroughSpan::class.java
                ) { StrikethroughSpan() }
                return true
            }
        }

        '`' -> {
            // Single backticks are tried before triple ones. For "```x```" the single pattern
            // fails because the opener is followed by another backtick, so the triple pattern
            // applies.
            matcher = patternCodeSemiAngle.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, CodeLineTextSpan::class.java
                ) { CodeLineTextSpan() }
                return true
            }
            matcher = matcherCode.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, CodeLineTextSpan::class.java
                ) { CodeLineTextSpan() }
                return true
            }
        }

        '｀' -> {
            matcher = patternCode.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(matcher, editText, adapter, CodeLineTextSpan::class.java
                ) { CodeLineTextSpan() }
                return true
            }
        }

        '=' -> {
            // Text between == pairs gets a BackgroundSpan built with a fixed color value.
            matcher = matcherEquals.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(
                    matcher, editText, adapter, BackgroundSpan::class.java
                ) { BackgroundSpan(-12819340) }
                return true
            }
        }

        'u' -> {
            // 下划线结尾的u是当前输入键，需要与后文拼接后再匹配
            matcher = matcherUnderline.matcher(commandChar + textChar)
            if (matcher.find()) {
                setSpanString(
                    matcher, editText, adapter, UnderlineSpaceSpan::class.java
                ) { UnderlineSpaceSpan() }
                return true
            }
        }

        '>' -> {
            // The '>' key reuses the underline pattern on commandChar alone, without appending
            // textChar as the 'u' branch does.
            matcher = matcherUnderline.matcher(commandChar)
            if (matcher.find()) {
                setSpanString(
                    matcher, editText, adapter, UnderlineSpaceSpan::class.java
                ) { UnderlineSpaceSpan() }
                return true
            }
        }

        '$' -> {
            matcher = matcherEquation.matcher(commandChar)
            if (matcher.find()) {
                // A $…$ pair becomes an inline equation. The markers are removed as in
                // setSpanString, then insertInlineEquation is applied to the inner text. For "a
                // $x^2$" the match starts at the space (1), targetText is " x^2", and the range is
                // 2..5.
                val group = matcher.group()
                val latexCode = matcher.group(matcher.groupCount())!!
                val start = matcher.start()
                val end = matcher.end()
                val prefixSpace = if (group.startsWith(" ")) " " else ""
                val targetText = prefixSpace + latexCode
                editText.setText(editText.text?.replace(start, end, targetText))

                val range = IntRange(prefixSpace.length + start, start + targetText.length)
                editText.insertInlineEquation(range, false, false)
                editText.setSelection(editText.text?.length ?: 0)
                return true
            }
        }
    }

    //下面是各种前文特殊字符，转为对应的块类型
    val span = if (textChar is Spannable) textChar else null
    val fullText = toSemiAngle(commandChar)
    when(fullText){
        "# " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertH1Title.blockItem
            )
        }
        "## " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertH2Title.blockItem
            )
        }
        "### " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertH3Title.blockItem
            )
        }
        "#### " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertH4Title.blockItem
            )
        }
        "\" " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertQuoteText.blockItem
            )
        }
        "[] " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertCheckBox.blockItem
            )
        }
        "> " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertQuoteText.blockItem
            )
        }
        //无序列表
        "* ", "- " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertBulletList.blockItem
            )
        }
        "+ " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertToggleList.blockItem
            )
        }
        "``` " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertCode.blockItem
            )
        }
        "***", "---" -> {
            //连续输入3个即为分割线，当前块保留后文内容
            val lineBlock = createBlockCallable {
                parentId = block.parentId
                type = BlockType.Line
            }.flatMap {
                // The Line block gets the current block's parent, and createBlockOp receives the
                // current block's id. The operation is chained with a segments update that gives
                // the current block textChar's content, and the whole chain is submitted as one
                // transaction.
                BlockSubmit.createBlockOp(it, false, block.uuid)
            }
            with(BlockRepository) {
                lineBlock.concatOpResult { _ ->
                    val segments = if (span != null) SpanDataParser.parseToServiceData(span) else textChar.toString().toSegment()
                    BlockSubmit.changeSegments(block.uuid ?: "", segments, true).toOpListResult()
                }.submitAsCurrentSpaceTransArgs()
            }.observeOn(AndroidSchedulers.mainThread(), false)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter.INSTANCE))
                .subscribe {
                    // Runs only after a successful submit, on the main thread; errors are routed
                    // through the UI error transformer instead.
                    BlockFocusUtils.saveFocus(block.uuid ?: "")
                    adapter.locationIndex(0)
                }
            // Returns true at once, before the submit completes.
            return true
        }
        "!! " -> {
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertColorBgText.blockItem
            )
        }
        "$$ " ->{
            return commonBlock(
                editText, span, recyclerView, block, adapter, InsertBlockType.InsertEquation.blockItem
            )
        }
    }

    // ```加语言名，转为代码块
    matcher = regexCodeLanguage.matcher(fullText)
    // Reached only when no exact prefix above matched, for example "```python"; codeBlock resolves
    // the language name.
    if (matcher.find()) {
        return codeBlock(
            editText,
            span,
            recyclerView,
            block,
            adapter,
            matcher.group(1)
        )
    }
    //有序列表
    matcher = regexNumber.matcher(commandChar)
    // Unlike the prefix checks, this pattern runs on the unconverted commandChar. Full-width
    // digits or a full-width period therefore do not match, since \w covers only ASCII letters,
    // digits and underscore here.
    if (matcher.find()) {
        val numberStr = matcher.group(1) ?: return false
        return numberListBlock(
            editText,
            span,
            recyclerView,
            block,
            adapter,
            dataPosition,
            numberStr,
        )
    }

    // A line that starts with '|' and has at least one more '|' before optional trailing
    // whitespace, such as "|a|b| ", becomes a table.
    val patternTable = matcherTab.matcher(commandChar)
    if(patternTable.find()){
        // Splitting "|a|b|" gives ["", "a", "b", ""]. Dropping the first and last pieces leaves
        // the cells ["a", "b"], so colSize is 2. "||" leaves a single empty cell, so colSize is 1.
        val tableList = commandChar.split("|").toMutableList()
        if(tableList.isNotEmpty()){
            tableList.removeLast()
            tableList.removeFirst()
            val colSize =  if(tableList.size == 0) 2 else tableList.size
            // The converted table's operations are chained with writes that fill its first row.
            // Each column id from the returned column format is paired by position with the cell
            // text at the same index and set under data.collectionProperties of that row.
            val tableObservable = SimpleTableRepository.convertToTable(block, colSize)
                .concatOpResult { op ->
                    val rowId = op.t.subNodes?.get(0) ?: ""
                    // The row id is the first sub node of the converted block, or empty when there
                    // is none. A missing column format throws at the !! below.
                    val columnFormat = op.t.data?.format?.tableBlockColumnFormat

                    // Each debug entry is tagged with the file and method name of a frame from the
                    // current stack trace. It is queued only when saveLogForTag accepts that tag.
                    val rowIdElement = Thread.currentThread().stackTrace[2]
                    val rowIdTag = rowIdElement.fileName + "-" + rowIdElement.methodName
                    if (saveLogForTag(rowIdTag)) {
                        enqueueLog(LogLevel.D, rowIdTag, "rowId=$rowId")
                    }
                    val formatElement = Thread.currentThread().stackTrace[2]
                    val formatTag = formatElement.fileName + "-" + formatElement.methodName
                    if (saveLogForTag(formatTag)) {
                        enqueueLog(LogLevel.D, formatTag, "columnFormat=$columnFormat")
                    }
                    // Cells are matched to columns in the iteration order of the column format
                    // keys, so tableList needs at least as many entries as there are keys.
                    columnFormat!!.keys.mapIndexed { index, s ->
                        val columnElement = Thread.currentThread().stackTrace[2]
                        val columnTag = columnElement.fileName + "-" + columnElement.methodName
                        if (saveLogForTag(columnTag)) {
                            enqueueLog(LogLevel.D, columnTag, "columnId=$s\n ${tableList.get(index)}")
                        }
                        OperationDTO(
                            rowId, ServerTable.BLOCK,
                            mutableListOf("data", "collectionProperties", s), Command.SET, tableList.get(index).toSegment())
                    }.toMutableList().toOpListResult().toObservable()
                }

            with(BlockRepository) {
                // The transaction is submitted to the block's space, which must be set. It is
                // subscribed on the IO scheduler with the SpecialKeyEnterOperationSubmit result
                // and error handlers.
                tableObservable.submitAsTrans(block.spaceId!!)
            }.subscribeOn(Schedulers.io())
                .subscribe(SpecialKeyEnterOperationSubmitResultIgnorer, SpecialKeyEnterOperationSubmitErrorIgnorer)

        }
        // A table-shaped line is reported as handled before the submit finishes.
        return true
    }
    // No rule matched; false tells the caller that nothing was changed.
    return false
}

/**
 * U+3000 becomes a space, and U+FF01 through U+FF5E are shifted down by 0xFEE0, so '＃' (U+FF03)
 * becomes '#' (U+0023). All other characters pass through unchanged.
 */
fun toSemiAngle(input: String): String {
    val chars = input.toCharArray()
    for (i in chars.indices) {
        if (chars[i] == '　') { // 处理全角空格
            chars[i] = ' '
        } else if (chars[i] in '！' until '｟') { // 处理其他全角字符
            chars[i] = (chars[i].code - 0xFEE0).toChar()
        }
    }
    return String(chars)
}


//正则相关
//普通斜体  中间只能文字，不能紧邻出现**样式
private val patternItalicSemiAngle =
    Pattern.compile("(?=(\\s\\*|^\\*)[\\s\\S]*[*]$)(?=(\\s\\*|^\\*)[^ *][\\s\\S]*)(?=(\\s\\*|^\\*)((?!\\s\\*.).)*[*]$)(\\s\\*|^\\*)([\\s\\S]*[^ *])[*]$")
/**
 * Every inline pattern shares one layout. Three lookaheads check three things: the text ends with
 * the closing marker; the opener, at the start or after whitespace, is followed by a non-space
 * character; and no second whitespace-led opener appears before the end. Groups 5 and 6 then
 * capture the opener and the inner text. Group 6 is what matcher.group(groupCount()) returns.
 */
private val matcherItalic =
    Pattern.compile("(?=(\\s_|^_)[\\s\\S]*[_]$)(?=(\\s_|^_)[^ _][\\s\\S]*)(?=(\\s_|^_)((?!\\s_.).)*[_]$)(\\s_|^_)([\\s\\S]*[^ _])[_]$")
private val patternItalic =
    Pattern.compile("(?=(\\s＊|^＊)[\\s\\S]*＊$)(?=(\\s＊|^＊)[^ ＊][\\s\\S]*)(?=(\\s＊|^＊)((?!\\s＊.).)*＊$)(\\s＊|^＊)([\\s\\S]*[^ ＊])＊$")

//粗体
private val patternBoldSemiAngle =
    Pattern.compile("(?=(\\s\\*\\*|^\\*\\*)[\\s\\S]*[*]{2}$)(?=(\\s\\*\\*|^\\*\\*)[^ ][\\s\\S]*)(?=(\\s\\*\\*|^\\*\\*)((?!\\s\\*\\*.).)*[*]{2}$)(\\s\\*\\*|^\\*\\*)([\\s\\S]*[^ ])[*]{2}$")
private val matcherBold =
    Pattern.compile("(?=(\\s__|^__)[\\s\\S]*[_]{2}$)(?=(\\s__|^__)[^ ][\\s\\S]*)(?=(\\s__|^__)((?!\\s__.).)*[_]{2}$)(\\s__|^__)([\\s\\S]*[^ ])[_]{2}$")
private val patternBold =
    Pattern.compile("(?=(\\s＊＊|^＊＊)[\\s\\S]*[＊]{2}$)(?=(\\s＊＊|^＊＊)[^ ][\\s\\S]*)(?=(\\s＊＊|^＊＊)((?!\\s＊＊.).)*[＊]{2}$)(\\s＊＊|^＊＊)([\\s\\S]*[^ ])[＊]{2}$")

//删除线
private val patternLineThroughSemiAngle =
    Pattern.compile("(?=(\\s~|^~)[\\s\\S]*[~]$)(?=(\\s~|^~)[^ ~][\\s\\S]*)(?=(\\s~|^~)((?!\\s~.).)*[~]$)(\\s~|^~)([\\s\\S]*[^ ~])[~]$")
private val patternLineThrough =
    Pattern.compile("(?=(\\s～|^～)[\\s\\S]*[～]$)(?=(\\s～|^～)[^ ～][\\s\\S]*)(?=(\\s～|^～)((?!\\s～.).)*[～]$)(\\s～|^～)([\\s\\S]*[^ ～])[～]$")

//代码
private val patternCodeSemiAngle =
    Pattern.compile("(?=(\\s`|^`)[\\s\\S]*[`]$)(?=(\\s`|^`)[^ `][\\s\\S]*)(?=(\\s`|^`)((?!\\s`.).)*[`]$)(\\s`|^`)([\\s\\S]*[^ `])[`]$")
/**
 * Triple-backtick inline code; it is reached only after the single-backtick pattern has failed.
 */
private val matcherCode =
    Pattern.compile("(?=(\\s```|^```)[\\s\\S]*[`]{3}$)(?=(\\s```|^```)[^ `][\\s\\S]*)(?=(\\s```|^```)((?!\\s```.).)*[`]{3}$)(\\s```|^```)([\\s\\S]*[^ `])[`]{3}$")
private val patternCode =
    Pattern.compile("(?=(\\s｀|^｀)[\\s\\S]*[｀]$)(?=(\\s｀|^｀)[^ ｀][\\s\\S]*)(?=(\\s｀|^｀)((?!\\s｀.).)*[｀]$)(\\s｀|^｀)([\\s\\S]*[^ ｀])[｀]$")

//高亮
private val matcherEquals =
    Pattern.compile("(?=(\\s==|^==)[\\s\\S]*[=]{2}$)(?=(\\s==|^==)[^ ][\\s\\S]*)(?=(\\s==|^==)((?!\\s==.).)*[=]{2}$)(\\s==|^==)([\\s\\S]*[^ ])[=]{2}$")

//公式
private val matcherEquation =
    Pattern.compile("(?=(\\s\\$|^\\$)[\\s\\S]*[\\$]$)(?=(\\s\\$|^\\$)[^ \\$][\\s\\S]*)(?=(\\s\\$|^\\$)((?!\\s\\$.).)*[\\$]$)(\\s\\$|^\\$)([\\s\\S]*[^ \\$])[\\$]$")

//下划线
private val matcherUnderline =
    Pattern.compile("(?=(\\s<u>|^<u>)[\\s\\S]*[<u>]$)(?=(\\s<u>|^<u>)[^\\s][\\s\\S]*)(?=(\\s<u>|^<u>)((?!\\s<u>.).)*[<u>]$)(\\s<u>|^<u>)([\\s\\S]*[^\\s])[<u>]$")

//表格正则
private val matcherTab = Pattern.compile("^\\|([\\s\\S]*[\\|])+[\\s]*$")
/**
 * Removes the markers found by matcher and styles what remains. The whole match is replaced by the
 * inner text, with a leading space kept when the match began with one, so only the inner text gets
 * the span. For "see *hi*" the match " *hi*" covers 3..8, the text becomes "see hi", and the span
 * covers 4..6.
 */
private fun <T : CharacterStyle> setSpanString(
    matcher: Matcher,
    editText: CustomRichEditText,
    adapter: BaseBlockAdapter,
    styleClass: Class<T>,
    createStyle: (Int?) -> CharacterStyle
) {
    val group = matcher.group()
    var latexCode = matcher.group(matcher.groupCount())!!
    // For underline, the inner text also loses its last two characters, in addition to the single
    // character consumed by the closing class [<u>].
    if (styleClass === UnderlineSpaceSpan::class.java) {
        latexCode = latexCode.substring(0, latexCode.length - 2)
    }
    val start = matcher.start()
    val end = matcher.end()
    val prefixSpace = if (group.startsWith(" ")) " " else ""
    val targetText = prefixSpace + latexCode

    // start and end come from commandChar but are applied to the editor text, so commandChar must
    // begin at offset 0 of that text.
    editText.setText(editText.text?.replace(start, end, targetText))

    setTextSpan(
        editText,
        prefixSpace.length + start,
        start + targetText.length,
        styleClass,
        createStyle
    )
    // The cursor moves to the end of the rewritten text before the adapter relocates its index.
    editText.setSelection(editText.text?.length ?: 0)

    adapter.locationIndex()
}

/**
 * 设置Selection范围内的Span效果
 *
 * @param target selection发生改变的目标EditText
 * @param start selection起始位置
 * @param end selection结束位置
 * @param styleClass 样式类型
 * @param createStyle 用于产生特定的[CharacterStyle]
 */
private fun <T : CharacterStyle> setTextSpan(
    target: EditText?, start: Int, end: Int,
    styleClass: Class<T>, createStyle: (Int?) -> CharacterStyle
) {
    // A null editor or null text leaves everything unchanged.
    if (target == null) return
    val text = target.text ?: return
    var start = start
    var end = end

    // Each span of the same class overlapping start..end is removed. A span covering exactly this
    // range is simply dropped; any other is cut so that its parts outside the range survive.
    val styles = text.getSpans(start, end, styleClass)
    for (style in styles) {
        var integer: Int? = null
        val spanStart = text.getSpanStart(style)
        val spanEnd = text.getSpanEnd(style)
        if (spanStart == start && spanEnd == end) {
            text.removeSpan(style)
        } else {
            // The background or foreground color is read first, so the surviving pieces are
            // recreated with the same color through createStyle.
            if (style is BackgroundSpan) integer = style.backgroundColor
            else if (style is ForegroundSpan) integer = style.foregroundColor
            text.removeSpan(style) // 先移除这个selection的样式
            // For an existing span 2..10 and a range 4..6, the pieces 2..4 and 6..10 are recreated
            // here and below.
            if (start > spanStart) text.setSpan(
                createStyle(integer),
                spanStart,
                start,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            ) // 如果起点小于新样式，添加一个旧style
            if (end < spanEnd) text.setSpan(
                createStyle(integer),
                end,
                spanEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            ) // 如果终点大于新样式，添加一个旧style
        }
    }
    // A neighbouring span that touches start or end and that attrEquals reports as equal is
    // absorbed: the range widens to cover it and the span is removed. Adjacent equal runs thus
    // become one span; in the 2..10 example the final span is 2..10 again.
    val style = createStyle(null) // 当前新样式 用于和前后的Span比较
    if (start > 0) { // 前面是否有相同的样式，有则合并
        val spans = text.getSpans(start - 1, start, styleClass)
        for (span in spans) {
            if (style.attrEquals(span)) {
                start = text.getSpanStart(span)
                text.removeSpan(span)
                break
            }
        }
    }
    if (end < text.length) { // 后面是否有相同的样式，有则合并
        val spans = text.getSpans(end, end + 1, styleClass)
        for (span in spans) {
            if (style.attrEquals(span)) {
                end = text.getSpanEnd(span)
                text.removeSpan(span)
                break
            }
        }
    }
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from taking on the style.
    text.setSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // 给这段选段添加新样式
}


/**
 * 把当前块转换为[blockItem]对应的块类型，已是该类型时不处理
 */
fun commonBlock(
    editText:CustomRichEditText, newTextChar: Spannable?, recyclerView: RecyclerView,
    block: BlockDTO, adapter: BaseBlockAdapter,
    blockItem: BlockItem,
): Boolean {
    // Input that would not change the block returns false. Non-title blocks compare types. Title
    // and toggle-title blocks compare their data level with blockItem.level instead, so for them a
    // different level counts as a change.
    if (block.type != BlockType.Title && block.type != BlockType.ToggleTitle) {
        if (block.type == blockItem.type) {
            return false
        }
    } else if (block.data?.level == blockItem.level) {
        return false
    }
    // The editor keeps only the text left after the markers, or becomes empty when there is none.
    val targetString = newTextChar ?: ""
    editText.setText(targetString)


    // Segments are parsed from the same remaining text and stored on the block before the
    // BlockCreate transition, so the block data matches the editor.
    val segments = newTextChar.parseToServiceData()
    // These debug entries use the same stack-frame tagging as the table branch and are queued only
    // when saveLogForTag accepts the tag.
    val segmentsElement = Thread.currentThread().stackTrace[2]
    val segmentsTag = segmentsElement.fileName + "-" + segmentsElement.methodName
    if (saveLogForTag(segmentsTag)) {
        enqueueLog(LogLevel.D, segmentsTag, "segments=$segments")
    }
    val nullElement = Thread.currentThread().stackTrace[2]
    val nullTag = nullElement.fileName + "-" + nullElement.methodName
    if (saveLogForTag(nullTag)) {
        enqueueLog(LogLevel.D, nullTag, "null==newTextChar=${newTextChar == null}")
    }
    val charSequenceElement = Thread.currentThread().stackTrace[2]
    val charSequenceTag = charSequenceElement.fileName + "-" + charSequenceElement.methodName
    if (saveLogForTag(charSequenceTag)) {
        enqueueLog(LogLevel.D, charSequenceTag, "isCharSequence=${newTextChar is CharSequence}")
    }
    block.data?.segments = segments.toListOrEmpty()
    // The cursor index and focus are reset to the start of the converted block. block.uuid must be
    // non-null here, or the transition call throws.
    BlockFocusUtils.lastSelectIndex = 0
    BlockCreate.getInstance(adapter, blockItem).transition(
        block.uuid!!, newTextChar
    )
    BlockFocusUtils.saveFocus(block.uuid ?: "")
    adapter.locationIndex(0)
    return true
}

/**
 * 代码块
 *
 * @param editText 编辑框
 * @param child 替换字符串
 * @param recyclerView 列表
 * @param block 当前起效的块
 * @param adapter 列表适配器
 * @param language 语言
 */
private fun codeBlock(
    editText:CustomRichEditText,
    child: Spannable?,
    recyclerView: RecyclerView,
    block: BlockDTO,
    adapter: BaseBlockAdapter,
    language: String?
): Boolean {
    // Locale.ROOT keeps the case-insensitive comparison independent of the device locale. A name
    // equal to no LANGUAGES entry gives a null codeLanguage.
    val lowercaseLanguage = language?.lowercase(Locale.ROOT)
    val language2 = LANGUAGES.find {
        it.lowercase(Locale.ROOT) == lowercaseLanguage
    }

    return commonBlock(
        editText,
        child,
        recyclerView,
        block,
        adapter,
        BlockItem(type = BlockType.CODE, codeLanguage = language2)
    )
}

/**
 * 有序列表：根据序号文本和前面同级的有序列表项，转为有序列表块
 */
private fun numberListBlock(
    editText:CustomRichEditText,
    child: Spannable?,
    recyclerView: RecyclerView,
    block: BlockDTO,
    adapter: BaseBlockAdapter,
    pos: Int,
    numberStr: String,
): Boolean {
    // Scans upward for the nearest earlier item at the same indent. The scan stops early if an
    // item indented less than this block is met. Only a NumList found there supplies the
    // previous number.
    var sameLevelPreIndex: Int? = null //同级前一个有序列表项的序号
    run breakLabel@{
        val iterator = (pos - 1 downTo 0).iterator()
        while (iterator.hasNext()) {
            val i = iterator.nextInt()
            // getItem may return null. A null item's indent counts as equal only when this block's
            // indent is also null, and it counts as 0 in the less-than check. With earlier rows
            // [NumList indent 0, NumList indent 1 index 2, Text indent 2] and this block at indent
            // 1, the scan skips the indent-2 row and stops at the NumList, giving 2.
            val item = adapter.getItem(i)
            if (item?.block?._localIndent == block._localIndent) {
                if (item?.block?.type == BlockType.NumList && item != null) sameLevelPreIndex = item.index
                return@breakLabel
            }

            val itemIndent = item?.block?._localIndent ?: 0
            if (itemIndent < (block._localIndent ?: 0)) return@breakLabel
        }
    }

    // 识别 markdown 转为有序列表
    val sameToPrevious = sameLevelPreIndex == null
    // mapOf keeps insertion order, so numbers are tried before letters and then roman numerals.
    // The first parser whose value passes the condition decides.
    mapOf(
        OrderListFormat.NUMBERS to SpecialKeyEnterOperationNumberMarkerParser,
        OrderListFormat.LETTERS to SpecialKeyEnterOperationLetterMarkerParser,
        OrderListFormat.ROMAN to SpecialKeyEnterOperationRomanMarkerParser,
    ).forEach { (key, value) ->
        val parsedIndex = value(numberStr)
        parsedIndex?.let {
            // A value is accepted in three cases: there is no earlier item and the value is 1 or a
            // NUMBERS value above 1; the value is the earlier item's index plus one; or the value
            // is 1. For example, with an earlier index 4, only 5 or 1 is accepted.
            if ((sameToPrevious && (it == 1 || it > 1 && key == OrderListFormat.NUMBERS))
                || (sameLevelPreIndex != null && sameLevelPreIndex!! + 1 == it)
                || it == 1
            ) {
                // Format and start index are set only when there is no earlier item. A non-NUMBERS
                // format is recorded, and a value other than 1 becomes listStartIndex, so a
                // NUMBERS value of 3 starts the list at 3.
                return commonBlock(
                    editText, child, recyclerView, block, adapter,
                    BlockItem(
                        type = BlockType.NumList,
                        orderListFormat = if (sameToPrevious && key != OrderListFormat.NUMBERS) key
                        else null,
                        listStartIndex = if (sameToPrevious
                            && it != 1
                        ) it
                        else null
                    )
                )
            }
        }

    }

    // No parser produced an accepted value, so the block is left unchanged.
    return false
}
