package com.next.space.cflow.user.router

import com.next.space.cflow.user.repo.SpaceLimit

import io.reactivex.rxjava3.functions.Function

/**
 * Reduces a SpaceLimit to its isLimit flag, so true means the limit is reached.
 */
internal object UserProviderImplBlockLimitFlagMapper : Function<SpaceLimit, Boolean> {
    override fun apply(it: SpaceLimit): Boolean {
        return it.isLimit
    }
}
