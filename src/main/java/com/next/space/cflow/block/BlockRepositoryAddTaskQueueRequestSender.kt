package com.next.space.cflow.block

import android.project.com.editor_provider.db.BlockEditingQueue
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.record.CommitUtils
import com.next.space.cflow.undo.entity.UndoRedoRecord
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.JsonUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference

internal class BlockRepositoryAddTaskQueueRequestSender(
    private val async: Boolean,
    private val undoRedoRecord: AtomicReference<UndoRedoRecord?>,
    private val changeDb: Boolean,
) :
    Function<SaveDTO, ObservableSource<out Boolean>> {

        override fun apply(saveDto: SaveDTO): ObservableSource<out Boolean> {
            // LOCAL_ONLY operations are stripped so they never reach the queue or the server; this
            // mutates the passed SaveDTO in place.
            saveDto.transactions.forEach {
                it.operations.removeAll {
                    it._localOpType == OperationDTO.OperationType.LOCAL_ONLY
                }
            }
            // Transactions left with no operations are dropped, so an all-local save sends
            // nothing.
            saveDto.transactions.removeAll {
                it.operations.isEmpty()
            }
            // Nothing to send counts as success, and nothing is queued.
            if (saveDto.transactions.isEmpty()) {
                return Observable.just(true)
            }

            // The save is queued before the request and removed again on completion, error or
            // dispose.
            BlockEditingQueue.insertSaveDto(saveDto)
            return if (async) {
                // Async mode only looks up the login user on the io scheduler and emits without
                // waiting for the server call.
                UserProvider.getInstance().getLoginUserId().map(BlockRepositoryAddTaskQueueSyncBoxOpener).subscribeOn(
                    Schedulers.io()
                ) //查询也要在子线程
                    .map(
                        BlockRepositoryAddTaskQueueSyncRowSaver(saveDto)
                    ).doOnNext(BlockRepositoryAddTaskQueueCommitTaskStarter)

            } else {
                apiService(BlockApiService::class.java)
                    .blocksTransactions(JsonUtils.toJsonObject(saveDto, compatible = true))
                    .doOnEach {
                        // Every emitted item and error is recorded with CommitUtils; completion
                        // alone is skipped.
                        if (!it.isOnComplete) {
                            CommitUtils.putEntity(saveDto, it.toString(),false).subscribe()
                        }
                    }
                    .map(HttpResultFunction())
                    .onErrorResumeNext { e ->
                        BlockEditingQueue.deleteRequest(saveDto.requestId, false)

                        // On failure with a DB change and an undo record, the undo transactions
                        // are replayed offline as LOCAL_ONLY so local state rolls back without a
                        // server push.
                        val opt = undoRedoRecord.get()
                        if (changeDb && opt != null) {
                            BlockRepository.addTaskQueue(SaveDTO(opt.undoTransactions.map { trans ->
                                TransactionDTO(
                                    spaceId = trans.spaceId,
                                    operations = trans.operations.toMutableList().apply {
                                        forEach {
                                            // Marking them LOCAL_ONLY makes this closure strip
                                            // them if they come through again, preventing a resend
                                            // loop.
                                            it._localOpType = OperationDTO.OperationType.LOCAL_ONLY
                                        }
                                    })
                            }.toMutableList()), changeDb = true
                                , isUndoRedo = true)
                                .map<Boolean> {
                                    // After the rollback is queued, the original error is still
                                    // passed on to the caller.
                                    throw e
                                }
                        } else {
                            Observable.error(e)
                        }
                    }
                    .doOnDispose { BlockEditingQueue.deleteRequest(saveDto.requestId, false) }
                    .doOnNext { BlockEditingQueue.deleteRequest(saveDto.requestId, it) }
            }
        }
    }
