/*
 * Opens a bottom-sheet picker that lists only the number formats whose userVisible is true, with
 * the entry whose en value equals numberFormat preselected. The dialog's componentObservable is
 * mapped through PropertyNumberFormatResultMapper, which passes the chosen format's en string to
 * onPickerResult. Errors on that stream go through UIErrorTransformer with XXF's error handler.
 */
package com.next.space.cflow.table.ui

import android.view.Gravity
import androidx.fragment.app.FragmentManager
import com.next.space.cflow.arch.dialog.BottomSheetPickerDialog
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.PropertyNumberFormat
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

class PropertyNumberFormatPicker {
    companion object {
        fun show(
            fragmentManager: FragmentManager,
            numberFormat: String,
            onPickerResult: (format: String) -> Unit
        ) {
            //过滤掉隐藏的
            val visibleOptions = PropertyNumberFormat.values().filter { it.userVisible }
            // A format that is unknown or was filtered out as hidden matches nothing, so current
            // is passed as null.
            val selectedFormat = visibleOptions.firstOrNull { it.en == numberFormat }
            val dialog = BottomSheetPickerDialog<PropertyNumberFormat?>(
                applicationContext.getString(R.string.dialog_table_number_property_text_0),
                options = visibleOptions,
                current = selectedFormat,
                itemToDisplayText = { it!!.zh }
            )
            dialog.componentObservable
                .map(PropertyNumberFormatResultMapper(onPickerResult))
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
            dialog.show(fragmentManager, "PropertyNumberFormatPicker")
        }
    }
}
