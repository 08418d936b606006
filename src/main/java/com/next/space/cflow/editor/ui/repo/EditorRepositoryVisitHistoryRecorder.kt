package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.editor.bean.VisitRecordReq
import com.next.space.cflow.editor.ui.api.EditorApiService
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.arch.service.SpService

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**编辑器记录到浏览历史
 */
class EditorRepositoryVisitHistoryRecorder(private val uuid: String) : Function<BlockDTO, ObservableSource<out Boolean>> {

    override fun apply(blockDTO: BlockDTO): ObservableSource<out Boolean> {
        // The cached ids work as an ordered recent list, with the most recent visit last.
        val cacheList: MutableList<String> = arrayListOf()
        // A corrupt cache is logged and treated as empty, so the visit is still recorded.
        try {
            SpService.getString("KEY_RECORD_ID_LIST", null).let {
                if (!it.isNullOrEmpty()) {
                    cacheList.addAll(JsonUtils.toBeanList(it, String::class.java))
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Removing first stops duplicates and moves a revisited uuid to the end.
        if (cacheList.contains(uuid)) {
            cacheList.remove(uuid)
        }
        cacheList.add(uuid)
        SpService.putString("KEY_RECORD_ID_LIST", JsonUtils.toJsonString(cacheList))
        return blockDTO.spaceId.let {
            // A null or empty spaceId skips the server call and emits false; only the local list
            // is updated.
            if (it?.isNotEmpty() == true) {
                apiService(EditorApiService::class.java).recordVisitHistory(
                    it, VisitRecordReq(uuid)
                ).map(HttpResultFunction())
            } else {
                Observable.just(false)
            }
        }
    }
}
