package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * 可选值菜单选择 下一级别 中间类
 */
internal class FilterPropertyDialogOptionChooserOpener<T>(private val schema: CollectionSchemaDTO?, private val dialog: FilterPropertyDialog, private val filterDTO: CollectionFilterDTO) : Consumer<T> {

    /**
     * Opens the option chooser for this schema's options; a null schema or null options yields an
     * empty list, so the chooser still opens.
     */
    override fun accept(it: T) {
        val options = schema?.options
        val filterOptionChooseDialog = CollectionFilterOptionChooseDialog(options ?: listOf())
        filterOptionChooseDialog.show(dialog.childFragmentManager, CollectionFilterOptionChooseDialog::class.simpleName)
        val componentObservable = filterOptionChooseDialog.componentObservable
        // Each chosen value is written into filterDTO and the parent dialog's menus are refreshed.
        componentObservable.subscribe(SelectableMenuValueConsumer(filterDTO, dialog))
    }
}
