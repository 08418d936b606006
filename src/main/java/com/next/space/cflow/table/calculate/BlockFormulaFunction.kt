/*
 * Evaluates formula-type table properties. It scans formula text for prop("...") references and
 * rewrites each referenced id to its display name. It then builds one Schema per table, covering
 * this table and any table reachable through relation properties, and parses the result with
 * FormulaFactory. The parsed expression is cached on the table block and evaluated once per row,
 * with the result written back onto the row block. getPropValue turns a row's stored property data
 * into formula Values, and further helpers detect reference cycles and look up users through a
 * shared cache.
 */
package com.next.space.cflow.table.calculate

import android.project.com.editor_provider.model.FormulaExprBox
import android.project.com.editor_provider.model.FormulaValueWrapper
import android.project.com.editor_provider.model.getFormulaExpr
import android.project.com.editor_provider.model.getFormulaResultValue
import android.project.com.editor_provider.model.getInlineRefBlock
import android.project.com.editor_provider.model.getSegmentTitle
import android.project.com.editor_provider.model.hasFormulaResultValue
import android.project.com.editor_provider.model.putFormulaExpr
import android.project.com.editor_provider.model.putFormulaResultValueWrapper
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toUserList

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.UserDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.editor.utils.FormulaUtils
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.asSegments
import com.next.space.cflow.table.ui.base.PropertyValueDescription
import com.next.space.cflow.table.ui.base.isUserType
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.getGeneralDisplayName
import com.next.space.formula.FormulaFactory
import com.next.space.formula.entity.asDate

import formula.ErrorTool
import formula.ResultTool
import formula.Schema
import formula.User
import formula.Value
import formula.ValueTool
import formula.ValueType

import haxe.root.Array
import haxe.root.Date

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Singleton, so userCache and the two lazy patterns are shared by every caller.
 */
object BlockFormulaFunction : BaseFunction {

    /**
     * Keyed by user id and filled only by getFromCacheOrProvider when this map is passed in;
     * nothing in this object removes entries.
     */
    private val userCache = mutableMapOf<String, UserDTO>()

    /**
     * Allows whitespace around the parentheses and backslash escapes inside the quotes; group 1 is
     * the raw text between the quotes with escapes left as written, e.g. prop( "a\"b" ) yields
     * a\"b.
     */
    val propNamePattern: Pattern by lazy {
        Pattern.compile("""\bprop\s*\(\s*"((?:[^\\"]|\\.)*)"\s*\)""", 0)
    }

    /**
     * Stricter than propNamePattern: no whitespace, no quotes inside the name, and the negative
     * lookahead skips calls already followed by .format().
     */
    private val propNoFormatPattern: Regex by lazy {
        Regex("""\bprop\(\"([^\"]+)\"\)(?!\.format\(\))""")
    }

    @Deprecated("")
    fun propIsInfinite(sourceSchema: CollectionSchemaDTO?, schema: LinkedHashMap<String, CollectionSchemaDTO>?): Boolean {
        if (sourceSchema == null) return false
        if (schema == null) return false
        val nameMap = LinkedHashMap<String, CollectionSchemaDTO>().also {
            schema.forEach { (_, v) -> it[v.name ?: ""] = v }
        }
        return isInfinite(
            sourceSchema.formula?.text,
            LinkedHashMap<String, CollectionSchemaDTO>().also { it[sourceSchema.name ?: ""] = sourceSchema },
            nameMap
        )
    }

    /**
     * Depth-first search where currentMap holds the names on the current path. Example: A =
     * prop("B") and B = prop("A"). Start with {A}; B is not on the path, so recurse with {A,B};
     * B's formula references A, which is on the path, so the result is true. A formula referencing
     * itself directly is true at once.
     */
    private fun isInfinite(
        formula: String?,
        currentMap: Map<String, CollectionSchemaDTO>,
        nameMap: Map<String, CollectionSchemaDTO>
    ): Boolean {
        if (formula.isNullOrEmpty()) return false
        val props = formulaProps(formula, nameMap)
        if (props.isEmpty()) {
            return false
        } else {
            for (prop in props) {
                if (currentMap.containsKey(prop)) {
                    return true
                }

                val formulaSchema = nameMap[prop]
                // A fresh copy of the path is built for each branch, so sibling references do not
                // see each other's names and are not reported as cycles.
                if (isInfinite(formulaSchema?.formula?.text, LinkedHashMap<String, CollectionSchemaDTO>().also { it.putAll(currentMap) }.also {
                        if (formulaSchema != null) {
                            it[prop] = formulaSchema
                        }
                    }, nameMap)) {
                    return true
                }
            }
            return false
        }
    }


    /**
     * Collects referenced names, in order of appearance and with duplicates kept. Only names that
     * exist in the map with type FORMULA are kept, so references to plain properties never drive
     * recursion.
     */
    private fun formulaProps(
        formula: String, schema: Map<String, CollectionSchemaDTO>
    ): List<String> {
        val props = mutableListOf<String>()
        val matcher: Matcher = propNamePattern.matcher(formula)
        while (matcher.find()) {
            val id = matcher.group(1)
            val col = schema[id.orEmpty()]

            if (col != null && col.type == CollectionSchemaType.FORMULA) {
                props.add(id.orEmpty())
            }
        }
        return props
    }

    /**
     * 替换公式中的 prop 函数调用中的属性名称。
     *
     * 该函数使用正则表达式查找公式中的所有 `prop("属性名称")` 调用，并使用提供的
     * 回调 lambda 将每个名称替换为新名称。例如，公式 `prop("a") + prop("b")` 将
     * 被替换为 `prop("newA") + prop("newB")`。
     *
     * @param formula 要处理的公式字符串。
     * @param getIdOrName 根据原始名称提供新名称的 lambda 回调，返回 null 时保持原名称。
     * @return 替换后的新公式字符串。
     */
    fun formulaTransform(formula: String, getIdOrName: (String) -> String?): String {
        // 找到所有的 prop 函数调用，并将属性名称替换为新名称
        val matcher = propNamePattern.matcher(formula)
        var transformedFormula = formula
        // The matcher runs over the unmodified formula, so its indices must be shifted by the net
        // length change so far. Example: in prop("a")+prop("b"), renaming a to xy gives offset 1,
        // so b's original range 16..17 becomes 17..18.
        var offset = 0

        while (matcher.find()) {
            val originalName = matcher.group(1).orEmpty()
            val newName = getIdOrName(originalName)
            if (newName != null) {
                // 替换旧名称在字符串中的位置（明确偏移量）
                val startIndex = matcher.start(1) + offset
                val endIndex = matcher.end(1) + offset

                // The new name is inserted verbatim, without escaping quotes or backslashes.
                transformedFormula = transformedFormula.replaceRange(startIndex, endIndex, newName)

                // 更新偏移量以反映下一个替换中字符串的变化
                offset += newName.length - (endIndex - startIndex)
            }
        }
        return transformedFormula
    }

    /**
     * 解析公式并生成一个表达式模型，解析结果会缓存到表格块上。
     *
     * @param context 计算上下文。
     * @param tableBlock 表格块。
     * @param propId 属性ID。
     * @param schemaDTO 公式属性的定义。
     * @return 如果解析成功，则返回表达式模型对象，否则返回null。
     */
    private fun parseFormula(
        context: CalculationContext, tableBlock: BlockDTO, propId: String, schemaDTO: CollectionSchemaDTO
    ): Any? {
        try {
            // 获取公式内容
            val formulaText = schemaDTO.formula?.text ?: return null

            // 获取当前块的公式表达式
            val expr = tableBlock.getFormulaExpr(propId)
            // Once an expression is cached under propId on the table block it is returned as is,
            // and the formula text is not read again.
            if (expr != null) {
                return expr.expr
            }

            // Keys are table uuids. The root table is inserted first, so in the merge below its
            // properties win over same-id properties of related tables.
            val schemaMap = getAllSchemas(context, tableBlock)
            // 合并所有表的属性，同一属性ID先出现的优先
            val localSchemaMap = mutableMapOf<String, CollectionSchemaDTO>()
            schemaMap.values.forEach { map ->
                map.forEach { (key, value) ->
                    if (!localSchemaMap.containsKey(key)) {
                        localSchemaMap[key] = value
                    }
                }
            }

            // Without a stored version, the version is guessed from the text and the table's
            // creation time, with 0 used when createdAt is null.
            val formulaVersion = schemaDTO.formula?.version
                ?: FormulaFactory.guessVersion(formulaText, tableBlock.createdAt ?: 0)

            // At this stage the text still holds property ids, which is why lookups use the
            // id-keyed merged map.
            val formula = compatFormula(formulaText, formulaVersion) { id -> localSchemaMap[id] }

            val propSchemaMap = mutableMapOf<String, Schema>()
            // For each referenced id, the first table in map order whose schema contains it gets
            // that property defined in its own Schema, with the type taken from context inference.
            // The id in the text is then replaced by the property's name. Ids not found in any
            // table are left unchanged.
            val oldName2NewName = formulaTransform(formula) { id ->
                schemaMap.firstNotNullOfOrNull { (rowId, map) ->
                    map[id]?.let { error ->
                        // 尝试获取或创建一个 Schema 对象
                        val schema = propSchemaMap.getOrPut(rowId) { Schema() }
                        val formulaType = context.inferenceDescription(rowId, id).toFormulaType()
                        schema.defineProp(
                            id, error.name, formulaType
                        )
                        return@firstNotNullOfOrNull error.name
                    }
                }
            }

            // Properties of this table form the root Schema, and related tables' Schemas are
            // passed separately. An empty Schema is used when the formula references nothing on
            // this table.
            val rootSchema = propSchemaMap.remove(tableBlock.uuid.orEmpty()) ?: Schema()
            val otherSchemas = propSchemaMap.values.toTypedArray()

            // 解析公式
            val result = FormulaFactory.parse(oldName2NewName, rootSchema, otherSchemas)
            return if (ResultTool.isOk(result)) {
                val expr = ResultTool.getOk(result)
                FormulaExprBox().also {
                    it.expr = expr
                    // Only successful parses are cached, so a failing formula is parsed again on
                    // every call.
                    tableBlock.putFormulaExpr(propId, it)
                }
                expr
            } else {
                // Frame index 2 is normally the caller of parseFormula, which gives the log tag a
                // file and method name.
                val element = Thread.currentThread().stackTrace[2]
                val tag = "${element.fileName}-${element.methodName}"
                val error = ResultTool.getError(result)
                val msg = "错误${ErrorTool.toString(error)}"
                enqueueLog(LogLevel.E, tag, msg)
                null
            }
        } catch (e: Throwable) {
            // Any exception is swallowed and yields null, the same as a parse error, and nothing
            // is cached.
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns table uuid to that table's id-keyed schema, for the root and every table reachable
     * through RELATION properties.
     */
    fun getAllSchemas(
        calcContext: CalculationContext,
        rootTable: BlockDTO
    ): MutableMap<String, Map<String, CollectionSchemaDTO>> {
        return mutableMapOf<String, Map<String, CollectionSchemaDTO>>().also {
            getSchemaInto(it, calcContext, rootTable)
        }
    }

    private fun getSchemaInto(
        map: MutableMap<String, Map<String, CollectionSchemaDTO>>,
        context: CalculationContext,
        dto: BlockDTO
    ) {
        // The table is registered before its properties are walked, so a relation pointing back to
        // an already visited table stops the recursion. The cast relies on every entry in the map
        // having been created here as a mutable map.
        val thisMap = map.getOrPut(dto.uuid.orEmpty()) {
            mutableMapOf<String, CollectionSchemaDTO>()
        } as MutableMap<String, CollectionSchemaDTO>
        dto.data?.schema?.forEach { (id, v) ->
            thisMap[id] = v
            // Recursion follows only relation targets not yet in the map; a target block the
            // context cannot return is skipped.
            if (v.type == CollectionSchemaType.RELATION && !map.containsKey(v.collectionId)) {
                context.getBlock(v.collectionId)?.let {
                    getSchemaInto(map, context, it)
                }
            }
        }
    }

    /**
     * 兼容公式的方法，根据指定的格式动态兼容处理输入的文本内容。
     *
     * 主要用于在公式内容中自动为特定关键字的内置属性（如 `prop()`）添加方法调用后缀
     *（如 `.format()`），以提高计算的兼容性。
     *
     * @param text 待处理的公式文本内容。
     * @param version 当前的公式版本，小于 `2` 时将启用兼容处理。
     * @param getSchema 获取属性 Schema 的回调方法。
     * @return 兼容处理后的文本。如果版本大于等于 `2`，则返回原始文本，不作处理。
     */
    fun compatFormula(
        text: String, version: Int, getSchema: (id: String) -> CollectionSchemaDTO?
    ) = if (version >= 2) {
        text
    } else {
        // Only MULTI_SELECT and RELATION references change, e.g. prop("Tags") becomes
        // prop("Tags").format(); references of other types or unknown ids are kept exactly.
        text.replace(propNoFormatPattern) { match ->
            val id = match.groupValues.getOrNull(1).orEmpty()
            val collection = getSchema(id)
            when (collection?.type) {
                CollectionSchemaType.MULTI_SELECT, CollectionSchemaType.RELATION -> "${match.value}.format()"
                else -> match.value
            }
        }
    }

    /**
     * A null receiver gives null. Otherwise both the local and the UTC calendar are set to the
     * same epoch millis, overriding the zeroed constructor fields.
     */
    private fun Long?.getOrNullDate(): Value? = this?.let {
        val date = Date(0, 0, 0, 0, 0, 0)
        date.date.timeInMillis = this
        date.dateUTC.timeInMillis = this
        Value.VDate(date)
    }

    fun findUserById(
        blockDTO: BlockDTO,
        userId: String?,
        memoryKey: String? = null,
        userCache: MutableMap<String, UserDTO>? = null
    ): UserDTO? {
        // Without a memoryKey, the result comes only from the cache or provider and is not
        // memoized on the block.
        if (userId == null) return null

        if (memoryKey == null) {
            return getFromCacheOrProvider(userId, userCache)
        }

        // 尝试从块的扩展属性中获取用户
        val existingUser = blockDTO.getMemoryExtension<UserDTO?>(memoryKey)
        // The memoized value is keyed by memoryKey, not by userId. If the stored value reads back
        // as null, the lookup runs again and the result, even a null one, is stored.
        if (existingUser == null) {
            // 从用户提供者获取用户
            val user = getFromCacheOrProvider(userId, userCache)
            // 将用户信息缓存到块的扩展属性中
            blockDTO.setMemoryExtension(memoryKey, user)
            return user
        } else {
            return existingUser
        }
    }

    private fun getFromCacheOrProvider(
        userId: String,
        userCache: MutableMap<String, UserDTO>? = null
    ): UserDTO? {
        // The cache is checked first; only non-null provider results are cached, and a null cache
        // means the provider is queried every time.
        return userCache?.get(userId) ?: UserProvider.getInstance().getUserBlocking(userId)?.also {
            userCache?.put(userId, it)
        }
    }

    override fun getDependentProps(
        context: CalculationContext,
        tableId: String,
        propId: String
    ): Map<String, SchemaLocation> {
        val table = context.getBlock(tableId)
        // Property ids are looked up only in this table's schema, so references resolved through
        // related tables are not returned as dependencies.
        val nameMap = table?.data?.schema ?: emptyMap()
        val schemaDTO = nameMap[propId] ?: return emptyMap()
        val formula = schemaDTO.formula ?: return emptyMap()

        val formulaText = formula.text ?: return emptyMap()

        context.getBlock(tableId)?.let {
            // The parse result is discarded; the call is made so the expression is cached on the
            // table block.
            parseFormula(context, it, propId, schemaDTO)
        }
        return mutableMapOf<String, SchemaLocation>().apply {
            // formulaTransform is used only as a scanner: the callback always returns null, so
            // nothing is rewritten. A property repeated in the formula collapses to one key, and
            // only types with a registered calculate function count as dependencies.
            formulaTransform(formulaText) {
                val error = nameMap[it]
                if (error != null && TableBlockCalculateFactory.getFunction(error.type) != null) {
                    put(it, SchemaLocation(tableId, it, error))
                }
                return@formulaTransform null
            }
        }
    }

    override fun inferenceDescription(
        context: CalculationContext,
        tableId: String,
        propId: String,
    ): PropertyValueDescription? {
        val tableBlock = context.getBlock(tableId) ?: return null
        val schemaDTO = context.getProp(tableId, propId) ?: return null
        // 转换公式为表达式模型
        parseFormula(context, tableBlock, propId, schemaDTO)
        return PropertyValueDescription(FormulaUtils.formulaExtraType(tableBlock, propId), schemaDTO, false)
    }

    /**
     * 获取行中属性在公式中使用的值。
     */
    fun getPropValue(
        context: CalculationContext,
        rowBlock: BlockDTO,
        propId: String,
        prop: CollectionSchemaDTO,
    ): Value? {
        // A rollup's stored data is read as the inferred type, with list descriptions becoming
        // TEXT. calculateProp runs before data is read below, so the value is current.
        val type = if (prop.type == CollectionSchemaType.ROLLUP) { // 属性为rollup 时按推断出的类型取值，并先计算该属性
            context.inferenceDescription(rowBlock.parentId, propId).toSchemaType().also {
                context.calculateProp(rowBlock, propId)
            }
        } else {
            prop.type
        }

        val data = rowBlock.data?.collectionProperties?.get(propId)

        val isRelativePageType = type == CollectionSchemaType.RELATION
        // Each relation segment is passed to getBlockInlinePage before the RELATION branch reads
        // getInlineRefBlock; the return values are not used.
        if (isRelativePageType && data != null) {
            data.forEach { p ->
                context.getBlockInlinePage(rowBlock, p)
            }
        }

        return when (type) {
            CollectionSchemaType.CHECKBOX -> Value.VBoolean(data.toCheckboxState())
            // Missing data gives an empty string; only the first option is used.
            CollectionSchemaType.SELECT -> ValueTool.string(data?.toTablePropertyOptions()?.firstOrNull() ?: "")
            CollectionSchemaType.MULTI_SELECT -> ValueTool.string(
                data?.toTablePropertyOptions()?.joinToString(", ") ?: ""
            )

            // Text that cannot be parsed as a number, or missing data, becomes 0.0, e.g. "abc"
            // gives 0.0.
            CollectionSchemaType.NUMBER -> Value.VNumber(
                NumberFormatUtils.getNumberText(data.toTitle()).toDoubleOrNull() ?: 0.0
            )

            // Uses the first segment that has a start time. When an end time also exists the value
            // is a date range, otherwise a single date; null data gives null.
            CollectionSchemaType.DATE, CollectionSchemaType.DATETIME -> data?.firstNotNullOfOrNull {
                it.toDateTimeInMillis()?.let { from -> Pair(from, it.toDateTimeInMillis(endOfTime = true)) }
            }?.let { it.second?.let { to -> ValueTool.dateRange(it.first.getOrNullDate()!!.asDate(), to.getOrNullDate()!!.asDate()) } ?: it.first.getOrNullDate() }

            // A null timestamp yields a null Value rather than an empty date.
            CollectionSchemaType.CREATED_AT -> rowBlock.createdAt?.getOrNullDate()

            CollectionSchemaType.UPDATED_AT -> rowBlock.updatedAt?.getOrNullDate()

            // User mentions inside the title are rendered as display names through the shared user
            // cache.
            CollectionSchemaType.TITLE -> ValueTool.string(rowBlock.getSegmentTitle { userId ->
                getFromCacheOrProvider(userId, userCache)?.getGeneralDisplayName().orEmpty()
            })

            // Always a one-element list, even when createdBy is null, in which case id, name and
            // email are all empty strings.
            CollectionSchemaType.CREATED_BY -> ValueTool.list(
                ValueType.TUser,
                Array(arrayOf(
                    findUserById(rowBlock, rowBlock.createdBy, "create_by_name", userCache).let {
                        User(
                            rowBlock.createdBy.orEmpty(),
                            it?.getGeneralDisplayName().orEmpty(),
                            it?.email.orEmpty()
                        )
                    }
                ))
            )

            // Same shape as CREATED_BY, but memoized under its own key so the two users do not
            // overwrite each other on the block.
            CollectionSchemaType.UPDATED_BY -> ValueTool.list(
                ValueType.TUser,
                Array(arrayOf(
                    findUserById(rowBlock, rowBlock.updatedBy, "update_by_name", userCache).let {
                        User(
                            rowBlock.updatedBy.orEmpty(),
                            it?.getGeneralDisplayName().orEmpty(),
                            it?.email.orEmpty()
                        )
                    }
                ))
            )

            CollectionSchemaType.PERSON -> ValueTool.list(
                ValueType.TUser,
                Array(data?.toUserList().orEmpty().map {
                    val user = getFromCacheOrProvider(it, userCache)
                    // Unlike the created/updated branches, email stays null here when the user is
                    // unknown.
                    User(it, user?.getGeneralDisplayName().orEmpty(), user?.email)
                }.toTypedArray())
            )

            CollectionSchemaType.FORMULA -> {
                // The row's formula result is computed first and then read back from the row
                // block; when a result already exists, execute leaves it in place.
                context.calculateProp(rowBlock, propId)
                rowBlock.getFormulaResultValue(propId)
            }

            CollectionSchemaType.RELATION -> {
                ValueTool.list(
                    ValueType.TRelationPage,
                    Array(data?.mapNotNull {
                        // Only page-link segments that resolve to a block become records; other
                        // segments are dropped, and the collection id comes from this property's
                        // schema.
                        if (it.type == TextType.PageUrl) {
                            it.getInlineRefBlock()?.let { block ->
                                ValueTool.elementRecord(
                                    block.title,
                                    prop.collectionId.orEmpty(),
                                    block.page?.uuid.orEmpty(),
                                )
                            }
                        } else {
                            null
                        }
                    }.orEmpty().toTypedArray())
                )
            }

            else -> {
                // Any other type is rendered as text, with user ids resolved to display names.
                ValueTool.string(data.toTitle { userId ->
                    getFromCacheOrProvider(userId, userCache)?.getGeneralDisplayName().orEmpty()
                })
            }
        }
    }

    /**
     * A list description maps to TEXT; a null description gives a null type, which falls through
     * to the else branch in getPropValue.
     */
    private fun PropertyValueDescription?.toSchemaType() = if (this?.isList == true) {
        CollectionSchemaType.TEXT
    } else {
        this?.type
    }

    /**
     * User types become a list of users. Otherwise list descriptions and relations wrap the base
     * type, e.g. a list NUMBER gives TList(TNumber), RELATION gives TList(TRelationPage), and a
     * null description gives TText.
     */
    fun PropertyValueDescription?.toFormulaType(): ValueType {
        return if (this?.type.isUserType()) {
            ValueType.TList(ValueType.TUser)
        } else {
            val type = this?.type
            val isList = this?.isList == true
            val isRelation = isList || (type == CollectionSchemaType.RELATION)
            val basicValueType = when (type) {
                CollectionSchemaType.CHECKBOX -> ValueType.TBoolean
                CollectionSchemaType.NUMBER -> ValueType.TNumber
                CollectionSchemaType.DATE, CollectionSchemaType.DATETIME -> ValueType.TDateRange
                CollectionSchemaType.CREATED_AT, CollectionSchemaType.UPDATED_AT -> ValueType.TDate
                CollectionSchemaType.RELATION -> ValueType.TRelationPage
                else -> ValueType.TText
            }
            return if (isRelation) {
                ValueType.TList(basicValueType)
            } else {
                basicValueType
            }
        }
    }

    /**
     * 执行公式属性的计算。
     *
     * 该方法负责解析公式表达式并对其求值；布尔类型的表达式求值结果为空时按 false 处理。
     *
     * @param context 计算上下文。
     * @param propId 公式属性的唯一标识ID。
     * @param rowId 行块的ID。
     * @return 表达式计算后返回的值对象，如果公式无效、解析失败、已有结果或计算出错则返回 null。
     */
    override fun execute(context: CalculationContext, propId: String, rowId: String): Any? {
        return try {
            val rowBlock = context.getBlock(rowId) ?: return null
            val tableId = rowBlock.parentId
            val tableBlock = context.getBlock(tableId) ?: return null
            val schemaDTO = context.getProp(tableId, propId) ?: return null

            // 解析得到的公式表达式，如果为空则直接返回 null
            val expr = parseFormula(context, tableBlock, propId, schemaDTO) ?: return null
            // Null is also returned when the row already holds a result, so null does not only
            // mean failure.
            if (rowBlock.hasFormulaResultValue(propId)) return null

            // 使用解释器对表达式进行求值
            var value: Value? = FormulaFactory.eval(expr, rowBlock.uuid.orEmpty(), BlockFormulaFunctionRowEvalContext(context))
            // 如果表达式类型为布尔值且结果为空，则将结果设置为 false
            if (value == null && FormulaExprBox.getExprType(expr) == ValueType.TBoolean) {
                value = Value.VBoolean(false)
            }

            // 将计算结果及其片段保存到行块中
            rowBlock.putFormulaResultValueWrapper(propId, FormulaValueWrapper(value, value?.asSegments(context)))

            // 返回最终的值对象
            value
        } catch (ex: Throwable) {
            // 异常处理并打印堆栈信息
            ex.printStackTrace()
            // Errors from lookup, evaluation or storing are all reduced to null after printing the
            // stack trace.
            null
        }
    }

}
