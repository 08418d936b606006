package com.next.space.block.model.push

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.objectbox.toObjectBoxId
import io.objectbox.converter.PropertyConverter
import java.io.Serializable

/**
 * 一个空间的未读消息数
 */
data class UnreadDTO(
    var spaceId: String? = null,
    /**
     * 各频道的未读数
     */
    var unread: UnreadCountDTO? = null,
) : Serializable {

    /**
     * ObjectBox id (entity UnreadDTO of MyObjectBox), one row per space: taken from spaceId like
     * MsgDTO's from its uuid. Not sent or read by Gson.
     */
    @Expose(deserialize = false, serialize = false)
    var _id: Long = 0L
        get() = spaceId?.toObjectBoxId() ?: field

    /**
     * Stores the unread counts as one JSON string column in ObjectBox.
     */
    class UnreadDbPropertyConverter : PropertyConverter<UnreadCountDTO?, String?> {
        override fun convertToEntityProperty(databaseValue: String?): UnreadCountDTO? {
            if (TextUtils.isEmpty(databaseValue)) return null
            return JsonUtils.toBean(databaseValue, UnreadCountDTO::class.java)
        }

        override fun convertToDatabaseValue(entityProperty: UnreadCountDTO?): String? {
            return entityProperty?.let { JsonUtils.toJsonString(it) }
        }
    }
}

/**
 * 各频道的未读数，字段名即频道名
 */
data class UnreadCountDTO(
    var mentions: Long? = null,
    var inbox: Long? = null,
    var messageBoard: Long? = null,
    var strategyGuides: Long? = null,
    var normal: Long? = null,
    var sharing: Long? = null,
) : Serializable
