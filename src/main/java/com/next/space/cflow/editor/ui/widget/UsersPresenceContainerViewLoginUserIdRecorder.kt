/*
 * Stores each login user id it receives in the shared reference read by the presence handler.
 */
package com.next.space.cflow.editor.ui.widget

import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.atomic.AtomicReference

internal class UsersPresenceContainerViewLoginUserIdRecorder(
    private val userId: AtomicReference<String?>
) : Consumer<String> {
    override fun accept(it: String) {
        userId.set(it)
    }
}
