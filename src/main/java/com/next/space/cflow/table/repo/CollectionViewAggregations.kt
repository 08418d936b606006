/*
 * Turns one table property's cell values into a labelled summary for a column footer: counts,
 * empty and checked shares, date extremes and span, and numeric sum, average, median, min, max and
 * range. getAggregationText looks up the property's schema and checks whether the requested action
 * is supported for its type. It then moves to the main thread and passes the result on to a
 * loader. getTextAggregationText reads every row's segments through one getter and normalises them
 * with getValues, toNumber or toCheckboxState. It reduces them to a single string and styles it
 * after the action's display name. The two DecimalFormat instances are shared by every caller of
 * formatPercent and formatDecimal.
 */
package com.next.space.cflow.table.repo

import android.content.res.ColorStateList
import android.project.com.editor_provider.model.filterValidFileSequence
import android.project.com.editor_provider.model.toCheckboxState
import android.project.com.editor_provider.model.toDateString
import android.project.com.editor_provider.model.toDateTimeInMillis
import android.project.com.editor_provider.model.toTablePropertyOptions
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.toUrlText
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.AggregationAction
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.editor.utils.NumberFormatUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.calculate.CalculationContext
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.PropertyValueDescription
import com.next.space.cflow.table.ui.dialog.getDisplayName
import com.next.space.cflow.table.ui.dialog.getSupportedAggregationActionList
import com.next.space.kmm.base.sum
import com.next.space.kmm.base.toBigDecimal
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.dp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import skin.support.content.res.SkinCompatResources
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DecimalFormat

object CollectionViewAggregations {

    /**
     * Pattern with % multiplies by 100 and keeps up to two fraction digits, so 0.3333f formats as
     * "33.33%" and 0.4f as "40%".
     */
    val percent = DecimalFormat("0.##%")
    /**
     * Up to two fraction digits and no trailing zeros, so 3.14159 gives "3.14" and 3.0 gives "3".
     */
    val decimal = DecimalFormat("0.##")

    /**
     * Emitted through the Observable, not thrown, when the property has no schema entry on the
     * current block.
     */
    class AggregationTypeNotValidError(msg: String) : RuntimeException(msg)

    /**
     * Produces the styled footer text for one property and action as a stream. A missing block
     * data, schema map or property entry becomes an error stream. Otherwise the supported-action
     * check yields a Boolean, or true when unknown, that feeds the loader. observeOn is called
     * with delayError false, so an error may overtake items still queued for the main thread.
     */
    fun getAggregationText(
        tableVO: TableVO,
        blocks: List<BlockDTO>,
        property: String,
        aggregationAction: AggregationAction,
    ): Observable<CharSequence> {
        val currentBlock = tableVO.currentBlock
        // Reads the schema from the table's current block; the same block is also passed to the
        // supported-action lookup and the loader.
        val schema = currentBlock.data?.schema?.get(property)
            ?: return Observable.error(
                AggregationTypeNotValidError(
                    applicationContext.getString(R.string.collectionviewaggregations_kt_str_0)
                )
            )

        // Falls back to "supported" when the property type or its action list is unknown
        return (schema.type?.let { type ->
            type.getSupportedAggregationActionList(property, tableVO.currentBlock)
                ?.map(CollectionViewAggregationsSupportedActionCheck(aggregationAction))
        } ?: Observable.just(true))
            .observeOn(
                AndroidSchedulers.mainThread(),
                false,
            )
            .flatMap(
                CollectionViewAggregationsAggregationTextLoader(
                    aggregationAction,
                    blocks,
                    tableVO,
                    schema,
                    property,
                )
            )
    }

    /**
     * Computes the action's value into countText and returns it after the display name. countText
     * starts empty, so actions that find nothing to report, such as no parseable dates or no
     * numbers for AVERAGE, leave just the label and a trailing space. Actions not handled below
     * fall into the empty else branch.
     */
    fun getTextAggregationText(
        calcContext: CalculationContext,
        blocks: List<BlockDTO>,
        schema: CollectionSchemaDTO,
        tableBlock: BlockDTO,
        property: String,
        aggregationAction: AggregationAction,
    ): CharSequence {
        var countText = ""
        // The inferred description is keyed by the table block's uuid, or an empty string when it
        // has none. Its type overrides schema.type inside getValues, and its isList flag makes
        // every segment count as its own value.
        val inferenceDescription: PropertyValueDescription? =
            calcContext.inferenceDescription(tableBlock.uuid ?: "", property)
        val realType = inferenceDescription?.type

        val isList = inferenceDescription?.isList ?: false

        // The getter is built once and applied to every block, giving that row's segments or null.
        val getRowValues = propertyValuesGetter(calcContext, tableBlock, property, schema)

        // One entry per block in the same order, nulls included, so COUNT_ALL and every percentage
        // denominator count all rows, even those without a value.
        val finalValues: List<List<SegmentDTO>?> = blocks.map {
            getRowValues(it)
        }
        when (aggregationAction) {
            AggregationAction.COUNT_ALL -> {
                countText = (finalValues.size).toString()
            }

            AggregationAction.COUNT_VALUE -> {
                // Adds up how many values each row holds, so rows [A, B] and [C] give 3 rather
                // than 2 rows.
                var count = 0
                finalValues.forEach {
                    count += getValues(it, schema, realType, isList)?.size ?: 0
                }
                countText = count.toString()
            }

            AggregationAction.COUNT_UNIQUE_VALUE -> {
                // The set compares the value strings exactly, so rows [A, B] and [A] give 2 unique
                // values.
                val collection = mutableSetOf<String>()
                finalValues.forEach {
                    getValues(it, schema, realType, isList)?.let {
                        collection.addAll(it)
                    }
                }
                countText = collection.size.toString()
            }

            // A row is empty when getValues returns null or an empty list. Types that fall to
            // getValues' else branch therefore count every row as empty.
            AggregationAction.COUNT_EMPTY -> {
                var count = 0
                if (finalValues.isNotEmpty()) {
                    finalValues.forEach {
                        val values = getValues(it, schema, realType, isList)
                        if (values.isNullOrEmpty()) {
                            count++
                        }
                    }
                }
                countText = count.toString()
            }

            AggregationAction.COUNT_NOT_EMPTY -> {
                var count = 0
                if (finalValues.isNotEmpty()) {
                    finalValues.forEach {
                        val values = getValues(it, schema, realType, isList)
                        if (!values.isNullOrEmpty()) {
                            count++
                        }
                    }
                }
                countText = count.toString()
            }

            AggregationAction.PERCENT_EMPTY -> {
                var count = 0
                if (finalValues.isNotEmpty()) {
                    finalValues.forEach {
                        val values = getValues(it, schema, realType, isList)
                        if (values.isNullOrEmpty()) {
                            count++
                        }
                    }
                }
                // One empty row out of three gives ratio 0.3333f, shown as "33.33%". With no rows
                // at all, ratio returns 0 and the result is "0%".
                countText = ratio(count, finalValues.size).formatPercent()
            }

            AggregationAction.PERCENT_NOT_EMPTY -> {
                var count = 0
                if (finalValues.isNotEmpty()) {
                    finalValues.forEach {
                        val values = getValues(it, schema, realType, isList)
                        if (!values.isNullOrEmpty()) {
                            count++
                        }
                    }
                }
                countText = ratio(count, finalValues.size).formatPercent()
            }

            AggregationAction.EARLIEST_DATE -> {
                // Each row contributes only its first segment that parses to millis, paired with
                // that segment. Rows without one are dropped, and the segment with the smallest
                // millis is rendered with toDateString.
                countText = finalValues.asSequence()
                    .map {
                        it?.asSequence()
                            ?.firstNotNullOfOrNull { s ->
                                s.toDateTimeInMillis()?.let {
                                    it to s
                                }
                            }
                    }
                    .filterNotNull()
                    .minByOrNull { (timeLong, _) ->
                        timeLong
                    }?.second?.toDateString()
                    ?: countText
            }

            AggregationAction.LATEST_DATE -> {
                // Same as EARLIEST_DATE but parses with both flags set. Rows are therefore
                // compared on whatever instant that call yields, and the segment with the largest
                // value wins.
                countText = finalValues.asSequence()
                    .map {
                        it?.asSequence()
                            ?.firstNotNullOfOrNull { s ->
                                s.toDateTimeInMillis(true, true)?.let {
                                    it to s
                                }
                            }
                    }
                    .filterNotNull()
                    .maxByOrNull { (timeLong, _) ->
                        timeLong
                    }?.second?.toDateString()
                    ?: countText
            }

            AggregationAction.DATE_RANGE -> {
                // start and end millis of the first dated segment in each row
                val range = finalValues.asSequence()
                    .flatMap {
                        it?.asSequence()
                            ?.firstNotNullOfOrNull { s ->
                                s.toDateTimeInMillis()?.let {
                                    // Each dated row adds two numbers. A null second value is
                                    // skipped by range, so the span is the largest minus the
                                    // smallest across all rows.
                                    sequenceOf(
                                        it.toDouble(),
                                        s.toDateTimeInMillis(true)?.toDouble()
                                    )
                                }
                            }
                            ?: emptySequence()
                    }
                    .range()
                // Integer division turns the millisecond span into whole days with the 天 suffix,
                // truncating any remainder. 172,800,000 ms gives "2天", and 129,600,000 ms (1.5
                // days) gives "1天".
                countText = range?.toLong()?.let { it / 1000L / 60 / 60 / 24 }?.let { "${it}天" }
                    ?: countText
            }

            AggregationAction.CHECKED -> {
                var count = 0
                if (finalValues.isNotEmpty()) {
                    finalValues.forEach {
                        // toCheckboxState is called on the possibly null segment list. UNCHECKED
                        // counts exactly the rows this rejects, so CHECKED plus UNCHECKED always
                        // equals the row count.
                        if (it.toCheckboxState()) {
                            count++
                        }
                    }
                }
                countText = count.toString()
            }

            AggregationAction.UNCHECKED -> {
                var count = 0
                if (finalValues.isNotEmpty()) {
                    finalValues.forEach {
                        if (!it.toCheckboxState()) {
                            count++
                        }
                    }
                }
                countText = count.toString()
            }

            AggregationAction.PERCENT_CHECKED -> {
                var count = 0
                if (finalValues.isNotEmpty()) {
                    finalValues.forEach {
                        if (it.toCheckboxState()) {
                            count++
                        }
                    }
                }
                // Two checked rows out of five give 0.4f, formatted as "40%".
                countText = ratio(count, finalValues.size).formatPercent()
            }

            AggregationAction.PERCENT_UNCHECKED -> {
                var count = 0
                if (finalValues.isNotEmpty()) {
                    finalValues.forEach {
                        if (!it.toCheckboxState()) {
                            count++
                        }
                    }
                }
                countText = ratio(count, finalValues.size).formatPercent()
            }

            AggregationAction.SUM -> {
                // Values that toNumber cannot parse are dropped before summing. The total is
                // formatted with the inferred description's numberFormat, not the schema
                // parameter's.
                countText =
                    finalValues.asSequence().map { it.toNumber() }.filterNotNull().sum().toString()
                        .let {
                            NumberFormatUtils.getNumberText(
                                it,
                                inferenceDescription?.schema?.numberFormat
                            )
                        }
            }

            AggregationAction.AVERAGE -> {
                // Divides with DECIMAL128 (34 significant digits), so 1, 2 and 4 give 7/3 ≈ 2.333…
                // instead of throwing on a non-terminating quotient. With no numbers, countText
                // stays empty and getNumberText is not applied.
                finalValues.asSequence()
                    .map { it.toNumber() }
                    .filterNotNull()
                    .toList()
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        it.sum().divide(it.size.toBigDecimal(), MathContext.DECIMAL128)
                            .toPlainString()
                            ?.let {
                                NumberFormatUtils.getNumberText(
                                    it,
                                    inferenceDescription?.schema?.numberFormat
                                )
                            }
                            ?.let {
                                countText = it
                            }
                    }
            }

            AggregationAction.MEDIAN -> {
                finalValues.asSequence()
                    .map { it.toNumber() }
                    .filterNotNull()
                    .sorted()
                    .toList()
                    .takeIf { it.isNotEmpty() }
                    ?.let {
                        // Sorted by BigDecimal order. For an even count the two middle values are
                        // averaged, so 1, 3, 5, 7 gives (5 + 3) / 2 = 4; for an odd count 1, 3, 5
                        // it takes index 1, giving 3.
                        if (it.size % 2 == 0) {
                            (it[it.size / 2] + it[it.size / 2 - 1]).divide(2.toBigDecimal(), MathContext.DECIMAL128).toPlainString()
                        } else {
                            it[it.size / 2].toString()
                        }
                    }
                    ?.let {
                        countText = it
                    }
                // Runs even when no number was found, so getNumberText then receives the empty
                // string.
                countText =
                    NumberFormatUtils.getNumberText(
                        countText,
                        inferenceDescription?.schema?.numberFormat
                    )
            }

            AggregationAction.MIN -> {
                // Minimum by BigDecimal natural order; unparseable rows are skipped and an empty
                // result leaves countText empty before formatting.
                finalValues.asSequence()
                    .map { it.toNumber() }
                    .filterNotNull()
                    .minOrNull()?.toString()?.let {
                        countText = it
                    }
                countText =
                    NumberFormatUtils.getNumberText(
                        countText,
                        inferenceDescription?.schema?.numberFormat
                    )
            }

            AggregationAction.MAX -> {
                finalValues.asSequence()
                    .map { it.toNumber() }
                    .filterNotNull()
                    .maxOrNull()?.toString()?.let {
                        countText = it
                    }
                countText =
                    NumberFormatUtils.getNumberText(
                        countText,
                        inferenceDescription?.schema?.numberFormat
                    )

            }

            AggregationAction.RANGE -> {
                // Null numbers are ignored by range, so 3, null, 10 gives 7, and no numbers at all
                // leaves countText empty.
                finalValues.asSequence()
                    .map { it.toNumber() }
                    .range()
                    ?.let {
                        countText = it.toString()
                    }
                countText =
                    NumberFormatUtils.getNumberText(
                        countText,
                        inferenceDescription?.schema?.numberFormat
                    )
            }

            else -> {}
        }

        // Only countText gets the span: no font family, style 0, 14.dp as the text size, and the
        // skin's text_color_1. The label stays in the surrounding style.
        return SpannableStringBuilder()
            .append("${aggregationAction.getDisplayName()} ")
            .append(
                countText,
                TextAppearanceSpan(
                    null,
                    0,
                    14.dp,
                    SkinCompatResources.getColor(
                        getDefaultSkinContext(),
                        R.color.text_color_1
                    )
                        .let {
                            ColorStateList.valueOf(it)
                        },
                    null
                ),
                SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE
            )
    }

    /**
     * Normalises the segments' title text through single-argument getNumberText, then parses it.
     * Any exception or non-numeric text yields null, which callers drop with filterNotNull.
     */
    fun List<SegmentDTO>?.toNumber(): BigDecimal? {
        return try {
            NumberFormatUtils.getNumberText(toTitle()).toBigDecimalOrNull()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Finds min and max in one pass, skipping nulls, and returns max minus min as a BigDecimal, or
     * null when no non-null element exists. 5, null, 2, 9 gives 9 − 2 = 7. It serves Doubles in
     * DATE_RANGE and BigDecimals in RANGE.
     */
    fun <T> Sequence<T?>.range(): BigDecimal?
            where T : Number,
                  T : Comparable<T> {
        var min: T? = null
        var max: T? = null
        forEach {
            if (it != null) {
                // The !! is needed because min and max are vars captured by the lambda, so Kotlin
                // cannot smart-cast them.
                if (min == null || it < min!!) {
                    min = it
                }
                if (max == null || max!! < it) {
                    max = it
                }
            }
        }

        if (min == null || max == null) {
            return null
        }

        return max!!.toBigDecimal() - min!!.toBigDecimal()
    }

    /**
     * Maps one row's segments to the value strings used for counting. Null means the row has no
     * value. An empty list can come from multi-select or file rows and from unsupported types.
     */
    fun getValues(
        content: List<SegmentDTO>?,
        schema: CollectionSchemaDTO,
        extraType: CollectionSchemaType?,
        isList: Boolean = false,
    ): List<String>? {
        // Each segment is evaluated on its own; the recursive call leaves isList false, so it does
        // not recurse again. Null content stays null.
        if (isList) {
            return content?.flatMap {
                getValues(listOf(it), schema, extraType) ?: emptyList()
            }
        }
        // The inferred type, when present, decides the branch over the schema's declared type.
        return when (extraType ?: schema.type) {
            CollectionSchemaType.TITLE,
            CollectionSchemaType.TEXT,

            CollectionSchemaType.CREATED_BY,
            CollectionSchemaType.UPDATED_BY,
            CollectionSchemaType.PERSON,
            CollectionSchemaType.RELATION,
                -> {
                // Text, person and relation cells yield their whole title text as a single value,
                // or null when blank.
                content?.toTitle()?.takeIf { it.isNotEmpty() }?.let {
                    listOf(it)
                }
            }

            CollectionSchemaType.NUMBER -> {
                // The number is formatted with the schema's numberFormat first, so unique counts
                // compare formatted strings rather than raw input.
                content?.toTitle()?.let {
                    NumberFormatUtils.getNumberText(it, schema.numberFormat)
                }?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    listOf(it)
                }
            }

            CollectionSchemaType.DATE,
            CollectionSchemaType.DATETIME,

            CollectionSchemaType.CREATED_AT,

            CollectionSchemaType.UPDATED_AT,
                -> {
                // Date-like cells count once per row, by their toDateString text.
                content?.toDateString()?.takeIf { it.isNotEmpty() }?.let {
                    listOf(it)
                }
            }

            CollectionSchemaType.SELECT -> {
                // only the first selected option that still exists in the schema
                content?.toTablePropertyOptions()
                    ?.firstOrNull { value ->
                        schema.options?.find {
                            it.value == value
                        } != null
                    }?.takeIf {
                        // A matching option whose value is an empty string is treated as no value.
                        it.isNotEmpty()
                    }?.let {
                        listOf(it)
                    }
            }

            CollectionSchemaType.MULTI_SELECT -> {
                // Keeps every option value that still exists in the schema's options and drops the
                // rest. A row whose options are all gone yields an empty list, which COUNT_EMPTY
                // counts as empty.
                content?.toTablePropertyOptions()?.map { value ->
                    schema.options?.find {
                        it.value == value
                    }?.value
                }?.filterNotNull()
            }

            CollectionSchemaType.URL,
            CollectionSchemaType.EMAIL,
            CollectionSchemaType.PHONE,
                -> {
                // URL, email and phone cells yield their toUrlText as one value, or null when
                // blank.
                content?.toUrlText()?.takeIf { it.isNotEmpty() }?.let {
                    listOf(it)
                }
            }

            CollectionSchemaType.FILE,
                -> {
                // Each valid file segment with non-empty text is one value, so a row with three
                // files counts 3 under COUNT_VALUE.
                content?.filterValidFileSequence()
                    ?.mapNotNull {
                        it.text
                            .takeIf { it.isNotEmpty() }
                    }?.toList()
            }

            else -> {
                // Unlisted types give no values, never null.
                emptyList()
            }
        }
    }

    /** The share of [count] in [total] rows; no rows (a filter can hide every row) give 0. */
    private fun ratio(count: Int, total: Int): Float = if (total == 0) 0f else count.toFloat() / total

    /**
     * Formats through the shared percent instance; DecimalFormat is not thread-safe, so concurrent
     * callers would share its state.
     */
    fun Number.formatPercent(): String {
        return percent.format(this)
    }

    /**
     * Formats through the shared decimal instance, for example 2.5 as "2.5" and 3.14159 as "3.14".
     */
    fun Number.formatDecimal(): String {
        return decimal.format(this)
    }

}
