/*
 * Keeps a bounded history of edits as undo and redo stacks of UndoRedoRecord, and replays a
 * record's transactions through BlockRepository. recordTransaction copies the outgoing
 * transactions, reads the affected entities from ObjectBox and captures focus, then builds the
 * inverse operations on the computation scheduler and hands the record to
 * UndoRedoManagerRecordAdder. addRecord either merges the record into the top of the undo stack or
 * pushes it and trims the history. undo and redo move one record between the stacks under a write
 * lock, then queue its transactions after a delay. Every stack change and each replay's start and
 * end go out on one shared flow.
 */
package com.next.space.cflow.undo

import android.widget.EditText
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.MyObjectBox
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.UserPO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import com.next.space.block.request.ServerTable
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.widget.CodeMirrorView
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.clearAllFocus
import com.next.space.cflow.undo.entity.UndoRedoRecord
import com.next.space.cflow.undo.opcreator.UndoOpCreatorFactory
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.objectbox.buildSingle
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import io.objectbox.Box
import io.objectbox.BoxStore
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Stack
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

object UndoRedoManager {

    private val TAG = UndoRedoManager::class.java.simpleName
    /**
     * Cap on the undo stack; once it is exceeded, addRecord drops the oldest records from the
     * bottom.
     */
    private const val MAX_RECORDS_SIZE = 100

    /**
     * Milliseconds; a record whose time is 0 to 1000 ms after the top record's time is folded into
     * that record.
     */
    private const val MERGE_RECORDS_TIME_INTERVAL = 1000

    val DEBUG = false //打印日志开关

    /**
     * The top is the most recent edit; undo moves records from here to redoStacks, and redo moves
     * them back.
     */
    private val undoStacks = Stack<UndoRedoRecord>()
    private val redoStacks = Stack<UndoRedoRecord>()

    /**
     * Write lock for every stack mutation. Being reentrant, it lets undoToRecord call undo while
     * already holding it.
     */
    private val readWriteLock = ReentrantReadWriteLock()

    /**
     * replay = 1 lets a new collector get the latest change at once. getChangeEvent(skipFirst =
     * true) drops that replayed value, if one exists when collection starts.
     */
    private val stackChangeFlow = MutableSharedFlow<Any>(replay = 1, extraBufferCapacity = 16)

    /**
     * 撤销和恢复栈数据改变事件: Unit when the stacks change, then [StartFragmentChange] and
     * [EndFragmentChange] around the blocks an undo or redo writes.
     */
    fun getChangeEvent(skipFirst: Boolean = false): Flow<Any> = flow {
        // Dropping happens per collection, so each collector decides whether it sees the replayed
        // value. tryEmit never suspends; once the 17-slot buffer is full for a slow collector, it
        // returns false and the event is lost.
        emitAll(stackChangeFlow.drop(if (skipFirst && stackChangeFlow.replayCache.isNotEmpty()) 1 else 0))
    }

    /** An undo or redo starts writing its blocks. */
    object StartFragmentChange

    /** An undo or redo has written its blocks; [blockChangedCount] blocks changed, 0 on failure. */
    class EndFragmentChange(val blockChangedCount: Int)

    /**
     * Counts distinct block ids across all operations. For example, operations on blocks A, A and
     * B plus one collection view give 2.
     */
    internal fun notifyFragmentChangeEnd(transactions: List<TransactionDTO>, success: Boolean) {
        val count = if (success) {
            transactions.flatMap { it.operations }
                .filter { it.table == ServerTable.BLOCK }
                .map { it.id }
                .distinct()
                .size
        } else {
            0
        }
        stackChangeFlow.tryEmit(EndFragmentChange(count))
    }

    fun canUndo() = readWriteLock.read { !undoStacks.isEmpty() }

    /**
     * The record moves to the redo stack even when it has no undo transactions; in that case
     * nothing is emitted and false is returned.
     */
    fun undo(): Boolean {
        val record = readWriteLock.write {
            if (undoStacks.isNotEmpty()) {
                redoStacks.push(undoStacks.pop())
            } else {
                null
            }
        }

        if (record != null) {
            if (record.undoTransactions.isNotEmpty()) {
                if (DEBUG && saveLogForTag(TAG)) enqueueLog(LogLevel.D, TAG, "undo record: $record")

                // Unit comes first so stack listeners refresh, then StartFragmentChange opens the
                // replay that EndFragmentChange closes.
                stackChangeFlow.tryEmit(Unit)
                stackChangeFlow.tryEmit(StartFragmentChange)

                getTopActivity()?.currentFocus?.let { it.clearAllFocus() }

                // As redo does, the undo waits 150 ms before it writes: the focused block's save on
                // losing focus reads the block first, finds its text stored and records nothing.
                submitSaveDTO(record.undoTransactions).delaySubscription(150, TimeUnit.MILLISECONDS).delay(300, TimeUnit.MILLISECONDS).subscribe(UndoRedoManagerUndoFocusRestorer<Unit>(record))
                // True only means the write was queued; its result reaches the focus restorer 300
                // ms after the save completes.
                return true
            }
        }

        return false
    }

    fun canRedo() = readWriteLock.read { redoStacks.isNotEmpty() }

    /**
     * Mirrors undo but returns nothing. An empty-redo record still goes back onto the undo stack.
     */
    fun redo() {
        val record = readWriteLock.write {
            if (redoStacks.isNotEmpty()) {
                undoStacks.push(redoStacks.pop())
            } else {
                null
            }
        }

        if (record != null) {
            if (record.redoTransactions.isNotEmpty()) {
                if (DEBUG && saveLogForTag(TAG)) enqueueLog(LogLevel.D, TAG, "redo record: $record")

                stackChangeFlow.tryEmit(Unit)
                stackChangeFlow.tryEmit(StartFragmentChange)

                getTopActivity()?.currentFocus?.let { it.clearAllFocus() }

                // Redo waits 150 ms before subscribing (as undo does) and delays its result by 500 ms.
                submitSaveDTO(record.redoTransactions)
                    .delaySubscription(150, TimeUnit.MILLISECONDS)
                    .delay(500, TimeUnit.MILLISECONDS)
                    .subscribe(UndoRedoManagerRedoFocusRestorer<Unit>(record))
            }
        }
    }

    /**
     * Each transaction gets a fresh operations list, so the queued SaveDTO never shares a list
     * with the record kept on the stack.
     */
    private fun submitSaveDTO(transactions: List<TransactionDTO>): Observable<Boolean> {
        return BlockRepository.addTaskQueue(
            SaveDTO(
                transactions.mapTo(mutableListOf()) {
                    TransactionDTO(
                        spaceId = it.spaceId,
                        operations = it.operations.toMutableList()
                    )
                }
            ),
            true,
            isUndoRedo = true,
        )
    }

    /**
     * Undoes every record above the given one and then that record, matching by identity. Returns
     * false if the record is absent or if a record with no undo transactions stops the walk.
     * Records already undone stay on the redo stack.
     */
    fun undoToRecord(record: UndoRedoRecord): Boolean {
        return readWriteLock.write {
            if (undoStacks.lastOrNull { it === record } != null) {
                var r = undoStacks.peek()
                // peek cannot hit an empty stack here: the target is still below the top until the
                // final undo pops it.
                while (r !== record) {
                    if (undo()) {
                        r = undoStacks.peek()
                    } else {
                        break
                    }
                }

                if (r === record) {
                    undo()
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    private inline fun <reified T : Any> getEntitiesFromDb(
        store: BoxStore,
        idList: List<String>,
    ): List<T>? {
        return store.boxFor(T::class.java).getSafe(idList.map { it.toObjectBoxId() })
    }

    /**
     * Builds one id-keyed map of stored entities per table. The !! means any entity without a uuid
     * throws. Tables not listed yield null, so their operations get no entity snapshot.
     */
    private fun getTableEntities(
        store: BoxStore,
        table: ServerTable,
        idList: List<String>,
    ): Map<String, *>? {
        return when (table) {
            ServerTable.COLLECTIONVIEW ->
                store.boxFor(CollectionViewDTO::class.java).getSafe(idList.map { it.toObjectBoxId() })
                    ?.associateBy { it.uuid!! }

            // Space rows live in the BlockDTO box, so both tables read the same box.
            ServerTable.BLOCK, ServerTable.SPACE ->
                store.boxFor(BlockDTO::class.java).getSafe(idList.map { it.toObjectBoxId() })
                    ?.associateBy { it.uuid!! }

            ServerTable.SPACE_VIEW ->
                store.boxFor(SpaceViewDTO::class.java).getSafe(idList.map { it.toObjectBoxId() })
                    ?.associateBy { it.uuid!! }

            // User rows live in a separate store opened by name rather than in the given store.
            ServerTable.USER -> {
                val userStore = MyObjectBox.builder().buildSingle("user_table", true)
                AnrDiagnostics.watchStore(userStore, "user")
                userStore.boxFor(UserPO::class.java).getSafe(idList.map { it.toObjectBoxId() })?.associateBy { it.uuid!! }
            }

            ServerTable.DISCUSSION -> store.boxFor(DiscussionDTO::class.java).getSafe(idList.map { it.toObjectBoxId() })?.associateBy { it.uuid!! }

            ServerTable.COMMENT -> store.boxFor(CommentDTO::class.java).getSafe(idList.map { it.toObjectBoxId() })?.associateBy { it.uuid!! }

            else -> null
        }
    }

    /**
     * Operations with an empty id are dropped. The new mutable lists let createUndoOp prune this
     * copy without touching the caller's lists.
     */
    private fun copyTransactions(transactions: List<TransactionDTO>): MutableList<TransactionDTO> {
        return transactions.mapTo(mutableListOf()) { txVo ->
            TransactionDTO(
                spaceId = txVo.spaceId,
                operations = txVo.operations.filterTo(mutableListOf()) { it.id.isNotEmpty() },
            )
        }
    }

    /** 记录新事务 */
    fun recordTransaction(redoTransactions: List<TransactionDTO>?, box: Box<BlockDTO>): UndoRedoRecord? {
        if (redoTransactions.isNullOrEmpty()) return null

        // Entity snapshots are read here on the calling thread, before this method returns. Only
        // the inverse operations are built later.
        val transactions = copyTransactions(redoTransactions)
        val entityMap = transactions.flatMap { it.operations }.groupBy { it.table }.mapValues { (table, ops) ->
            getTableEntities(box.store, table, ops.map { it.id })
        }

        // The record is returned before its undoTransactions are filled. They are added
        // asynchronously on the computation scheduler.
        val newRecord = UndoRedoRecord(time = System.currentTimeMillis(), redoTransactions = transactions)
        getFocusInfo(newRecord)
        Observable.fromCallable { createUndoOp(newRecord, entityMap) }.subscribeOn(Schedulers.computation()).subscribe(UndoRedoManagerRecordAdder<Unit>(newRecord))

        return newRecord
    }

    /**
     * A selection of -1 means no EditText or CodeMirrorView has focus, and the copied focus info
     * keeps its own selection.
     */
    private fun getFocusInfo(newRecord: UndoRedoRecord) {
        newRecord.redoFocusInfo = BlockFocusUtils.getFocusInfo()?.copy()

        val focusedSelectionStart = when (val v = getTopActivity()?.currentFocus) {
            is EditText -> v.selectionStart
            is CodeMirrorView -> v.selectionRange.first
            else -> -1
        }

        if (focusedSelectionStart >= 0) {
            newRecord.redoFocusInfo?.selectionStart = focusedSelectionStart
        }

        // A second copy, so undo and redo focus info can be changed separately.
        newRecord.undoFocusInfo = newRecord.redoFocusInfo?.copy()
    }

    /**
     * Both loops run in reverse, so undo applies the newest change first. For example, redo
     * transactions [T1, T2] become undo [U2, U1], each with its operations reversed.
     */
    private fun createUndoOp(newRecord: UndoRedoRecord, entityMap: Map<ServerTable, Map<String, *>?>) {
        newRecord.redoTransactions.asReversed().forEach { redoTransaction ->
            val undoOperations = mutableListOfExpectedSize<OperationDTO>(redoTransaction.operations.size)
            // asReversed is a live view, so retainAll removes operations from the record's redo
            // transaction when they yield no inverse. A transaction can be left empty this way.
            redoTransaction.operations.asReversed().retainAll { op ->
                val localUndoOp = op._localUndoOp
                if (localUndoOp != null) {
                    undoOperations.add(localUndoOp)
                    true
                } else if (op._localNeedAutoGenerateUndoOp) {
                    val e = entityMap[op.table]?.get(op.id)
                    val undoOp = UndoOpCreatorFactory.getCreator(op)?.createUndoOperation(newRecord, redoTransaction, op, e)
                    undoOp?.let {
                        undoOp._localOpType = op._localOpType
                        undoOperations.add(undoOp)
                    }
                    undoOp != null
                } else {
                    false
                }
            }

            // Redo transactions without any inverse add no undo transaction, so the two lists can
            // differ in length.
            if (undoOperations.isNotEmpty()) {
                newRecord.undoTransactions.add(TransactionDTO(spaceId = redoTransaction.spaceId, operations = undoOperations))
            }
        }
    }

    /**
     * Any new record clears the redo stack, including one that gets merged.
     */
    internal fun addRecord(record: UndoRedoRecord) {
        readWriteLock.write {
            redoStacks.clear()
            if (!undoStacks.isEmpty()) {
                val topRecord = undoStacks.peek()
                val delta = record.time - topRecord.time
                // For example, a top at 10 000 and a new record at 10 800 merge and the top
                // becomes 10 800. A record at 11 900 is then 1100 ms later and is pushed
                // separately. A negative delta never merges.
                if (delta in 0..MERGE_RECORDS_TIME_INTERVAL) {//时间差在合并范围内
                    topRecord.time = record.time
                    // Redo appends and undo prepends, keeping the undo side newest-first. The
                    // passed record itself is not kept; return leaves addRecord with the lock
                    // released.
                    topRecord.redoTransactions.addAll(record.redoTransactions)
                    topRecord.undoTransactions.addAll(0, record.undoTransactions)

                    if (DEBUG && saveLogForTag(TAG)) enqueueLog(LogLevel.D, TAG, "merge record: $record")

                    stackChangeFlow.tryEmit(Unit)
                    return
                }
            }

            if (DEBUG && saveLogForTag(TAG)) enqueueLog(LogLevel.D, TAG, "add record: $record")
            undoStacks.push(record)

            // Index 0 is the bottom of the Stack, so the oldest records go first.
            while (undoStacks.size > MAX_RECORDS_SIZE) {
                if (DEBUG && saveLogForTag(TAG)) enqueueLog(LogLevel.D, TAG, "remove oldest record: ${undoStacks[0]}")
                undoStacks.removeElementAt(0)
            }
        }
        stackChangeFlow.tryEmit(Unit)
    }

    /**
     * Emits Unit after both stacks are empty, so listeners read canUndo and canRedo as false.
     */
    fun clearRecords() {
        if (DEBUG && saveLogForTag(TAG)) enqueueLog(LogLevel.D, TAG, "clear records")
        readWriteLock.write {
            undoStacks.clear()
            redoStacks.clear()
        }
        stackChangeFlow.tryEmit(Unit)
    }
}
