/*
 * Keys a favorite block by its uuid, with null as an empty string.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal object FavoriteBlockUuidMapper : Function<BlockDTO, String> {

  /**
   * With toMap, blocks sharing a key keep only the last one emitted.
   */
  override fun apply(blockDto: BlockDTO) = blockDto.uuid ?: ""
}
