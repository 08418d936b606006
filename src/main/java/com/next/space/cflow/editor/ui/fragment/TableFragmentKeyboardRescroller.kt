package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

class TableFragmentKeyboardRescroller(private val fragment: TableFragment) : Consumer<Long> {
    /**
     * The emitted value is unused; each tick rescrolls the list.
     */
    override fun accept(aLong: Long) {
        fragment.scrollRV()
    }
}
