/*
 * Adds the current login state to each app event and space block by mapping UserProvider's isLogin
 * stream through UserModuleInitializerAppEventTripleMapper. This gives the same Triple shape that
 * UserModuleInitializerAppEnterReporter accepts.
 */
package com.next.space.cflow.user.initializer

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.model.AppBackgroundEvent
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * @des 如果未登录，就不上报埋点了
 */
object UserModuleInitializerAppEventLoginAttacher:Function<Pair<AppBackgroundEvent, BlockDTO>,ObservableSource<out Triple<AppBackgroundEvent,BlockDTO,Boolean>>>{
    override fun apply(tuple: Pair<AppBackgroundEvent, BlockDTO>): ObservableSource<out Triple<AppBackgroundEvent, BlockDTO, Boolean>>  {
        val appBackgroundEvent = tuple.first
        val blockDTO = tuple.second
        return UserProvider.getInstance().isLogin().map ( UserModuleInitializerAppEventTripleMapper(appBackgroundEvent, blockDTO))
    }
}
