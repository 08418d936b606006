@file:JvmName("BlockExtFunctions")

package com.next.space.cflow.arch.utils

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.enums.RootSubNodeGroup

/**
 * Function forms of the block extension properties in BlockExt, taking the block (or type) as the
 * first argument.
 */
fun getRefTableBlock(block: BlockDTO): BlockDTO? = block.refTableBlock

fun getRootSubNodeGroup(block: BlockDTO): RootSubNodeGroup? = block.rootSubNodeGroup

fun setLoadSubNodeLimit(block: BlockDTO, limit: Long) {
    block.loadSubNodeLimit = limit
}

fun getLoadSubNodeStartTime(block: BlockDTO): Long = block.loadSubNodeStartTime

fun getCommentIsOpen(block: BlockDTO): Boolean = block.commentIsOpen

fun setCommentIsOpen(block: BlockDTO, open: Boolean) {
    block.commentIsOpen = open
}

fun getTargetType(block: BlockDTO): BlockType? = block.targetType

fun isSyncBlock(type: BlockType?): Boolean = type?.isSyncBlock == true

fun isTextKind(type: BlockType?): Boolean = type?.isTextKind == true

fun getCollectionViewOriginHash(block: BlockDTO): Int = block.collectionViewOriginHash

fun getSpaceAiMonthEndAt(block: BlockDTO): Long = block.spaceAiMonthEndAt

fun isIllegalState(block: BlockDTO): Boolean = block.isIllegalState

fun isIllegal(comment: CommentDTO?): Boolean = comment.isIllegal

fun isLocked(block: BlockDTO?): Boolean = block.isLocked

fun isTable(type: BlockType?): Boolean = type.isTable()

fun isRefTable(type: BlockType?): Boolean = type.isRefTable()

fun isMindMap(type: BlockType?): Boolean = type?.isMindMap() == true

fun isNotPageType(type: BlockType?): Boolean = type.isNotPageType()
