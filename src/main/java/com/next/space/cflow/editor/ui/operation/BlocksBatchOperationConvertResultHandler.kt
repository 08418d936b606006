package com.next.space.cflow.editor.ui.operation

import android.annotation.SuppressLint
import android.project.com.editor_provider.model.BlockItem
import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.activity.helper.ColumnBlockCreate
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

@SuppressLint("CheckResult")
internal class BlocksBatchOperationConvertResultHandler(
    private val subscriber: PublishSubject<Unit>,
    private val adapter: BaseBlockAdapter,
    private val list: List<BlockDTO>
) : Consumer<Pair<Fragment, Any>> {
    override fun accept(result: Pair<Fragment, Any>) {
        // The subject is completed before any branch runs, so even the Boolean result ends the
        // operation stream.
        subscriber.onComplete()

        // A Boolean result means no block type was picked; only the list position is restored.
        if (result.second is Boolean) {
            adapter.locationIndex()
            return
        }

        // Any non-Boolean result is treated as a BlockItem; another type throws here.
        val item = result.second as BlockItem
        //发送统计数据
        Observable.fromCallable(BlocksBatchOperationTurnChooseLogSender(item))
            .subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()

        // The picker page is closed before the conversion runs.
        result.first.findSafeNavController()?.navigationUp()

        when (item.type) {
            BlockType.SYNC_CONTAINER -> {
                BlocksBatchOperation.convertToSyncBlock(adapter, list, item)
            }

            // Column conversion hands the whole list to one creator; if the creator is not a
            // ColumnBlockCreate, nothing is converted.
            BlockType.Column -> {
                (BlockCreate.getInstance(adapter, item) as? ColumnBlockCreate)?.transitionItems(
                    list
                )

            }

            else -> {
                // Each block gets its own creator instance and is converted by uuid, in list
                // order.
                list.forEach {
                    //真正更新数据
                    BlockCreate.getInstance(adapter, item).transition(it.uuid)
                }

            }


        }

    }
}
