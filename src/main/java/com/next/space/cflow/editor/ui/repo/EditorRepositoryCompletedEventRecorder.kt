package com.next.space.cflow.editor.ui.repo

import com.next.space.cflow.arch.utils.UserSpService
import io.reactivex.rxjava3.functions.Consumer

internal class EditorRepositoryCompletedEventRecorder(
    private val uuid: String,
) : Consumer<Boolean> {

    override fun accept(it: Boolean) {
        // Copies the stored set before adding, then writes it back so the new value is persisted;
        // a duplicate uuid leaves it unchanged.
        UserSpService.completedActivityEvent =
            UserSpService.completedActivityEvent.toMutableSet().apply {
                add(uuid)
            }
    }
}
