package com.next.space.cflow.table.ui.dialog

import android.view.View
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.cflow.editor.ui.dialog.SelectMemberDialog
import com.next.space.cflow.resources.R
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.functions.Consumer

/**
 * 人员点击处理器
 */
class FilterPropertyDialogPersonPickerClick(
    private val dialog: FilterPropertyDialog,
    private val userId: String?,
    private val filterDTO: CollectionFilterDTO,
) : Consumer<View> {
    override fun accept(it: View) {
        // The title comes from the application context, so it does not depend on the view clicked.
        SelectMemberDialog(
            title = applicationContext.getString(R.string.dialog_table_property_edit_text_0)
        ).apply {
            // An empty id is passed when no user is selected, so the extra is never null.
            putExtra("selected_user_id", userId ?: "")
            // 人员选择处理
            componentObservable.subscribe {
                // The picked user's uuid replaces the filter value, then the menus are rebuilt to
                // show it.
                filterDTO.value = it.second.uuid
                this@FilterPropertyDialogPersonPickerClick.dialog.updateMenus()
            }
        }.also { it.show(dialog.childFragmentManager, null) }
    }
}
