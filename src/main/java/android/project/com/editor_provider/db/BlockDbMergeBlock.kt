package android.project.com.editor_provider.db

import com.next.space.block.model.BlockDTO
import com.zenrorel.objectbox.getSafe
import io.objectbox.Box
import java.util.concurrent.ConcurrentHashMap

/**
 * Merges blocks into what the block box holds, before they are put:
 * - a block read by a request ([startTime], when the request began) whose stored copy has local
 *   edits newer than the request keeps the stored copy;
 * - otherwise the given copy is taken (always without a [startTime], as for a block that a local
 *   transaction wrote), keeping the stored block's device-only state (open, selected, indent, local
 *   order and its local extensions).
 *
 * Returns the list to put.
 */
open class BlockDbMergeBlock(private val startTime: Long? = null) {

    /** Null entries are left out of the result. */
    operator fun invoke(input: List<BlockDTO?>, box: Box<BlockDTO>): List<BlockDTO> {
        val blocks = input.filterNotNull()
        if (blocks.isEmpty()) return blocks
        val stored = box.getSafe(blocks.map { it._id }).associateBy { it.uuid }
        return blocks.map { incoming ->
            val old = stored[incoming.uuid] ?: return@map incoming
            if (keepStored(old, incoming)) old else mergeLocalState(old, incoming)
        }
    }

    protected open fun keepStored(old: BlockDTO, incoming: BlockDTO): Boolean =
        startTime != null && BlockEditingQueue.hasLocalEditSince(old.uuid, startTime)

    companion object {
        /** Copies the device-only state of [old] onto [incoming] and returns [incoming]. */
        fun mergeLocalState(old: BlockDTO, incoming: BlockDTO): BlockDTO {
            if (incoming._localIndex == null) incoming._localIndex = old._localIndex
            if (incoming._localOpen == null) incoming._localOpen = old._localOpen
            if (incoming._localCollectedOpen == null) incoming._localCollectedOpen = old._localCollectedOpen
            if (incoming._localSelected == null) incoming._localSelected = old._localSelected
            if (incoming._localIndent == null) incoming._localIndent = old._localIndent
            val oldExt = old._localExtensions
            if (!oldExt.isNullOrEmpty()) {
                val merged = ConcurrentHashMap<String, Any>(oldExt)
                incoming._localExtensions?.let { merged.putAll(it) }
                incoming._localExtensions = merged
            }
            if (incoming._localMemoryExtensions == null) incoming._localMemoryExtensions = old._localMemoryExtensions
            return incoming
        }
    }
}
