package com.next.space.cflow.block

import com.next.space.cflow.arch.http.model.BaseResultDto
import io.reactivex.rxjava3.functions.Function

/**
 * Drops the server reply, so the stream only signals that the guest join finished.
 */
internal object BlockRepositoryJoinDocAsGuestResultDropper : Function<BaseResultDto<Any>, Unit> {
    override fun apply(ignored: BaseResultDto<Any>) {}
}
