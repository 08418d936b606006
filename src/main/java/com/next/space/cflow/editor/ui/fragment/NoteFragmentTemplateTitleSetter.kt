package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.template.model.TemplateItem

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Pair
import kotlin.Unit

/**
 * Maps a page and its child blocks to a transaction that names the page after the template; the
 * child list is not read here.
 */
internal class NoteFragmentTemplateTitleSetter(private val item: TemplateItem) :
    Function<Pair<BlockDTO, List<BlockDTO>>, ObservableSource<out TransactionResult<Unit>>> {

    override fun apply(pair: Pair<BlockDTO, List<BlockDTO>>): ObservableSource<out TransactionResult<Unit>> {
        val blockDTO = pair.first
        // A page that already has a title keeps it; only untitled pages get the template's name
        if (!blockDTO.title.isNullOrEmpty()) return Observable.empty()
        // A null uuid becomes an empty id rather than failing before submission.
        val observable =
            toOpListResult(BlockSubmit.changeSegments(blockDTO.uuid.orEmpty(), item.name))
        // Emits the transaction result of the title change in the current space.
        return BlockRepository.submitAsCurrentSpaceTransArgs(observable)
    }
}
