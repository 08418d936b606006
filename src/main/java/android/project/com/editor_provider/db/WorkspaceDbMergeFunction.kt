package android.project.com.editor_provider.db

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import io.objectbox.Box

/**
 * Merges spaces read from the server into the block box: each becomes a WorkSpace block whose
 * spaceId is its own id, keeping the stored space's device-only state (which space is selected,
 * its local extensions). Returns the list to put.
 */
class WorkspaceDbMergeFunction {

    operator fun invoke(spaces: List<BlockDTO>, box: Box<BlockDTO>): List<BlockDTO> {
        spaces.forEach {
            it.type = BlockType.WorkSpace
            it.spaceId = it.uuid
        }
        return BlockDbMergeBlock().invoke(spaces, box)
    }
}
