package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import java.util.concurrent.Callable

/**
 * Logs the unlock done from the page's lock banner ("page_lock" with is_open = false, as the menu's
 * lock toggle logs it).
 */
internal class PageNavigationFragmentUnlockLogSender : Callable<Unit> {
    override fun call() {
        AppLogBuilder().apply {
            setTitle("page_lock")
            properties = mutableListOf("is_open" to false, "is_from" to "page")
            isAssemble = true
        }.send()
    }
}
