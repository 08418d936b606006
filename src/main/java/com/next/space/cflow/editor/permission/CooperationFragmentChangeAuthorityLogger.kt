package com.next.space.cflow.editor.permission

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import java.util.concurrent.Callable

class CooperationFragmentChangeAuthorityLogger(
    private val setPermissionList: List<PermissionDTO>,
    private val permission: PermissionDTO,
) : Callable<Unit> {
    override fun call() = logChange()

    /**
     * Sends one assembled "change_authority" event.
     */
    private fun logChange() {
        AppLogBuilder().run {
            setTitle("change_authority")
            // Each element of setPermissionList adds a "change_to" entry holding the role of the
            // single permission given.
            properties = setPermissionList.map {
                "change_to" to permission.role
            }
            isAssemble = true
            send()
        }
    }
}
