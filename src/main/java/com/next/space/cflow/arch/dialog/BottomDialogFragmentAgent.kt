/*
 * Chooses which Dialog class and which theme a bottom-sheet dialog fragment uses, based on its
 * SheetStyle and on whether the device is a pad. createDialog builds the dialog and getTheme maps
 * the style to a style resource. Both read the same sheetStyle, which is fixed at construction.
 */
package com.next.space.cflow.arch.dialog

import android.app.Dialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.utils.isPad
import com.next.space.cflow.resources.R
import com.zenrorel.arch.component.BottomSheetWindowComponent

class BottomDialogFragmentAgent constructor(
    val fragment: BottomSheetDialogFragment,
    val sheetStyle: SheetStyle) {
    fun <T>createDialog(): Dialog {
        // On a pad, bottom-sheet styles get a bottom dialog and other styles a form dialog. On a
        // phone, PAGE_FROM_SHEET with fitSystem false gets a full-screen dialog,
        // FORM_DIALOG_CENTER gets a form dialog, and every other style gets a bottom dialog.
        return if (isPad()){
            if (isBottomDialog()){
                CompatBottomDialog<T>(fragment.requireContext(), fragment.theme)
            }else{
                if (sheetStyle == SheetStyle.FULL_PAGE){
                    CompatFormDialog<T>(fragment.requireContext(), fragment.theme, null, null)
                }else{
                    CompatFormDialog<T>(fragment.requireContext(), fragment.theme)
                }

            }
        }else{
            if ((sheetStyle as? SheetStyle.PAGE_FROM_SHEET)?.fitSystem == false){
                FullScreenDialog<T>(fragment.requireContext())
            }else{
                if (sheetStyle == SheetStyle.FORM_DIALOG_CENTER){
                    CompatFormDialog<T>(fragment.requireContext(), fragment.theme, null, null)
                }else{

                    CompatBottomDialog<T>(fragment.requireContext(), fragment.theme)
                }

            }
        }
    }

    private fun isBottomDialog() : Boolean{
        // Before the fragment has a dialog, the answer comes from the style; once a dialog exists,
        // it comes from the dialog's actual type.
        if (fragment.dialog == null){
            return isPad() == false || sheetStyle== SheetStyle.BOTTOM_SHEET || sheetStyle== SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR
        }
        return fragment.dialog is BottomSheetWindowComponent || fragment.dialog is BottomSheetDialog
    }

    fun getTheme() : Int{
        // The when has no else branch, so every SheetStyle case must map to a theme here or the
        // code will not compile.
        return when(sheetStyle){
             SheetStyle.FORM_DIALOG_CENTER->R.style.Dialog_cflow_center
             SheetStyle.FULL_PAGE,
             SheetStyle.CONTENT_SHEET,
             SheetStyle.TEMPLATES_SHEET,
             is SheetStyle.FORM_SHEET->R.style.BottomSheetDialog_cflow_fullScreen
             SheetStyle.BOTTOM_SHEET,
             SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR,
             SheetStyle.WRAP_CONTENT->R.style.BottomSheetDialog_cflow
            is SheetStyle.FORM_DIALOG,
            SheetStyle.FORM_BOTTOM_INPUT_DIALOG->R.style.Dialog_cflow
        }
    }

}
