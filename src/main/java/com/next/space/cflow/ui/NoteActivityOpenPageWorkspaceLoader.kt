/*
 * Turns a space id into a stream of the workspace block, and the stored open-page event decides
 * which provider call fetches it.
 */
package com.next.space.cflow.ui

import android.project.com.editor_provider.model.OpenPageEvent
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class NoteActivityOpenPageWorkspaceLoader(private val openPageEvent: OpenPageEvent) :
    Function<String, ObservableSource<out BlockDTO>> {
    override fun apply(it: String): ObservableSource<out BlockDTO> {
        // A default-page event fetches the workspace with getWorkspace, while any other event goes
        // through selectWorkspace instead.
        return if (openPageEvent.forDefaultPage) {
            UserProvider.getInstance().getWorkspace(it)
        } else {
            UserProvider.getInstance().selectWorkspace(it)
        }
    }
}
