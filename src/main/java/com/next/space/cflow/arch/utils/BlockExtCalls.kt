@file:JvmName("BlockExtCalls")

package com.next.space.cflow.arch.utils

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.FontFormat
import com.next.space.block.model.PageLayoutEnum
import com.next.space.block.model.enums.RootSubNodeGroup
import kotlin.reflect.KProperty0

/**
 * Call forms (getX()/setX(v)) of the block extension properties in BlockExt, for callers written
 * against accessor methods. Each reads or writes the same stored value as the property.
 */
fun BlockDTO.getRefTableBlock(): BlockDTO? = refTableBlock

fun BlockDTO.setRefTableBlock(block: BlockDTO?) {
    refTableBlock = block
}

/**
 * The block a Ref block points at, as a property.
 */
var BlockDTO.refBlock: BlockDTO?
    get() = getRefBlock()
    set(value) = setRefBlock(value)

fun BlockDTO.getRootSubNodeGroup(): RootSubNodeGroup? = rootSubNodeGroup

fun BlockDTO.setRootSubNodeGroup(group: RootSubNodeGroup?) {
    rootSubNodeGroup = group
}

fun BlockDTO.getLoadSubNodeLimit(): Long = loadSubNodeLimit

fun BlockDTO.setLoadSubNodeLimit(limit: Long) {
    loadSubNodeLimit = limit
}

fun BlockDTO.getLoadSubNodeStartTime(): Long = loadSubNodeStartTime

fun BlockDTO.setLoadSubNodeStartTime(time: Long) {
    loadSubNodeStartTime = time
}

fun BlockDTO?.getPathInParent(): List<String> = pathInParent

fun BlockDTO.getFormatHeight(): Int = formatHeight

fun BlockDTO.getFormatWidth(): Int = formatWidth

fun BlockDTO.getEmptyChildPage(): Boolean = emptyChildPage

fun BlockDTO.setEmptyChildPage(empty: Boolean) {
    emptyChildPage = empty
}

fun BlockDTO.getCommentIsOpen(): Boolean = commentIsOpen

fun BlockDTO.getPageDescription(): String? = pageDescription

fun BlockDTO.setPageDescription(description: String?) {
    pageDescription = description
}

fun BlockDTO.getShowPageDescribe(): Boolean = showPageDescribe

fun BlockDTO.setShowPageDescribe(show: Boolean) {
    showPageDescribe = show
}

fun BlockDTO.getTargetType(): BlockType? = targetType

fun BlockType?.isSyncBlock(): Boolean = this?.isSyncBlock == true

/**
 * A null type is no text kind.
 */
fun BlockType?.isTextKind(): Boolean = this?.isTextKind == true

fun BlockDTO.getBlockGravity(): Int = blockGravity

fun BlockDTO.getCaptionGravity(): Int = captionGravity

fun BlockDTO.setCollectionViewOriginHash(hash: Int) {
    collectionViewOriginHash = hash
}

fun BlockDTO.getImageBrotherList(): List<BlockDTO> = imageBrotherList

fun BlockDTO.setImageBrotherList(list: List<BlockDTO>) {
    imageBrotherList = list
}

fun BlockDTO.getLayoutType(): PageLayoutEnum = layoutType

/**
 * A page without a layout setting uses the default layout.
 */
fun BlockDTO.setLayoutType(type: PageLayoutEnum?) {
    layoutType = type ?: PageLayoutEnum.DEFAULT
}

/**
 * A page without a font setting uses the default font.
 */
fun BlockDTO.setFontType(type: FontFormat?) {
    fontType = type ?: FontFormat.DEFAULT
}

fun BlockDTO.setLocalHeight(height: Int?) {
    localHeight = height
}

fun BlockDTO.setLocalWidth(width: Int?) {
    localWidth = width
}

fun BlockDTO.setPageContainAiContent(contains: Boolean) {
    pageContainAiContent = contains
}

fun BlockDTO.isIllegalState(): Boolean = isIllegalState

/**
 * Whether the template entry still shows its new-content dot, as a property.
 */
var BlockDTO.showTemplateDot: Boolean
    get() = isShowTemplateDot
    set(value) {
        isShowTemplateDot = value
    }

fun BlockDTO.checkMap() = checkMap(this)

/**
 * Pairs this value with the hash of [property], read at each comparison.
 */
fun <T> T.hashCodePair(property: KProperty0<*>): HashCodePair<T> = hashCodePair(this, property)

/**
 * The thumbnail address of a cover image address.
 */
fun String?.getThumbnailByCover(): String = getThumbnailByCover(this)
