/*
 * Reports two child block lists as unchanged when they are equal as lists: same length, blocks
 * pairwise equal in order.
 */
package com.next.space.cflow.editor.common.predicate

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.BiPredicate

/**
 * 默认比较子block列表 是否发生变化的 规则
 */
class BlockListSameBiPredicate : BiPredicate<List<BlockDTO>,List<BlockDTO>>{
    override fun test(t1: List<BlockDTO>, t2: List<BlockDTO>): Boolean {
        return t1==t2
    }
}
