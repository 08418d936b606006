package com.next.space.cflow.user.ui.fragment

import android.project.com.editor_provider.model.isEditorForUser
import com.next.space.block.model.PermissionDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a login id to whether that user is the sole editor of the fragment's workspace; one Boolean
 * is emitted per workspace emission.
 */
internal class WorkspaceDetailsFragmentSoleEditorCheck(
    private val fragment: WorkspaceDetailsFragment,
) : Function<String, ObservableSource<out Boolean>> {
    override fun apply(loginId: String): ObservableSource<out Boolean> =
        fragment.getWorkspace().map { workspace ->
            val editor = workspace.isEditorForUser(loginId)
            // Non-editors are never the sole editor, so the editor list is not scanned.
            if (!editor) return@map false

            // true when the login user is the only editor of the workspace
            val editors = workspace.permissions?.let { per ->
                per.filterTo(mutableListOf()) { it.role == PermissionDTO.PermissionRole.EDITOR && it.userId != null }
            } ?: emptyList()
            // Editor entries without a userId are skipped; with no listed editors, all() returns
            // true.
            editors.all { it.userId == loginId }
        }
}
