package android.project.com.editor_provider.db

import com.next.space.block.model.table.CollectionViewDTO
import com.zenrorel.objectbox.getSafe
import io.objectbox.Box

/**
 * Merges table views read from the server into the view box: a view with local edits newer than
 * the request ([startTime]) or a higher stored version keeps the stored copy; otherwise the server
 * copy is taken with the stored view's in-memory state. Returns the list to put.
 */
class CollectionViewDbMergeBlock(private val startTime: Long? = null) {

    operator fun invoke(views: List<CollectionViewDTO>, box: Box<CollectionViewDTO>): List<CollectionViewDTO> {
        if (views.isEmpty()) return views
        val stored = box.getSafe(views.map { it._id }).associateBy { it.uuid }
        return views.map { incoming ->
            val old = stored[incoming.uuid] ?: return@map incoming
            when {
                BlockEditingQueue.hasLocalEditSince(old.uuid, startTime) -> old
                old.version > incoming.version -> old
                else -> incoming.apply {
                    if (_localMemoryExtensions == null) _localMemoryExtensions = old._localMemoryExtensions
                }
            }
        }
    }
}
