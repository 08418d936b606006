package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/*--------------------------定位到指定nodeId------------------------------*/

/**
 * 创建定位节点op
 */
internal object TreeViewFragmentAnchorPathOpener :
    Function<List<String>, ObservableSource<out TransactionResult<out Any>>> {
    /**
     * Expands every anchor id into an open-status op and submits all of them as one transaction.
     */
    override fun apply(anchorIdList: List<String>): ObservableSource<out TransactionResult<out Any>> {
        // log tag is built from the calling frame
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "dispatchLocationAnchor  anchorIdList=${anchorIdList.size}")
        }
        return if(anchorIdList.isNotEmpty()) {
            // One id needs no merge; reduce throws on an empty list, which is why size is checked
            // first.
            if(anchorIdList.size == 1) {
                val anchorId = anchorIdList.first()
                //单个定位
                val opList = toOpListResult(BlockSubmit.changeOpenStatus(anchorId, true))
                BlockRepository.submitAsCurrentSpaceTransArgs(opList)
            } else {
                //批量定位
                anchorIdList.map {
                    toOpListResult(BlockSubmit.changeOpenStatus(it, true))
                }.reduce{ a, b ->
                    concatOpResult(a, b)
                }.let {
                    BlockRepository.submitAsCurrentSpaceTransArgs(it)
                }
            }
        } else {
            // An empty list still submits an empty op list, so subscribers still get a result
            // instead of an empty stream.
            BlockRepository.submitAsCurrentSpaceTransArgs(Observable.just(OpListResult(arrayListOf(), Any())))
        }
    }
}
