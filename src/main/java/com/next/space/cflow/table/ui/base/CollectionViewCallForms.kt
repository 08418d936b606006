package com.next.space.cflow.table.ui.base

import android.text.SpannableStringBuilder
import android.widget.TextView

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewGroup
import com.next.space.cflow.editor.bean.ParsedDateTime
import com.next.space.cflow.table.calculate.CalculationContext

/*
 * The call forms that callers use for declarations of CollectionViewExt.kt and
 * PropertyCharSequence.kt: getter/setter functions for the timeStart/timeEnd block properties and
 * the display styles, a property form of getRealSchemeType(), receiver and receiver-less forms of
 * the property formatting functions. Each has its own JVM name so that it cannot clash with the
 * declaration it forwards to.
 */

@JvmName("timeStartOf")
fun BlockDTO.getTimeStart(): ParsedDateTime? = timeStart

@JvmName("putTimeStart")
fun BlockDTO.setTimeStart(value: ParsedDateTime?) {
    timeStart = value
}

@JvmName("timeEndOf")
fun BlockDTO.getTimeEnd(): ParsedDateTime? = timeEnd

@JvmName("putTimeEnd")
fun BlockDTO.setTimeEnd(value: ParsedDateTime?) {
    timeEnd = value
}

@JvmName("timeStartOfBlock")
fun getTimeStart(block: BlockDTO): ParsedDateTime? = block.timeStart

@JvmName("timeEndOfBlock")
fun getTimeEnd(block: BlockDTO): ParsedDateTime? = block.timeEnd

val CollectionViewGroup.realSchemeType: CollectionSchemaType?
    @JvmName("realSchemeTypeOf")
    get() = getRealSchemeType()

@JvmName("realSchemeTypeOfGroup")
fun getRealSchemeType(group: CollectionViewGroup): CollectionSchemaType? = group.getRealSchemeType()

@JvmName("loadLimitPerPageOf")
fun getLoadLimitPerPage(collectionView: CollectionViewDTO): Int = collectionView.getLoadLimitPerPage()

@JvmName("tableStyleOptions")
fun getTableStyle(): DisplayOptions = tableStyle

@JvmName("boardStyleOptions")
fun getBoardStyle(): DisplayOptions = boardStyle

@JvmName("boardShowPropertyNameStyleOptions")
fun getBoardShowPropertyNameStyle(): DisplayOptions = boardShowPropertyNameStyle

@JvmName("listStyleOptions")
fun getListStyle(): DisplayOptions = listStyle

@JvmName("groupTitleStyleOptions")
fun getGroupTitleStyle(): DisplayOptions = groupTitleStyle

fun PropertyValueDescription.isList(): Boolean = isList

@JvmName("propertyDisplayDescriptionOf")
fun BlockDTO.propertyDisplayDescription(
    propertyId: String,
    schema: CollectionSchemaDTO?,
    castType: CollectionSchemaType? = null,
    context: CalculationContext? = null
): PropertyValueDescription? = propertyDisplayDescription(this, propertyId, schema, castType, context)

@JvmName("propertyToCharSequenceOf")
fun BlockDTO.propertyToCharSequence(
    rowBlock: BlockDTO,
    propertyId: String,
    schema: CollectionSchemaDTO,
    textView: TextView,
    config: DisplayOptions = tableStyle
): Pair<SpannableStringBuilder?, PropertyValueDescription?> =
    propertyToCharSequence(this, rowBlock, propertyId, schema, textView, config)

/**
 * Writes these values into [initSpannableBuilder] as [displayType] describes them.
 */
@JvmName("segmentsToCharSequence")
fun List<SegmentDTO>?.propertyToCharSequence(
    displayType: PropertyValueDescription,
    textView: TextView,
    initSpannableBuilder: SpannableStringBuilder,
    config: DisplayOptions,
    columnWidth: Int = 0
) {
    propertyToCharSequence(this, displayType, textView, initSpannableBuilder, config, columnWidth)
}
