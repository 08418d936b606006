/*
 * Computes rollup values for table rows. A rollup follows a row's relation property to linked rows
 * in another collection and reads one target property from each of them. It then either shows
 * those values with separators or reduces them with an aggregation such as a count, percent, date
 * range, sum or median. getDependentProps tells the calculation engine which target property a
 * rollup reads, and execute calculates the relation first, resolves and caches the linked rows,
 * then writes the result into the row's collectionProperties under the rollup's id. The related
 * table and the linked rows are cached as memory extensions on BlockDTOs, keyed by the rollup id
 * plus a suffix, and rollupValueType and rollupTargetSchema read them back later.
 */
package com.next.space.cflow.editor.common

import android.project.com.editor_provider.model.isIllegal
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toCheckboxStateSegment
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.project.com.editor_provider.model.toTablePropertyOptions

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.collectionschema.IRelation
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.refTableBlock
import com.next.space.cflow.arch.utils.hashCodePair
import com.next.space.cflow.arch.utils.HashCodePair
import com.next.space.cflow.arch.utils.isBlockRef
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.editor.common.BlockRollupFunction.getRollupTable
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.editor.utils.toMutableListOrCast
import com.next.space.cflow.table.calculate.BaseFunction
import com.next.space.cflow.table.calculate.CalculationContext
import com.next.space.cflow.table.calculate.SchemaLocation
import com.next.space.cflow.table.calculate.TableBlockCalculateFactory
import com.next.space.cflow.table.repo.CollectionViewAggregations
import com.next.space.cflow.table.repo.CollectionViewAggregations.range
import com.next.space.cflow.table.repo.CollectionViewAggregations.toNumber
import com.next.space.cflow.table.repo.getComplexPropertyValueType
import com.next.space.cflow.table.repo.propertyValuesGetter
import com.next.space.cflow.table.ui.base.PropertyValueDescription
import com.next.space.cflow.table.ui.base.propertyDisplayDescription
import com.next.space.kmm.base.sum
import com.next.space.kmm.base.toBigDecimal

import java.math.MathContext
import java.math.RoundingMode
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.joinTo
import com.next.space.cflow.editor.utils.FormulaUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.ui.base.LIST_SEPARATOR_BLANK
import com.next.space.cflow.table.ui.base.LIST_SEPARATOR_COMMA
import com.next.space.cflow.table.ui.base.isSeparator
import com.zenrorel.application.applicationContext

/**
 * Implements BaseFunction for rollup properties and has no fields of its own, so every cached
 * value lives in BlockDTO memory extensions rather than in this object.
 */
object BlockRollupFunction : BaseFunction {

    /**
     * Appended to a rollup id to form the cache key of the related collection block, so rollup id
     * "r1" gives the key "r1_collection".
     */
    const val KEY_TARGET_TABLE_SUFFIX = "_collection"

    /**
     * Stores the related collection block, paired with a uuid reference object, on refTableBlock
     * when it is non-null and on this block otherwise. getRollupTable picks its receiver the same
     * way, so a read through either block finds the same entry.
     */
    fun BlockDTO.rememberRollupTable(rollupId: String, targetTable: BlockDTO) {
        val refTableBlock = this.refTableBlock
        (refTableBlock ?: this).setMemoryExtension(
            rollupId + KEY_TARGET_TABLE_SUFFIX,
            hashCodePair(targetTable, BlockRollupFunctionTableUuidReference(targetTable))
        )
    }

    /**
     * Reads back what rememberRollupTable stored, using the same receiver choice and key. A null
     * id, a missing entry or an entry that is not a HashCodePair all yield null.
     */
    fun BlockDTO.getRollupTable(rollupId: String?): BlockDTO? {
        rollupId ?: return null
        val refTableBlock = this.refTableBlock
        val hashCodePair = (refTableBlock ?: this).getMemoryExtension<Any>(rollupId + KEY_TARGET_TABLE_SUFFIX) as? HashCodePair<*>
        return hashCodePair?.value as BlockDTO?
    }

    /**
     * Caches this row's linked rows under the rollup id plus "_origins", on the row itself, so
     * each row keeps its own list; getRollupTargetBlocks reads the same key.
     */
    fun BlockDTO.setRollupTargetBlocks(rollupId: String, values: List<BlockDTO>) {
        //此处不用ref
        setMemoryExtension(
            rollupId + "_origins",
            values.map {
                // Each linked row is wrapped together with its own uuid reference object.
                hashCodePair(it, BlockRollupFunctionTargetUuidReference(it))
            }
        )
    }

    /**
     * Unwraps the rows cached by setRollupTargetBlocks, and returns null while execute has not yet
     * stored any for this rollup id.
     */
    fun BlockDTO.getRollupTargetBlocks(rollupId: String): List<BlockDTO>? {
        return getMemoryExtension<List<HashCodePair<*>>>(rollupId + "_origins")?.map { it.value as BlockDTO }
    }

    /**
     * Reports the single property a rollup depends on, as a map from the target property id to its
     * location in the related collection. The map is empty when the rollup is invalid, when the
     * relation property is missing or not an IRelation, or when the target schema is missing. As a
     * side effect, a RELATION-typed relation caches the related collection block on the table,
     * which rollupTargetSchema and rollupValueType later depend on.
     */
    override fun getDependentProps(
        context: CalculationContext,
        tableId: String,
        propId: String
    ): Map<String, SchemaLocation> {
        val rollupProp = context.getProp(tableId, propId) as IRollup
        // isValidRollup also checks that targetProperty is non-null, which is what the !! below
        // relies on.
        if (!rollupProp.isValidRollup()) return emptyMap()
        val relationProp = context.getProp(tableId, rollupProp.relationProperty) as? IRelation/*关联属性信息*/ ?: return emptyMap()
        val targetProp = context.getProp(relationProp.collectionId, rollupProp.targetProperty)/*属性值从哪一列获取*/ ?: return emptyMap()
        // Only RELATION-typed relations cache the related table at this point, whereas execute
        // caches it for any IRelation.
        if (relationProp.type == CollectionSchemaType.RELATION) {
            tableId.rememberTable(context, relationProp, propId)
        }
        // A rollup that reads property "price" from collection "c2" yields a single entry, "price"
        // mapped to SchemaLocation("c2", "price", schema).
        return mapOf(
            rollupProp.targetProperty!! to SchemaLocation(
                relationProp.collectionId!!,
                rollupProp.targetProperty!!,
                targetProp
            )
        )
    }

    /**
     * Derives the display description of the rollup column from the table block and the rollup
     * schema through propertyDisplayDescription, and returns null when the table block is not
     * loaded.
     */
    override fun inferenceDescription(
        context: CalculationContext,
        tableId: String,
        propId: String
    ): PropertyValueDescription? {
        val tableBlock = context.getBlock(tableId) ?: return null
        val rollupProp = context.getProp(tableId, propId)
        return propertyDisplayDescription(tableBlock, propId, rollupProp, null, context)
    }

    /**
     * The receiver is a table id. Nothing is stored when the related collection block is missing,
     * and the ?. call also skips storing when the table block is missing.
     */
    private fun String.rememberTable(context: CalculationContext, relationProp: IRelation, propId: String) {
        val tableBlock = context.getBlock(this)
        val collectionBlock = context.getBlock(relationProp.collectionId) ?: return
        tableBlock?.rememberRollupTable(propId, collectionBlock)
    }

    /**
     * Computes one row's rollup value, writes it into the row's collectionProperties under propId
     * and returns the stored list. It returns null, leaving any earlier value untouched, when the
     * row, a schema, the related collection, the row data or the relation id is missing, or when
     * calculating the relation fails. Order matters: the relation is calculated before its value
     * is read, the target rows are cached before aggregation, and computed target columns are
     * filled on each target row before their values are read.
     */
    override fun execute(context: CalculationContext, propId: String, rowId: String): Any? {
        /*
        1. 此rollups属性的原始ID为propId 下面定义为rollup
        2. 从关联Block上获取指定属性的值，按聚合方式换算后写入propId
         */
        val rowDto = context.getBlock(rowId) ?: return null//记录
        // Schemas are looked up under the row's parentId, so the rollup and relation columns must
        // belong to the row's parent table.
        val rollupProp = context.getProp(rowDto.parentId, propId) ?: return null//整个rollup属性
        // A relation property that is not an IRelation ends the calculation here, before anything
        // is written to the row.
        val relationProp = context.getProp(rowDto.parentId, rollupProp.relationProperty) as? IRelation/*关联属性信息*/ ?: return null
        val collectionBlock = context.getBlock(relationProp.collectionId) ?: return null
        val targetProp = context.getProp(relationProp.collectionId, rollupProp.targetProperty)/*属性值从哪一列获取*/ ?: return null
        // The row's property map is changed in place, and a row without data returns null without
        // writing anything.
        val mutableCollectionProperties = rowDto.data?.collectionProperties ?: return null
        if (!context.calculateProp(rowDto, rollupProp.relationProperty ?: return null/*关联属性原始ID*/)) return null/*必须先加载关联表格的属性*/
        // A missing relation value becomes an empty list, so a row with no links still gets a
        // result; COUNT_ALL, for example, gives "0".
        val rollupRelationMutableValues = (mutableCollectionProperties[rollupProp.relationProperty ?: return null]/*关联属性的值*/ ?: emptyList()).toMutableListOrCast()
        // Unlike getDependentProps, this caches the related table for every relation type, on the
        // row or on its refTableBlock.
        rowDto.rememberRollupTable(propId, collectionBlock)//记全关联表格的底层表格block
        // Only PageUrl segments point at rows. Other segments and links whose block is not loaded
        // are dropped, so three page links with one unloaded block give two target rows.
        val targetBlocks = rollupRelationMutableValues.mapNotNull {//关联表格里的值
            if (it.type == TextType.PageUrl) {
                context.getBlock(it.uuid ?: "")
            } else {
                null
            }
        }
        rowDto.setRollupTargetBlocks(
            propId/*propID为Rollup属性原始ID*/,
            targetBlocks
        )//将关联过的表格防止于此处

        // TITLE targets in a show-original mode copy the relation's own page-link segments and
        // never read the target column.
        if (targetProp.type == CollectionSchemaType.TITLE && rollupProp.aggregation.isRollupShowOriginal()) {//不套换算 原始展示数据
            mutableCollectionProperties[propId] = rollupRelationMutableValues
        } else {
            //目标属性为计算属性时，先计算目标行
            if (TableBlockCalculateFactory.getFunction(targetProp.type) != null) {
                // Computed target columns are calculated on each linked row first, so that
                // propertyValuesGetter reads calculated values.
                targetBlocks.forEach {
                    context.calculateProp(it, rollupProp.targetProperty!!)
                }
            }
            // Builds the per-row reader for the target column and wraps it with preprocessBlock,
            // so titles become page references and select options become text.
            val originPropertyValues = propertyValuesGetter(
                context,
                collectionBlock,
                rollupProp.targetProperty!!/*目标属性ID*/,
                targetProp
            ).preprocessBlock(
                targetProp/*目标属性*/
            )
            // The type passed on is the complex value type when getComplexPropertyValueType
            // returns one, and the target schema type otherwise. It decides separators, checkbox
            // handling and whether values are counted as relations.
            val rollupResultValues = applyRollupAggregation(
                targetBlocks/*用来展示目标行，元数据*/,
                getComplexPropertyValueType(
                    collectionBlock,
                    targetProp,
                    rollupProp.targetProperty/*给结构类型转换的函数使用*/
                ) ?: targetProp.type!!/*目标属性的数据结构类型*/,
                rollupProp.aggregation/*聚合类型*/,
                targetProp/*目标属性*/,
                originPropertyValues/*获得目标属性的值*/
            ).toMutableListOrCast()
            // Each block-reference segment in the result is passed to context.getBlockInlinePage
            // together with this row before the result is stored.
            rollupResultValues.forEach {//将Page类型的ref其标记，并展开
                if (it.type?.isBlockRef() == true) {
                    context.getBlockInlinePage(rowDto, it)
                }
            }
            // Replaces any earlier value of this rollup on the row.
            mutableCollectionProperties[propId] = rollupResultValues
        }

        return mutableCollectionProperties[propId]
    }


    /**
     * Wraps a per-row value reader. Rows flagged isIllegal give null, and TITLE targets give one
     * inline page reference to the row itself without calling the reader. SELECT and MULTI_SELECT
     * values are turned into options and then into plain text segments. Any other type returns the
     * reader's own segments, and for FILE targets each Url segment gets memoryTag set to the uuid
     * of the row it came from.
     */
    private fun ((BlockDTO) -> List<SegmentDTO>?).preprocessBlock(schema: CollectionSchemaDTO): (BlockDTO) -> List<SegmentDTO>? {
        return {
            if (it.isIllegal) {//Data 异常
                //空
                null
            } else {
                when (schema.type) {
                    CollectionSchemaType.TITLE -> {
                        listOf(it.toInlineRefPageSegment())
                    }

                    CollectionSchemaType.SELECT, CollectionSchemaType.MULTI_SELECT -> {
                        this(it)?.toTablePropertyOptions()?.map { segment -> segment.toTextSegment() }
                    }

                    else -> {
                        this(it)?.also { segments ->
                            segments.forEach { segment ->
                                if (schema.type == CollectionSchemaType.FILE && segment.type == TextType.Url) {
                                    //记录文件所属行的uuid
                                    segment.memoryTag = it.uuid
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reduces the target rows' values to display segments according to aggregation. The show modes
     * keep values and add separators, and the count and percent modes count rows or extracted
     * values. The date modes compare parsed milliseconds, and the numeric modes use each row's
     * toNumber. Results are text segments, except where original segments are kept, and an
     * aggregation outside the listed cases throws NotImplementedError.
     */
    private fun applyRollupAggregation(
        targetBlocks: List<BlockDTO>/*rollup的目标行*/,
        destPropType: CollectionSchemaType/*目标属性，类型决定字段分割方式*/,
        aggregation: AggregationAction?/*聚合方式*/,
        targetSchema: CollectionSchemaDTO/*用于标准化number*/,
        getTargetValue: (BlockDTO) -> List<SegmentDTO>?,
    ): List<SegmentDTO> {
        // Built lazily, so the show modes, which call getTargetValue directly, never create it. It
        // holds one entry per target row, null values included, and the row counts and percent
        // denominators come from its size.
        val originAllValues: List<List<SegmentDTO>?> by lazy {
            targetBlocks.map(getTargetValue)
        }
        return when (aggregation) {
            null,
            AggregationAction.NONE,
            AggregationAction.SHOW_ORIGIN,
                -> {
                when (destPropType) {
                    // A row with no checkbox value counts as unchecked, so every row adds an
                    // entry, and each entry's text is uppercased.
                    CollectionSchemaType.CHECKBOX -> {
                        targetBlocks.map {
                            val list = getTargetValue(it) ?: false.toCheckboxStateSegment()
                            list.forEach { segment ->
                                segment.text = segment.text.uppercase()
                            }
                            list
                        }
                    }

                    else -> {
                        // Rows whose value is null or empty are dropped here, unlike in the
                        // checkbox branch.
                        targetBlocks.mapNotNull { getTargetValue(it)?.takeIf { segments -> segments.isNotEmpty() } }
                    }
                }.let {
                    // Plural types are flattened before separators are chosen, so each segment
                    // stands alone. Single-value types keep one group per row, so separators are
                    // only chosen between rows: TEXT rows [a, b] and [c] get a separator only
                    // between b and c.
                    if (destPropType.hasPluralValues()) {
                        it.flatten().addSeparator(destPropType)
                    } else {
                        it.addSeparatorList(destPropType).flatten()
                    }
                }
            }

            // distinct compares single segments for plural types and whole per-row lists for the
            // others, using SegmentDTO equality; empty rows are dropped first.
            AggregationAction.SHOW_UNIQUE -> {
                targetBlocks.mapNotNull { getTargetValue(it) }.filter { it.isNotEmpty() }.let {
                    if (destPropType.hasPluralValues()) {
                        it.flatten().distinct().addSeparator(destPropType)
                    } else {
                        it.distinct().addSeparatorList(destPropType).flatten()
                    }
                }
            }

            AggregationAction.COUNT_ALL -> {
                // Counts target rows, including rows without a value, so three linked rows give
                // "3".
                listOf(originAllValues.size.toTextSegment())
            }

            // Adds up how many values getValues extracts from each row, where a null result counts
            // as 0; rows holding 2 values and 1 value give "3".
            AggregationAction.COUNT_VALUE -> {
                //计算每个cell上的值数量
                originAllValues.fold(0) { count, values ->
                    count + (CollectionViewAggregations.getValues(
                        values,
                        targetSchema/*此处选目标属性*/,
                        destPropType/*此处选目标属性*/,
                        destPropType == CollectionSchemaType.RELATION
                    )?.size ?: 0)
                }.toTextSegment().let { listOf(it) }
            }

            // Values from all rows go into one string set, so a value repeated across rows counts
            // once: rows [x, y] and [y] give "2".
            AggregationAction.COUNT_UNIQUE_VALUE -> {
                //计算所有cell上不重复值的数量
                hashSetOf<String>().apply {
                    originAllValues.forEach {
                        this.addAll(
                            CollectionViewAggregations.getValues(
                                it,
                                targetSchema/*此处选目标属性*/,
                                destPropType/*此处选目标属性*/,
                                destPropType == CollectionSchemaType.RELATION
                            ) ?: emptyList()
                        )
                    }
                }.size.toTextSegment().let { listOf(it) }
            }

            // A row counts as empty when getValues returns null or an empty list.
            AggregationAction.COUNT_EMPTY -> {
                originAllValues.count {
                    CollectionViewAggregations.getValues(
                        it,
                        targetSchema,
                        destPropType,
                        destPropType == CollectionSchemaType.RELATION
                    ).isNullOrEmpty()
                }.toTextSegment().let { listOf(it) }
            }

            // Uses the same test with the opposite result, so COUNT_EMPTY plus COUNT_NOT_EMPTY
            // equals the number of target rows.
            AggregationAction.COUNT_NOT_EMPTY -> {
                originAllValues.count {
                    CollectionViewAggregations.getValues(
                        it,
                        targetSchema,
                        destPropType,
                        destPropType == CollectionSchemaType.RELATION
                    )?.isNotEmpty() == true
                }.toTextSegment().let { listOf(it) }

            }

            // Gives a Float fraction rather than a percentage: 1 empty row out of 4 gives "0.25".
            AggregationAction.PERCENT_EMPTY -> {
                originAllValues.count {
                    CollectionViewAggregations.getValues(
                        it,
                        targetSchema,
                        destPropType,
                        destPropType == CollectionSchemaType.RELATION
                    ).isNullOrEmpty()
                }.let { it.toFloat() / originAllValues.size }.toTextSegment().let { listOf(it) }
            }

            AggregationAction.PERCENT_NOT_EMPTY -> {
                originAllValues.count {
                    CollectionViewAggregations.getValues(
                        it,
                        targetSchema,
                        destPropType,
                        destPropType == CollectionSchemaType.RELATION
                    )?.isNotEmpty() == true
                }.let { it.toFloat() / originAllValues.size }.toTextSegment().let { listOf(it) }
            }

            // Each row is represented by its first segment that parses as a date, and rows without
            // one are skipped. The segment with the smallest milliseconds is returned as it is,
            // keeping its own date formatting, and no dates at all give an empty list.
            AggregationAction.EARLIEST_DATE -> {
                originAllValues.asSequence().map {
                    it?.firstNotNullOfOrNull { segment ->
                        segment.toDateTimeInMillis()?.to(segment)
                    }
                }.filterNotNull().minByOrNull { it.first }?.second.let { listOf(it ?: return@let emptyList()) }
            }

            // Works like EARLIEST_DATE but keeps the segment with the largest milliseconds.
            AggregationAction.LATEST_DATE -> {
                originAllValues.asSequence().map {
                    it?.firstNotNullOfOrNull { segment ->
                        segment.toDateTimeInMillis()?.to(segment)
                    }
                }.filterNotNull().maxByOrNull { it.first }?.second.let { listOf(it ?: return@let emptyList()) }
            }

            // Unlike the earliest and latest modes, every segment of every row is parsed. The
            // smallest and largest milliseconds are rendered as date segments joined by " - ", and
            // the datetime flag comes from the very first segment overall.
            AggregationAction.DATE_RANGE -> {
                originAllValues.filterNotNull().flatten().let { segments ->
                    segments.mapNotNull {
                        it.toDateTimeInMillis()
                    }.also {
                        // This returns from the outer let with an empty list, so min and max are
                        // never called on an empty list, where they would throw.
                        if (it.isEmpty()) return@let emptyList()
                    }.let {
                        Pair(it.min(), it.max())
                    }.run {
                        val isDateTime = segments.first().type == TextType.DATETIME
                        first.toDateSegments(isDateTime).apply {
                            this += " - ".toTextSegment()
                            this += second.toDateSegments(isDateTime)
                        }
                    }
                }
            }

            // toCheckboxState decides each row's state, null rows included, so CHECKED plus
            // UNCHECKED equals the row count.
            AggregationAction.CHECKED -> {
                originAllValues.count {
                    it.toCheckboxState()
                }.toTextSegment().let { listOf(it) }
            }

            AggregationAction.UNCHECKED -> {
                originAllValues.count {
                    !it.toCheckboxState()
                }.toTextSegment().let { listOf(it) }
            }

            // Gives a Float fraction, so 3 checked rows out of 4 give "0.75".
            AggregationAction.PERCENT_CHECKED -> {
                originAllValues.count {
                    it.toCheckboxState()
                }.let { it.toFloat() / originAllValues.size }.toTextSegment().let { listOf(it) }
            }

            AggregationAction.PERCENT_UNCHECKED -> {
                originAllValues.count {
                    !it.toCheckboxState()
                }.let { it.toFloat() / originAllValues.size }.toTextSegment().let { listOf(it) }
            }

            // Rows whose toNumber is null are skipped, and the sum is rendered with toString.
            AggregationAction.SUM -> {
                originAllValues.asSequence().map {
                    it.toNumber()
                }.filterNotNull().sum().toString().let { listOf(it.toTextSegment()) }
            }

            // Only rows that hold a number are averaged, so empty rows do not pull the mean down.
            // With no numbers the result is one empty text segment rather than an empty list.
            AggregationAction.AVERAGE -> {
                originAllValues.asSequence().map {
                    it.toNumber()
                }.filterNotNull().toList().let {
                    if (it.isNotEmpty()) {
                        // The divide keeps the fraction, rounding half-even at 34 digits. A sum
                        // of 7 over 2 values gives 3.5.
                        it.sum().divide(it.size.toBigDecimal(), MathContext.DECIMAL128).toPlainString()
                    } else {
                        ""
                    }.toTextSegment().let { result -> listOf(result) }
                }
            }

            // The numbers are sorted in ascending order, and with an even count mid1 is the upper
            // middle and mid2 the lower one: [1, 3, 4, 9] averages 4 and 3 to 3.5, while [2, 5, 7]
            // gives 5. Unlike the other numeric modes, the text is formatted with the target
            // schema's numberFormat.
            AggregationAction.MEDIAN -> {
                originAllValues.asSequence().map {
                    it.toNumber()
                }.filterNotNull().sorted().toList().let {
                    if (it.isNotEmpty()) {
                        if (it.size % 2 == 0) {
                            // 偶数个数：取中间两个数的平均值
                            val mid1 = it[it.size / 2]
                            val mid2 = it[it.size / 2 - 1]
                            // The divide keeps the fraction, so whole numbers 3 and 4 give
                            // 3.5.
                            mid1.add(mid2).divide(2.toBigDecimal(), MathContext.DECIMAL128).toPlainString()
                        } else {
                            // 奇数个数：直接取中间的数
                            it[it.size / 2].toString()
                        }
                    } else {
                        ""
                    }
                }.let {
                    NumberFormatUtils.getNumberText(it, targetSchema.numberFormat).toTextSegment()
                }.let { listOf(it) }
            }

            // Gives an empty list when no row holds a number, and otherwise the smallest value's
            // text.
            AggregationAction.MIN -> {
                originAllValues.asSequence().map {
                    it.toNumber()
                }.filterNotNull().minOrNull()?.toTextSegment()?.let { listOf(it) } ?: emptyList()
            }

            AggregationAction.MAX -> {
                originAllValues.asSequence().map {
                    it.toNumber()
                }.filterNotNull().maxOrNull()?.toTextSegment()?.let { listOf(it) } ?: emptyList()
            }

            // range() receives the nullable numbers without filterNotNull, and a null result gives
            // an empty list.
            AggregationAction.RANGE -> {
                originAllValues.asSequence().map {
                    it.toNumber()
                }.range()?.toTextSegment()?.let { listOf(it) } ?: emptyList()
            }

            else -> throw NotImplementedError()
        }
    }
}

/**
 * Chooses the separator for the show modes: comma for the text, number, date, formula, empty and
 * rollup types, and blank for the select, checkbox, person, file, relation and title types. The
 * when has no else, so a new schema type has to be placed in a branch before this compiles.
 */
private fun CollectionSchemaType.showWithComma(): Boolean {
    return when (this) {
        CollectionSchemaType.TEXT,
        CollectionSchemaType.NUMBER,
        CollectionSchemaType.ID_NUMBER,
        CollectionSchemaType.URL,
        CollectionSchemaType.EMAIL,
        CollectionSchemaType.PHONE,
        CollectionSchemaType.CREATED_AT,
        CollectionSchemaType.UPDATED_AT,
        CollectionSchemaType.DATE,
        CollectionSchemaType.DATETIME,
        CollectionSchemaType.FORMULA,
        CollectionSchemaType.EMPTY,
        CollectionSchemaType.ROLLUP, -> true

        CollectionSchemaType.SELECT,
        CollectionSchemaType.CHECKBOX,
        CollectionSchemaType.CREATED_BY,
        CollectionSchemaType.UPDATED_BY,
        CollectionSchemaType.FILE,
        CollectionSchemaType.MULTI_SELECT,
        CollectionSchemaType.RELATION,
        CollectionSchemaType.TITLE,
        CollectionSchemaType.PERSON, -> false
    }
}

/**
 * applyRollupAggregation flattens values of these types before separating or de-duplicating them,
 * treating each segment as its own item. ROLLUP is both plural here and comma-separated in
 * showWithComma.
 */
fun CollectionSchemaType.hasPluralValues(): Boolean {
    return when (this) {
        CollectionSchemaType.FILE,
        CollectionSchemaType.MULTI_SELECT,
        CollectionSchemaType.RELATION,
        CollectionSchemaType.PERSON,
        CollectionSchemaType.ROLLUP,-> true
        CollectionSchemaType.SELECT,
        CollectionSchemaType.CHECKBOX,
        CollectionSchemaType.CREATED_BY,
        CollectionSchemaType.UPDATED_BY,
        CollectionSchemaType.TITLE,
        CollectionSchemaType.DATETIME,
        CollectionSchemaType.DATE,
        CollectionSchemaType.UPDATED_AT,
        CollectionSchemaType.CREATED_AT,
        CollectionSchemaType.TEXT,
        CollectionSchemaType.EMAIL,
        CollectionSchemaType.NUMBER,
        CollectionSchemaType.ID_NUMBER,
        CollectionSchemaType.PHONE,
        CollectionSchemaType.URL,
        CollectionSchemaType.FORMULA,
        CollectionSchemaType.EMPTY -> false
    }
}

/**
 * Requires the ROLLUP type and both property ids; getDependentProps and rollupTargetSchema check
 * this before they read targetProperty.
 */
internal fun IRollup.isValidRollup(): Boolean {
    return this.type == CollectionSchemaType.ROLLUP &&
            this.relationProperty != null &&
            this.targetProperty != null
}

/**
 * The same three cases as isRollupShowOriginal, read from this rollup's own aggregation.
 */
internal fun IRollup.rollupShowOriginValues(): Boolean {
    return aggregation == null ||
            aggregation == AggregationAction.SHOW_ORIGIN ||
            aggregation == AggregationAction.NONE
}

/**
 * Maps a rollup to the type of the value it shows. The count, percent, checkbox and numeric modes
 * are NUMBER, and the date modes are DATE. The show modes take the target schema's type, with
 * ROLLUP shown as TEXT and FORMULA resolved through the cached table. They return null until a
 * table has been cached for propertyId.
 */
internal fun IRollup.rollupValueType(table: BlockDTO?, propertyId: String?): CollectionSchemaType? {
    when (aggregation) {
        null,
        AggregationAction.SHOW_ORIGIN,
        AggregationAction.NONE,
        AggregationAction.SHOW_UNIQUE,
            -> {
            val targetSchema = rollupTargetSchema(propertyId, table)
            return when (targetSchema?.type) {
                CollectionSchemaType.FORMULA -> {
                    // A formula target's type comes from formulaExtraType on the cached table;
                    // without that table a debug message is logged and the result is null.
                    val rollupTarget = table?.getRollupTable(propertyId)
                    if (rollupTarget != null) {
                        FormulaUtils.formulaExtraType(rollupTarget, this.targetProperty)
                    } else {
                        // The log tag is built from the file and method names of a stack frame,
                        // and saveLogForTag decides whether the message is enqueued.
                        val element = Thread.currentThread().stackTrace[2]
                        val tag = element.fileName + "-" + element.methodName
                        if (saveLogForTag(tag)) {
                            enqueueLog(
                                LogLevel.D,
                                tag,
                                applicationContext.getString(R.string.blockrollupfunction_kt_text_0).toString()
                            )
                        }
                        null
                    }
                }
                CollectionSchemaType.ROLLUP -> {
                    CollectionSchemaType.TEXT
                }
                else -> {
                    targetSchema?.type
                }
            }
        }
        AggregationAction.COUNT_ALL,
        AggregationAction.COUNT_VALUE,
        AggregationAction.COUNT_UNIQUE_VALUE,
        AggregationAction.COUNT_EMPTY,
        AggregationAction.COUNT_NOT_EMPTY,
        AggregationAction.PERCENT_EMPTY,
        AggregationAction.PERCENT_NOT_EMPTY,
        AggregationAction.CHECKED,
        AggregationAction.UNCHECKED,
        AggregationAction.PERCENT_CHECKED,
        AggregationAction.PERCENT_UNCHECKED,
        AggregationAction.SUM,
        AggregationAction.AVERAGE,
        AggregationAction.MEDIAN,
        AggregationAction.MIN,
        AggregationAction.MAX,
        AggregationAction.RANGE,
            -> {
            return CollectionSchemaType.NUMBER
        }
        AggregationAction.EARLIEST_DATE,
        AggregationAction.LATEST_DATE,
        AggregationAction.DATE_RANGE,
            -> {
            return CollectionSchemaType.DATE
        }
    }
}

/**
 * Finds the target property's schema in the table cached for propertyId on block or on its
 * refTableBlock. It returns null for a missing id or block, an invalid rollup, or no cached table,
 * so it only works after getDependentProps or execute has cached the table.
 */
internal fun IRollup.rollupTargetSchema(propertyId: String?, block: BlockDTO?): CollectionSchemaDTO? {
    propertyId ?: return null

    block ?: return null

    if (!isValidRollup()) return null
    val rollupTarget = block.getRollupTable(propertyId)
    rollupTarget ?: return null
    return rollupTarget.data?.schema?.get(this.targetProperty)
}

/**
 * 用于判断是否展示原值
 */
fun AggregationAction?.isRollupShowOriginal(): Boolean {
    // Null counts as show-original, so a rollup with no aggregation chosen shows its raw values.
    return this == null ||
            this == AggregationAction.NONE ||
            this == AggregationAction.SHOW_ORIGIN
}

/**
 * A group is empty when it has no segments or when every segment is empty by isEmptySegment;
 * addSeparatorList removes such groups before joining.
 */
private fun List<SegmentDTO>.isEmptySegments(): Boolean {
    return if (isEmpty()) {
        true
    } else {
        all { it.isEmptySegment() }
    }
}

/**
 * Only Text segments with empty text and Url segments with a null or empty url count as empty; a
 * segment of any other type is never empty here.
 */
private fun SegmentDTO.isEmptySegment(): Boolean {
    return when (type) {
        TextType.Text -> {
            text.isEmpty()
        }
        TextType.Url -> {
            url.isNullOrEmpty()
        }
        else -> {
            false
        }
    }
}

/**
 * Wraps a value's toString in a plain Text segment; counts, Floats and numbers all pass through
 * here, so the Float 0.5 becomes "0.5".
 */
internal fun Any.toTextSegment(): SegmentDTO {
    return SegmentDTO().apply {
        text = toString()
        type = TextType.Text
    }
}

/**
 * joinTo is given, for each pair of neighbours, the separator to place between them or null. A
 * pair where either side already is a separator gets none, so separators are not doubled.
 */
internal fun List<SegmentDTO>.addSeparator(type: CollectionSchemaType): List<SegmentDTO> {
    val showWithComma = type.showWithComma()
    return joinTo { value1, value2 ->
        if (value1.isSeparator() || value2.isSeparator()) {
            null
        } else {
            if (showWithComma) LIST_SEPARATOR_COMMA else LIST_SEPARATOR_BLANK
        }
    }
}

/**
 * Works on per-row groups. Empty groups are removed first, then a separator is chosen between
 * neighbouring groups unless the boundary segment on either side already is one. The separator is
 * wrapped in a list so that it flattens along with the rows, turning TEXT groups [a], [], [b] into
 * a, comma, b.
 */
internal fun List<List<SegmentDTO>>.addSeparatorList(type: CollectionSchemaType): List<List<SegmentDTO>> {
    val showWithComma = type.showWithComma()
    val listNoEmpty = filterNot { it.isEmptySegments() }
    return listNoEmpty.joinTo { value1, value2 ->
        val lastSegment = value1.lastOrNull()
        val firstSegment = value2.firstOrNull()
        if (lastSegment?.isSeparator() == true || firstSegment?.isSeparator() == true) {
            null
        } else {
            listOf(if (showWithComma) LIST_SEPARATOR_COMMA else LIST_SEPARATOR_BLANK)
        }
    }
}
