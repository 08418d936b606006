package com.next.space.cflow.editor.ui.operation

import androidx.fragment.app.Fragment

import com.next.space.cflow.editor.ui.fragment.BackListener
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.functions.Consumer

class MenuMoreDialogQuitPageNavigator(private val fragment: Fragment) : Consumer<Boolean> {
    @Throws(Throwable::class)
    override fun accept(it: Boolean) {
        // The fragment may already be detached, so activity can be null.
        val activity = fragment.activity
        // Navigation only happens when the host activity implements BackListener.
        if (activity != null && activity is BackListener) {
            activity.navPreOrDefaultPage()
        }
        // Fire-and-forget resync of the user root with no error handler; it runs even when
        // navigation was skipped.
        UserProvider.getInstance().syncUserRoot().subscribe()
    }
}
