package com.next.space.cflow.table.ui.dialog

import io.reactivex.rxjava3.functions.Function

/**
 * 移除逗号
 */
internal object ChooseSelectDialogCommaStripper : Function<CharSequence, String> {
    /**
     * Strips every comma, not just leading or trailing ones, so "1,234" becomes "1234"; an input
     * of only commas gives an empty string.
     */
    override fun apply(t: CharSequence): String = t.toString().replace(",", "")
}
