/*
 * Turns an inline page icon display type into its localized label, using the application context
 * unless another context is passed.
 */
@file:JvmName("InlinePageIconShowTypeSettingsFragmentKt")

package com.next.space.cflow.user.ui.fragment

import android.content.Context
import com.next.space.block.model.InlinePageIconShowType
import com.next.space.kmm_resources.R
import com.zenrorel.application.getApplicationContext

fun InlinePageIconShowType?.getDisplayName(context: Context = getApplicationContext()) =
    when (this) {
        InlinePageIconShowType.SHOW_CUSTOM -> context.getString(R.string.inline_page_icon_show_type_only_set)
        InlinePageIconShowType.HIDE -> context.getString(R.string.inline_page_icon_show_type_none)
        else -> context.getString(R.string.inline_page_icon_show_type_all) // 默认全部出现
    }
