/*
 * Takes a logged-in user and routes to the note screen with withClearTask applied; the user's
 * fields are not read.
 */
package com.next.space.cflow.user.ui.activity

import com.didi.drouter.api.DRouter
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.router.withClearTask

import io.reactivex.rxjava3.functions.Consumer

internal object LoginActivityLogicalLoginNavigator : Consumer<UserDTO> {
    override fun accept(it: UserDTO) {
        DRouter.build("/app/NoteActivity").withClearTask().start()
    }
}
