/*
 * Lists the table layouts the create dialog offers, pairing each with an icon drawable, a title
 * and the ViewType it maps to. Titles are read through applicationContext when the enum class is
 * initialised. So applicationContext must be set by then, and the strings stay in the locale that
 * is active at that moment.
 */
package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.table.ViewType
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

enum class CreateTableType(val icon: Int, val title: String, val viewType: ViewType) {
    TABLE(icon = R.drawable.ic_create_table, applicationContext.getString(R.string.table),ViewType.TABLE),

    BOARD(icon = R.drawable.ic_create_board, applicationContext.getString(R.string.kanban),ViewType.BOARD),

    GALLERY(icon = R.drawable.ic_create_gallery, applicationContext.getString(R.string.gallery),ViewType.GALLERY),

    LIST(icon = R.drawable.ic_create_list, applicationContext.getString(R.string.table_of_contents),ViewType.LIST),

    TIME_LINE(icon = R.drawable.ic_create_timeline, applicationContext.getString(R.string.timeline),ViewType.TIME_LINE),

    CALENDAR(icon = R.drawable.ic_create_calendar, applicationContext.getString(R.string.calendar),ViewType.CALENDAR),

    FORM(icon = R.drawable.ic_create_form, applicationContext.getString(R.string.collection),ViewType.FORM),

}
