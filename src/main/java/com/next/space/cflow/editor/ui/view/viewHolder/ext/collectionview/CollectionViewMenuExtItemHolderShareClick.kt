/*
 * Click handler that opens FormShareDialog for the table's collectionView. It is shown with no tag
 * on the fragment manager of the lifecycle owner associated with the holder's parent.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.view.View
import com.next.space.cflow.arch.activity.associateLifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.form.FormShareDialog
import io.reactivex.rxjava3.functions.Consumer

internal class CollectionViewMenuExtItemHolderShareClick(
    private val tableVO: TableVO,
    private val holder: CollectionViewMenuExtItemHolder
) : Consumer<View> {

    override fun accept(it: View) {
        val formShareDialog = FormShareDialog(tableVO.collectionView)
        val lifecycleOwner = holder.parent.associateLifecycleOwner
        // An associated lifecycle owner with a fragment manager is required, otherwise the !!
        // throws.
        val fragmentManager = lifecycleOwner?.fragmentManager
        formShareDialog.show(
            fragmentManager!!,
            null
        )
    }

}
