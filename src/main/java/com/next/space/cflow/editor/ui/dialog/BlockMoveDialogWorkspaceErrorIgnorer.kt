package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * Error handler for the workspace lookup; failures are swallowed, so nothing happens on error.
 */
internal object BlockMoveDialogWorkspaceErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        //ignore
    }
}
