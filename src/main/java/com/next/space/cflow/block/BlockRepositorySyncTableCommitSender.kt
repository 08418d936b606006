package com.next.space.cflow.block

import android.project.com.editor_provider.db.BlockEditingQueue
import com.next.space.block.model.SyncTablePO
import com.next.space.block.model.SyncTablePO_
import com.next.space.block.request.SaveDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.JsonUtils
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Sends the commits stored in the sync table to the server, oldest first and one at a time; each
 * is removed once the server took it. Without [drainAll] only the commits present at the start are
 * sent; with it, sending goes on until the table is empty.
 *
 * A failed commit stays in the table with one more retry counted and ends the run with a
 * [TransactionException]. After [BlockRepository.MAX_RETRY_TIME] tries it is dropped, its blocks
 * are marked as failed to sync, and the run ends with a [DropTransactionException].
 */
internal class BlockRepositorySyncTableCommitSender(private val drainAll: Boolean) :
    Function<Box<SyncTablePO>, Boolean> {

    override fun apply(box: Box<SyncTablePO>): Boolean {
        var left = box.count()
        while (drainAll || left > 0) {
            val pending = box.query().order(SyncTablePO_._id).build().findFirst() ?: break
            left--
            val body = pending.body
            if (body == null) {
                box.remove(pending.get_id())
                continue
            }
            val saveDTO = try {
                JsonUtils.toBean(body, SaveDTO::class.java)
            } catch (e: Exception) {
                null
            }
            try {
                apiService(BlockApiService::class.java)
                    .blocksTransactions(body)
                    .doOnEach(BlockRepositoryCommitResultRecorder(body))
                    .map(HttpResultFunction())
                    .blockingFirst()
            } catch (e: Throwable) {
                pending.retriedTimes++
                if (pending.retriedTimes >= BlockRepository.MAX_RETRY_TIME) {
                    box.remove(pending.get_id())
                    BlockEditingQueue.deleteRequest(saveDTO?.requestId, false)
                    BlockRepository.handleTransactionFailed(saveDTO)
                    throw DropTransactionException(pending, e)
                }
                box.put(pending)
                throw TransactionException(
                    "commit ${saveDTO?.requestId} failed ${pending.retriedTimes} times",
                    e
                )
            }
            box.remove(pending.get_id())
            BlockEditingQueue.deleteRequest(saveDTO?.requestId, true)
        }
        return true
    }
}
