package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Counts two workspace lists as unchanged whenever their sizes match, so a change in content alone
 * still counts as equal.
 */
internal object DrawerSideFragmentWorkspaceCountComparer : BiPredicate<List<BlockDTO>, List<BlockDTO>>{
        @Throws(Throwable::class)
        override fun test(t1: List<BlockDTO>, t2: List<BlockDTO>): Boolean {
            return t1.size == t2.size
        }
    }
