/*
 * A bottom sheet of actions for a template record that hands back the text of the tapped row as
 * the dialog's component result and then closes. The init block registers the click listener and
 * builds one menu group. When forEmptyPage is true, the group holds only the set-default row;
 * otherwise the edit, copy and delete rows follow it. The header is a separately inflated view.
 */
package com.next.space.cflow.table.ui.dialog

import android.view.View
import android.view.ViewGroup
import com.next.space.cflow.arch.dialog.BottomSheetMenuDialog
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.layoutInflater
import com.next.space.cflow.editor.databinding.DialogHeaderTableBottomOptionsBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

class TemplateRecordMenuDialog(forEmptyPage:Boolean = false): BottomSheetMenuDialog() {

    /**
     * These strings are read once from the application context and serve both as the row labels
     * and as the result value, so a returned result can be matched against them.
     */
    companion object {
        @JvmField
        val MENU_SET_DEFAULT = applicationContext.getString(R.string.set_as_default)
        @JvmField
        val MENU_EDIT = applicationContext.getString(R.string.editor_block_option_edit)
        @JvmField
        val MENU_COPY = applicationContext.getString(R.string.copy_2)
        @JvmField
        val MENU_DELETE = applicationContext.getString(R.string.delete)
    }

    override val sheetStyle = SheetStyle.BOTTOM_SHEET

    init {
        // The clicked menu's text is handed back as the dialog result
        setOnMenuClickListener { _, menu, _ ->
            setComponentResult(menu.text)
            // The state-loss variant lets the sheet close even when a click arrives after the
            // host's state has been saved.
            dismissAllowingStateLoss()
        }

        val list = mutableListOf(
            Menu(
                DrawableInSkin(R.drawable.ic_line_settings),
                MENU_SET_DEFAULT,
            )
        )

        // Set-default always comes first; the other three rows are appended only for a non-empty
        // page.
        if(!forEmptyPage){
            val list1 = listOf(
                Menu(
                    DrawableInSkin(R.drawable.ic_line_settings_rename),
                    MENU_EDIT,
                ),
                Menu(
                    DrawableInSkin(R.drawable.ic_menu_duplicate),
                    MENU_COPY,
                ),
                Menu(
                    DrawableInSkin(R.drawable.ic_menu_delete),
                    MENU_DELETE,
                )
            )
            list.addAll(list1)
        }

        // All rows go into a single group, in list order.
        addMenuGroupItems(list)
    }

    override fun onCreateHeaderView(parent: ViewGroup): View =
        DialogHeaderTableBottomOptionsBinding.inflate(parent.layoutInflater, parent, false).root
}
