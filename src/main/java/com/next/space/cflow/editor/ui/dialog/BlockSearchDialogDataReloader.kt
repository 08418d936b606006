package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * Ignores the emitted flag and always reloads the dialog data.
 */
class BlockSearchDialogDataReloader(private val owner: BlockSearchDialog) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        owner.loadData()
    }
}
