/*
 * Keeps a local ObjectBox queue of blocks waiting to go to the server. getBlockBox asks the
 * factory for the named store and returns its BlockDTO box on an io thread, and every other member
 * builds on it. Inserts first stamp the selected workspace into each block, lookups query by id,
 * parent or workspace, and removals delete entities. Nothing happens until the returned Observable
 * is subscribed, and the factory is asked for the store again on each subscription.
 */
package com.next.space.cflow.editor.db

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.MyObjectBox
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.XXF
import com.zenrorel.objectbox.ObjectBoxFactory
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId

import io.objectbox.Box
import io.objectbox.query.QueryBuilder.StringOrder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 需要上传到服务器的block 的数据仓库
 */
object BlockUploadSource {

    private const val UPLOAD_TABLE = "block_upload_v1"

    /**
     * fromCallable defers the factory call until subscription; a null store trips the !! and
     * reaches subscribers as an error, and each store obtained is registered with AnrDiagnostics
     * under the block-upload label.
     */
    internal fun getBlockBox(): Observable<Box<BlockDTO>> {
        return Observable.fromCallable{
            ObjectBoxFactory
                .getBoxStore(
                    XXF.getApplication(),
                    MyObjectBox.builder().queryAttempts(4).maxReaders(512),
                    UPLOAD_TABLE
                )!!.also { store ->
                    AnrDiagnostics.watchStore(store, "block-upload")
                }
                .boxFor(BlockDTO::class.java)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Mutates the given block before saving: spaceId becomes the selected workspace uuid, and a
     * null or empty parentId falls back to that spaceId, so top-level blocks are found by
     * getUploadListByParentId with the workspace uuid. Emits the id returned by put.
     */
    fun insert(block: BlockDTO) : Observable<Long> {
        return UserProvider.getInstance().selectWorkspace
            .flatMap { workSpace ->
                block.spaceId = workSpace.uuid!!
                if (block.parentId.isNullOrEmpty()) {
                    block.parentId = block.spaceId!!
                }
                getBlockBox().map { box ->
                    box.put(block)
                }
            }.subscribeOn(Schedulers.io())
    }

    fun insertList(blockList: List<BlockDTO>) : Observable<Unit> {
        return UserProvider.getInstance().selectWorkspace
            .flatMap { workSpace ->
                blockList.forEach {
                    it.spaceId = workSpace.uuid!!
                    if (it.parentId.isNullOrEmpty()) {
                        it.parentId = it.spaceId!!
                    }
                }
                getBlockBox().map { box ->
                    box.put(blockList)
                }
            }.subscribeOn(Schedulers.io())
    }

    /**
     * Writes the block only if findUpload finds a stored entry for its uuid; when none exists the
     * stream completes without emitting and nothing is saved.
     */
    fun uploadBlock(block: BlockDTO) : Observable<Long> {
        return findUpload(block.uuid ?: "")
            .flatMap {
                insert(block)
            }.subscribeOn(Schedulers.io())
    }

    fun removeEntity(block: BlockDTO): Observable<Boolean> {
        return getBlockBox().map { box ->
            box.remove(block)
        }.subscribeOn(Schedulers.io())
    }

    fun removeEntities(list: List<BlockDTO>): Observable<Unit> {
        return getBlockBox().map { box ->
            box.remove(list)
        }.subscribeOn(Schedulers.io())
    }

    fun findUpload(uuid: String) = getBlockBox()
        .flatMap { box ->
            val result = box.getSafe(uuid.toObjectBoxId())
            if (result == null) {
                Observable.empty()
            } else {
                Observable.just(result)
            }
        }.subscribeOn(Schedulers.io())

    fun getUploadListByParentId(parentId: String) = getBlockBox()
        .map { box ->
            box.query()
                .equal(BlockDTO_.parentId, parentId, StringOrder.CASE_SENSITIVE)
                .build()
                .find()
        }.subscribeOn(Schedulers.io())

    fun findAll() =
        UserProvider.getInstance().selectWorkspace
            .flatMap { workSpace ->
                getBlockBox().map { box ->
                    box.query()
                        .equal(BlockDTO_.spaceId, workSpace.uuid ?: "", StringOrder.CASE_SENSITIVE)
                        .build()
                        .find()
                }
            }.subscribeOn(Schedulers.io())
}
