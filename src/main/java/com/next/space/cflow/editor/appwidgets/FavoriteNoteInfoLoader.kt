/*
 * Loads the note for one favorite id. onErrorComplete makes a failed id leave out its block
 * instead of ending the whole favorites stream.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FavoriteNoteInfoLoader :
  Function<String, ObservableSource<out BlockDTO>> {

  override fun apply(item: String) = BlockRepository.getNoteInfo(item).onErrorComplete()
}
