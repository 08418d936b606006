package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.arch.event.DialogShadowEvent
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows the shadow view with the emitted value as dialog height; a negative value is dropped.
 */
class NoteFragmentDialogShadowShower(private val fragment: NoteFragment) : Consumer<Int> {
    override fun accept(it: Int) {
        if (it >= 0) {
            fragment.showShadowView(
                DialogShadowEvent(
                    show = true,
                    index = it
                )
            )
        }
    }
}
