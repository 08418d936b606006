package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

internal object BlockMoveSelectListFragmentToggleErrorIgnorer : Consumer<Throwable> {
    /**
     * Failures of the toggle are dropped, so the list simply keeps its previous state.
     */
    override fun accept(t: Throwable) {
        //NOP
    }
}
