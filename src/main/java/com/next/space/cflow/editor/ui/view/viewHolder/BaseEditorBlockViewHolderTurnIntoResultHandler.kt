package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.BlockItem
import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

@Suppress("PrivatePropertyName")
internal class BaseEditorBlockViewHolderTurnIntoResultHandler(private val holder: BaseEditorBlockViewHolder,private val currentId:String) : Consumer<Pair<Fragment, Any>> {
    /**
     * A Boolean result only re-locates the adapter; any other result is treated as a chosen
     * BlockItem.
     */
    override fun accept(it: Pair<Fragment, Any>) {
        if (it.second is Boolean) {
            holder.adapter.locationIndex()
        }else {
            // The turn event is sent on an io thread and its errors are dropped, so logging never
            // blocks or breaks the conversion.
            Observable.fromCallable(SendBlockTurnLogCallable(it)).subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()

            it.first.findSafeNavController()?.navigationUp()

            // A mind map first goes through the size check; other types convert the block in place
            // straight away.
            if ((it.second as BlockItem).type == BlockType.MIND_MAP) {
                holder.checkBlockSize(currentId,it.second as BlockItem)
            } else {
                BlockCreate.getInstance(
                    holder.adapter as BlockAdapter,
                    it.second as BlockItem
                ).transition(currentId)
            }
        }
    }

}
