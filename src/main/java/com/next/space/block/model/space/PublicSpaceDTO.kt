/*
 * Holds the public view of a space and turns it into a workspace block: toBlockDTO copies the
 * identity and plan fields onto a new BlockDTO and folds the remaining flags into its setting.
 */
package com.next.space.block.model.space

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.IconDTO
import com.next.space.block.model.InlinePageIconShowType
import com.next.space.block.model.SpaceSettingDTO
import java.io.Serializable

data class PublicSpaceDTO(
    var uuid: String? = null, // 职场 id
    var title: String? = null,
    var backgroundColor: String? = null,
    var icon: IconDTO? = null,

    var planType: PlanType? = null,
    var domain: String? = null,
    var publicHomePage: String? = null,
    var isShowAd: Boolean? = null,

    var isOfficialSpace: Boolean? = null, // 是否为官方空间

    var showPublicHomePage: Boolean? = null,
    var inlinePageIcon: InlinePageIconShowType? = null,
    var openWatermark: Boolean? = null,
    var openImageWatermark: Boolean? = null,
    var imageWatermarkText: String? = null,
    var abandonedExport: Boolean? = null,
    var abandonedPublicShare: Boolean? = null,
    var abandonedGuest: Boolean? = null,
) : Serializable {
    /**
     * Each call builds a fresh BlockDTO; uuid fills both uuid and spaceId, so the workspace block
     * counts as its own space, and backgroundColor and isOfficialSpace are not carried over.
     */
    fun toBlockDTO(): BlockDTO {
        val blockDto = BlockDTO()
        blockDto.uuid = uuid
        blockDto.title = title
        blockDto.planType = planType
        blockDto.icon = icon
        blockDto.domain = domain
        blockDto.publicHomePage = publicHomePage
        blockDto.isShowAd = isShowAd
        // The type is fixed here, so the result is a workspace block whatever the input holds.
        blockDto.type = BlockType.WorkSpace
        blockDto.spaceId = uuid

        // The eight display and sharing flags move into one SpaceSettingDTO as they are, nulls
        // included.
        blockDto.setting = SpaceSettingDTO(
            showPublicHomePage = showPublicHomePage,
            inlinePageIcon = inlinePageIcon,
            openWatermark = openWatermark,
            openImageWatermark = openImageWatermark,
            imageWatermarkText = imageWatermarkText,
            abandonedExport = abandonedExport,
            abandonedPublicShare = abandonedPublicShare,
            abandonedGuest = abandonedGuest
        )

        return blockDto
    }
}
