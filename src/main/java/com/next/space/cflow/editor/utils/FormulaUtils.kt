/*
 * Turns formula definitions and results into the table's cell vocabulary. formulaExtraType maps a
 * formula's value type to the CollectionSchemaType that a cell holding the result behaves like.
 * Value.asSegments relies on that mapping to choose how a result becomes rich-text SegmentDTOs,
 * calling itself for list elements and joining them. The format helpers turn results into display
 * strings, and getItemNumberValue reads a number from either a formula result or a cell's text.
 * The top-level extensions handle dates, rich text and page references, and Page.asSegment builds
 * a placeholder block when the referenced page is not in the CalculationContext.
 */
package com.next.space.cflow.editor.utils

import com.next.space.formula.entity.asString
import com.zenrorel.utils.ResourcesUtil
import com.next.space.cflow.resources.R
import android.graphics.drawable.Drawable
import android.project.com.editor_provider.model.getFormulaExpr
import android.project.com.editor_provider.model.getFormulaResultValue
import android.project.com.editor_provider.model.toTextTitle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.table.bean.BaseCollectionViewCellItem
import com.next.space.formula.entity.FormulaInfo
import com.next.space.formula.entity.FormulaType
import com.next.space.formula.entity.asNumber
import com.next.space.formula.entity.isList
import formula.ValueTool
import formula.ValueType
import android.project.com.editor_provider.model.toDateSegment
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toCheckboxStateSegment
import android.project.com.editor_provider.model.toInlineRefPageSegment
import android.project.com.editor_provider.model.toSegment
import com.next.space.block.model.BlockType
import com.next.space.block.model.Enhancer
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.common.hasPluralValues
import com.next.space.cflow.editor.common.addSeparatorList
import com.next.space.cflow.table.calculate.CalculationContext
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.formula.entity.asDateRange
import com.next.space.formula.entity.asSequence
import com.next.space.formula.entity.asListValue
import com.next.space.formula.entity.asBoolean
import com.next.space.formula.entity.asUser
import com.next.space.formula.entity.asRichText
import com.next.space.formula.entity.asSelect
import com.next.space.formula.entity.asPage
import com.next.space.formula.entity.timeInMillis
import com.next.space.formula.entity.type
import com.zenrorel.arch.json.JsonUtils
import formula.Page
import formula.Text
import formula.Value

object FormulaUtils {
    /**
     * getType compares a formula's English group name against this value, ignoring case.
     */
    const val properties = "Properties"
    private const val constants = "Constants"

    fun formulaExtraType(
        tableBlock: BlockDTO,
        propertyId: String?
    ): CollectionSchemaType? {
        // The result is null for a null property id, and also when the table has no expression or
        // expression type for the property, because a null type maps to null.
        if (propertyId == null) return null
        return tableBlock.getFormulaExpr(propertyId)
            .let { formulaExtraType(it?.exprType) }
    }

    fun formulaExtraType(
        valueType: ValueType?
    ): CollectionSchemaType? {
        // Lists map by their element type: a list of selects or multi-selects becomes
        // MULTI_SELECT, relations, persons and files keep their type, and everything else, such as
        // a list of dates, is shown as TEXT.
        if (valueType != null && valueType.isList()) {
            val col = formulaExtraType(ValueTool.getListElementType(valueType))
            return when (col) {
                CollectionSchemaType.SELECT,
                CollectionSchemaType.MULTI_SELECT -> CollectionSchemaType.MULTI_SELECT

                CollectionSchemaType.RELATION -> CollectionSchemaType.RELATION
                CollectionSchemaType.PERSON -> CollectionSchemaType.PERSON
                CollectionSchemaType.FILE -> CollectionSchemaType.FILE
                CollectionSchemaType.TEXT,
                -> CollectionSchemaType.TEXT

                else -> CollectionSchemaType.TEXT
            }
        } else {
            // Scalar types outside this table, and a null type, give null, which callers such as
            // asSegments treat as TEXT.
            return when (valueType) {
                ValueType.TText -> CollectionSchemaType.TEXT
                ValueType.TDateRange,
                ValueType.TDate -> CollectionSchemaType.DATE
                ValueType.TNumber -> CollectionSchemaType.NUMBER
                ValueType.TRelationPage -> CollectionSchemaType.RELATION
                ValueType.TSelect -> CollectionSchemaType.SELECT
                ValueType.TUser -> CollectionSchemaType.PERSON
                ValueType.TFile -> CollectionSchemaType.FILE
                ValueType.TBoolean -> CollectionSchemaType.CHECKBOX
                else -> null
            }
        }
    }

    fun getType(formulaInfo: FormulaInfo): FormulaType {
        // For example, "properties" gives PROP and "CONSTANTS" gives CONSTANTS; any other group,
        // including a null one, gives FUNCTION.
        return if (formulaInfo.groupEn.equals(properties, true)) FormulaType.PROP else if (
            formulaInfo.groupEn.equals(constants, true)
        ) FormulaType.CONSTANTS
        else FormulaType.FUNCTION
    }

    /**
     * The icon a CHECKBOX cell shows for this state; a missing value shows unchecked.
     */
    fun getCheckDrawable(checked: Boolean?): Drawable? =
        ResourcesUtil.getDrawable(if (checked == true) R.drawable.checkbox_checked else R.drawable.checkbox_un_checked)

    /**
     * A formula result as number cells write it; "" for no result.
     */
    fun formatNumber(value: Any?): String = when (value) {
        null -> ""
        is Value -> NumberFormatUtils.getNumberText(value.asNumber())
        is Number -> NumberFormatUtils.getNumberText(value)
        else -> value.toString()
    }

    /**
     * A date or date-range formula result written out as date cells show it; "" for no result.
     */
    fun formatDate(value: Any?): String = when (value) {
        null -> ""
        is Value -> value.toDateSegments().toTextTitle()
        else -> value.toString()
    }

    /**
     * A formula result as plain text; "" for no result.
     */
    fun formatString(value: Any?): String = when (value) {
        null -> ""
        is Value -> value.asString().orEmpty()
        else -> value.toString()
    }

    fun getItemNumberValue(item: BaseCollectionViewCellItem): Float? {
        // A formula cell reads its computed result; any other cell reformats its text with the
        // column's numberFormat and parses it back. The value is null when there is no result or
        // the text does not parse.
        val number =
            if (item.schema.type == CollectionSchemaType.FORMULA) {
                item.rowBlock.getFormulaResultValue(item.propertyId)
                    ?.asNumber()
                    ?.toFloat()
            } else {
                item.content.toTextTitle()
                    .let { NumberFormatUtils.getNumberText(it, item.schema.numberFormat) }
                    .let { NumberFormatUtils.parseNumber(it) }?.toFloat()
            }
        return number
    }
}

fun Value.toDateSegments(): List<SegmentDTO>? {
    // Values that are not a date or date range give null.
    val value = asDateRange() ?: return null
    val start = value.start.timeInMillis
    // The start time is split into segments in local time, and the end date is attached only to
    // the first segment.
    val segments = start.toDateSegments(convertInLocalTime = true)
    val first = segments.firstOrNull()
    // Only a date range carries an end date
    if (first != null && type == ValueType.TDateRange) {
        val end = value.end.timeInMillis
        // When the end equals the start, the segment stays a single date with no end.
        if (start != end) {
            val endSegment = end.toDateSegment(convertInLocalTime = true)
            // The end's own segment supplies its start date and time, which become the end fields
            // of the first segment.
            first.endDate = endSegment.startDate
            first.endTime = endSegment.startTime
        }
    }
    return segments
}

fun Text.asSegments(): List<SegmentDTO> = toSegments().asSequence().map { segment ->
    SegmentDTO().apply {
        type = TextType.Text
        text = segment.text
        // The formula library's enhancer is copied into Enhancer by a JSON round trip; if the
        // conversion yields null, an empty Enhancer is used. Every segment is typed as plain Text.
        enhancer = JsonUtils.toBean(JsonUtils.toJsonString(segment.enhancer), Enhancer::class.java) ?: Enhancer()
    }
}.toList()

fun Page.asSegment(calculationContext: CalculationContext): SegmentDTO? {
    // The page is looked up by its recordId in the current calculation context.
    var block = calculationContext.getBlock(recordId)
    if (block == null) {
        // The page isn't loaded, so build a placeholder block for the reference
        block = CommonlyBlockBuilder().apply {
            type = BlockType.Page
            parentId = null
            spaceId = UserProvider.instance.getSelectedWorkspaceSync()?.uuid
            uuid = recordId
            title = this@asSegment.name
        }.build().let {
            it.createdAt = System.currentTimeMillis()
            it.updatedAt = it.createdAt
            it.createdBy = UserProvider.instance.getLoginUserIdBlock()
            it.updatedBy = it.createdBy
            it
        }
    }
    return block.toInlineRefPageSegment()
}

fun Value.asSegments(calculationContext: CalculationContext): List<SegmentDTO>? {
    val valueType = type
    // Types with no mapping fall back to TEXT, so they are read as rich text below.
    val schemaType = FormulaUtils.formulaExtraType(valueType) ?: CollectionSchemaType.TEXT
    if (valueType != null && valueType.isList()) {
        // Each element is converted with this same method, and elements that give null are
        // dropped.
        val segments = asListValue()?.asSequence()?.mapNotNull {
            it.asSegments(calculationContext)
        }?.toList().orEmpty()
        // Types with plural values are flattened directly; any other type gets separators from
        // addSeparatorList between the element lists before flattening.
        return if (schemaType.hasPluralValues()) {
            segments.flatten()
        } else {
            segments.addSeparatorList(schemaType).flatten()
        }
    } else {
        return when (schemaType) {
            CollectionSchemaType.NUMBER -> {
                NumberFormatUtils.getNumberText(asNumber()).toSegment()
            }

            CollectionSchemaType.CHECKBOX -> asBoolean().toCheckboxStateSegment()
            // DATE and DATETIME are both rendered through toDateSegments.
            CollectionSchemaType.DATE -> toDateSegments()
            CollectionSchemaType.DATETIME -> toDateSegments()

            CollectionSchemaType.TEXT -> asRichText()?.asSegments()

            CollectionSchemaType.RELATION -> {
                asPage()?.asSegment(calculationContext)?.let { listOf(it) }
            }

            CollectionSchemaType.SELECT -> {
                // A select with no name gives null rather than an empty segment.
                val value = asSelect()?.name ?: return null
                value.toSegment()
            }

            CollectionSchemaType.PERSON -> {
                val value = asUser() ?: return null
                // A person becomes one USER segment that carries the user's uuid and display name.
                val segment = SegmentDTO().apply {
                    type = TextType.USER
                    uuid = value.uuid
                    text = value.name
                }
                return listOf(segment)
            }

            else -> null
        }
    }
}
