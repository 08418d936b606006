/*
 * Holds one activity record in the deprecated model, which Gson fills from JSON. It has a nested
 * list of image and text resources and two enums for its type and state. Equality and hashing
 * compare every field, so two records match only when all values match, including each resource in
 * list order. Each enum constant carries its wire string twice, once in @SerializedName and once
 * in value, and the two must stay equal.
 */
package com.next.space.block.model.user.activity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Any use of this class triggers a compiler warning that names the replacement. The replacement's
 * enums are separate types, so their values cannot be assigned here even where the names match.
 */
@Deprecated("过时了 请用 com.next.space.block.model.user.activity.ActivityDetailDTO")
class ActivityDTO : Serializable {
    var uuid: String? = null

    //状态
    var status: ActivityState? = null

    //活动类型
    var type: ActivityType? = null

    //活动名字
    var name: String? = null

    //活动简介
    var synopsis: String? = null

    //完成的有效用户
    var validNum: Long? = null
    /**
     * A missing JSON key leaves this null, and equals and hashCode treat null as different from
     * false.
     */
    var viewed: Boolean? = null
    var link: String? = null
    var resourceList: List<ResourceDataDTO>? = null

    //广告按照文本, 引导是视频
    class ResourceDataDTO : Serializable {
        var imgUrl: String? = null

        //广告文案专用       UUID_APP_SPACE_GUIDE 引导页专用
        var content: String? = null


        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResourceDataDTO) return false

            if (imgUrl != other.imgUrl) return false
            if (content != other.content) return false

            return true
        }

        override fun hashCode(): Int {
            var result = imgUrl?.hashCode() ?: 0
            result = 31 * result + (content?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * The fields checked here are the same ones hashCode mixes, so equal objects always hash
     * alike. Changing a field after the object is stored in a hash set or used as a map key
     * changes its hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityDTO) return false

        if (uuid != other.uuid) return false
        if (status != other.status) return false
        if (type != other.type) return false
        if (name != other.name) return false
        if (synopsis != other.synopsis) return false
        if (validNum != other.validNum) return false
        if (viewed != other.viewed) return false
        if (link != other.link) return false
        if (resourceList != other.resourceList) return false

        return true
    }

    override fun hashCode(): Int {
        // With every field null the fold yields 0. Each step multiplies the running value by 31
        // before adding the next field's hash, so swapping two fields changes the result.
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (synopsis?.hashCode() ?: 0)
        result = 31 * result + (validNum?.hashCode() ?: 0)
        result = 31 * result + (viewed?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (resourceList?.hashCode() ?: 0)
        return result
    }

    enum class ActivityType(val value: String) : Serializable {
        @SerializedName(value = "guide")
        GUIDE("guide"),

        @SerializedName(value = "limitedTime")
        LIMITED_TIME("limitedTime"),

        @SerializedName(value = "standing")
        STANDING("standing")
    }

    enum class ActivityState(val value: String) : Serializable {
        @SerializedName(value = "all")
        ALL("all"),

        @SerializedName(value = "ready")
        READY("ready"),

        @SerializedName(value = "doing")
        DOING("doing"),

        @SerializedName(value = "completed")
        COMPLETED("completed"),

        @SerializedName(value = "abandoned")
        ABANDONED("abandoned")
    }

    companion object {
        const val UUID_APP_SPACE_GUIDE: String = "a648640a-a3d9-4335-86d6-eaa03d79b859"
    }
}
