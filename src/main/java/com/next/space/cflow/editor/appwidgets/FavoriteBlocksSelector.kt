/*
 * Rebuilds the block list in the order of the given ids.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal class FavoriteBlocksSelector(
  private val idList: List<String>
) : Function<Map<String, BlockDTO>, List<BlockDTO>> {

  override fun apply(blockMap: Map<String, BlockDTO>): List<BlockDTO> {
    return buildList {
      idList.forEach {
        // Ids with no loaded block are skipped. For example, ids [a, b, c] with map {a, c} give
        // [a, c].
        blockMap[it]?.let(::add)
      }
    }
  }
}
