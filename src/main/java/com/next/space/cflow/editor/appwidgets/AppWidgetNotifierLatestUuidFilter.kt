/*
 * Passes only blocks whose uuid is neither null nor empty, so blocks with no id are dropped.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Predicate

internal object AppWidgetNotifierLatestUuidFilter : Predicate<BlockDTO> {

  override fun test(it: BlockDTO): Boolean {
    return !it.uuid.isNullOrEmpty()
  }
}
