package com.next.space.cflow.editor.ui.fragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * Timer callback that turns off the breathing flag, then tells the target row to refresh it.
 */
internal class NoteFragmentBreathingStopper : Consumer<Long> {
    private lateinit var fragment: NoteFragment
    private var target = 0
    private lateinit var uuid: String

    constructor(fragment: NoteFragment, target: Int, uuid: String) {
        this.fragment = fragment
        this.target = target
        this.uuid = uuid
    }

    override fun accept(it: Long) {
        // Cleared before notifying, so the row reads the flag as off when it redraws.
        fragment.isShowBreathing = false
        fragment.notifyBreathing(target, uuid)
    }

}
