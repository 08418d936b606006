package com.next.space.block.model

import com.zenrorel.objectbox.toObjectBoxId
import java.io.Serializable

/**
 * 一条评论：parentId 为所属讨论的 id，内容在 text，回复 id 在 subNodes。
 * 本地库实体（见 CommentDTO_），_id 由 uuid 推出。
 */
class CommentDTO : Serializable {

    /**
     * 本地库 id，由 uuid 推出；uuid 为 null 时为 0
     */
    var _id: Long = 0L
        get() = uuid?.toObjectBoxId() ?: 0L

    /**
     * 评论唯一码
     */
    var uuid: String? = null

    /**
     * 空间 id
     */
    var spaceId: String? = null

    /**
     * 所属讨论 id
     */
    var parentId: String? = null

    /**
     * 版本
     */
    var version: Int? = null

    var createdAt: Long? = null

    var createdBy: String? = null

    var updatedAt: Long? = null

    var updatedBy: String? = null

    /**
     * 发表时的 IP 属地
     */
    var ipLocation: String? = null

    /**
     * 是否违规（被屏蔽）
     */
    var illegal: Boolean? = null

    /**
     * 状态
     */
    var status: BlockStatus? = null

    /**
     * 评论内容
     */
    var text: List<SegmentDTO>? = null

    /**
     * 回复 id 列表
     */
    var subNodes: MutableList<String>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CommentDTO
        return uuid == other.uuid && spaceId == other.spaceId && parentId == other.parentId &&
                version == other.version && createdAt == other.createdAt &&
                createdBy == other.createdBy && updatedAt == other.updatedAt &&
                updatedBy == other.updatedBy && ipLocation == other.ipLocation &&
                illegal == other.illegal && status == other.status && text == other.text &&
                subNodes == other.subNodes
    }

    override fun hashCode(): Int {
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + (spaceId?.hashCode() ?: 0)
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + (version ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (createdBy?.hashCode() ?: 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + (updatedBy?.hashCode() ?: 0)
        result = 31 * result + (ipLocation?.hashCode() ?: 0)
        result = 31 * result + (illegal?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (subNodes?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommentDTO(uuid=$uuid, spaceId=$spaceId, parentId=$parentId, version=$version, createdAt=$createdAt, createdBy=$createdBy, updatedAt=$updatedAt, updatedBy=$updatedBy, ipLocation=$ipLocation, illegal=$illegal, status=$status, text=$text, subNodes=$subNodes)"
    }
}
