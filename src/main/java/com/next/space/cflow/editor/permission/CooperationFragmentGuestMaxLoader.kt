package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.isFree

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import retrofit2.CacheType

internal object CooperationFragmentGuestMaxLoader :
    Function<BlockDTO, ObservableSource<out Long>> {
    /**
     * Free plans look up the guest max from the workspace plan, using the cache when one exists;
     * other plans emit 0 instead.
     */
    override fun apply(space: BlockDTO): ObservableSource<out Long> =
        if (space.planType.isFree) {
            UserProvider.getInstance().getWorkspacePlan(space.planType, CacheType.ifCache)
                .map(PlanDetailsGuestMaxMapper)
        } else {
            Observable.just(0L)
        }

}
