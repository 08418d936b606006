/*
 * Maps each search result to its block, keeping the same order and count.
 */
package com.next.space.cflow.editor.appwidgets

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.bean.SearchPageResultDto
import io.reactivex.rxjava3.functions.Function

internal object SearchResultToBlocks : Function<List<SearchPageResultDto>, List<BlockDTO>> {

  override fun apply(resultList: List<SearchPageResultDto>): List<BlockDTO> {
    return resultList.map {
      it.block
    }
  }
}
