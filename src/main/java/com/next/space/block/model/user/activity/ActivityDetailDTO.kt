/*
 * Describes one activity in the current model: identity, state and type enums, time span,
 * counters, display texts, link, rules and media resources. Every field is nullable and set by
 * Gson from JSON. Equality and hashing cover every field, version included, so two records that
 * differ only in version are unequal. Nested resource entries compare by image, icon, text and
 * video URL. The two enums extend those of the deprecated class with extra values, and each
 * constant's value repeats its serialized name.
 */
package com.next.space.block.model.user.activity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ActivityDetailDTO : Serializable {
    var uuid: String? = null //活动id

    //活动状态
    var status: ActivityState? = null  //活动状态，ready 尚未开始，doing 进行 中，completed 已结束，abandoned 已废弃

    //活动类型
    var type: ActivityType? = null // 活动类型，all：全部 guide 新手体验礼包， limitedTime 限时，standing 常驻
    /**
     * Times are plain Long values whose unit this class does not fix, and nothing here checks that
     * startTime comes before endTime.
     */
    var startTime: Long? = null //开始时间
    var endTime: Long? = null  // 结束时间
    var vaildUser: Long? = null //任务活动完成人数
    var platform: Platform? = null  //平台
    var ladder: Boolean? = null //否合格，ladder=true ，否则为 false
    var name: String? = null //活动名称
    var synopsis: String? = null //活动描述
    var validNum: Long? = null  // 有效用户数量
    var viewed: Boolean? = null // viewed 用户是否查看
    var link: String? = null    //链接地址
    var score: Long? = null
    /**
     * The element type comes from another package, so list equality here relies on that class's
     * own equals.
     */
    var ruleList: List<com.next.space.block.model.other.ActivityDTO.ActivityRuleDTO>? = null
    var resourceList: List<ResourceDataDTO>? = null //资源列表

    var version: Long? = null

    //广告按照文本, 引导是视频
    class ResourceDataDTO : Serializable {
        var imgUrl: String? = null
        var icon: String? = null

        //广告文案专用       UUID_APP_SPACE_GUIDE 引导页专用
        var content: String? = null
        var videoUrl: String? = null //视频地址



        /**
         * Compares the same four fields that hashCode mixes, so equal entries always hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ResourceDataDTO) return false

            if (imgUrl != other.imgUrl) return false
            if (content != other.content) return false
            if (icon != other.icon) return false
            if (videoUrl != other.videoUrl) return false

            return true
        }

        override fun hashCode(): Int {
            var result = imgUrl?.hashCode() ?: 0
            result = 31 * result + (content?.hashCode() ?: 0)
            result += icon?.hashCode() ?: 0
            result += videoUrl?.hashCode() ?: 0
            return result
        }
    }

    /**
     * Checks every declared field. A new field left out of this method and of hashCode would let
     * objects that differ only in that field compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityDetailDTO) return false

        if (uuid != other.uuid) return false
        if (status != other.status) return false
        if (type != other.type) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (vaildUser != other.vaildUser) return false
        if (platform != other.platform) return false
        if (ladder != other.ladder) return false
        if (name != other.name) return false
        if (synopsis != other.synopsis) return false
        if (validNum != other.validNum) return false
        if (viewed != other.viewed) return false
        if (link != other.link) return false
        if (score != other.score) return false
        if (resourceList != other.resourceList) return false
        if (ruleList != other.ruleList) return false

        if (version != other.version) return false

        return true
    }

    /**
     * Uses the same 31-based fold as the other DTOs, over all seventeen fields in the order equals
     * checks them, except that ruleList and resourceList are swapped. With every field null the
     * result is 0.
     */
    override fun hashCode(): Int {
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (endTime?.hashCode() ?: 0)
        result = 31 * result + (vaildUser?.hashCode() ?: 0)
        result = 31 * result + (platform?.hashCode() ?: 0)
        result = 31 * result + (ladder?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (synopsis?.hashCode() ?: 0)
        result = 31 * result + (validNum?.hashCode() ?: 0)
        result = 31 * result + (viewed?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (score?.hashCode() ?: 0)
        result = 31 * result + (resourceList?.hashCode() ?: 0)
        result = 31 * result + (ruleList?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)

        return result
    }

    /**
     * Adds ALL, TASK and AI_ADVERTISE to the deprecated type set. Gson leaves the field null for a
     * wire string outside these six.
     */
    enum class ActivityType(val value: String) : Serializable {

        @SerializedName(value = "all")
        ALL("all"),

        @SerializedName(value = "guide")
        GUIDE("guide"),

        @SerializedName(value = "task")
        TASK("task"),

        @SerializedName(value = "limitedTime")
        LIMITED_TIME("limitedTime"),


        @SerializedName(value = "aiAdvertise")
        AI_ADVERTISE("aiAdvertise"),

        @SerializedName(value = "standing")
        STANDING("standing")
    }

    /**
     * Adds UNDO after the five values shared with the deprecated enum. Gson matches by the
     * annotated string, not by ordinal, so reordering constants does not change JSON handling.
     */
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
        ABANDONED("abandoned"),

        @SerializedName(value = "undo")//未完成
        UNDO("undo")
    }
}
