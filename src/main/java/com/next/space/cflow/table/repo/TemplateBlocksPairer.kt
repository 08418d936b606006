/*
 * Joins a table block and its template list into one Pair where RxJava combines two sources.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

internal object TemplateBlocksPairer : BiFunction<BlockDTO, List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>> {
    override fun apply(t1: BlockDTO, t2: List<BlockDTO>): Pair<BlockDTO, List<BlockDTO>> {
        return t1 to t2
    }
}
