/*
 * Keeps a per-user local log of save requests in an ObjectBox store and can export it as a JSON
 * file. getBox opens the store for the logged-in user on the io scheduler. putEntity and
 * exportData both map over it, so nothing is written or read until the returned Observable is
 * subscribed. Each put stamps the record with the current time and then trims the store so it
 * stays near MAX_COUNT records.
 */
package com.next.space.cflow.record

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.stream.JsonWriter
import com.next.space.block.request.SaveDTO
import com.next.space.cflow.MyObjectBox
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.arch.utils.getAppLogDir
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.objectbox.buildSingle
import com.zenrorel.utils.DateUtils

import io.objectbox.Box
import io.objectbox.kotlin.boxFor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import kotlin.text.Charsets

object CommitUtils {
    private const val TAG = "CommitUtils"
    /**
     * The %s is filled with the login user id, so each user gets a separate store.
     */
    private const val DB_TABLE = "%s_commit_record_table_v1"

    private const val MAX_COUNT = 20000

    fun getBox(): Observable<Box<SyncTableRecordPO>> {
        return UserProvider.instance.loginUserId.map {
            MyObjectBox.builder().buildSingle(String.format(DB_TABLE, it), true)
                .also { AnrDiagnostics.watchStore(it, "sync-record") }
                .boxFor<SyncTableRecordPO>()
        }.subscribeOn(Schedulers.io())
    }

    fun putEntity(saveDTO: SaveDTO?, reason: String, async: Boolean): Observable<Unit> {
        // The DTO is turned into a JsonObject first, since the record stores it in that form.
        return putEntity(JsonUtils.toJsonObject(saveDTO), reason, async)
    }

    fun putEntity(saveDTO: JsonObject?, reason: String, async: Boolean): Observable<Unit> {
        return getBox().map { po ->
            val syncSaveDTO = SyncTableRecordPO().also {
                it.setSaveDTO(saveDTO)
                it.reason = reason
                it.timestamp = System.currentTimeMillis()
            }
            // Only the request's requestId is logged, not the whole payload.
            if (saveLogForTag(TAG)) enqueueLog(
                LogLevel.D,
                TAG,
                "put entity: time=${syncSaveDTO.getTimestampFormat()}, async=$async reason=${syncSaveDTO.reason}, saveDTO=${saveDTO?.get("requestId")?.asString}"
            )
            po.put(syncSaveDTO)

            //自动删除
            autoDelete(po)
        }
    }

    /**
     * Emits the path of the written file; the file name includes the current time, so each export
     * creates a new file.
     */
    fun exportData(): Observable<String> {
        return getBox().map { po ->
            val gson = GsonBuilder().create()
            val fileName = "flowus_trans_log_${
                DateUtils.format(
                    "yy_MM_dd_HH_mm_ss",
                    System.currentTimeMillis()
                )
            }.json"
            val file = File(applicationContext.getAppLogDir(), fileName)
            var writer: JsonWriter? = null
            try {
                writer = JsonWriter(file.writer(Charsets.UTF_8))
                writer.beginArray() // 开始 JSON 数组

                // 遍历所有实体
                po.query()
                    .order(SyncTableRecordPO_.timestamp)
                    .build()
                    .forEach { saveDTO ->
                        // 将每条记录写入为一个 JSON 对象
                        gson.toJson(gson.toJsonTree(saveDTO), writer)
                    }

                writer.endArray() // 结束 JSON 数组
                writer.flush()
                if (saveLogForTag(TAG)) enqueueLog(
                    LogLevel.I,
                    TAG,
                    "事物数据已成功导出到文件: ${file.absolutePath}"
                )
                file.path
            } catch (e: Exception) {
                enqueueLog(LogLevel.E, TAG, "写入文件时发生错误: ${e.message}")
                // The error is logged and rethrown so the returned Observable fails instead of
                // emitting a path.
                throw e
            } finally {
                writer?.close() // 确保关闭 writer
            }
        }
    }

    private fun autoDelete(po: Box<SyncTableRecordPO>) {
        val count = po.count()
        // Removes the oldest records by timestamp so that 18000 remain: with 20005 records,
        // findIds(0, 2005) picks the 2005 oldest ids. Because trimming goes below the cap, it runs
        // again only after another 2000 puts.
        if (count > MAX_COUNT) {
            po.remove(
                *po.query()
                    .order(SyncTableRecordPO_.timestamp)
                    .build()
                    .findIds(0L, count - (MAX_COUNT - 2000))
            )
        }
    }
}
