package com.next.space.cflow.editor.ui.view.viewHolder

import io.reactivex.rxjava3.functions.Consumer

/**
 * Load failures leave the card in whatever state it had before.
 */
internal object EditorItemViewHolderSmallPageCardLoadErrorIgnorer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // errors are ignored
    }
}
