/*
 * Opens the header holder's pop-up editor for one property when a Boolean is emitted, but only
 * while the given rich text field has focus; the emitted value itself is ignored.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.table.ui.base.ICollectionViewContext

import io.reactivex.rxjava3.functions.Consumer

internal class TableHeaderColumnHolderFocusPopEditShower(
    private val view: CustomRichEditText,
    private val holder: TableHeaderColumnHolder,
    private val propertyId: String,
    private val type: CollectionSchemaType,
    private val collectionViewContext: ICollectionViewContext
) :Consumer<Boolean>{
    override fun accept(value: Boolean) {
        // Focus is checked when the value arrives, so an emission after the field lost focus opens
        // nothing.
        if (view.isFocused) {
            holder.showPopEdit(propertyId, type, collectionViewContext)
        }
    }
}
