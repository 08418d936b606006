package com.next.space.cflow.common

import com.zenrorel.arch.service.SpServiceDelegate
import com.zenrorel.arch.service.bindBoolean

/**
 * Small one-time UI hints kept across launches.
 */
object SpConfig : SpServiceDelegate() {
    private const val KEY_AI_IS_SHOW_NEW_TAG = "ai_is_show_new_tag"
    private const val KEY_AI_TABLE_TIP = "ai_table_tip"

    /**
     * Whether the AI instruction list still marks the table instructions as new.
     */
    var aiIsShowNewTag by bindBoolean(KEY_AI_IS_SHOW_NEW_TAG, true)

    /**
     * Whether AI writing in a table first shows its tip (until "don't show again" is checked).
     */
    var aiTableTip by bindBoolean(KEY_AI_TABLE_TIP, true)
}
