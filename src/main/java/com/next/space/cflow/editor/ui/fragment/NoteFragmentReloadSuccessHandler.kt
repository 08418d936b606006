package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Success handler for the second load path; grants permission but leaves hasLoadNetData untouched.
 */
internal class NoteFragmentReloadSuccessHandler : Consumer<Pair<BlockDTO, List<BlockDTO>>> {
    private lateinit var fragment: NoteFragment

    constructor(fragment: NoteFragment) {
        this.fragment = fragment
    }

    override fun accept(it: Pair<BlockDTO, List<BlockDTO>>) {
        fragment.iParent?.requestSetPagePermission(true)
    }

}
