/*
 * Click handler that opens TableViewsManageDialog for the table and passes along the viewEditable
 * flag it was built with. The dialog is shown under the holder's TAG on the fragment manager of
 * the parent's lifecycle owner.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.view.View
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.dialog.TableViewsManageDialog
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewMenuExtItemHolderViewsManageClick(
    private val tableVO: TableVO,
    private val viewEditable: Boolean,
    private val holder: CollectionViewMenuExtItemHolder
) : Consumer<View> {

    override fun accept(it: View) {
        val tableViewsManageDialog = TableViewsManageDialog(tableVO, viewEditable)
        val lifecycleOwner = holder.parent.associateLifecycleOwner
        // When the parent has no lifecycle owner or fragment manager, the !! below throws a
        // NullPointerException.
        val fragmentManager = lifecycleOwner?.fragmentManager
        tableViewsManageDialog.show(
            fragmentManager!!,
            CollectionViewMenuExtItemHolder.TAG
        )
    }

}
