/*
 * Routes a user who logged in with an authorization code. Users whose registration is not complete
 * go to the profile completion screen, and all others go to the note screen with withClearTask
 * applied. On both paths the authorization type's name is stored afterward.
 */
package com.next.space.cflow.user.ui.activity

import com.didi.drouter.api.DRouter
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.router.withClearTask
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.user.model.UserAuthorizationType
import com.next.space.cflow.user.provider.common.isRegisterCompleted

import io.reactivex.rxjava3.functions.Consumer

internal class LoginByAuthSuccessConsumer(private val type: UserAuthorizationType) : Consumer<UserDTO> {
    override fun accept(user: UserDTO) {
        if (!user.isRegisterCompleted()) {
            DRouter.build("/user/ImproveUserInfoActivity").start()
        } else {
            DRouter.build("/app/NoteActivity").withClearTask().start()
        }
        // This runs after navigation starts, on both branches.
        UserSpService.authType = type.name
    }
}
