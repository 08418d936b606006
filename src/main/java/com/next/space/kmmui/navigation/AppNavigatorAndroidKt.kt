/*
 * Maps ShowPageType values to the SheetStyle used by the Android controller. Every type not listed
 * falls back to FORM_SHEET(true, true).
 */
package com.next.space.kmmui.navigation

import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.kmm.navigation.ShowPageType

fun ShowPageType.toSheetStyle(): SheetStyle {
    return when (this) {
        ShowPageType.FORM_SHEET_PAGE -> SheetStyle.PAGE_FROM_SHEET(false, false)
        ShowPageType.FORM_DIALOG -> SheetStyle.FORM_DIALOG_CENTER
        ShowPageType.BOTTOM_SHEET -> SheetStyle.BOTTOM_SHEET
        else -> SheetStyle.FORM_SHEET(true, true)
    }
}
