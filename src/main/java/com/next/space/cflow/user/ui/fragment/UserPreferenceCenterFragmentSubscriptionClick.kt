package com.next.space.cflow.user.ui.fragment

import android.view.View
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.kmm.navigation.NavDestination
import com.next.space.kmm.provider.KmmDependenciesProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

/**
 * Opens the subscription page for the selected workspace, once a workspace is emitted.
 */
object UserPreferenceCenterFragmentSubscriptionClick : Consumer<View> {
    override fun accept(it: View) {
        UserProvider.instance.selectWorkspace.observeOn(
            AndroidSchedulers.mainThread(), false
        ).subscribe { space ->
            val userId = UserProvider.instance.loginUserIdBlock

            // True only when a USER permission entry matches the logged-in user id. A null
            // permission list gives false.
            val userIsAdministrator =
                space.permissions?.any { permittee ->
                    permittee.type == PermissionDTO.PermissionType.USER && permittee.userId==userId
                }?:false
            // The workspace uuid is passed only when that check holds, and null is passed
            // otherwise.
            KmmDependenciesProvider.instance.navNativeDestination(
                NavDestination.SubscriptionPage(
                    "",
                    space.uuid?.takeIf { userIsAdministrator }
                ),
                null
            )
        }
    }
}
