@file:JvmName("ModelExt")

package android.project.com.editor_provider.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockGravity
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.isNavPage

/** Label of an alignment, as [getDesc] gives it. */
val BlockGravity.desc: String
    get() = getDesc()

/**
 * Path from the top of the space down to this block, read from [blocks] (a record map) by
 * parentId; the space itself is left out. Only pages are kept, as a breadcrumb shows them, unless
 * [isOutlineSearch] asks for every block on the way.
 */
fun BlockDTO.findNavsPath(blocks: Map<String, BlockDTO>, isOutlineSearch: Boolean = false): List<BlockDTO> {
    val path = ArrayList<BlockDTO>()
    val seen = HashSet<String>()
    var current: BlockDTO? = this
    while (current != null && current.type != BlockType.WorkSpace) {
        val id = current.uuid
        if (id != null && !seen.add(id)) break
        if (isOutlineSearch || current.isNavPage) path.add(current)
        current = current.parentId?.let { blocks[it] }
    }
    path.reverse()
    return path
}

/**
 * The navigation path shown above a search result: without the space at its top and without the
 * block [selfId] itself.
 */
fun List<BlockDTO>?.toDisplayNavs(selfId: String?): List<BlockDTO> {
    if (this.isNullOrEmpty()) return emptyList()
    return filter { it.type != BlockType.WorkSpace && (selfId == null || it.uuid != selfId) }
}

/**
 * In a file list folders come first: the index of the first entry that is not a folder, which is
 * where new files go.
 */
val List<BlockDTO>.firstFileIndex: Int
    get() {
        val index = indexOfFirst { it.type != BlockType.Folder }
        return if (index < 0) size else index
    }
