package com.next.space.cflow.record

import com.google.gson.JsonObject
import com.zenrorel.objectbox.converter.JsonObjectPropertyConverter
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import org.apache.commons.lang3.time.FastDateFormat

/**
 * Shared formatter for record timestamps with millisecond precision; FastDateFormat is
 * thread-safe.
 */
public val dataFormat: FastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS")

/**
 * One stored commit record: the request json, why it was stored and when. Written by
 * [CommitUtils] and exported with its data.
 */
@Entity
class SyncTableRecordPO {
    @Id
    var uuid: Long? = null

    var timestamp: Long? = null
        set(value) {
            field = value
            timestampFormat = value?.let { dataFormat.format(it) }
        }

    // the timestamp in readable form, kept with the record so an export shows it
    private var timestampFormat: String? = null

    @Convert(converter = JsonObjectPropertyConverter::class, dbType = String::class)
    private var saveDTO: JsonObject? = null

    var reason: String? = null

    var ext: String? = null

    var ext1: String? = null

    fun getTimestampFormat(): String? = timestampFormat

    fun getSaveDTO(): JsonObject? = saveDTO

    fun setSaveDTO(saveDTO: JsonObject?) {
        this.saveDTO = saveDTO
    }
}
