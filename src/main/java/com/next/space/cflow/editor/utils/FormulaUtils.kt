package com.next.space.cflow.editor.utils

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

object FormulaUtils {
    const val properties = "Properties"
    private const val constants = "Constants"

    fun formulaExtraType(
        tableBlock: BlockDTO,
        propertyId: String?
    ): CollectionSchemaType? {
        // Without a property id there is no formula to inspect, so the result is null.
        if (propertyId == null) return null
        return getFormulaExpr(tableBlock, propertyId)
            .let { formulaExtraType(it?.exprType) }
    }

    fun formulaExtraType(
        valueType: ValueType?
    ): CollectionSchemaType? {
        // A list maps by its element type: select lists become multi-select, relation, person and
        // file lists keep their type, and anything else shows as text.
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
            // Null and any unlisted scalar type give null, which means no matching column type.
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
        // Group names are compared ignoring case; any group other than properties or constants
        // counts as a function.
        return if (formulaInfo.groupEn.equals(properties, true)) FormulaType.PROP else if (
            formulaInfo.groupEn.equals(constants, true)
        ) FormulaType.CONSTANTS
        else FormulaType.FUNCTION
    }

    fun getItemNumberValue(item: BaseCollectionViewCellItem): Float? {
        val number =
            if (item.schema.type == CollectionSchemaType.FORMULA) {
                getFormulaResultValue(item.rowBlock, item.propertyId)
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
