/*
 * Serializable result payload for export and import tasks: results maps a possibly null key to a
 * TaskResultDTO, which carries the task id, event name, Status and a FileUrlResultDTO describing
 * the produced file. Every class here compares and hashes all of its fields, with null equal to
 * null and hashed as 0.
 */
package com.next.space.block.model.export

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ExportResultDTO : Serializable {
    var results: Map<String?, TaskResultDTO>? = null
    class TaskResultDTO : Serializable {
        var taskId: String? = null
        var eventName: ExportTaskReqDTO.EventName? = null
        var status: Status? = null
        var result: FileUrlResultDTO? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TaskResultDTO) return false
            if (taskId != other.taskId) return false
            if (eventName != other.eventName) return false
            if (status != other.status) return false
            if (result != other.result) return false
            return true
        }

        override fun hashCode(): Int {
            // Named result1 because result is already a property here; each field folds in as 31 *
            // h + fieldHash, so with every field null the hash is 0.
            var result1 = taskId?.hashCode() ?: 0
            result1 = 31 * result1 + (eventName?.hashCode() ?: 0)
            result1 = 31 * result1 + (status?.hashCode() ?: 0)
            result1 = 31 * result1 + (result?.hashCode() ?: 0)
            return result1
        }
    }

    class FileUrlResultDTO : Serializable {
        var status: Status? = null
        var url: String? = null
        /**
         * Boxed and nullable, so a size absent from the payload stays null rather than becoming 0.
         */
        var size: Long? = null
        var ossName: String? = null
        var msg: String? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FileUrlResultDTO) return false

            if (status != other.status) return false
            if (url != other.url) return false
            if (size != other.size) return false
            if (ossName != other.ossName) return false
            if (msg != other.msg) return false

            return true
        }

        override fun hashCode(): Int {
            var result = status?.hashCode() ?: 0
            result = 31 * result + (url?.hashCode() ?: 0)
            result = 31 * result + (size?.hashCode() ?: 0)
            result = 31 * result + (ossName?.hashCode() ?: 0)
            result = 31 * result + (msg?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * SerializedName ties each constant to the same string as its value, so Gson reads
     * "in_progress" as IN_PROGRESS.
     */
    enum class Status(val value: String): Serializable {
        @SerializedName("success")
        SUCCESS("success"),

        @SerializedName(value = "in_progress")
        IN_PROGRESS("in_progress"),

        @SerializedName("fail")
        FAIL("fail");
    }
}
