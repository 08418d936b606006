/*
 * Shows a small form dialog where the user picks whether one note-list widget lists favorites or
 * latest notes. It reads that widget's NoteListWidgetConfig by id, mirrors the stored flag into
 * two mutually exclusive options, and on save writes the flag back and asks AppWidgetNotifier to
 * update only that widget. The flag is written and the update sent only when the choice has
 * changed.
 */
package com.next.space.cflow.editor.appwidgets.notelist

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.dialog.config.setSheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.appwidgets.AppWidgetNotifier
import com.next.space.cflow.editor.databinding.DialogNoteListWidgetConfigBinding

class NoteListWidgetConfigDialog(val widgetId: Int) :
    BaseDialogFragment<Unit>(R.layout.dialog_note_list_widget_config) {

    /** The system restores a shown dialog without its widget (a recreated activity, which opens a new one): it closes. */
    constructor() : this(AppWidgetManager.INVALID_APPWIDGET_ID)

    val binding: DialogNoteListWidgetConfigBinding by viewBinding(DialogNoteListWidgetConfigBinding::bind)

    override fun getTheme(): Int {
        return com.next.space.cflow.resources.R.style.Dialog_cflow_NoAnim
    }

    override fun onResume() {
        super.onResume()
        // Clears the window animations every time the dialog resumes, so it appears and disappears
        // without a transition.
        dialog?.window?.setWindowAnimations(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) dismissAllowingStateLoss()
        setSheetStyle(SheetStyle.FORM_DIALOG())
        setWindowDimAmount(0.2f)
        dialog?.setCanceledOnTouchOutside(true)

        binding.btnClose.clicksThrottle().subscribe {
            dismissAllowingStateLoss()
        }

        val config = NoteListWidgetConfig.getConfig(widgetId)
        binding.itemFavorite.isChecked = config.showFavoriteList
        // The two options are exclusive, so "latest" is always set to the opposite of "favorite".
        binding.itemLatest.isChecked = !binding.itemFavorite.isChecked
        binding.btnSave.clicksThrottle().subscribe {
            // For example, if the stored flag is true and favorite is still checked, nothing is
            // written and no update is sent; the dialog just closes.
            if (binding.itemFavorite.isChecked != config.showFavoriteList) {
                config.showFavoriteList = binding.itemFavorite.isChecked
                AppWidgetNotifier.notifyWidgetsUpdate(requireContext(), intArrayOf(widgetId))
            }
            dismissAllowingStateLoss()
        }
    }
}
