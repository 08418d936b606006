/*
 * Drops the block and emits Unit, so a block stream can serve as a bare trigger.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal object AppWidgetNotifierLatestTriggerMapper : Function<BlockDTO, Unit> {

  override fun apply(it: BlockDTO) = Unit
}
