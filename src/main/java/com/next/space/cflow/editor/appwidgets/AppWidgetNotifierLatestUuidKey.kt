/*
 * Gives a block's uuid as a key, with a null uuid turned into an empty string.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal object AppWidgetNotifierLatestUuidKey : Function<BlockDTO, String> {

  override fun apply(blockDTO: BlockDTO): String {
    return blockDTO.uuid.orEmpty()
  }
}
