package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.editor.permission.PermissionSetListener
import io.reactivex.rxjava3.functions.Function

// Maps the permission event to Unit.
internal object NoteFragmentPermissionEventToUnit : Function<PermissionSetListener, Unit> {

    /**
     * Only the arrival of the event matters, so its content is dropped.
     */
    override fun apply(permissionSetListener: PermissionSetListener) {
    }
}
