/*
 * Builds the option lists for the list-format sheet and maps each format to its localized name.
 * Bullet options carry an icon. Numbered options have no icon; instead they prefix the name with a
 * sample marker whose whitespace is widened by scaleSpace. Both lists are built once, on first
 * access, so their names come from the string resources at that moment, and applicationContext
 * must already be set.
 */
@file:JvmName("ListFormatDialogKt")

package com.next.space.cflow.editor.ui.dialog

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ScaleXSpan
import com.next.space.block.model.ListFormat
import com.next.space.block.model.OrderListFormat
import com.next.space.cflow.editor.ui.adapter.FormatItem
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

// 缩放
private const val SCALE_X = 3.5f // 仅影响空格的宽度

// 无序
 val bulletListFormat = listOf(
    FormatItem(
        icon = R.drawable.ic_page_project_list_roud,
        text = getDisplayName(ListFormat.DISC),
        tag = ListFormat.DISC
    ),
    FormatItem(
        icon = R.drawable.ic_page_project_list_loop,
        text = getDisplayName(ListFormat.CIRCLE),
        tag = ListFormat.CIRCLE
    ),
    FormatItem(
        icon = R.drawable.ic_page_project_list_square,
        text = getDisplayName(ListFormat.SQUARE),
        tag = ListFormat.SQUARE
    )
)

// 编译一次
private val SPACES_PATTERN = "\\s+".toRegex()

/**
 * numberedListFormat calls this while top-level values initialize in declaration order, so that
 * list has to stay below SPACES_PATTERN, or the regex would still be null.
 */
private fun scaleSpace(text: String, ratio: Float): android.text.Spannable {
    val span = SpannableString.valueOf(text)
    // Each whitespace run gets its own span; the space at index 2 of "1. " becomes span [2, 3),
    // drawn 3.5 times as wide.
    SPACES_PATTERN.findAll(text).forEach { m ->
        span.setSpan(
            ScaleXSpan(ratio),
            m.range.first,
            m.range.last + 1,
            0
        )
    }
    return span
}

// 有序
 val numberedListFormat = listOf(
    FormatItem(
        icon = null,
        text = scaleSpace("1. " + getDisplayName(OrderListFormat.NUMBERS), SCALE_X),
        tag = OrderListFormat.NUMBERS
    ),
    FormatItem(
        icon = null,
        text = scaleSpace("a. " + getDisplayName(OrderListFormat.LETTERS), SCALE_X),
        tag = OrderListFormat.LETTERS
    ),
    FormatItem(
        icon = null,
        text = scaleSpace("i. " + getDisplayName(OrderListFormat.ROMAN), SCALE_X),
        tag = OrderListFormat.ROMAN
    )
)

/**
 * DISC and null both take the else branch, so they share one name.
 */
fun getDisplayName(listFormat: ListFormat?): String {
    return when (listFormat) {
        ListFormat.CIRCLE -> applicationContext.getString(R.string.listformatdialog_kt_str_0)
        ListFormat.SQUARE -> applicationContext.getString(R.string.listformatdialog_kt_str_1)
        else -> applicationContext.getString(R.string.listformatdialog_kt_str_2)
    }
}

/**
 * NUMBERS and null both take the else branch, so they share one name.
 */
fun getDisplayName(orderListFormat: OrderListFormat?): String {
    return when (orderListFormat) {
        OrderListFormat.LETTERS -> applicationContext.getString(R.string.listformatdialog_kt_str_3)
        OrderListFormat.ROMAN -> applicationContext.getString(R.string.listformatdialog_kt_str_4)
        else -> applicationContext.getString(R.string.tableresourceext_kt_str_0)
    }
}
