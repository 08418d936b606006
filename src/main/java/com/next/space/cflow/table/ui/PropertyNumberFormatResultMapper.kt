/*
 * Turns each picker emission into a call of the callback with the chosen format's en string,
 * ignoring the dialog half; a null choice fails the cast and throws.
 */
package com.next.space.cflow.table.ui

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.table.model.PropertyNumberFormat
import io.reactivex.rxjava3.functions.Function

internal class PropertyNumberFormatResultMapper(private val onPickerResult: (format: String) -> Unit) :
    Function<Pair<BottomSheetDialogFragment, PropertyNumberFormat?>, Unit> {
    override fun apply(t: Pair<BottomSheetDialogFragment, PropertyNumberFormat?>) {
        onPickerResult((t.second as PropertyNumberFormat).en)
    }
}
