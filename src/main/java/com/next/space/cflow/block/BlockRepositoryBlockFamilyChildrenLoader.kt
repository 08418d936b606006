package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair
import kotlin.Triple

/** Loads the parent's children and returns `(self, parent, children)` with the children
 *  in the parent's subNodes order. */
internal object BlockRepositoryBlockFamilyChildrenLoader :
    Function<Pair<Box<BlockDTO>, Pair<BlockDTO, BlockDTO>>,
            Triple<BlockDTO, BlockDTO, java.util.ArrayList<BlockDTO>>> {
    override fun apply(pair: Pair<Box<BlockDTO>, Pair<BlockDTO, BlockDTO>>): Triple<BlockDTO, BlockDTO, java.util.ArrayList<BlockDTO>> {
        val box = pair.first
        val family = pair.second
        val blocks = kotlin.collections.LinkedHashMap<String, BlockDTO>()
        // Case-sensitive match on uuid; a null subNodes queries with an empty array.
        box.query()
            .`in`(
                BlockDTO_.uuid,
                family.second.subNodes?.toTypedArray() ?: emptyList<String>().toTypedArray(),
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .build()
            .use { it.find() }.forEach { dto ->
                blocks[dto.uuid ?: ""] = dto
            }
        val finaBlocks = java.util.ArrayList<BlockDTO>()
        // Rebuilding from subNodes restores the parent's order, which the query does not keep; ids
        // with no stored row are skipped, and a duplicated id appears twice.
        family.second.subNodes?.forEach {
            val blockDTO = blocks[it]
            if (null != blockDTO) {
                finaBlocks.add(blockDTO)
            }
        }
        return Triple(family.first, family.second, finaBlocks)
    }
}
