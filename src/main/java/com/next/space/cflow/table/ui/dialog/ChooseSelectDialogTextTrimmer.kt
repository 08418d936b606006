package com.next.space.cflow.table.ui.dialog

import io.reactivex.rxjava3.functions.Function

internal object ChooseSelectDialogTextTrimmer : Function<String, String> {
    /**
     * Trims surrounding whitespace only; inner spaces are kept, and all-blank input becomes empty.
     */
    override fun apply(t: String): String = t.trim()
}
