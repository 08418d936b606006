/*
 * Lets an open-page event through only when its block type is one of the listed page-like types,
 * or any type that isRefTable reports as a reference table; every other type is rejected.
 */
package com.next.space.cflow.editor.common.predicate

import android.project.com.editor_provider.model.OpenPageEvent

import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.isRefTable

import io.reactivex.rxjava3.functions.Predicate

class OpenablePagePredicate : Predicate<OpenPageEvent> {
    override fun test(t: OpenPageEvent): Boolean {
        return when (t.block.type) {
            BlockType.Page,
            BlockType.Folder,
            BlockType.COLLECTION_VIEW_PAGE,
            BlockType.COLLECTION_VIEW,
            BlockType.FILE,
            BlockType.MIND_MAP_PAGE,
            BlockType.MIND_MAP,
            -> true
            else -> if (t.block.type.isRefTable()) true else false
        }
    }
}
