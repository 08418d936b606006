@file:JvmName("BlockDTOStatics")

package android.project.com.editor_provider.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.cflow.arch.http.GlobalHostConfig
import formula.Value

/*
 * Plain-function forms (getX(block), setX(block, v)) of the block helpers, for the callers that
 * use them that way.
 */

fun getUploadStatus(block: BlockDTO): Int = block.uploadStatus
fun setUploadStatus(block: BlockDTO, status: Int?) {
    block.setUploadStatus(status)
}

fun getUploadingFile(block: BlockDTO): String? = block.uploadingFile
fun setUploadingFile(block: BlockDTO, uri: String?) {
    block.uploadingFile = uri
}

fun getCurrentSize(block: BlockDTO): Long = block.currentSize
fun getCurrentPercent(block: BlockDTO): Int = block.currentPercent

fun getContainerBlockId(block: BlockDTO): String? = block.containerBlockId
fun getPlaceHolderId(block: BlockDTO): String? = block.placeHolderId
fun isPlaceholder(block: BlockDTO): Boolean = block.isPlaceholder
fun isEmptyPlaceholder(block: BlockDTO): Boolean = block.isEmptyPlaceholder

fun getIndentInfoList(block: BlockDTO): ArrayList<IndentInfo> = block.getIndentInfoList()
fun setIndentInfoList(block: BlockDTO, list: ArrayList<IndentInfo>?) {
    block.indentInfoList = list ?: ArrayList()
}

fun hasIndent(block: BlockDTO?): Boolean = block.hasIndent()

fun getSourcePermission(block: BlockDTO): PermissionDTO.PermissionRole? = block.sourcePermission
fun getViewParentId(block: BlockDTO): String? = block.viewParentId
fun getOriginalParentId(block: BlockDTO?): String = block.originalParentId

fun getPageCanEdit(block: BlockDTO): Boolean = block.pageCanEdit

fun setMindMapStructure(block: BlockDTO, structure: Int) {
    block.mindMapStructure = structure
}

fun setMindMapLine(block: BlockDTO, line: Int) {
    block.mindMapLine = line
}

fun isMindMapPagePreview(block: BlockDTO): Boolean = block.mindMapPagePreview
fun setMindMapPagePreview(block: BlockDTO, preview: Boolean) {
    block.mindMapPagePreview = preview
}

fun getNotResolvedDiscussionsBlock(block: BlockDTO): List<DiscussionDTO>? = block.notResolvedDiscussionsBlock
fun getNotResolvedCount(block: BlockDTO): Int = block.notResolvedCount

fun getCurrentTableView(block: BlockDTO): String = block.currentTableView

fun getFormulaExpr(tableBlock: BlockDTO, propertyId: String): FormulaExprBox? = tableBlock.getFormulaExpr(propertyId)
fun putFormulaExpr(tableBlock: BlockDTO, propertyId: String, expr: FormulaExprBox?) {
    tableBlock.putFormulaExpr(propertyId, expr)
}

fun getFormulaResultValue(rowBlock: BlockDTO, propertyId: String): Value? = rowBlock.getFormulaResultValue(propertyId)
fun getFormulaResultSegments(rowBlock: BlockDTO, propertyId: String): List<SegmentDTO>? =
    rowBlock.getFormulaResultSegments(propertyId)

fun getImageUrl(block: BlockDTO?): String? = block.imageUrl
fun getShareTitle(block: BlockDTO?): String = block.getShareTitle()

fun isIllegal(block: BlockDTO?): Boolean = block.isIllegal
fun isEmptyBlock(block: BlockDTO?): Boolean = block.isEmptyBlock

fun isContainsSelf(space: BlockDTO?, userId: String?): Boolean = space.isContainsSelf(userId)
fun isEditorForUser(space: BlockDTO?, userId: String?): Boolean = space.isEditorForUser(userId)

fun getDisplayStatue(path: List<BlockDTO>): BlockStatus = path.displayStatue

fun getAuthenticationUrl(blockId: String, ossName: String?): String = blockId.getAuthenticationUrl(ossName)

fun getShareUrl(pageId: String, forceShareUrl: Boolean, domain: String?): String = pageId.getShareUrl(forceShareUrl, domain)

/** Web link to one block inside a page. */
fun getBlockUrl(pageId: String, blockId: String): String = "https://${GlobalHostConfig.h5Host}/$pageId#$blockId"

fun getBlockTypeMarkDownStr(block: BlockDTO, numListPosition: Int): Pair<String, String> =
    block.getBlockTypeMarkDownStr(numListPosition)

/* ------------------------------------------------------------------ indent */

fun leftIndentIsAvailable(family: Triple<BlockDTO, BlockDTO, BlockDTO?>): Boolean = family.leftIndentIsAvailable()
fun rightIndentIsAvailable(family: Triple<BlockDTO, BlockDTO, BlockDTO?>): Boolean = family.rightIndentIsAvailable()

fun getServerTable(block: BlockDTO): com.next.space.block.request.ServerTable = block.serverTable

fun isToggleOpen(block: BlockDTO?): Boolean = block.isToggleOpen()

fun checkData(block: BlockDTO): com.next.space.block.model.BlockDataDTO = block.checkData()

/** Table views live in their own server table. */
fun getServerTable(view: com.next.space.block.model.table.CollectionViewDTO): com.next.space.block.request.ServerTable =
    com.next.space.block.request.ServerTable.COLLECTIONVIEW
