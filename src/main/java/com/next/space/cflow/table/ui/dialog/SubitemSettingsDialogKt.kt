/*
 * Turns subitem style and display direction values into user-facing labels by reading string
 * resources through the application-wide context, so each lookup follows the current locale at the
 * moment the property is read.
 */
@file:JvmName("SubitemSettingsDialogKt")

package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.subitem.SubitemDisplayDirection
import com.next.space.block.model.table.SubItemStyle
import com.next.space.kmm_resources.R
import com.zenrorel.application.ApplicationInitializer

/**
 * Four styles get their own labels, and any other style falls through to one shared string from a
 * separate resources module.
 */
internal val SubItemStyle.displayName: String
    get() = when (this) {
        SubItemStyle.Nested -> ApplicationInitializer.applicationContext.getString(R.string.subitem_nested)
        SubItemStyle.ParentOnly -> ApplicationInitializer.applicationContext.getString(R.string.subitem_parent_only)
        SubItemStyle.FlattenList -> ApplicationInitializer.applicationContext.getString(R.string.subitem_flatten_list)
        SubItemStyle.Card -> ApplicationInitializer.applicationContext.getString(R.string.card_property)
        else -> ApplicationInitializer.applicationContext.getString(com.next.space.cflow.resources.R.string.dynamicadapter_kt_str_16)
    }

/**
 * This `when` has no `else`, so it compiles only while these two branches cover every direction,
 * and a new direction needs its own label branch here.
 */
internal val SubitemDisplayDirection.displayName: String
    get() = ApplicationInitializer.applicationContext.getString(
        when (this) {
            SubitemDisplayDirection.CHILDREN -> R.string.sub_item
            SubitemDisplayDirection.PARENT -> R.string.parent_item
        }
    )
