package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Success handler for the first load path: marks network data as loaded and grants page
 * permission.
 */
internal class NoteFragmentFirstLoadSuccessHandler : Consumer<Pair<BlockDTO, List<BlockDTO>>> {

    private lateinit var fragment: NoteFragment

    constructor(fragment: NoteFragment) {
        this.fragment = fragment
    }

    override fun accept(it: Pair<BlockDTO, List<BlockDTO>>) {
        fragment.hasLoadNetData = true
        fragment.iParent?.requestSetPagePermission(true)
    }

}
