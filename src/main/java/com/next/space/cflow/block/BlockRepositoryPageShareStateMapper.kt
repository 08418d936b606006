package com.next.space.cflow.block

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.block.model.PageShareState
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

/**
 * Derives share flags from the first permission and the optional second permission of the pair.
 */
object BlockRepositoryPageShareStateMapper : Function<Pair<PermissionDTO, PermissionDTO?>, PageShareState> {
    override fun apply(pair: Pair<PermissionDTO, PermissionDTO?>): PageShareState {
        val (publicPermission, user) = pair

        val role = publicPermission.role ?: PermissionDTO.PermissionRole.NONE
        val hasPassword = publicPermission.password.isNullOrEmpty().not()
        // Relies on role ordering: READER and every higher role count as open to public.
        val openToPublic = role >= PermissionDTO.PermissionRole.READER
        // A null allow flag means allowed, so only an explicit false disables it; nothing is
        // allowed unless the page is public.
        val canDuplicate = openToPublic && publicPermission.allowDuplicate != false
        val canSelectionCopy = openToPublic && publicPermission.allowSelectionCopy != false
        val canDownload = openToPublic && publicPermission.allowDownload != false
        val passwordEnabled = openToPublic && hasPassword
        // Indexing needs public access, no password, and allowSeo explicitly true on the second
        // permission.
        val canBeIndex = openToPublic && !hasPassword && (user?.allowSeo == true)
        val canSubscribe = openToPublic && (publicPermission.allowSubscribe != false)
        // A non-public page ends with a price of 0.0, the same as a public page with no fee.
        val userVipPrice = if (openToPublic) {
            publicPermission.accessFee ?: 0.0
        } else {
            null
        }
        return PageShareState(
            openToPublic,
            role,
            canDuplicate,
            canSelectionCopy,
            canDownload,
            passwordEnabled,
            canBeIndex,
            canSubscribe,
            userVipPrice ?: 0.0
        )
    }
}
