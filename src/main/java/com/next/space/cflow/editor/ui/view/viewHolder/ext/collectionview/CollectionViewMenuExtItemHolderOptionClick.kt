/*
 * Click handler that opens TableBottomOptionDialog for the table. It uses the holder's TAG and the
 * fragment manager of the lifecycle owner associated with the holder's parent view.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.view.View
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.dialog.TableBottomOptionDialog
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewMenuExtItemHolderOptionClick(
    private val tableVO: TableVO,
    private val holder: CollectionViewMenuExtItemHolder
) : Consumer<View> {
    override fun accept(it: View) {
        val bottomOptionDialog = TableBottomOptionDialog(tableVO)
        val lifecycleOwner = holder.parent.associateLifecycleOwner
        // A null owner or fragment manager makes the !! below throw a NullPointerException.
        val fragmentManager = lifecycleOwner?.fragmentManager
        bottomOptionDialog.show(
            fragmentManager!!,
            CollectionViewMenuExtItemHolder.TAG
        )
    }

}
