/*
 * Shows an action sheet for a custom template with edit and delete entries, each item carrying the
 * lambda to run as its payload. The editable flag it receives disables both entries when false.
 * Picking an entry dismisses the sheet and then runs that entry's lambda.
 */
package com.next.space.cflow.template.ui.operation

import android.project.com.editor_provider.model.OpenPageEvent

import androidx.fragment.app.FragmentManager

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.ui.fragment.ActionSheetSelectDialogFragment
import com.next.space.cflow.resources.R
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.ResourcesUtil
import com.zenrorel.view.actiondialog.ItemMenuImpl

import io.reactivex.rxjava3.functions.Consumer

/**
 * 自定义模板选项的消费者
 */
internal class TemplateOperationOptionsMenuShower(
    private val template: BlockDTO,
    private val fragmentManager: FragmentManager,
    private val onEdit: () -> Unit,
    private val onDeleted: () -> Unit
) : Consumer<Boolean> {
    override fun accept(editable: Boolean) {
        val optionsList = listOf(
            ItemMenuImpl<() -> Unit>(
                {
                    // Edit posts an OpenPageEvent for the template on RxBus and then calls onEdit.
                    val eventBlockDTO = OpenPageEvent(
                        block = template,
                        fromActivity = "NoteActivity"
                    )
                    RxBus.postEvent(eventBlockDTO)
                    onEdit()
                },
                R.drawable.ic_line_settings_rename,
                ResourcesUtil.getString(R.string.editor_block_option_edit)
            ).apply {
                setItemDisable(!editable)
            },
            ItemMenuImpl<() -> Unit>(
                {
                    // Delete only opens the delete dialog and hands it onDeleted; nothing is
                    // removed at this point.
                    TemplateOperation.showDeleteDialog(fragmentManager, template, onDeleted)
                },
                R.drawable.ic_menu_delete,
                ResourcesUtil.getString(R.string.delete)
            ).apply {
                setItemDisable(!editable)
            }
        )
        // 1、打开选择框
        ActionSheetSelectDialogFragment(
            block = template,
            menus = optionsList,
        ).apply {
            // 2、选择结果消费
            this.componentObservable.subscribe {
                // The sheet is dismissed before the chosen lambda runs; a null payload runs
                // nothing.
                this.dismiss()
                val run = it.second.item
                run?.invoke()
            }
        }.show(fragmentManager, "custom-template-options")
    }
}
