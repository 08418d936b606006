package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Function

/**
 * Runs once the list has changed: stops observing, then works out where the uuid now sits.
 */
internal class NoteFragmentInsertedUuidIndexFinder : Function<Unit, Int> {

    private lateinit var fragment: NoteFragment
    private lateinit var indexOfUuid: () -> Int /* 定位下标*/
    private lateinit var observable: NoteFragmentItemInsertObserver /* 列表数据变化的观察者*/

    constructor(
        fragment: NoteFragment,
        observable: NoteFragmentItemInsertObserver,
        index: () -> Int
    ) {
        this.fragment = fragment
        this.indexOfUuid = index
        this.observable = observable
    }

    override fun apply(it: Unit?): Int {
        // Unregistered first so this lookup runs once and the observer is not leaked.
        fragment.adapter.unregisterAdapterDataObserver(observable)
        // Called now rather than when constructed, so the index reflects the updated list.
        return indexOfUuid()
    }

}
