package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.bean.TableProperty
import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Treats two emissions as equal when their pair hash codes match, so a hash collision suppresses a
 * real change.
 */
object NoteFragmentParentPropertiesHashComparer :
    BiPredicate<Pair<BlockDTO, List<TableProperty>>, Pair<BlockDTO, List<TableProperty>>> {
    override fun test(
        t1: Pair<BlockDTO, List<TableProperty>>,
        t2: Pair<BlockDTO, List<TableProperty>>
    ): Boolean {
        return t1.hashCode() == t2.hashCode()
    }
}
