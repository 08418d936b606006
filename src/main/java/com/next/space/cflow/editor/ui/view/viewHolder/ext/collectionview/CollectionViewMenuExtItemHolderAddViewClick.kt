/*
 * Click handler that opens TableViewEditDialog for the table, with null as the second argument.
 * The dialog is shown under the holder's TAG on the fragment manager of the lifecycle owner tied
 * to the holder's parent.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.view.View
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.dialog.TableViewEditDialog
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewMenuExtItemHolderAddViewClick(
    private val tableVO: TableVO,
    private val holder: CollectionViewMenuExtItemHolder
) : Consumer<View> {
    override fun accept(it: View) {
        val tableViewEditDialog = TableViewEditDialog(tableVO, null)
        val lifecycleOwner = holder.parent.associateLifecycleOwner
        val fragmentManager = lifecycleOwner?.fragmentManager
        // The parent must have an associated lifecycle owner with a fragment manager, otherwise
        // the !! throws.
        tableViewEditDialog.show(
            fragmentManager!!,
            CollectionViewMenuExtItemHolder.TAG
        )
    }

}
