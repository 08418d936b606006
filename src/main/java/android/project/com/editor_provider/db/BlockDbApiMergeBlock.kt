package android.project.com.editor_provider.db

import com.next.space.block.model.BlockDTO

/**
 * [BlockDbMergeBlock] for blocks that come from a record api: besides local edits, a stored block
 * with a higher version than the downloaded one is newer and is kept.
 */
class BlockDbApiMergeBlock(startTime: Long? = null) : BlockDbMergeBlock(startTime) {

    override fun keepStored(old: BlockDTO, incoming: BlockDTO): Boolean {
        if (super.keepStored(old, incoming)) return true
        val oldVersion = old.version ?: return false
        val newVersion = incoming.version ?: return false
        return oldVersion > newVersion
    }
}
