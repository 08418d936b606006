/*
 * Holds one queued JSON body with its retry count, creation time and a numeric _id. _id is
 * private, so it is read and written only through get_id and set_id.
 */
package com.next.space.block.model

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose

import java.io.Serializable

class SyncTablePO(
    @Expose(serialize = false, deserialize = false)
    private var _id: Long = 0L,
    val body: JsonObject?,
    var retriedTimes: Int = 0,
    var createAt: Long ?= null
) :
    Serializable {
    companion object {
        /**
         * A format pattern with a single %s slot to fill.
         */
        const val DB_SYNC_TABLE = "%s_sync_table_v23"
    }

    fun get_id(): Long {
        return _id
    }

    fun set_id(value: Long) {
        _id = value
    }

    override fun toString(): String {
        // createAt is left out of the text, though equals and hashCode both use it.
        return "SyncTablePO(_id=$_id, body=$body, retriedTimes=$retriedTimes)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SyncTablePO) return false

        // Unlike SpaceViewDTO, _id counts here, so two records with identical bodies but different
        // ids are unequal.
        if (_id != other._id) return false
        if (body != other.body) return false
        if (retriedTimes != other.retriedTimes) return false
        if (createAt != other.createAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = _id.hashCode()
        result = 31 * result + (body?.hashCode() ?: 0)
        // retriedTimes is an Int, so it is added directly without a hashCode call.
        result = 31 * result + retriedTimes
        result = 31 * result + (createAt?.hashCode() ?: 0);
        return result
    }
}
