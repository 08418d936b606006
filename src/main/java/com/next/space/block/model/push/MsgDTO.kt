/*
 * Notification record model whose nullable fields are filled from JSON, plus an ObjectBox
 * converter that stores its edit list as a JSON string. The converter turns the edits list into
 * text on write and back into MsgEditsData objects on read. The numeric _id follows from uuid when
 * the object is built.
 */
package com.next.space.block.model.push

import android.text.TextUtils

import com.google.gson.annotations.Expose
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.objectbox.toObjectBoxId

import io.objectbox.converter.PropertyConverter

import java.io.Serializable

/**
 * _id is computed only at construction: it is 0 when uuid is null, else it is derived from uuid,
 * so setting uuid later leaves _id unchanged.
 */
class MsgDTO(

        var uuid: String? = null,

        @Expose(deserialize = false, serialize = false)
        var _id: Long = if (uuid == null) 0 else uuid!!.toObjectBoxId(),

        var spaceId: String? = null,

        var userId: String? = null,

        var channel: String? = null,


        var type: String? = null,

        var read: Boolean? = null,

        var archived: Boolean? = null,

        var version: Long? = null,

        var createdAt: Long? = null,

        var updatedAt: Long? = null,

        var navigableBlockId: String? = null,

        var edits: List<MsgEditsData>? = null,

        var invitedUserId: String? = null,

        var invitedPermissionGroupId: String? = null,

        var mentioned_block_id: String? = null,

        var mentioned_property: String? = null,

        var mentioned_user_id: String? = null,


        var parentId: String? = null,

        var parentTable: String? = null,

        var activityId: String? = null,

        ):Serializable{
    class EditDbPropertyConverter : PropertyConverter<List<MsgEditsData>, String> {
        override fun convertToEntityProperty(databaseValue: String): List<MsgEditsData>{
            // Null or empty stored text yields a fresh empty list rather than reaching the JSON
            // parser.
            if(TextUtils.isEmpty(databaseValue)) return ArrayList();
            return JsonUtils.toBeanList(databaseValue, MsgEditsData::class.java);
        }

        override fun convertToDatabaseValue(entityProperty: List<MsgEditsData>): String {
            return JsonUtils.toJsonString(entityProperty);
        }

    }
}
