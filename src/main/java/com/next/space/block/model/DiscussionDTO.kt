package com.next.space.block.model

import com.zenrorel.objectbox.toObjectBoxId
import java.io.Serializable

/**
 * 讨论（评论串）：挂在 parentId 所指的块上，引用的原文在 context，评论 id 依次在 comments。
 * 本地库实体（见 DiscussionDTO_），_id 由 uuid 推出。
 */
class DiscussionDTO : Serializable {

    /**
     * 本地库 id，由 uuid 推出；uuid 为 null 时为 0
     */
    var _id: Long = 0L
        get() = uuid?.toObjectBoxId() ?: 0L

    /**
     * 讨论唯一码
     */
    var uuid: String? = null

    /**
     * 空间 id
     */
    var spaceId: String? = null

    /**
     * 所在块的 id
     */
    var parentId: String? = null

    /**
     * 是否已解决
     */
    var resolved: Boolean? = null

    /**
     * 状态
     */
    var status: BlockStatus? = null

    /**
     * 版本
     */
    var version: Int? = null

    var createdAt: Long? = null

    var createdBy: String? = null

    var updatedAt: Long? = null

    var updatedBy: String? = null

    /**
     * 评论 id 列表，按时间顺序
     */
    var comments: MutableList<String>? = null

    /**
     * 被讨论的原文
     */
    var context: List<SegmentDTO>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DiscussionDTO
        return uuid == other.uuid && spaceId == other.spaceId && parentId == other.parentId &&
                resolved == other.resolved && status == other.status && version == other.version &&
                createdAt == other.createdAt && createdBy == other.createdBy &&
                updatedAt == other.updatedAt && updatedBy == other.updatedBy &&
                comments == other.comments && context == other.context
    }

    override fun hashCode(): Int {
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + (spaceId?.hashCode() ?: 0)
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + (resolved?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (version ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (createdBy?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (updatedBy?.hashCode() ?: 0)
        result = 31 * result + (comments?.hashCode() ?: 0)
        result = 31 * result + (context?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DiscussionDTO(uuid=$uuid, spaceId=$spaceId, parentId=$parentId, resolved=$resolved, status=$status, version=$version, createdAt=$createdAt, createdBy=$createdBy, updatedAt=$updatedAt, updatedBy=$updatedBy, comments=$comments, context=$context)"
    }
}
