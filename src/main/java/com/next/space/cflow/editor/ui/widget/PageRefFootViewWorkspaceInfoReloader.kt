/*
 * Reloads workspace info in the foot view only when the emitted flag is true; false values are
 * ignored.
 */
package com.next.space.cflow.editor.ui.widget

import io.reactivex.rxjava3.functions.Consumer

internal class PageRefFootViewWorkspaceInfoReloader(private val view: PageRefFootView) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        if (it) {
            view.loadWorkspaceInfo()
        }
    }
}
