package com.next.space.cflow.table.ui.dialog

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.table.CollectionSchemaType

import io.reactivex.rxjava3.functions.Consumer

//点击任意一个type:TEXT/NUMBER/SELECT/RELATION,观察回调
internal class TablePropertyEditDialogTypePickHandler(
    private val dialog: TablePropertyEditDialog,
) : Consumer<Pair<BottomSheetDialogFragment, CollectionSchemaType?>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, CollectionSchemaType?>) {
        val second = it.second
        // RELATION does not change the type directly; it first opens the collection picker, which
        // sets the relation later.
        if (second == CollectionSchemaType.RELATION) {
            //回调到这，是选中了schemaType=RELATION
            dialog.chooseRelationCollection()
        } else if (second != null) {
            //回调到这，是选中了schemaType=TEXT/NUMBER/SELECT...等等其他type
            dialog.newSchema.type = second
            dialog.updateMenus()
        }
    }
}
