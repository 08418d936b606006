package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.zenrorel.arch.service.SpService

import io.reactivex.rxjava3.functions.Function

import kotlin.Triple

/**
 * Builds the login id, whether it holds a USER permission on the space, and whether the guest
 * notice was read.
 */
internal class DrawerSideFragmentGuestNoticeStateMapper(private val space: BlockDTO) :
    Function<String, Triple<String, Boolean, Boolean>> {
    override fun apply(loginId: String): Triple<String, Boolean, Boolean> {
        val hasPermission =
            space.permissions.orEmpty().indexOfFirst { permission ->
                permission.type == PermissionDTO.PermissionType.USER &&
                        permission.userId == loginId
            } >= 0
        // Only guests look up the stored flag; members always count as read.
        if (!hasPermission) {
            // The key joins login id and space uuid, so each guest and space pair is tracked
            // separately; a missing key reads as unread.
            val read = SpService.getBoolean(
                String.format(
                    "displayed_guests_%s_%s",
                    loginId,
                    space.uuid.orEmpty()
                ),
                false
            )
            return Triple(loginId, hasPermission, read)
        }
        return Triple(loginId, hasPermission, true)
    }
}
