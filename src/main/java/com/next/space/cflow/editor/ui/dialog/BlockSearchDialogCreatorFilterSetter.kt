package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

class BlockSearchDialogCreatorFilterSetter(private val owner: BlockSearchDialog) : Consumer<Any> {
    override fun accept(o: Any) {
        (o as? List<String>)?.let {
            owner.filterValue.let { dto ->
                dto.createdBy = it.toMutableList()
                owner.filterValue = dto
            }
        }
    }
}
