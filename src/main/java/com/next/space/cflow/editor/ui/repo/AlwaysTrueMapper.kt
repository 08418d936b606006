/*
 * Rx mapper that turns any list of block and file pairs into true.
 */
package com.next.space.cflow.editor.ui.repo

import androidx.documentfile.provider.DocumentFile

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function

object AlwaysTrueMapper : Function<List<Pair<BlockDTO, DocumentFile>>, Boolean> {
    override fun apply(t: List<Pair<BlockDTO, DocumentFile>>): Boolean {
        // The list is never read, so an empty list also gives true.
        return true
    }
}
