package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockResponse
import io.reactivex.rxjava3.functions.BiPredicate

/**
 * 谓词：判断两个块列表是否为同一对象
 */
internal object NoteFragmentSameResponseListComparer : BiPredicate<List<BlockResponse>,List<BlockResponse>> {
        /**
         * Compares by reference, not by content, so only the same list instance counts as equal.
         */
        override fun test(t: List<BlockResponse>, u: List<BlockResponse>): Boolean = t === u
    }
