/*
 * Bottom sheet dialog that keeps XXFBottomSheetDialog's behavior but uses this module's
 * dialog_compat_bottom_sheet layout as its container.
 */
package com.next.space.cflow.arch.dialog

import android.content.Context

import androidx.annotation.StyleRes

import com.next.space.cflow.arch.R
import com.zenrorel.arch.dialog.XXFBottomSheetDialog

class CompatBottomDialog<T>(
    context: Context,
    @StyleRes theme: Int,
) : XXFBottomSheetDialog<T>(context, theme) {
    override fun getContainerId(): Int = R.layout.dialog_compat_bottom_sheet
}
