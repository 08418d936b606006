package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.DATE_SEGMENT_MAX
import android.project.com.editor_provider.model.DATE_SEGMENT_MIN
import android.project.com.editor_provider.model.toDateSegments
import android.project.com.editor_provider.model.toDateString

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.collectionschema.IRollup
import com.next.space.cflow.editor.common.rollupValueType
import com.next.space.cflow.editor.utils.FormulaUtils

fun getComplexPropertyValueType(
    tableBlock: BlockDTO?,
    schema: CollectionSchemaDTO?,
    property: String?,
): CollectionSchemaType? {
    // A null property or schema yields null with no lookup.
    if (property == null) return null
    if (schema == null) return null
    return when (schema.type) {
        CollectionSchemaType.ROLLUP -> (schema as IRollup).rollupValueType(
            tableBlock,
            property
        )

        // Formula types need the table block; without it the result is null instead of a fallback
        // type.
        CollectionSchemaType.FORMULA -> if (tableBlock != null) FormulaUtils.formulaExtraType(
            tableBlock,
            property
        ) else null

        else -> schema.type
    }
}

// 日期段分隔符
private const val DATE_RANGE_SEP: String = ","

fun String.parseDateRangeToSegmentPair(): Pair<SegmentDTO, SegmentDTO>? {
    try {
        // 按分隔符切分
        val firstString = DATE_RANGE_SEP
        // "a,b" gives two parts; a string without a comma gives one part and is rejected below,
        // and a string with more than one comma gives more than two parts and is rejected as well.
        val parts = split(firstString)

        // 将每个片段解析为日期(SegmentDTO)
        val date = parts.map { raw ->
            val s = raw.trim()
            // Only the first segment of each part is kept; a part that fails to parse becomes
            // null.
            toDateSegments(s)?.firstOrNull()
        }

        // One open end is allowed, but both ends empty means no range.
        if (date.size != 2 || (date[0] == null && date[1] == null)) return null

        // An open start or end is filled with the min or max sentinel, so ",2024-01-05" becomes
        // (DATE_SEGMENT_MIN, that date).
        val start = date[0] ?: DATE_SEGMENT_MIN
        val end = date[1] ?: DATE_SEGMENT_MAX

        return start to end
    } catch (e: Exception) {
    }
    // Any parse exception is swallowed and reported as no range.
    return null
}

/**
 * Sentinel ends from parseDateRangeToSegmentPair are shown as open-ended text; a single null end
 * that is not a sentinel throws on the non-null assertion.
 */
fun formatDateRange(startDate: SegmentDTO?, endDate: SegmentDTO?): String {
    return if (startDate == null && endDate == null) {
        ""
    } else if (startDate == DATE_SEGMENT_MIN) {
        "截止于 ${endDate!!.toDateString()}"
    } else if (endDate == DATE_SEGMENT_MAX) {
        "开始于 ${startDate!!.toDateString()}"
    } else {
        "${startDate!!.toDateString()} - ${endDate!!.toDateString()}"
    }
}


/**
 * Inverse of parseDateRangeToSegmentPair: a null end becomes an empty side, so (null, d) gives
 * ",d" and both null gives ",", which parses back to null.
 */
fun joinToDateRangeString(startDate: SegmentDTO?, endDate: SegmentDTO?): String {
    val s = startDate?.toDateString() ?: ""
    val e = endDate?.toDateString() ?: ""
    return "$s$DATE_RANGE_SEP$e"
}
