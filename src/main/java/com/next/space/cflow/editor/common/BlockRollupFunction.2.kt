package com.next.space.cflow.editor.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.collectionschema.IRollup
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
 * Decides whether joined values get a comma separator or a blank one. The when has no else branch,
 * so a new schema type will not compile until it is placed here.
 */
private fun CollectionSchemaType.showWithComma(): Boolean {
    return when (this) {
        CollectionSchemaType.TEXT,
        CollectionSchemaType.NUMBER,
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
 * Multi-valued types, with rollup counted as one. Like the function above, it lists every type, so
 * adding a type forces a choice here.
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
        CollectionSchemaType.PHONE,
        CollectionSchemaType.URL,
        CollectionSchemaType.FORMULA,
        CollectionSchemaType.EMPTY -> false
    }
}

internal fun IRollup.isValidRollup(): Boolean {
    return this.type == CollectionSchemaType.ROLLUP &&
            this.relationProperty != null &&
            this.targetProperty != null
}

/**
 * A null aggregation counts as showing the original values, the same as SHOW_ORIGIN and NONE.
 */
internal fun IRollup.rollupShowOriginValues(): Boolean {
    return aggregation == null ||
            aggregation == AggregationAction.SHOW_ORIGIN ||
            aggregation == AggregationAction.NONE
}

internal fun IRollup.rollupValueType(table: BlockDTO?, propertyId: String?): CollectionSchemaType? {
    when (aggregation) {
        // These actions display the target values themselves, so the result takes the target
        // property's type.
        null,
        AggregationAction.SHOW_ORIGIN,
        AggregationAction.NONE,
        AggregationAction.SHOW_UNIQUE,
            -> {
            val targetSchema = rollupTargetSchema(propertyId, table)
            return when (targetSchema?.type) {
                CollectionSchemaType.FORMULA -> {
                    // A formula's result type is found in the rollup's target table, not in the
                    // block passed in, so a null table or an unresolved target yields no type.
                    val rollupTarget = table?.let { BlockRollupFunction.getRollupTable(it, propertyId) }
                    if (rollupTarget != null) {
                        FormulaUtils.formulaExtraType(rollupTarget, this.targetProperty)
                    } else {
                        // Index 2 of the stack trace is taken as the caller of the current frame,
                        // so the log tag names the calling file and method rather than this
                        // function.
                        val element = Thread.currentThread().stackTrace[2]
                        val tag = element.fileName + "-" + element.methodName
                        // The log is only enqueued when saveLogForTag allows this tag; the
                        // function returns null either way.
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
                // A rollup of a rollup is shown as plain text rather than resolving the nested
                // target's type.
                CollectionSchemaType.ROLLUP -> {
                    CollectionSchemaType.TEXT
                }
                else -> {
                    targetSchema?.type
                }
            }
        }
        // Counts, percentages and numeric reductions always produce a number, whatever the target
        // type.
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
        // Date aggregations always produce a date.
        AggregationAction.EARLIEST_DATE,
        AggregationAction.LATEST_DATE,
        AggregationAction.DATE_RANGE,
            -> {
            return CollectionSchemaType.DATE
        }
    }
}

internal fun IRollup.rollupTargetSchema(propertyId: String?, block: BlockDTO?): CollectionSchemaDTO? {
    propertyId ?: return null

    block ?: return null

    // A rollup with no relation or target property, or whose type is not ROLLUP, has no target
    // schema.
    if (!isValidRollup()) return null
    val rollupTarget = BlockRollupFunction.getRollupTable(block, propertyId)
    rollupTarget ?: return null
    return rollupTarget.data?.schema?.get(this.targetProperty)
}

/**
 * 用于判断是否展示原值
 */
fun AggregationAction?.isRollupShowOriginal(): Boolean {
    return this == null ||
            this == AggregationAction.NONE ||
            this == AggregationAction.SHOW_ORIGIN
}

/**
 * An empty list is empty, and so is a list made only of empty text or URL segments. Any other
 * segment type counts as content.
 */
private fun List<SegmentDTO>.isEmptySegments(): Boolean {
    return if (isEmpty()) {
        true
    } else {
        all { it.isEmptySegment() }
    }
}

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

internal fun Any.toTextSegment(): SegmentDTO {
    return SegmentDTO().apply {
        text = toString()
        type = TextType.Text
    }
}

/**
 * No separator is inserted next to a segment that is already a separator, so an existing one is
 * never doubled.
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
 * Empty groups are dropped before joining, so they leave no stray separators; for example [[a],
 * [], [b]] becomes a, then a separator, then b. Two groups are joined only when the boundary
 * segments are both non-separators.
 */
internal fun List<List<SegmentDTO>>.addSeparatorList(type: CollectionSchemaType): List<List<SegmentDTO>> {
    val showWithComma = type.showWithComma()
    val listNoEmpty = filterNot { it.isEmptySegments() }
    return listNoEmpty.joinTo { value1, value2 ->
        val lastSegment = value1.lastOrNull()
        val firstSegment = value2.firstOrNull()
        if (lastSegment.isSeparator() || firstSegment.isSeparator()) {
            null
        } else {
            listOf(if (showWithComma) LIST_SEPARATOR_COMMA else LIST_SEPARATOR_BLANK)
        }
    }
}
