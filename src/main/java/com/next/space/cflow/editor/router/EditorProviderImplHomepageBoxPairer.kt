/*
 * Joins a block and a BlockDTO box into one Pair, the exact input type that
 * EditorProviderImplPublicSubPagesQuery.apply takes.
 */
package com.next.space.cflow.editor.router

import com.next.space.block.model.BlockDTO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

internal object  EditorProviderImplHomepageBoxPairer:BiFunction<BlockDTO, Box<BlockDTO>, Pair<BlockDTO, Box<BlockDTO>>>{
    override fun apply(t: BlockDTO, u: Box<BlockDTO>): Pair<BlockDTO, Box<BlockDTO>> {
       return Pair(t,u)
    }
}
