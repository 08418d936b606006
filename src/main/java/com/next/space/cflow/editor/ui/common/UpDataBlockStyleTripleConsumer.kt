/*
 * Open RxJava consumer over a page block and two block lists; it applies the page's font and
 * layout to the third element's blocks.
 */
package com.next.space.cflow.editor.ui.common

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

open class UpDataBlockStyleTripleConsumer :
    Consumer<Triple<BlockDTO, MutableList<BlockDTO>, MutableList<BlockDTO>>> {
    override fun accept(t: Triple<BlockDTO, MutableList<BlockDTO>, MutableList<BlockDTO>>) {
        setFontStyle2(t.first, t.third);


    }
}
