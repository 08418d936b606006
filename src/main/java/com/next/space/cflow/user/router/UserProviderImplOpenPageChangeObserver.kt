package com.next.space.cflow.user.router

import android.text.TextUtils

import com.next.space.block.model.BlockDTO
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.arch.service.SpService

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

import org.json.JSONObject

/**
 * Re-reads the stored open page on each change to its key and emits it when it differs by uuid or
 * type.
 */
internal object UserProviderImplOpenPageChangeObserver : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(block: BlockDTO): ObservableSource<out BlockDTO> {
        val key = "openPage_v33_${block.uuid}"
        // Change notifications are subscribed on the io scheduler so the preference reads stay off
        // the caller's thread.
        return SpService.observeChange(key)
            .subscribeOn(Schedulers.io())
            .flatMap {
                // An empty stored value emits nothing for that change, so clearing the key
                // produces no event.
                val current: Observable<BlockDTO> = SpService.getString(key, "").takeIf { !TextUtils.isEmpty(it) }
                    ?.let {
                        Observable.just(JsonUtils.toBean(JSONObject(it).toString(), BlockDTO::class.java))
                    }
                    ?: Observable.empty()
                current
            }
            // Same page when both uuid and type match
            .distinctUntilChanged(BiPredicate<BlockDTO, BlockDTO> { t1, t2 ->
                TextUtils.equals(t1.uuid, t2.uuid) && t1.type == t2.type
            })
    }
}
