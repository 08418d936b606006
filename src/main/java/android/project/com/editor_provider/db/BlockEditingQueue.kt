package android.project.com.editor_provider.db

import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.block.request.SaveDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.ConcurrentHashMap

/**
 * The local edits that have been saved but not yet confirmed by the server, by request id.
 *
 * While a record has an edit in the queue, or was edited after a download started, data for it
 * that comes from the server is older than what the user sees; the db merge functions keep the
 * local copy of such records.
 */
object BlockEditingQueue {

    private class Pending(val saveDto: SaveDTO, val ids: Set<String>)

    private val pending = ConcurrentHashMap<String, Pending>()

    /** Record id to the time (ms) of the latest local edit queued for it. */
    private val lastEditTime = ConcurrentHashMap<String, Long>()

    private val createObjectCommitSubject = PublishSubject.create<Collection<OperationDTO>>().toSerialized()

    /**
     * Emits, after the server confirmed a save, the operations of that save that created records
     * (SET), so their local-new mark can be cleared.
     */
    val onCreateObjectCommitSub: Observable<Collection<OperationDTO>>
        get() = createObjectCommitSubject

    /** Queues a save that is about to be sent (or that was left unsent by an earlier run). */
    fun insertSaveDto(saveDto: SaveDTO?) {
        if (saveDto == null) return
        val requestId: String = saveDto.requestId ?: return
        val ids = saveDto.transactions.flatMap { t -> t.operations.map { it.id } }.toSet()
        val now = System.currentTimeMillis()
        ids.forEach { lastEditTime[it] = now }
        pending[requestId] = Pending(saveDto, ids)
    }

    /**
     * Takes a save out of the queue once it finished; when the server took it ([success]) the
     * records it created are announced on [onCreateObjectCommitSub].
     */
    fun deleteRequest(requestId: String?, success: Boolean) {
        if (requestId == null) return
        val removed = pending.remove(requestId) ?: return
        if (success) {
            val created = removed.saveDto.transactions
                .flatMap { it.operations }
                .filter { it.command == Command.SET }
            if (created.isNotEmpty()) createObjectCommitSubject.onNext(created)
        }
    }

    /** A save touching the record is still waiting for the server. */
    fun isEditing(id: String?): Boolean {
        if (id == null) return false
        return pending.values.any { id in it.ids }
    }

    /**
     * The record has local edits the server data fetched from [startTime] on may not contain: one is
     * still pending, or one was made at or after [startTime].
     */
    fun hasLocalEditSince(id: String?, startTime: Long?): Boolean {
        if (id == null) return false
        if (isEditing(id)) return true
        if (startTime == null) return false
        val edited = lastEditTime[id] ?: return false
        return edited >= startTime
    }
}
