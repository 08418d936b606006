/*
 * Runs file uploads and commits their results as blocks. Each added task is stored in taskMap by
 * uuid and emitted into waitingSubject, whose flatMap hands it to UploadManagerTaskUploader with
 * at most five running at once. Callers follow one task through subscribeUploadState, which
 * filters taskStateChangeSubject by uuid. After an upload, commitData loads the stored upload
 * record and any block already saved under the same tag, and commitDataSync either updates or
 * creates the block and then removes the upload record. syncUploadTaskStatus matches saved records
 * marked 1 against the tasks held in memory.
 */
package com.next.space.cflow.cloud.upload

import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.uploadStatus
import android.project.com.editor_provider.model.uploadingFile
import android.project.com.editor_provider.model.toSegment

import android.view.Gravity
import androidx.documentfile.provider.DocumentFile

import com.google.gson.reflect.TypeToken
import com.next.disk_provider.DiskProvider
import com.next.disk_provider.UploadCallBack
import com.next.disk_provider.UploadException
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.request.Command
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.model.toOpListResult
import com.next.space.cflow.editor.db.BlockUploadSource
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

object UploadManager {

    /**
     * 全局的状态回调
     */
    internal val globalCallbacks = ArrayList<UploadCallBack>()

    /**
     * 用于滤出对应task的状态变化
     */
    internal val taskStateChangeSubject = PublishSubject.create<UploadTask>()

    /**
     * Keyed by task uuid, with insertion order kept. Lookups and writes in this object lock on the
     * map itself.
     */
    internal val taskMap = LinkedHashMap<String, UploadTask>()

    // at most 5 uploads run at the same time
    private val waitingSubject = PublishSubject.create<UploadTask>().apply {
        // The subject is subscribed as soon as it is built, so a task pushed later is not lost.
        // With maxConcurrency 5, a sixth task waits in flatMap's buffer until one of the five
        // running inner streams ends. delayErrors true means one failing task does not stop the
        // others.
        this.flatMap(UploadManagerTaskUploader, true, 5).subscribe()
    }

    internal val uploadListener: UploadCallBack = UploadManagerGlobalUploadListener()

    fun subscribeUploadState(uuid: String): Observable<UploadTask> {
        // Frame 2 is the caller of this method, so the log tag names the code that subscribed.
        val element = Thread.currentThread().stackTrace[2]
        val logTag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(logTag)) {
            enqueueLog(LogLevel.D, logTag, "subscribe: $uuid")
        }
        // A PublishSubject does not replay, so a subscriber sees only changes emitted after it
        // subscribes. Use getUploadTask for the current state.
        return taskStateChangeSubject
            .filter { it.uuid == uuid }
            .doOnNext {
                // This frame is read at emission time on the emitting thread, so the tag reflects
                // the Rx call chain rather than the subscriber.
                val nextElement = Thread.currentThread().stackTrace[2]
                val nextTag = "${nextElement.fileName}-${nextElement.methodName}"
                if (saveLogForTag(nextTag)) {
                    enqueueLog(LogLevel.D, nextTag, "task change $uuid: [${it.status}] ${it.current}/${it.total}")
                }
            }
            .doOnDispose {
                val disposeElement = Thread.currentThread().stackTrace[2]
                val disposeTag = "${disposeElement.fileName}-${disposeElement.methodName}"
                if (saveLogForTag(disposeTag)) {
                    enqueueLog(LogLevel.D, disposeTag, "doOnDispose $uuid")
                }
            }
    }

    fun getUploadTask(uuid: String): UploadTask? = synchronized(taskMap) { taskMap[uuid] }

    fun getUploadTaskList(): HashMap<String, UploadTask> = taskMap

    /**
     * The work runs only when the returned Observable is subscribed, and it runs on the io
     * scheduler. Take a record with uploadStatus 1 and no task in taskMap, as after a restart. It
     * gets status 2, is saved, and uploadListener.onFailure fires. A record whose task is done
     * gets that task's status instead, and a failure fires only if that status is 2.
     */
    fun syncUploadTaskStatus(): Observable<Unit> {
        return BlockUploadSource.findAll().map { list ->
            list.forEach {
                if (it.uploadStatus == 1) {
                    val task = synchronized(taskMap) { taskMap[it.uuid] }
                    if (task == null || task.isDone) {
                        it.uploadStatus = task?.status ?: 2
                        BlockUploadSource.uploadBlock(it).subscribe()
                        if (it.uploadStatus == 2) {
                            uploadListener.onFailure(
                                it.uuid.orEmpty(),
                                UploadException()
                            )
                        }
                    }
                }
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * If a uuid is added twice, the later task replaces the earlier one in the map, but both are
     * still emitted for upload.
     */
    fun addUploadTasks(tasks: List<UploadTask>) {
        tasks.forEach { uploadTask ->
            val element = Thread.currentThread().stackTrace[2]
            val logTag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(logTag)) {
                enqueueLog(LogLevel.D, logTag, "addUploadTask: $uploadTask")
            }
            synchronized(taskMap) { taskMap[uploadTask.uuid] = uploadTask }
            waitingSubject.onNext(uploadTask)
        }
    }

    /**
     * Uses the first login user id and selected workspace that are emitted together. tags[i] is
     * paired with filePaths[i], so filePaths must be at least as long as tags, and extra files are
     * ignored. A workspace with no uuid gives an empty space id.
     */
    fun addUploadTasks(
        tags: List<String>,
        filePaths: List<DocumentFile>
    ) {
        Observable.zip(
            UserProvider.getInstance().getLoginUserId(),
            UserProvider.getInstance().getSelectWorkspace(),
            BiFunction { userId: String, spaceDto: BlockDTO ->
                addUploadTasks(
                    tags.mapIndexed { i, tag ->
                        UploadTask(
                            filePaths[i],
                            tag,
                            userId,
                            spaceDto.uuid ?: ""
                        )
                    }
                )
            }
        ).subscribe()
    }

    fun addUploadTask(
        tag: String,
        filePath: DocumentFile
    ) {
        addUploadTasks(listOf(tag), listOf(filePath))
    }

    /**
     * The tag is used as the taskMap key. The in-memory task is flagged canceled if it exists, and
     * DiskProvider is asked to cancel in either case.
     */
    fun cancelTask(tag: String) {
        val element = Thread.currentThread().stackTrace[2]
        val logTag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(logTag)) {
            enqueueLog(LogLevel.D, logTag, "cancelTask: $tag")
        }
        synchronized(taskMap) { taskMap[tag] }?.let {
            it.canceled = true
        }
        DiskProvider.instance
            .cancelUploadTask(tag)
    }

    /**
     * Removing first keeps a listener from being held twice and moves it to the end of the
     * notification order.
     */
    fun addListener(listener: UploadCallBack?) {
        listener?.let {
            globalCallbacks.remove(it)
            globalCallbacks.add(it)
        }
    }

    fun removeListener(listener: UploadCallBack?) {
        listener?.let {
            globalCallbacks.remove(it)
        }
    }

    /**
     * Calls onAddTask on every registered listener in the order they were added.
     */
    fun notifyOnAdd(tag: String) {
        globalCallbacks.forEach { cb ->
            cb.onAddTask(tag)
        }
    }

    internal fun commitData(
        tag: String,
        objectKey: String,
        fileName: String,
    ) {
        // defaultIfEmpty lets the zip still emit when no stored block exists. The empty BlockDTO
        // then has no uuid, which sends commitDataSync down its create path. If findUpload emits
        // nothing, nothing is committed.
        BlockUploadSource.findUpload(tag).zipWith(
            BlockRepository.getNoteInDb(tag).defaultIfEmpty(BlockDTO()),
            BiFunction { blockEntity: BlockDTO, blockInDb: BlockDTO ->
                blockEntity to blockInDb
            }).subscribe {
            commitDataSync(
                objectKey = objectKey,
                fileName = fileName,
                blockEntity = it.first,
                blockInDb = it.second
            )
        }
    }

    internal fun commitDataSync(
        objectKey: String,
        fileName: String,
        blockEntity: BlockDTO,
        blockInDb: BlockDTO
    ) {
        // An upload record without a uuid is ignored.
        if (!blockEntity.uuid.isNullOrEmpty()) {
            blockEntity.checkData()
            blockEntity.uploadingFile = null
            blockEntity.data?.ossName = objectKey
            blockEntity.data?.segments = fileName.toSegment()
            if (!blockInDb.uuid.isNullOrEmpty()) {// 本地已经存在了，只需要更新
                blockInDb.data = blockEntity.data
                blockInDb.uploadingFile = null
                blockInDb.uploadStatus = 0
                // The update goes through BlockSubmit.updateBlock. Each UPDATE operation on this
                // block gets a hand-built undo in place of the generated one.
                BlockRepository.submitAsCurrentSpaceTransArgs(
                    BlockSubmit.updateBlock(blockInDb).map { opList: List<OperationDTO> ->
                        opList.forEach { op ->
                            if (op.command == Command.UPDATE && op.id == blockInDb.uuid) {
                                // undo restores an empty title and data that keeps only the display
                                op._localNeedAutoGenerateUndoOp = false
                                // The JSON round trip gives undoBlock its own copy, so clearing
                                // its title and data leaves blockInDb unchanged.
                                val gson = GsonFactory.createGson(false, false)
                                val undoBlock = gson.fromJson<BlockDTO>(
                                    gson.toJson(blockInDb),
                                    object : TypeToken<BlockDTO>() {}.type
                                ).apply {
                                    title = ""
                                    data = BlockDataDTO().apply {
                                        // The display is kept from the copied block.
                                        display = blockInDb.data?.display
                                    }
                                }
                                op._localUndoOp = OperationDTO(
                                    op.id,
                                    op.table,
                                    command = Command.UPDATE,
                                    args = undoBlock
                                )
                            }
                        }
                        // The edited operation list is returned, so the custom undo reaches the
                        // submit.
                        opList.toOpListResult()
                    }
                ).map { blockInDb }
            } else {
                // No stored block exists, so the upload record itself is submitted as a new block
                // with status 3.
                blockEntity.uploadStatus = 3
                BlockRepository.submitAsCurrentSpaceTransArgs(BlockSubmit.createBlockOp(blockEntity))
                    .map { blockEntity }
            }
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                )
                .onErrorComplete()
                .flatMap {
                    // The upload record is removed only after a submit succeeds. On error,
                    // UIErrorTransformer reports it, and onErrorComplete ends the stream empty, so
                    // the record stays.
                    BlockUploadSource.removeEntity(it)
                }
                .subscribeOn(Schedulers.io())
                .subscribe {
                }
        }
    }

}
