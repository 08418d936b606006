/*
 * Combines a stored background event and workspace with a login flag into one Triple, as an RxJava
 * function applied to each Boolean a login stream emits.
 */
package com.next.space.cflow.user.initializer

import com.next.space.block.model.BlockDTO
import com.zenrorel.arch.model.AppBackgroundEvent
import io.reactivex.rxjava3.functions.Function

internal class UserModuleInitializerAppEventTripleMapper(
    private val event: AppBackgroundEvent,
    private val space: BlockDTO,
) : Function<Boolean, Triple<AppBackgroundEvent, BlockDTO, Boolean>> {
    override fun apply(login: Boolean): Triple<AppBackgroundEvent, BlockDTO, Boolean> {
        return Triple(event, space, login)
    }
}
