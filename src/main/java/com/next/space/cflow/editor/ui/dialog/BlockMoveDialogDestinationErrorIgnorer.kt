package com.next.space.cflow.editor.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * Error handler for destination selection; errors are swallowed silently.
 */
internal object BlockMoveDialogDestinationErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        //ignore
    }
}
