/*
 * Runs a bottom-sheet editor for a table formula property, where the user types a formula and
 * picks properties, constants and functions from a grouped suggestion list. Each text change first
 * turns prop("Name") references into one-character chips (PropertySpan) that still hold their
 * source text, then after a 200 ms pause rebuilds the plain formula text. It then checks for
 * circular dependency and parses the text with FormulaFactory, reporting the result in the tip
 * line and enabling or disabling save. loadData fills schemasMapByName and formulaList, which the
 * rendering, schema building and suggestion filtering all read. On save, createFormulaDTO converts
 * the text to server form and, depending on propertyUuid, either hands it to a deliverer or
 * submits it as a transaction.
 */
package com.next.space.cflow.table.ui.dialog

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.project.com.editor_provider.model.DATE_FORMAT
import android.project.com.editor_provider.model.FormulaExprBox
import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.getDisplayTitle
import android.project.com.editor_provider.model.getFormulaResultValue
import android.project.com.editor_provider.model.putFormulaExpr
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toDateString
import android.project.com.editor_provider.model.toTitle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.adapter.StickHeader
import com.next.space.adapter.StickHeaderDecoration
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.FormulaDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.utils.length
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.editor.databinding.DialogInsertFormulaBinding
import com.next.space.cflow.editor.databinding.ItemFunctionViewBinding
import com.next.space.cflow.editor.ui.widget.spans.IconTextSpan
import com.next.space.cflow.editor.utils.FormulaUtils
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.toDateSegments
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.calculate.BlockFormulaFunction
import com.next.space.cflow.table.calculate.BlockFormulaFunction.toFormulaType
import com.next.space.cflow.table.calculate.CalculationContext
import com.next.space.cflow.table.calculate.getCalculationContext
import com.next.space.cflow.table.ui.tablelayout.getIconRes
import com.next.space.cflow.user.provider.getGeneralDisplayName
import com.next.space.formula.FormulaFactory
import com.next.space.formula.entity.FormulaInfo
import com.next.space.formula.entity.FormulaType
import com.next.space.formula.entity.asBoolean
import com.next.space.formula.entity.asListValue
import com.next.space.formula.entity.asNumber
import com.next.space.formula.entity.asSequence
import com.next.space.formula.entity.asString
import com.next.space.formula.entity.asUser
import com.next.space.formula.entity.isList
import com.next.space.formula.entity.type
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.speed.collections.toMutableMapOrCast
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.utils.getDp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import formula.ErrorTool
import formula.ResultTool
import formula.Schema
import formula.Value
import formula.ValueType
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.ReplaySubject
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min
import skin.support.content.res.SkinCompatResources

/**
 * A null or empty propertyUuid means the formula is not yet attached to a property, so saving only
 * delivers the built FormulaDTO; otherwise saving writes the formula onto that property of
 * tableBlock. rowBlock, when present, supplies the example values shown for each property.
 */
class FormulaInsertDialog(
    private val propertyUuid: String?,
    internal val tableBlock: BlockDTO, //当前数据库页的数据块
    private val rowBlock: BlockDTO?//公式编辑对应的行Block
) : BaseBottomDialogFragment<Any>(com.next.space.cflow.editor.R.layout.dialog_insert_formula) {

    /**
     * Holds the last expression that parsed without error; it is only written after
     * ResultTool.isOk succeeds, so a failing edit leaves the previous value in place.
     */
    val formulaExprBox = FormulaExprBox()

    /**
     * Tapping a suggestion inserts its formula text at the cursor, or replaces the word the cursor
     * is touching so a partly typed name gets completed.
     */
    val adapter: FunTypeAdapter by lazy {
        FunTypeAdapter().apply {
            setOnItemClickListener { data, position, viewHolder, viewType, item ->
                if (item == null) {
                    return@setOnItemClickListener
                }
                // selectionStart can be -1 when there is no selection, so it is clamped into
                // 0..length before being used as an insert position.
                val offset = min(max(binding.editText.selectionStart, 0), binding.editText.length())
                val funType = FormulaUtils.getType(item)
                // For example, a property titled Price yields prop("Price"), a constant yields its
                // bare title, and a function titled sum yields "sum(" so the user continues with
                // the arguments.
                val word = when (funType) {
                    FormulaType.PROP -> {
                        "prop(\"${item.title}\")"//TODO prop名字中包含双引号的情况
                    }

                    FormulaType.CONSTANTS -> {
                        item.title ?: ""
                    }

                    FormulaType.FUNCTION -> {
                        item.title + "("
                    }
                }
                binding.editText.requestFocus()
                val editText = binding.editText.editableText
                // Both ends are inclusive, so with "su" at 0..2 and the cursor at 2, choosing sum
                // replaces "su" with "sum(" and puts the cursor at 4.
                val matcher = namePattern.matcher(editText)
                while (matcher.find()) {
                    var start = matcher.start()
                    var end = matcher.end()
                    if (start <= offset && offset <= end) {
                        editText.replace(start, end, word)
                        binding.editText.setSelection(start + word.length)
                        return@setOnItemClickListener
                    }
                }
                // Only reached when the cursor touches no ASCII word.
                editText.insert(offset, word)
                binding.editText.setSelection(offset + word.length)
            }
        }
    }

    /**
     * Stays null until the suggestion stream in loadData delivers; updateMatchFunction emits
     * nothing while it is null.
     */
    private var formulaList: List<FormulaInfo>? = null

    /**
     * Maps a property name to every schema with that name across the reachable tables, because the
     * same name can exist in several tables. Filled by loadData and read by renderFormulaText and
     * calculateLibSchemas.
     */
    private var schemasMapByName = emptyMap<String, List<SchemaUnion>>()

    /**
     * Ties a schema to the table and property id it was found under, since CollectionSchemaDTO
     * alone does not carry them.
     */
    private data class SchemaUnion(val tableId: String, val propId: String, val schema: CollectionSchemaDTO) {
        val name: String? get() = schema.name
    }

    /**
     * A word boundary followed by ASCII letters and digits; it identifies the name fragment under
     * the cursor for completion and suggestion filtering.
     */
    private val namePattern: Pattern by lazy {
        Pattern.compile("\\b[a-zA-Z0-9]+", 0)
    }


    private val binding: DialogInsertFormulaBinding by viewBinding(DialogInsertFormulaBinding::bind)

    /**
     * Built on first access; its callback feeds the context from getCalculationContext through the
     * emitter into the subscriber.
     */
    private val _calContext: Observable<CalculationContext> by lazy {
        ReplaySubject.create { formulaSubscriber ->
            getCalculationContext().map(FormulaInsertDialogCalcContextEmitter(formulaSubscriber)).subscribe()
        }
    }

    /**
     * Each read wraps the source in subscribeOn(io), so building the calculation context never
     * runs on the main thread.
     */
    private val calContext: Observable<CalculationContext>
        get() = _calContext.subscribeOn(Schedulers.io())

    private val errorColor: Int by colorInSkin(R.color.main_color_R1)

    private val normalColor: Int by colorInSkin(R.color.text_color_4)

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onViewCreated(
        rootView: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(rootView, savedInstanceState)

        binding.recyclerView.addItemDecoration(
            StickHeaderDecoration(
                binding.root.context,
                SkinCompatResources.getColor(rootView.context, R.color.text_color_4),
                getDp(30),
                getDp(16)
            )
        )
        binding.recyclerView.adapter = adapter
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            dismiss()
        }
        // With no target property the built block and DTO go to the result deliverer; otherwise
        // setFormula turns them into an operation list that BlockRepository submits.
        binding.titleBar.rightButton.clicksThrottle().subscribe {
            if (propertyUuid.isNullOrEmpty()) {
                val observable = createFormulaDTO(tableBlock.uuid ?: "", getFormulaText())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                observable.subscribe(FormulaInsertDialogFormulaResultDeliverer(this@FormulaInsertDialog))
            } else {
                BlockRepository
                    .submitAsCurrentSpaceTransArgs(
                        setFormula(tableBlock.uuid ?: "", propertyUuid, getFormulaText())//设置属性为公式
                    )
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe(FormulaInsertDialogSavedFormulaDeliverer(this@FormulaInsertDialog))
            }
        }
        // The rendering in doOnNext runs on every change so chips appear at once, while validation
        // waits for 200 ms of quiet; switchMap drops a check still running for older text.
        binding.editText.textChanges()
            .doOnNext {

                renderFormulaText()

            }.debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .map {
                getFormulaText()
            }
            .switchMap { editText ->
                calContext.flatMap(FormulaInsertDialogFormulaDtoBuilder(this@FormulaInsertDialog, editText))
            }
            .map {
                // The builder yields (formula text, formula DTO, context); the map returns
                // (hasError, tip text).
                val editString = it.first
                // Empty text is not an error: the normal tip is shown and save stays enabled.
                if (editString.isEmpty()) {
                    return@map false to applicationContext.getString(R.string.formulainsertdialog_kt_str_0)
                }
                val disableFormula = it.second
                val calContext = it.third
                // Circular dependency is checked before parsing, so a self-referencing formula
                // reports the loop message rather than a parse result.
                if (formulaIsInfinite(disableFormula, calContext)) {
                    return@map true to applicationContext.getString(R.string.formulainsertdialog_kt_str_1)
                }
                // The schema keyed by this table's id becomes the self schema and every other
                // table's schema is passed as a referenced schema; an empty Schema stands in when
                // the formula uses none of this table's properties.
                val schemas = calculateLibSchemas(calContext, tableBlock, editString).toMutableMapOrCast()
                val selfSchema = schemas.remove(tableBlock.uuid ?: "")
                    ?: Schema()
                try {
                    val expr = FormulaFactory.parse(
                        editString,
                        selfSchema,
                        schemas.values.toTypedArray()
                    )
                    if (!ResultTool.isOk(expr)) {
                        return@map true to ErrorTool.toString(ResultTool.getError(expr))
                    }
                    formulaExprBox.expr = expr //缓存输出结果
                    false to applicationContext.getString(R.string.formulainsertdialog_kt_str_0)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    true to applicationContext.getString(R.string.formulainsertdialog_kt_str_2)
                }
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { result ->
                val hasError = result.first
                binding.editTip.text = result.second
                if (hasError) {
                    binding.editTip.setTextColor(errorColor)
                } else {
                    binding.editTip.setTextColor(normalColor)
                }
                if (hasError) {
                    binding.titleBar.rightButton.disable()
                } else {
                    binding.titleBar.rightButton.enable()
                }
                // Suggestions are refreshed after each validation so they follow the word under
                // the cursor in the new text.
                updateMatchFunction()
            }
        // Moving the cursor refreshes suggestions and re-highlights the bracket pair around it.
        binding.editText.observeSelectedText { selectionStart, selectionEnd ->
            updateMatchFunction()
            highlightMatchGroup()
        }
        // Bracket highlighting is only meaningful while editing, so it is cleared when focus
        // leaves.
        binding.editText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                removeHighlightMatch()
            }
        }
        behavior?.isDraggable = false
        // loadData sets the initial text, which goes through the same textChanges pipeline and
        // gets its property chips and validation that way.
        loadData()
    }

    /**
     * 将编辑框中的纯文本渲染成属性样式样式的Span文本
     */
    @SuppressLint("SetTextI18n")
    private fun renderFormulaText() {
        // Each prop("Name") whose name is in schemasMapByName becomes one "‣" character with a
        // PropertySpan holding the original text; names not found stay as plain text. Matches are
        // handled from last to first so earlier ranges stay valid as later ones shrink.
        val text = binding.editText.text ?: return
        val builder = SpannableStringBuilder(text)
        val cursorIndex = binding.editText.selectionStart
        var cursorOffset = 0
        var isEdited = false
        BlockFormulaFunction.propNamePattern.toRegex().findAll(builder.toString())
            .toList().asReversed()
            .forEach { result ->
                if (result.groupValues.size < 2) {
                    return@forEach
                }
                // groupValues[0] is the whole prop("...") text, kept so getFormulaText can restore
                // it; groupValues[1] is the bare name drawn on the chip.
                val propName = result.groupValues[0]
                val name = result.groupValues[1]
                // When several tables share the name, the first entry decides the chip icon,
                // falling back to the text-type icon when the type has none.
                schemasMapByName[name]?.firstOrNull()?.let { schema ->
                    schema.schema.type?.let { type ->
                        val icon = type.getIconRes(
                            binding.root.context,
                            true
                        ) ?: CollectionSchemaType.TEXT.getIconRes(
                            binding.root.context,
                            true
                        )!!
                        val span = SpannableString("\u2023").apply {
                            setSpan(
                                PropertySpan(
                                    propName,
                                    name,
                                    icon
                                ), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        isEdited = true
                        builder.replace(result.range.first, result.range.last + 1, span)
                        // A match wholly before the cursor shifts it by the length change:
                        // prop("A") is 9 characters and becomes 1, so the cursor moves back 8. A
                        // match containing the cursor moves it to just after the chip: range 4..12
                        // with cursor 8 gives offset 4+1-8 = -3, cursor 5.
                        if (result.range.last < cursorIndex) {
                            cursorOffset += span.length - result.range.length
                        } else if (result.range.first < cursorIndex) {
                            cursorOffset += result.range.first + span.length - cursorIndex
                        }
                    }
                }
            }
        if (isEdited) {
            // Posted so the text is not replaced inside the text-change callback; the new text
            // fires textChanges again, but it has no prop(...) left to convert, so isEdited stays
            // false and the loop stops.
            binding.editText.post {
                binding.editText.setText(builder)
                // The computed cursor is applied only when it lands within the new text.
                if (cursorIndex + cursorOffset in 0..builder.length) {
                    binding.editText.setSelection(cursorIndex + cursorOffset)
                }
            }
        }
    }
    /**
     * 获取可执行的公式文本。编辑框中属性是PropertySpan样式，将它们渲染成公式文本。
     */
    private fun getFormulaText(): String {
        // Reverses renderFormulaText: every "‣" carrying a PropertySpan is replaced, last to
        // first, by the prop("...") text stored in the span. A "‣" without a span is left as it
        // is.
        val text = binding.editText.text
        val stringBuilder = StringBuilder(text ?: "")
        "\u2023".toRegex().findAll(text ?: "")
            .toList().asReversed()
            .forEach { result ->
                val span = text?.getSpans(result.range.first, result.range.last + 1, PropertySpan::class.java)
                    ?.firstOrNull()
                if (span != null) {
                    stringBuilder.replace(result.range.first, result.range.last + 1, span.originText)
                }
            }
        return stringBuilder.toString()
    }

    /**
     * 是否循环依赖
     *
     * @return 如果当前的表达式存在循环依赖，返回true，否则返回false
     */
    private fun formulaIsInfinite(disableFormula: FormulaDTO?, calcContext: CalculationContext): Boolean {
        // Returns false when the context does not contain this table's block.
        val tableId = tableBlock.uuid
        val block = calcContext.getBlock(tableId) ?: return false
        val data = block.data
        val formulaProp = data?.schema?.get(propertyUuid)
        // Writes the candidate formula into the context's copy of the property and clears its
        // cached expression, so the loop check sees the edited formula rather than the stored one;
        // this change stays in the shared context.
        formulaProp?.formula = disableFormula
        propertyUuid?.let {
            block.putFormulaExpr(it, null)
        }
        return calcContext.propIsInfinite(
            tableId,
            propertyUuid, CollectionSchemaType.FORMULA
        )
    }

    /**
     * Filters the suggestions by the ASCII word at the cursor, matching its start against the
     * English group name or the title, ignoring case; "su" keeps items titled sum, for example.
     * With no word at the cursor the full list is shown.
     */
    private fun updateMatchFunction() {
        Observable.fromCallable {
            getFormulaText()
        }.filter {
            formulaList != null
        }
            .map { expr ->
                var nameGroup: String? = null
                val matcher = namePattern.matcher(expr)
                val cursorIndex = binding.editText.selectionStart
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    if (start <= cursorIndex && cursorIndex <= end) {
                        nameGroup = matcher.group()
                        break
                    }
                }
                if (nameGroup != null) {
                    formulaList!!.filter {
                        (it.groupEn?.startsWith(nameGroup, true) ?: false)
                                || (it.title?.startsWith(nameGroup, true) ?: false)
                    }
                } else {
                    formulaList!!
                }
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                adapter.bindData(true, it)
            }
    }

    /**
     * Colours a bracket and its partner when the cursor sits just before a "(" or just after a
     * ")"; the "(" case is tried first.
     */
    private fun highlightMatchGroup() {
        removeHighlightMatch()
        val editText = binding.editText.text ?: return

        val keyIndex = binding.editText.selectionStart
        if (keyIndex !in 0..editText.length) {
            return
        }

        // For "if(a,b)" with the cursor at 2, the "(" at 2 pairs with the ")" at 6, giving 2..6.
        // In the other branch the range ends at keyIndex-1, the ")" itself.
        val range: IntRange? = if (editText.getOrNull(keyIndex) == '(') {
            val endIndex = findMatchedBracketIndex(editText, keyIndex, reverse = false)
            if (endIndex != -1) {
                keyIndex..endIndex
            } else {
                null
            }
        } else {
            if (editText.getOrNull(keyIndex - 1) == ')') {
                val startIndex = findMatchedBracketIndex(editText, keyIndex - 1, reverse = true)
                if (startIndex != -1) {
                    startIndex..<keyIndex
                } else {
                    null
                }
            } else {
                null
            }
        }

        if (range == null || range.isEmpty()) return
        // Only the two bracket characters are coloured, not the text between them.
        editText.setSpan(
            MatchBracketSpan(),
            range.first,
            range.first + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        editText.setSpan(
            MatchBracketSpan(),
            range.last,
            range.last + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Removes every MatchBracketSpan in the text, so at most one pair is highlighted at a time.
     */
    private fun removeHighlightMatch() {
        val editText = binding.editText.text ?: return
        val spans = editText.getSpans(0, editText.length, MatchBracketSpan::class.java)
        spans.forEach {
            editText.removeSpan(it)
        }
    }

    /**
     * 查找当前输入框中光标字符对应的另一半括号的位置，
     * 如果是"("，就向右查找，如果是")"，就向左查找
     * 如果找不到字符的位置，就返回-1
     */
    private fun findMatchedBracketIndex(input: CharSequence, start: Int, reverse: Boolean): Int {
        // count is the nesting depth, starting at 1 for the bracket at start, and only brackets of
        // the two kinds change it. For "((a))" searching forward from 0: index 1 raises it to 2,
        // index 3 lowers it to 1, index 4 brings it to 0 and returns 4.
        var count = 1
        val add = if (reverse) -1 else 1
        val positiveBrackets = if (reverse) ')' else '('
        val oppositiveBrackets = if (reverse) '(' else ')'
        var index = start
        while (true) {
            index += add
            // Reaching either end of the text before the depth returns to zero means there is no
            // partner.
            if (index < 0 || index >= input.length) {
                return -1
            }
            when (input[index]) {
                positiveBrackets -> {
                    count++
                }

                oppositiveBrackets -> {
                    count--
                    if (count == 0) {
                        return index
                    }
                }
            }
        }
    }

    /**
     * Runs two independent streams on the calculation context. One rebuilds the saved formula as
     * editable text; the other builds the suggestion list.
     */
    private fun loadData() {
        calContext.map { calcContext ->
            val allSchemas = BlockFormulaFunction.getAllSchemas(calcContext, tableBlock)
            // schemasMap groups schemas by name, with a null name under the empty string;
            // schemasCache keeps the first schema seen for each property id and is used to turn
            // stored ids back into names.
            val schemasMap = mutableMapOf<String, MutableList<SchemaUnion>>()
            val schemasCache = mutableMapOf<String, SchemaUnion>()
            allSchemas.entries.forEach {
                val tableId = it.key
                it.value.entries.forEach { schemaEntry ->
                    val propId = schemaEntry.key
                    val schema = schemaEntry.value
                    val schemaUnion = SchemaUnion(tableId, propId, schema)
                    schemasMap.getOrPut(
                        key = schema.name ?: "",
                        defaultValue = { mutableListOf() }
                    ).add(schemaUnion)
                    if (schemasCache[propId] == null) {
                        schemasCache[propId] = schemaUnion
                    }
                }
            }
            // Set before the text is placed in the editor, so the chip rendering triggered by
            // setText can resolve names.
            schemasMapByName = schemasMap
            val formula = tableBlock.data?.schema?.get(propertyUuid ?: "")?.formula
            // The stored formula text refers to properties by id; formulaTransform swaps in their
            // names through schemasCache so the user edits readable text.
            val transform = BlockFormulaFunction.formulaTransform(
                formula?.text ?: ""
            ) { id: String ->
                schemasCache[id]?.name
            }
            // A formula without a stored version gets one guessed from the text and the table's
            // creation time, with 0 when that time is missing.
            val version = formula?.version
                ?: FormulaFactory.guessVersion(transform, tableBlock.createdAt ?: 0L)
            return@map BlockFormulaFunction.compatFormula(transform, version) { id: String ->
                schemasCache[id]?.schema
            }
        }.observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                binding.editText.setText(it)
            }

        calContext
            .map { calcContext ->
                val operationItems = JsonUtils.toBeanList(
                    ResourcesUtil.readAssets2String("operation.json"),
                    com.next.space.formula.entity.FormulaDTO::class.java
                )
                // Properties of this table come first, excluding the one being edited, followed by
                // the function groups from operation.json.
                val items = mutableListOf<FormulaInfo>()
                tableBlock.data?.schema?.filter {
                    it.key != propertyUuid
                }?.forEach {
                    val info = FormulaInfo()
                    info.groupCn = applicationContext.getString(R.string.dialog_header_board_properties_manage_text_0)
                    info.groupEn = "properties"
                    info.title = it.value.name
                    info.description = applicationContext.getString(R.string.return_target_prop_value_target, info.title.toString())
                    info.syntax = "prop(\"${info.title}\")"
                    // With a rowBlock, the example compares the property with its value in that
                    // row, such as prop("Done") == true.
                    info.examples = getPropertyValue(rowBlock, it, info.syntax)
                    info.resultType = getResultType(calcContext, it)
                    items.add(info)
                }
                // Each group's names are copied onto its children, because the adapter decides
                // sticky headers by comparing groupCn between neighbouring items.
                operationItems.forEach {
                    it.list.forEach { childItem ->
                        childItem.groupCn = it.groupCn
                        childItem.groupEn = it.groupEn
                    }
                    items.addAll(it.list)
                }
                items
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { items ->
                formulaList = items
                adapter.bindData(true, items)
            }
    }

    /**
     * 获取公式预览效果的结果值类型
     */
    private fun getResultType(calcContext: CalculationContext, entry: Map.Entry<String, CollectionSchemaDTO>): String {
        // Only number, boolean and date types keep their own label; every other inferred type,
        // lists included, is shown as "string".
        val description = calcContext.inferenceDescription(tableBlock.uuid, entry.key)
        return when (description.toFormulaType()) {
            ValueType.TNumber -> "number"
            ValueType.TBoolean -> "boolean"
            ValueType.TDate, ValueType.TDateRange -> "date"
            else -> "string"
        }
    }

    /**
     * 生成属性与当前行中该属性值比较的示例表达式
     */
    private fun getPropertyValue(
        rowBlock: BlockDTO?,
        schemaEntry: Map.Entry<String, CollectionSchemaDTO>,
        syntax: String?
    ): String? {
        // Returns null when there is no row to read or no syntax; otherwise it yields "syntax ==
        // value", or null when the value could not be produced.
        if (rowBlock == null || syntax == null)
            return null
        val segments = rowBlock.data?.collectionProperties?.get(schemaEntry.key)
        return when (schemaEntry.value.type) {
            // Title, date and plain text values are wrapped in double quotes so they read as
            // string literals; checkbox, number and boolean values are left unquoted.
            CollectionSchemaType.TITLE -> rowBlock.getDisplayTitle().insertString()
            CollectionSchemaType.DATE,
            CollectionSchemaType.DATETIME -> {
                segments.toDateString().insertString()
            }

            CollectionSchemaType.CHECKBOX -> {
                segments.toCheckboxState().toString()
            }

            CollectionSchemaType.UPDATED_AT -> {
                rowBlock.updatedAt?.let {
                    DATE_FORMAT.format(it)
                }
            }

            CollectionSchemaType.UPDATED_BY -> {
                BlockFormulaFunction.findUserById(
                    rowBlock,
                    rowBlock.updatedBy,
                    "update_by_name"
                )?.getGeneralDisplayName()
            }

            CollectionSchemaType.CREATED_AT -> {
                rowBlock.createdAt?.let {
                    DATE_FORMAT.format(it)
                }
            }

            CollectionSchemaType.CREATED_BY -> {
                BlockFormulaFunction.findUserById(
                    rowBlock,
                    rowBlock.createdBy,
                    "create_by_name"
                )?.getGeneralDisplayName()
            }

            CollectionSchemaType.NUMBER -> {
                // The number text is reparsed to a Double, so the example shows its toString form,
                // and a value that does not parse gives no example.
                NumberFormatUtils.getNumberText(segments.toTitle()).toDoubleOrNull()?.toString()
            }

            CollectionSchemaType.FORMULA -> {
                // Formula properties use the row's computed result rather than the raw segments.
                rowBlock.getFormulaResultValue(schemaEntry.key).getFormulaPropertyValueString()
            }

            else -> {
                segments.toTitle().insertString()
            }
        }?.let {
            "$syntax == $it"
        }
    }

    /**
     * Turns a formula result into example text by type; lists are converted item by item,
     * recursively, skipping items that give null, and joined in Kotlin list form such as [a, b].
     */
    private fun Value?.getFormulaPropertyValueString(): String? {
        return when (this?.type) {
            ValueType.TNumber -> {
                NumberFormatUtils.getNumberText(this?.asNumber())
            }

            ValueType.TBoolean -> {
                this.asBoolean().toString()
            }

            ValueType.TText -> {
                this?.asString()
            }

            ValueType.TUser -> {
                this?.asUser()?.name
            }

            ValueType.TDate, ValueType.TDateRange -> {
                this?.toDateSegments()?.firstOrNull()?.toDateString(true)
            }

            else -> {
                if (this?.isList() != true) {
                    null
                } else {
                    this.asListValue()
                        ?.asSequence()
                        ?.mapNotNull { it.getFormulaPropertyValueString() }
                        ?.toList()
                        ?.toString()
                }

            }
        }
    }

    /**
     * A null receiver is written by the string template as null inside the quotes.
     */
    private fun String?.insertString(): String {
        return "\"${this}\""
    }

    fun getOrNull(number: Double?): String? {
        return if (number != null) {
            number.toString()
        } else {
            null
        }
    }


    /**
     * Reverses the labels produced by getResultType; any other label, including null, gets the
     * text icon.
     */
    @DrawableRes
    private fun getIconByResultType(resultType: String?): Int {
        return when (resultType) {
            "number" -> R.drawable.ic_title_num_grey
            "date" -> R.drawable.ic_title_date
            "boolean" -> R.drawable.ic_title_checkbox
            else -> R.drawable.ic_title_text_grey
        }
    }

    /**
     * Builds one Schema per table containing only the properties the formula mentions, each typed
     * by the context's inference.
     */
    private fun calculateLibSchemas(
        calContext: CalculationContext,
        table: BlockDTO,
        formulaText: String
    ): Map<String/*tableId*/, Schema/*schema*/> {
        val allRefCollectionNamesSchemas = mutableMapOf<String, Schema>()
        var lastTableId: String? = null
        BlockFormulaFunction.propNamePattern.toRegex().findAll(formulaText).forEach { result ->
            val name = result.groupValues.getOrNull(1)
            // A reference preceded by "." is read as a property of another table reached through a
            // relation; without the dot it must belong to the current table.
            val dotFlag = formulaText.getOrNull(result.range.first - 1) == '.'
            val schemaUnion = schemasMapByName[name]?.let { it ->
                if (!dotFlag) {
                    it.find { it.tableId == table.uuid }
                } else {
                    val newSchemas = it.filter { it.tableId != table.uuid }
                    // When several other tables have a property with that name, the table targeted
                    // by the most recent relation reference is preferred, otherwise the first one.
                    if (newSchemas.size > 1) {
                        newSchemas.find { it.tableId == lastTableId } ?: newSchemas.first()
                    } else {
                        newSchemas.firstOrNull()
                    }
                }
            } ?: return@forEach
            // Recording the relation's target collection lets a following ".prop(...)" be looked
            // up in that table.
            if (schemaUnion.schema.type == CollectionSchemaType.RELATION) {
                lastTableId = schemaUnion.schema.collectionId
            }
            val schema = allRefCollectionNamesSchemas.getOrPut(
                key = schemaUnion.tableId,
                defaultValue = { Schema() }
            )
            schema.defineProp(
                schemaUnion.propId,
                schemaUnion.name,
                calContext.inferenceDescription(schemaUnion.tableId, schemaUnion.propId).toFormulaType()
            )
        }
        return allRefCollectionNamesSchemas
    }

    /**
     * Pairs the table block loaded from the database with the calculation context, then converts
     * the formula text into server form with its referenced properties. The resulting DTO is
     * always marked version 2.
     */
    internal fun createFormulaDTO(tableId: String, formula: String): Observable<Pair<BlockDTO, FormulaDTO>> {
        return BlockRepository.getNoteInDb(tableId)
            .zipWith(calContext, FormulaInsertDialogBlockContextZipper)
            .map { (block, context) ->
                block.checkData()
                val schemas = calculateLibSchemas(context, tableBlock, formula).toMutableMapOrCast()
                val selfSchema = schemas.remove(tableBlock.uuid ?: "")
                    ?: Schema()
                val result = FormulaFactory.toServer(
                    formula,
                    selfSchema,
                    schemas.values.toTypedArray()
                )
                val formulaDTO = FormulaDTO()
                formulaDTO.text = result.getText()
                formulaDTO.refProps = result.refProps
                formulaDTO.version = 2
                block to formulaDTO
            }
    }

    /**
     * Adds the operation for propId on top of the same DTO that createFormulaDTO builds.
     */
    private fun setFormula(tableId: String, propId: String, formula: String): Observable<OpListResult<FormulaDTO>> {
        return createFormulaDTO(tableId, formula)
            .flatMap(FormulaInsertDialogSetFormulaOpBuilder(propId))
    }


    /**
     * Lists FormulaInfo items under sticky group headers; the grouping relies on items of one
     * group being adjacent, as loadData arranges.
     */
    inner class FunTypeAdapter : XXFRecyclerAdapter<ItemFunctionViewBinding, FormulaInfo>(), StickHeader {

        override fun onCreateBinding(
            inflater: LayoutInflater, viewGroup: ViewGroup, itemViewType: Int
        ): ItemFunctionViewBinding {
            return ItemFunctionViewBinding.inflate(inflater, viewGroup, false)
        }

        override fun onBindHolder(
            holder: XXFViewHolder<ItemFunctionViewBinding, FormulaInfo>?, item: FormulaInfo?, position: Int
        ) {
            if (item == null || holder == null) {
                return
            }
            val binding = holder.binding ?: return

            binding.title.text = item.title
            // The icon reflects the result type label set in loadData.
            binding.icon.setImageResource(getIconByResultType(item.resultType))
            binding.help.clicksThrottle()
                .subscribe(FormulaInsertDialogFormulaInfoClick(item, this@FormulaInsertDialog))
        }

        override fun isItemHeader(position: Int): Boolean {
            // A header starts wherever groupCn differs from the previous item's.
            return this.getItem(position)?.groupCn != this.getItem(position - 1)?.groupCn
        }

        /**
         * Tells the decoration that the current group ends after this position.
         */
        override fun nextIsItemHeader(position: Int): Boolean {
            return this.getItem(position)?.groupCn != this.getItem(position + 1)?.groupCn
        }

        override fun getGroupName(position: Int): String {
            return this.getItem(position)?.groupCn ?: ""
        }

    }

    private class MatchBracketSpan : ForegroundColorSpan(BaseColorList.getTextColor(0xFFE0CF03.toInt()))

    /**
     * Draws a property chip while keeping the prop("...") source text in originText, which
     * getFormulaText reads back when building the real formula.
     */
    private inner class PropertySpan(
        val originText: String,
        text: String,
        icon: Drawable,
        padding: Int = getDp(2),
        backgroundColor: Int = BaseColorList.getTagBackgroundColor(0xFF308ADF.toInt()),
        cornerRadius: Float = getDp(2f)
    ) : IconTextSpan(
        text,
        icon,
        padding,
        backgroundColor,
        cornerRadius
    )

}
