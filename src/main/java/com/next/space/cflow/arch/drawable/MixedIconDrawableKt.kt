/*
 * Builds MixedIconDrawable instances for workspace blocks, users, permission groups, block icons
 * and bare IconDTOs. Most builders first pass their IconDTO through the private destruct, which
 * turns the icon type into at most one of an image URL, emoji text or a ready Drawable. Each
 * builder then adds its own text, colors, default resource and size ratios. In fromBlockIcon and
 * fromIcon a ready Drawable wins outright, and an image URL is dropped whenever emoji text is
 * present. fromWorkspace builds nothing itself: it hands fromWorkspaceNoWrapper to DrawableInSkin
 * as a lambda.
 */
package com.next.space.cflow.arch.drawable

import android.graphics.drawable.Drawable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.IconDTO
import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import com.next.space.cflow.arch.commons.getByteDanceIcon
import com.next.space.cflow.arch.commons.getCdnUrl
import com.next.space.cflow.arch.commons.getIcon
import com.next.space.cflow.arch.emoji.convertEmojiStr
import com.next.space.cflow.arch.emoji.getIconText
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.getDefaultSkinContext
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.arch.utils.isIllegalState
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.getDisplayName
import com.zenrorel.utils.dp
import skin.support.content.res.SkinCompatResources

fun MixedIconDrawable.Companion.fromWorkspace(blockDTO: BlockDTO): Drawable {
    // Building is left to the lambda handed to DrawableInSkin rather than done here, so the result
    // is a DrawableInSkin, not a MixedIconDrawable.
    return DrawableInSkin { fromWorkspaceNoWrapper(blockDTO) }
}

fun MixedIconDrawable.Companion.fromWorkspaceNoWrapper(blockDTO: BlockDTO): MixedIconDrawable {
    // The block is passed along so that an UPLOAD icon can use the block's own icon address before
    // the icon value's CDN address.
    val iconDTODestructed = destruct(blockDTO.icon, blockDTO)
    val textSeq = getIconText(blockDTO.title)
    return MixedIconDrawable(
        textBackgroundColor = blockDTO.backgroundColor,
        textColor = SkinCompatResources.getColor(getDefaultSkinContext(), if(isDarkColor(blockDTO.backgroundColor)) R.color.text_color_6 else R.color.text_color_1),
        text = textSeq.convertEmojiStr(),
        imgUrl = iconDTODestructed?.imgUrl,
        emojiText = iconDTODestructed?.emojiText,
        drawable = iconDTODestructed?.drawable,
        textSizeRatio = 0.2f,
        emojiSizeRatio = 0.5f
    )
}

fun MixedIconDrawable.Companion.fromUser(userDTO: UserDTO?, darkSkin: Boolean? = null): MixedIconDrawable {
    // A null user skips the nickname and avatar path and falls back to the default user icon
    // resource.
    return userDTO?.let {
        fromUser(
            avatar = userDTO.avatar,
            nickname = userDTO.getDisplayName().generalName,
            backgroundColor = userDTO.backgroundColor,
            darkSkin = darkSkin
        )
    } ?: MixedIconDrawable(defaultIconRes = R.drawable.ic_user_default_icon, textSizeRatio = 1.0f)
}

fun MixedIconDrawable.Companion.fromUser(
    avatar: String?,
    nickname: String?,
    backgroundColor: Int?,
    darkSkin: Boolean? = null
): MixedIconDrawable {
    return MixedIconDrawable(
        imgUrl = avatar?.getCdnUrl(),
        text = getIconText(nickname, true).convertEmojiStr(),
        textSizeRatio = 1.0f,
        textBackgroundColor = backgroundColor,
        emojiSizeRatio = 0.6f,
        darkSkin = darkSkin,
        emojiText = null,
        defaultIconRes = R.drawable.ic_user_default_icon
    )
}

fun MixedIconDrawable.Companion.fromGroupDTO(groupDTO: PermissionGroupDTO?): MixedIconDrawable {
    // A null group produces a MixedIconDrawable built entirely from its constructor defaults.
    if (groupDTO == null) {
        return MixedIconDrawable()
    }
    // No block is given here, so an UPLOAD icon always uses the CDN address of its value.
    val iconDTODestructed = destruct(groupDTO.icon)
    val textSeq = getIconText(groupDTO.name, true)
    return MixedIconDrawable(
        imgUrl = iconDTODestructed?.imgUrl,
        text = textSeq.convertEmojiStr(),
        textBackgroundColor = SkinCompatResources.getColor(getDefaultSkinContext(), R.color.bg_color_2),
        textColor = SkinCompatResources.getColor(getDefaultSkinContext(), R.color.text_color_1),
        emojiText = iconDTODestructed?.emojiText,
        radius = 4.dp
    )
}

fun MixedIconDrawable.Companion.fromBlockIcon(
    block: BlockDTO,
    handleIllegal: Boolean = true,
    showDefaultIcon: Boolean = false,
    isShowPic: Boolean = true
): MixedIconDrawable {
    // The result starts as the file-type icon and the when below may replace it. Only the
    // image-file branch sets textIconStr and only the else branch sets icon, so when icon is null
    // the emoji check passes and a set textIconStr becomes the image URL.
    var textIcon: Int = FileTypeUtils.getIconResource(block)
    var textIconStr: String? = null
    var icon: IconDTODestructed? = null
    when {
        // This is checked first, so it overrides every other case and shows only the file-type
        // icon, with no image and no emoji.
        showDefaultIcon -> {
            // 保留文件类型的默认图标
        }

        // A block without a uuid shows the hide icon in place of its file-type icon.
        block.uuid.isNullOrEmpty() -> {
            textIcon = R.drawable.ic_line_properties_hide
        }

        // An illegal block keeps its file-type icon, which this reassigns to the same value, and
        // gets no image.
        handleIllegal && block.isIllegalState -> textIcon = FileTypeUtils.getIconResource(block)

        // Only image files that have an ossName, are not gif and are allowed to show pictures use
        // the authenticated URL as the image. For example, a png with an ossName takes this
        // branch, while a gif falls through to else.
        block.type == BlockType.FILE && block.data?.getFileTypeLocal() == FileType.IMAGE && !block.data?.ossName.isNullOrEmpty() && block.data?.extName != "gif" && isShowPic -> {
            textIconStr = block.getAuthenticationUrl()
            textIcon = FileTypeUtils.getIconResource(block)
        }

        else -> {
            // Every other block is drawn from its stored icon.
            icon = destruct(block.data?.icon, block)
        }
    }
    //icon选择优先级:如果存在drawable，直接渲染;
    //否则没有emoji时尝试获取地址作为imageUrl，同时带上关联图标
    return icon?.drawable?.let {
        MixedIconDrawable(drawable = it)
    } ?: MixedIconDrawable(
        defaultIconRes = textIcon,
        imgUrl = textIconStr.takeIf { icon?.emojiText.isNullOrEmpty() }
            ?: icon?.imgUrl?.takeIf { icon?.emojiText.isNullOrEmpty() },
        textBackgroundColor = null,
        textSizeRatio = 0f,
        emojiSizeRatio = 0.71428571428f,
        emojiText = icon?.emojiText,
    )
}

fun MixedIconDrawable.Companion.fromIcon(iconDTO: IconDTO): MixedIconDrawable {
    // The selected workspace is used as the block, so an UPLOAD icon uses the workspace's icon
    // address when that address is non-empty.
    val iconDTODestructed = destruct(iconDTO, UserProvider.getInstance().getSelectedWorkspaceSync())
    //icon选择优先级:如果存在drawable，直接渲染;
    //否则没有emoji时尝试获取地址作为imageUrl
    return iconDTODestructed?.drawable?.let {
        MixedIconDrawable(drawable = it)
    } ?: MixedIconDrawable(
        emojiText = iconDTODestructed?.emojiText,
        imgUrl = iconDTODestructed?.imgUrl.takeIf { iconDTODestructed?.emojiText.isNullOrEmpty() },
        textBackgroundColor = null,
        textSizeRatio = 0f,
        emojiSizeRatio = 0.71428571428f,
    )
}

/**
 * A null dto or an unlisted type yields null, and the callers then fall back to their defaults.
 */
private fun destruct(dto: IconDTO?, block: BlockDTO? = null): IconDTODestructed? = when (dto?.type) {
    // getByteDanceIcon may return a URL string or a Drawable, and the matching field is filled.
    // Any other result gives null.
    IconDTO.IconType.ICON -> getByteDanceIcon(dto.value).let { variable ->
        when (variable) {
            is String -> IconDTODestructed(imgUrl = variable)
            is Drawable -> IconDTODestructed(drawable = variable)
            else -> null
        }
    }
    IconDTO.IconType.EMOJI -> IconDTODestructed(emojiText = dto.value)
    // 没有区块图标地址时使用图标值的CDN地址
    IconDTO.IconType.UPLOAD -> IconDTODestructed(imgUrl = (block?.getIcon() ?: "")
        .takeIf { it.isNotEmpty() } ?: dto.value?.getCdnUrl())

    // An HTTP value is used directly as the image URL without CDN conversion.
    IconDTO.IconType.HTTP -> IconDTODestructed(imgUrl = dto.value)
    else -> null
}

