package com.next.space.cflow.user.router

import android.text.TextUtils

import com.next.space.block.model.BlockDTO
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.arch.service.SpService

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import org.json.JSONObject

/**
 * Reads the stored open page for this block; emits nothing when no value has been saved.
 */
internal object UserProviderImplStoredOpenPageLoader : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(block: BlockDTO): ObservableSource<out BlockDTO> {
        // Key must match the one used when observing changes, or updates are missed.
        val key = "openPage_v33_${block.uuid}"
        return SpService.getString(key, "").takeIf { !TextUtils.isEmpty(it) }
            ?.let { JsonUtils.toBean(JSONObject(it).toString(), BlockDTO::class.java) }
            ?.let { Observable.just(it) }
            ?: Observable.empty()
    }
}
