package com.next.space.cflow

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.utils.OptionalX
import io.reactivex.rxjava3.functions.Consumer

/**
 * Follows the signed-in user: error reports carry the new user's id (none after sign-out), and the
 * change is written to the app's log.
 */
object LoginUserConsumer : Consumer<OptionalX<UserDTO>> {
    override fun accept(t: OptionalX<UserDTO>) {
        MonitorUtils.setUserInfo(t.value)
        enqueueLog(LogLevel.I, "LoginUser", "login user: ${t.value?.uuid.orEmpty()}")
    }
}
