/*
 * Holds one block record together with settings of its space, as nullable mutable fields that Gson
 * fills from JSON and that Java serialization can carry. The two colour fields are read and
 * written through RGBAColorTypeAdapter rather than Gson's default Int handling. toString prints
 * every field. equals and hashCode work over one shared set of fields that leaves out updatedAt
 * and version.
 */
package com.next.space.block.model

import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.RGBAColorTypeAdapter
import com.next.space.block.model.space.ISpaceDTO
import com.next.space.block.model.space.PlanType
import java.io.Serializable

/**
 * Open, so it can be subclassed. Because equals checks the runtime class, a subclass instance
 * never equals a plain BlockOriginDTO, even with identical fields. Space-level members such as
 * domain, planType and permissionGroups are overrides from ISpaceDTO.
 */
open class BlockOriginDTO : ISpaceDTO, Serializable {

    /**
     * 自定义模板
     */
    override var customTemplates: List<String>? = null

    /**
     * 空间用户域名
     */
    override var domain: String? = null

    /**
     * 空间图标。
     */
    override var icon: IconDTO? = null

    /**
     * 是否展示广告
     */
    override var isShowAd: Boolean? = null

    /**
     * 空间权限组
     */
    override var permissionGroups: MutableList<PermissionGroupDTO>? = null

    /**
     * 空间付费类型
     */
    override var planType: PlanType? = null

    /**
     * 空间公开主页地址
     */
    override var publicHomePage: String? = null

    /**
     * 空间Id
     */
    var spaceId: String? = null

    /**
     * 空间设置
     */
    var setting: SpaceSettingDTO? = null

    /**
     * 块唯一码
     */
    var uuid: String? = null

    /**
     * 模板的page集合
     */
    var templatePages: List<String>? = null

    /**
     * 是否是模板
     */
    var isTemplate: Boolean? = null

    /**
     * 块数据
     */
    var data: BlockDataDTO? = null

    /**
     * 块最新更新人员Id
     */
    var updatedBy: String? = null
    var parentId: String? = null

    /**
     * 复制id
     */
    var forkId: String? = null

    /**
     * 块类型
     */
    var type: BlockType? = null

    /**
     * 块最新更新时间
     */
    var updatedAt: Long? = null

    /**
     * 块创建时间
     */
    var createdAt: Long? = null

    /**
     * 块的权限
     */
    var permissions: List<PermissionDTO>? = null

    /**
     * discussion id 列表
     */
    var discussions: List<String>? = null

    /**
     * 子id
     */
    var subNodes: List<String>? = null

    /**
     * 标题
     */
    override var title: String? = null

    /**
     * 背景颜色
     */
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var backgroundColor: Int? = null

    /**
     * 文本颜色
     */
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var textColor: Int? = null

    /**
     * 创建人
     */
    var createdBy: String? = null

    /**
     * 删除时间
     */
    var deletedAt: Long? = null

    /**
     * 块的状态
     */
    var status: BlockStatus? = null

    /**
     * 删除人
     */
    var deletedBy: String? = null

    /**
     * 视图id
     */
    var views: List<String>? = null

    /**
     * 块移动记录。可选
     */
    var moved: BlockMoveDTO? = null

    /**
     * 块的版本
     */
    var version: Long? = null

    /**
     * 用户的备注记录
     */
    override var userRemark: Map<String, String>? = null
    /**
     * Lists every field, including updatedAt and version, which equals ignores. So two objects
     * that print differently can still compare equal. Nested values print through their own
     * toString.
     */
    override fun toString(): String {
        return "BlockOriginDTO(uuid=$uuid, spaceId=$spaceId, parentId=$parentId, forkId=$forkId, type=$type, title=$title, planType=$planType, icon=$icon, backgroundColor=$backgroundColor, textColor=$textColor, createdAt=$createdAt, createdBy=$createdBy, updatedAt=$updatedAt, updatedBy=$updatedBy, deletedAt=$deletedAt, deletedBy=$deletedBy, status=$status, subNodes=$subNodes, discussions=$discussions, data=$data, moved=$moved, views=$views, version=$version, permissions=$permissions, permissionGroups=$permissionGroups, isTemplate=$isTemplate, templatePages=$templatePages, setting=$setting, domain=$domain, publicHomePage=$publicHomePage, customTemplates=$customTemplates, isShowAd=$isShowAd, userRemark=$userRemark)"
    }

    /**
     * Structural equality over all fields except updatedAt and version, so a copy whose timestamp
     * or version has moved on still matches the older one. List and Map fields compare by content,
     * and for lists such as subNodes or views the element order matters.
     */
    override fun equals(other: Any?): Boolean {
        // The same reference short-circuits before any field is compared.
        if (this === other) return true
        // Null, or any other runtime class (including a subclass compared with the base), returns
        // false here. That is why the cast on the next line cannot fail.
        if (javaClass != other?.javaClass) return false
        other as BlockOriginDTO
        // Fields are checked one at a time and the first mismatch returns false. Two nulls count
        // as equal, because Kotlin's != is null-aware.
        if (uuid != other.uuid) return false
        if (spaceId != other.spaceId) return false
        if (parentId != other.parentId) return false
        if (forkId != other.forkId) return false
        if (type != other.type) return false
        if (title != other.title) return false
        if (planType != other.planType) return false
        if (icon != other.icon) return false
        if (backgroundColor != other.backgroundColor) return false
        if (textColor != other.textColor) return false
        if (createdAt != other.createdAt) return false
        if (createdBy != other.createdBy) return false
        if (updatedBy != other.updatedBy) return false
        if (deletedAt != other.deletedAt) return false
        if (deletedBy != other.deletedBy) return false
        if (status != other.status) return false
        if (subNodes != other.subNodes) return false
        if (discussions != other.discussions) return false
        if (data != other.data) return false
        if (moved != other.moved) return false
        if (views != other.views) return false
        if (permissions != other.permissions) return false
        if (permissionGroups != other.permissionGroups) return false
        if (isTemplate != other.isTemplate) return false
        if (templatePages != other.templatePages) return false
        if (setting != other.setting) return false
        if (domain != other.domain) return false
        if (publicHomePage != other.publicHomePage) return false
        if (customTemplates != other.customTemplates) return false
        if (isShowAd != other.isShowAd) return false
        // equals and hashCode must keep the same field set. A field hashed but not compared would
        // let equal objects get different hashes.
        if (userRemark != other.userRemark) return false
        return true
    }

    /**
     * Folds the same fields as equals, in the same order, with the multiply-by-31 step, counting
     * each null as 0. Int arithmetic wraps silently on overflow. Example: with only uuid set to a
     * value hashing to h, the result is h times 31 to the 30th power, wrapped to 32 bits. Every
     * field is mutable, so changing one after the object is stored as a HashSet element or map key
     * leaves it under its old hash.
     */
    override fun hashCode(): Int {
        // Seeds from uuid; a null uuid starts the fold at 0.
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + (spaceId?.hashCode() ?: 0)
        result = 31 * result + (parentId?.hashCode() ?: 0)
        result = 31 * result + (forkId?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (planType?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        result = 31 * result + (textColor?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (createdBy?.hashCode() ?: 0)
        result = 31 * result + (updatedBy?.hashCode() ?: 0)
        result = 31 * result + (deletedAt?.hashCode() ?: 0)
        result = 31 * result + (deletedBy?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (subNodes?.hashCode() ?: 0)
        result = 31 * result + (discussions?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (moved?.hashCode() ?: 0)
        result = 31 * result + (views?.hashCode() ?: 0)
        result = 31 * result + (permissions?.hashCode() ?: 0)
        result = 31 * result + (permissionGroups?.hashCode() ?: 0)
        result = 31 * result + (isTemplate?.hashCode() ?: 0)
        result = 31 * result + (templatePages?.hashCode() ?: 0)
        result = 31 * result + (setting?.hashCode() ?: 0)
        result = 31 * result + (domain?.hashCode() ?: 0)
        result = 31 * result + (publicHomePage?.hashCode() ?: 0)
        result = 31 * result + (customTemplates?.hashCode() ?: 0)
        result = 31 * result + (isShowAd?.hashCode() ?: 0)
        result = 31 * result + (userRemark?.hashCode() ?: 0)
        return result
    }


}
