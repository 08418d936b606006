/*
 * Decides whether two block lists look the same for navigation display. It returns true only when
 * both lists have the same length and every block at the same index matches on segments, icon,
 * status, permissions, lock state and the two local-sync flags.
 */
package com.next.space.cflow.editor.common.predicate

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isLocked

import io.reactivex.rxjava3.functions.BiPredicate

import java.util.Objects

/**
 * 默认比较子block列表 是否发生变化的 规则
 */
class BlockNavsPredicate : BiPredicate<List<BlockDTO>,List<BlockDTO>> {
    override fun test(t1: List<BlockDTO>, t2: List<BlockDTO>): Boolean {
        if(t1.size==t2.size){
            // Blocks are paired by index, so a reorder counts as a change; two empty lists give
            // true because all on an empty range is true.
            val same = (0 until t1.size).all { index ->
                val oldBlock = t1[index]
                val newBlock = t2[index]
                // Hash codes are compared rather than the values themselves; a null field on both
                // sides hashes the same.
                if (Objects.hashCode(oldBlock.data?.segments) != Objects.hashCode(newBlock.data?.segments)){
                    return@all false
                }
                if (Objects.hash(oldBlock.data?.icon) != Objects.hash(newBlock.data?.icon)){
                    return@all false
                }
                if (Objects.hash(oldBlock.status) != Objects.hash(newBlock.status)){
                    return@all false
                }
                if (Objects.hash(oldBlock.permissions) != Objects.hash(newBlock.permissions)){
                    return@all false
                }
                if (oldBlock.isLocked != newBlock.isLocked){
                    return@all false
                }
                if (oldBlock._localCommitFailed != newBlock._localCommitFailed){
                    return@all false
                }
                if (oldBlock.isLocalNewCreate != newBlock.isLocalNewCreate){
                    return@all false
                }
                return@all true
            }
            return same
        }
        return false
    }
}
