/*
 * Persists upload records in an ObjectBox store and offers inserts, lookups, removals and a state
 * reset over them. Every operation goes through getBox, which opens the store on the IO scheduler
 * and yields the UploadTablePO box. Inserts first pair that box with the currently selected
 * workspace, so the workspace stream must emit before anything is written. upload only rewrites
 * records that find already located.
 */
package com.next.space.cflow.editor.db

import com.next.disk_provider.BaseUploadTablePO
import com.next.disk_provider.DiskProvider
import com.next.disk_provider.MyObjectBox
import com.next.disk_provider.UploadTablePO
import com.next.disk_provider.UploadTablePO_
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.cloud.upload.UploadTask
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.XXF
import com.zenrorel.objectbox.ObjectBoxFactory
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.LinkedHashMap

object UploadSource {

    private const val UPLOAD_TABLE = "common_upload_v1"

    private fun getBox(): Observable<Box<UploadTablePO>> {
        return Observable.fromCallable {
            // The !! turns a null store from the factory into an error on the returned stream.
            ObjectBoxFactory.getBoxStore(
                application = XXF.getApplication(),
                builder = MyObjectBox.builder()
                .queryAttempts(4)
                .maxReaders(512),
                dbName = UPLOAD_TABLE,
            )!!.apply {
                AnrDiagnostics.watchStore(this, "upload")
            }
                .boxFor(UploadTablePO::class.java)
        }.subscribeOn(Schedulers.io())
    }

    fun insert(uploadTablePO: UploadTablePO): Observable<Long> {
        // zip emits only once both the workspace and the box are available. It stamps the record
        // with the workspace uuid, and uuid!! fails the stream if that uuid is null.
        return Observable.zip(
            UserProvider.getInstance().selectWorkspace,
            getBox(),
            { selectWorkspace: BlockDTO, box: Box<UploadTablePO> ->
                uploadTablePO.spaceId = selectWorkspace.uuid!!
                // Records without a parent are placed at the workspace root, e.g. spaceId "w1"
                // with parentId "" becomes parentId "w1".
                if (uploadTablePO.parentId.isNullOrEmpty()) {
                    uploadTablePO.parentId = uploadTablePO.spaceId
                }
                // Emits the id that ObjectBox assigns or keeps for the record.
                box.put(uploadTablePO)
            }).subscribeOn(Schedulers.io())
    }

    fun insert(uploadTables: List<UploadTablePO>): Observable<Boolean> {
        return Observable.zip(
            UserProvider.getInstance().selectWorkspace,
            getBox(),
            { selectWorkspace: BlockDTO, box: Box<UploadTablePO> ->
                for (value in uploadTables) {
                    value.spaceId = selectWorkspace.uuid!!
                    if (value.parentId.isNullOrEmpty()) {
                        value.parentId = value.spaceId
                    }
                }
                box.put(uploadTables)
                true
            }).subscribeOn(Schedulers.io())
    }

    fun upload(uploadTablePO: UploadTablePO): Observable<Long> {
        // When no record has this uuid, find completes empty, so flatMap never calls insert and
        // nothing is written.
        return find(uploadTablePO.uuid)
            .flatMap { insert(uploadTablePO) }
            .subscribeOn(Schedulers.io())
    }

    fun remove(uploadTablePO: UploadTablePO): Observable<Boolean> {
        return getBox().map {
            it.remove(uploadTablePO)
        }.subscribeOn(Schedulers.io())
    }

    fun remove(tag: String): Observable<Boolean> {
        return getBox().map {
            // Deletes every record whose tag matches exactly, case-sensitively. It emits true even
            // if none matched.
            it.query().equal(UploadTablePO_.tag, tag, QueryBuilder.StringOrder.CASE_SENSITIVE).build()
                .remove()
            true
        }.subscribeOn(Schedulers.io())
    }

    fun find(uuid: String): Observable<UploadTablePO> {
        return getBox().flatMap {
            val filterResults = it.query()
                .equal(UploadTablePO_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find()
            // A missing uuid completes without a value rather than failing. Among duplicates, only
            // the first match is emitted.
            if (filterResults.isEmpty()) {
                Observable.empty()
            } else {
                Observable.just(filterResults.first())
            }
        }.subscribeOn(Schedulers.io())
    }

    fun findByUuidAndTablePropertyKey(
        uuid: String,
        tablePropertyKey: String,
    ): Observable<MutableList<UploadTablePO>> {
        return getBox().map {
            // Both fields must match exactly; no match yields an empty list.
            val filterResults = it.query()
                .equal(UploadTablePO_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .equal(
                    UploadTablePO_.tablePropertyKey,
                    tablePropertyKey,
                    QueryBuilder.StringOrder.CASE_SENSITIVE,
                )
                .build()
                .find()
            filterResults
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 重置任务状态：
     * 非 SUCCESS 状态且未通过 tag 出现在 taskMap 或上传任务列表中的记录，把状态转为 FAILED
     */
    fun resetState(taskMap: LinkedHashMap<String, UploadTask>): Observable<Boolean> {
        // Runs on the IO thread through getBox, even though this chain sets no scheduler of its
        // own.
        return getBox().map {
            val taskList = DiskProvider.instance.getUploadTaskList()
            // Example: a record tagged "a" that is not SUCCESS stays unchanged if either taskMap
            // or the provider's task list holds "a". Otherwise it is marked FAILED.
            val filterResults = it.query()
                .notEqual(UploadTablePO_.status, BaseUploadTablePO.UploadStatus.SUCCESS.value)
                .build().find().filter { item ->
                    !taskMap.containsKey(item.tag) && !taskList.containsKey(item.tag)
                }.map {
                    it.status=BaseUploadTablePO.UploadStatus.FAILED
                    it
                }
            // Only the records that changed are written back. An empty list writes nothing, and
            // the call still emits true.
            it.put(filterResults)
            true
        }
    }

}
