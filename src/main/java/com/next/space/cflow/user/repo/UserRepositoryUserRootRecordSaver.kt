package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.UserPO
import com.next.space.block.model.space.GetPublicSpaceDataReqDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.WorkSpaceApiService
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.GsonFactory

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.LinkedHashMap

/**
 * Turns a user id and its fetched record into a stream of the same record, after storing its users
 * and looking up spaces that are referenced but not included.
 */
object UserRepositoryUserRootRecordSaver : Function<Pair<String, RecordInfoDTO>, ObservableSource<out RecordInfoDTO>> {

    override fun apply(it: Pair<String, RecordInfoDTO>): ObservableSource<out RecordInfoDTO> {
        val userId = it.first
        val recordInfo = it.second
        // The maps are filled in with empty ones first so the later non-null assertions and the
        // next step can read them even when the response left them out.
        if (recordInfo.users == null) recordInfo.users = LinkedHashMap()
        if (recordInfo.spaceViews == null) recordInfo.spaceViews = LinkedHashMap()
        if (recordInfo.spaces == null) recordInfo.spaces = LinkedHashMap()
        if (recordInfo.blocks == null) recordInfo.blocks = LinkedHashMap()
        if (recordInfo.collectionViews == null) recordInfo.collectionViews = LinkedHashMap()
        val nowTime = System.currentTimeMillis()

        val queryBox = UserRepository.getBox()
        // Each user is converted to UserPO by a round trip through JSON, so fields are matched by
        // their serialized names.
        val users = recordInfo.users!!.values.map { userDTO ->
            val gson = GsonFactory.createGson(false, false)
            gson.fromJson(gson.toJson(userDTO), UserPO::class.java)
        }
        queryBox.put(users)
        users.forEach { UserRepository.userLruCache.put(it.uuid ?: "", it) }
        // space ids of space views whose space is not contained in the record
        val rootSpace =
            recordInfo.spaceViews!!.filter { spaceView -> !recordInfo.spaces!!.containsKey(spaceView.value.spaceId) }
                .map { (_, value) -> value.spaceId }.filterNotNull()
        // When every space view's space is already in the record, no request is sent and an empty
        // map goes on to the next step.
        val rootSpaceInfo = if (rootSpace.isEmpty()) {
            Observable.just(LinkedHashMap<String, BlockDTO>())
        } else {
            apiService(WorkSpaceApiService::class.java).getSpacePublicData(GetPublicSpaceDataReqDTO().apply {
                this.spaceIds = rootSpace.toMutableList()
            }).map(HttpResultFunction())
                .map(UserRepositoryPublicSpacesMapper).onErrorReturnItem(LinkedHashMap())
        }

        // The same timestamp is handed on so every entry written in this pass shares one time.
        return rootSpaceInfo.map(UserRepositoryUserRootStoreWriter(recordInfo, userId, nowTime))
    }
}
