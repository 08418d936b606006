@file:JvmName("BlockDTOExt")

package android.project.com.editor_provider.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.DiscussionDTO
import com.next.space.block.model.MindMappingFormatDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.request.ServerTable
import com.next.space.cflow.arch.utils.getLocalExtension
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.isIllegalState
import com.next.space.cflow.arch.utils.isTextKind
import com.next.space.cflow.arch.utils.setLocalExtension
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.arch.commons.getAuthenticationUrl as archAuthenticationUrl

/*
 * What the editor keeps on a block besides its server fields. Values that must survive a restart
 * (toggle states, the chosen table view, the pdf position, ...) live in the block's local
 * extensions, which are stored with it; the rest (upload progress, indent layout, permissions found
 * while loading, ...) live in its memory extensions only.
 */

private const val KEY_UPLOAD_STATUS = "upload_status"
private const val KEY_UPLOADING_FILE = "uploading_file"
private const val KEY_CURRENT_SIZE = "upload_current_size"
private const val KEY_CONTAINER_BLOCK_ID = "container_block_id"
private const val KEY_PLACEHOLDER_ID = "placeholder_id"
private const val KEY_INDENT_INFO_LIST = "indent_info_list"
private const val KEY_SOURCE_PERMISSION = "source_permission"
private const val KEY_VIEW_PARENT_ID = "view_parent_id"
private const val KEY_VIEW_SUB_NODES = "view_sub_nodes"
private const val KEY_COLUMN_PARENT = "column_parent"
private const val KEY_COLUMN_ITEM_PARENT = "column_item_parent"
private const val KEY_SUBITEM_TOGGLE_STATE = "subitem_toggle_state"
private const val KEY_MOVE_BLOCK_OPEN_STATE = "move_block_open_state"
private const val KEY_PAGE_CAN_EDIT = "page_can_edit"
private const val KEY_MIND_MAP_PAGE_PREVIEW = "mind_map_page_preview"
private const val KEY_FILTERED_SUBITEM_PARENT = "filtered_subitem_parent"
private const val KEY_NOT_RESOLVED_DISCUSSIONS = "not_resolved_discussions"
private const val KEY_NOT_RESOLVED_DISCUSSIONS_BLOCK = "not_resolved_discussions_block"
private const val KEY_CURRENT_TABLE_VIEW = "current_table_view"
private const val KEY_FORCE_UPDATE_TIME = "force_update_time"
private const val KEY_PDF_PAGE_INDEX = "pdf_page_index"
private const val KEY_PDF_READ_MODE = "pdf_read_mode"
private const val KEY_PLAY_ORIGINAL_URL = "play_original_url"
private const val KEY_CREATED_TEMPLATE_BY = "created_template_by"
private const val KEY_SUBSCRIBE_EXPAND_STATUS = "subscribe_expand_status"
private const val KEY_SUBSCRIBE_STATUS = "subscribe_status"
private const val KEY_FOLDER_SHOW_STYLE = "folder_show_style"
private const val KEY_FORMULA_EXPR = "formula_expr"
private const val KEY_FORMULA_RESULT = "formula_result"

/* ------------------------------------------------------------------ upload */

/**
 * One of [UploadStatus]'s codes, 0 when the block is not being uploaded.
 */
var BlockDTO.uploadStatus: Int
    get() = getMemoryExtension<Int>(KEY_UPLOAD_STATUS) ?: 0
    set(value) = setMemoryExtension(KEY_UPLOAD_STATUS, value.takeIf { it != 0 })

/**
 * Local uri of the file being uploaded into this block, shown until the upload has an oss name.
 */
var BlockDTO.uploadingFile: String?
    get() = getLocalExtension<String>(KEY_UPLOADING_FILE)
    set(value) = setLocalExtension(KEY_UPLOADING_FILE, value)

/** Bytes uploaded so far. */
var BlockDTO.currentSize: Long
    get() = getMemoryExtension<Long>(KEY_CURRENT_SIZE) ?: 0L
    set(value) = setMemoryExtension(KEY_CURRENT_SIZE, value)

/**
 * Upload progress in percent of data.size, 0..100.
 */
val BlockDTO.currentPercent: Int
    get() {
        val total = data?.size ?: 0L
        if (total <= 0L) return 0
        return (currentSize * 100 / total).toInt().coerceIn(0, 100)
    }

/* ------------------------------------------------------------------ layout in the editor */

/**
 * The block (a column, a synced block, a simple table ...) whose content this item is drawn in.
 */
var BlockDTO.containerBlockId: String?
    get() = getMemoryExtension<String>(KEY_CONTAINER_BLOCK_ID)
    set(value) = setMemoryExtension(KEY_CONTAINER_BLOCK_ID, value)

/**
 * Item id of an empty placeholder row the editor adds (e.g. under an empty toggle).
 */
var BlockDTO.placeHolderId: String?
    get() = getMemoryExtension<String>(KEY_PLACEHOLDER_ID)
    set(value) = setMemoryExtension(KEY_PLACEHOLDER_ID, value)

val BlockDTO.isPlaceholder: Boolean
    get() = !placeHolderId.isNullOrEmpty()

/**
 * A placeholder row that holds nothing yet.
 */
val BlockDTO.isEmptyPlaceholder: Boolean
    get() = isPlaceholder && data?.segments.isEmptyTextSegments()

/**
 * Indent levels of the block, outermost first; the last one is the block's own.
 */
var BlockDTO.indentInfoList: ArrayList<IndentInfo>?
    get() = getMemoryExtension<ArrayList<IndentInfo>>(KEY_INDENT_INFO_LIST)
    set(value) = setMemoryExtension(KEY_INDENT_INFO_LIST, value)

/**
 * Sums the paddings and margins of the indent levels down to [targetIndent] into [out].
 */
fun BlockDTO.accumulateIndentInfo(out: IndentInfo, targetIndent: Int): IndentInfo {
    out.parentPaddingStart = 0
    out.parentPaddingTop = 0
    out.parentPaddingEnd = 0
    out.parentPaddingBottom = 0
    out.groupTopMargin = 0
    out.groupBottomMargin = 0
    out.indentBottomMargin = 0
    val list = indentInfoList ?: return out
    val last = minOf(targetIndent, list.size - 1)
    for (i in 0..last) {
        val info = list[i]
        out.parentPaddingStart += info.parentPaddingStart
        out.parentPaddingTop += info.parentPaddingTop
        out.parentPaddingEnd += info.parentPaddingEnd
        out.parentPaddingBottom += info.parentPaddingBottom
        out.groupTopMargin += info.groupTopMargin
        out.groupBottomMargin += info.groupBottomMargin
        out.indentBottomMargin += info.indentBottomMargin
    }
    return out
}

/**
 * The block sits inside another block's indent (more than its own level).
 */
fun BlockDTO?.hasIndent(): Boolean = (this?.indentInfoList?.size ?: 0) > 1

/**
 * Role the user has on the page the block was loaded from (a synced or referenced source).
 */
var BlockDTO.sourcePermission: PermissionDTO.PermissionRole?
    get() = getMemoryExtension<PermissionDTO.PermissionRole>(KEY_SOURCE_PERMISSION)
    set(value) = setMemoryExtension(KEY_SOURCE_PERMISSION, value)

/**
 * Parent the block is shown under when that is not its real parent (children of a synced block).
 */
var BlockDTO.viewParentId: String?
    get() = getMemoryExtension<String>(KEY_VIEW_PARENT_ID)
    set(value) = setMemoryExtension(KEY_VIEW_PARENT_ID, value)

var BlockDTO.viewSubNodes: List<String>?
    get() = getMemoryExtension<List<String>>(KEY_VIEW_SUB_NODES)
    set(value) = setMemoryExtension(KEY_VIEW_SUB_NODES, value)

/** The column block a block in a column item belongs to. */
var BlockDTO.columnParent: String?
    get() = getMemoryExtension<String>(KEY_COLUMN_PARENT)
    set(value) = setMemoryExtension(KEY_COLUMN_PARENT, value)

/** The column item a block belongs to. */
var BlockDTO.columnItemParent: String?
    get() = getMemoryExtension<String>(KEY_COLUMN_ITEM_PARENT)
    set(value) = setMemoryExtension(KEY_COLUMN_ITEM_PARENT, value)

/**
 * Parent id as stored, before any view parent replaces it ("" when there is none).
 */
val BlockDTO?.originalParentId: String
    get() = this?.parentId.orEmpty()

/* ------------------------------------------------------------------ toggles and open states */

/** Whether a toggle block is open; kept on the device only. Unset, a code block shows its code, other blocks are closed. */
var BlockDTO.toggleOpen: Boolean
    get() = _localOpen ?: (type == BlockType.CODE)
    set(value) {
        _localOpen = value
    }

val BlockDTO.isToggleOpen: Boolean
    get() = toggleOpen

/** Whether a row's sub-items are shown in a nested table. */
var BlockDTO.subitemToggleState: Boolean
    get() = getLocalExtension<Boolean>(KEY_SUBITEM_TOGGLE_STATE) ?: false
    set(value) = setLocalExtension(KEY_SUBITEM_TOGGLE_STATE, value)

/**
 * Open state in the move-to list; null until the user opens or closes it there. Kept with the
 * block's local extensions: the list saves the toggled block and reloads it from the database.
 */
var BlockDTO.moveBlockOpenState: Boolean?
    get() = getLocalExtension<Boolean>(KEY_MOVE_BLOCK_OPEN_STATE)
    set(value) = setLocalExtension(KEY_MOVE_BLOCK_OPEN_STATE, value)

/**
 * A just created page card whose title may be typed into in place. Kept with the block's local
 * extensions: the card is bound from the saved block, and the flag is cleared on the stored one.
 */
var BlockDTO.pageCanEdit: Boolean
    get() = getLocalExtension<Boolean>(KEY_PAGE_CAN_EDIT) ?: false
    set(value) = setLocalExtension(KEY_PAGE_CAN_EDIT, value)

/** A mind map page shown as a preview card. */
var BlockDTO.mindMapPagePreview: Boolean
    get() = getMemoryExtension<Boolean>(KEY_MIND_MAP_PAGE_PREVIEW) ?: false
    set(value) = setMemoryExtension(KEY_MIND_MAP_PAGE_PREVIEW, value)

/**
 * A row kept in a filtered table only because one of its sub-items matches the filter.
 */
var BlockDTO.filteredSubitemParent: Boolean
    get() = getMemoryExtension<Boolean>(KEY_FILTERED_SUBITEM_PARENT) ?: false
    set(value) = setMemoryExtension(KEY_FILTERED_SUBITEM_PARENT, value)

var BlockDTO.subscribeExpandStatus: Boolean
    get() = getLocalExtension<Boolean>(KEY_SUBSCRIBE_EXPAND_STATUS) ?: false
    set(value) = setLocalExtension(KEY_SUBSCRIBE_EXPAND_STATUS, value)

var BlockDTO.subscribeStatus: Boolean
    get() = getLocalExtension<Boolean>(KEY_SUBSCRIBE_STATUS) ?: false
    set(value) = setLocalExtension(KEY_SUBSCRIBE_STATUS, value)

/** 0 list, 1 grid (see BaseCloudFragment.setShowStyle). */
var BlockDTO.folderShowStyle: Int
    get() = getLocalExtension<Int>(KEY_FOLDER_SHOW_STYLE) ?: 0
    set(value) = setLocalExtension(KEY_FOLDER_SHOW_STYLE, value)

/* ------------------------------------------------------------------ mind map */

private fun BlockDTO.mindMapFormat(create: Boolean): MindMappingFormatDTO? {
    if (!create) return data?.format?.mindMappingFormat
    val blockData = data ?: BlockDataDTO().also { data = it }
    val format = blockData.format ?: DataFormatDTO().also { blockData.format = it }
    return format.mindMappingFormat ?: MindMappingFormatDTO().also { format.mindMappingFormat = it }
}

var BlockDTO.mindMapStructure: Int
    get() = mindMapFormat(false)?.type ?: 0
    set(value) {
        mindMapFormat(true)?.type = value
    }

var BlockDTO.mindMapLine: Int
    get() = mindMapFormat(false)?.lineStyle ?: 0
    set(value) {
        mindMapFormat(true)?.lineStyle = value
    }

/* ------------------------------------------------------------------ discussions */

/** Discussions on the block that are still open, read from the database while loading. */
var BlockDTO.notResolvedDiscussions: List<DiscussionDTO>?
    get() = getMemoryExtension<List<DiscussionDTO>>(KEY_NOT_RESOLVED_DISCUSSIONS)
    set(value) = setMemoryExtension(KEY_NOT_RESOLVED_DISCUSSIONS, value)

/** The open discussions on the block as a whole, not on a piece of its text. */
var BlockDTO.notResolvedDiscussionsBlock: List<DiscussionDTO>?
    get() = getMemoryExtension<List<DiscussionDTO>>(KEY_NOT_RESOLVED_DISCUSSIONS_BLOCK)
    set(value) = setMemoryExtension(KEY_NOT_RESOLVED_DISCUSSIONS_BLOCK, value)

val BlockDTO.notResolvedCount: Int
    get() = notResolvedDiscussions?.size ?: 0

/* ------------------------------------------------------------------ tables and formulas */

/**
 * The view a table block shows; the first of its views until the user picks another.
 */
var BlockDTO.currentTableView: String
    get() {
        val chosen = getLocalExtension<String>(KEY_CURRENT_TABLE_VIEW)
        val views = views
        if (!chosen.isNullOrEmpty() && (views.isNullOrEmpty() || views.contains(chosen))) return chosen
        return views?.firstOrNull() ?: ""
    }
    set(value) = setLocalExtension(KEY_CURRENT_TABLE_VIEW, value)

/**
 * Marks the block changed so views that hash it redraw even though no field changed.
 */
fun BlockDTO.forceUpdate() {
    setMemoryExtension(KEY_FORCE_UPDATE_TIME, System.nanoTime())
}

val BlockDTO.forceUpdateTime: Long
    get() = getMemoryExtension<Long>(KEY_FORCE_UPDATE_TIME) ?: 0L

private fun BlockDTO.formulaExprMap(create: Boolean): MutableMap<String, FormulaExprBox>? {
    val map = getMemoryExtension<MutableMap<String, FormulaExprBox>>(KEY_FORMULA_EXPR)
    if (map != null || !create) return map
    return java.util.concurrent.ConcurrentHashMap<String, FormulaExprBox>().also { setMemoryExtension(KEY_FORMULA_EXPR, it) }
}

/** The parsed formula of a table property, kept on the table block. */
fun BlockDTO.getFormulaExpr(propertyId: String): FormulaExprBox? = formulaExprMap(false)?.get(propertyId)

/** Stores (or with null drops) the parsed formula of a property. */
fun BlockDTO.putFormulaExpr(propertyId: String, expr: FormulaExprBox?) {
    if (expr == null) {
        formulaExprMap(false)?.remove(propertyId)
    } else {
        formulaExprMap(true)!![propertyId] = expr
    }
}

private fun BlockDTO.formulaResultMap(create: Boolean): MutableMap<String, FormulaValueWrapper>? {
    val map = getMemoryExtension<MutableMap<String, FormulaValueWrapper>>(KEY_FORMULA_RESULT)
    if (map != null || !create) return map
    return java.util.concurrent.ConcurrentHashMap<String, FormulaValueWrapper>().also { setMemoryExtension(KEY_FORMULA_RESULT, it) }
}

/** The computed formula value of a row's property, with its segments. */
fun BlockDTO.getFormulaResultValueWrapper(propertyId: String): FormulaValueWrapper? = formulaResultMap(false)?.get(propertyId)

fun BlockDTO.getFormulaResultValue(propertyId: String): formula.Value? = getFormulaResultValueWrapper(propertyId)?.value

fun BlockDTO.getFormulaResultSegments(propertyId: String): List<com.next.space.block.model.SegmentDTO>? =
    getFormulaResultValueWrapper(propertyId)?.segments

fun BlockDTO.hasFormulaResultValue(propertyId: String): Boolean = formulaResultMap(false)?.containsKey(propertyId) == true

fun BlockDTO.putFormulaResultValueWrapper(propertyId: String, value: FormulaValueWrapper) {
    formulaResultMap(true)!![propertyId] = value
}

/** Drops every computed formula value of the row, so they are computed again. */
fun BlockDTO.clearFormulaResultValue() {
    formulaResultMap(false)?.clear()
}

/* ------------------------------------------------------------------ files and pdf */

var BlockDTO.pdfPageIndex: Int?
    get() = getLocalExtension<Int>(KEY_PDF_PAGE_INDEX)
    set(value) = setLocalExtension(KEY_PDF_PAGE_INDEX, value)

var BlockDTO.pdfReadMode: String?
    get() = getLocalExtension<String>(KEY_PDF_READ_MODE)
    set(value) = setLocalExtension(KEY_PDF_READ_MODE, value)

/** Play a video from its original file instead of the compressed one. */
var BlockDTO.isPlayOriginalUrl: Boolean
    get() = getLocalExtension<Boolean>(KEY_PLAY_ORIGINAL_URL) ?: false
    set(value) = setLocalExtension(KEY_PLAY_ORIGINAL_URL, value)

/** Full url of the block's file (authenticated for our own storage). */
val BlockDTO?.authenticationUrl: String
    get() = this.archAuthenticationUrl()

/** Full url of a page's cover, "" when it has none. */
val BlockDTO?.coverAuthenticationUrl: String
    get() {
        val cover = this?.data?.cover
        if (cover.isNullOrEmpty()) return ""
        return archAuthenticationUrl(this?.uuid.orEmpty(), cover)
    }

/**
 * Url of an image block: its link, or the authenticated url of its uploaded file.
 */
val BlockDTO?.imageUrl: String?
    get() {
        if (this == null) return null
        data?.link?.takeIf { it.isNotEmpty() }?.let { return it }
        return authenticationUrl.takeIf { it.isNotEmpty() } ?: uploadingFile
    }

/* ------------------------------------------------------------------ templates */

var BlockDTO.createdTemplateBy: String?
    get() = data?.createdTemplateBy
    set(value) {
        (data ?: BlockDataDTO().also { data = it }).createdTemplateBy = value
    }

/** Who made the template: the recorded creator, else the block's creator. */
fun BlockDTO.createdTemplateBy(): String? = createdTemplateBy?.takeIf { it.isNotEmpty() } ?: createdBy

/* ------------------------------------------------------------------ server table and permissions */

/** The server table an operation on this block goes to. */
val BlockDTO.serverTable: ServerTable
    get() = if (type == BlockType.WorkSpace) ServerTable.SPACE else ServerTable.BLOCK

/** The server table of the block's parent: the space for a page at the root of a space. */
fun BlockDTO.getParentTable(): ServerTable =
    if (!parentId.isNullOrEmpty() && parentId == spaceId) ServerTable.SPACE else ServerTable.BLOCK

/** Shared to the web: a public permission that grants more than nothing. */
val BlockDTO?.isOpenShare: Boolean
    get() = this?.permissions?.any {
        it.type == PermissionDTO.PermissionType.PUBLIC && it.role != null && it.role != PermissionDTO.PermissionRole.NONE
    } == true

/** The user is a member of the space (or shared the page) through a user permission. */
fun BlockDTO?.isContainsSelf(userId: String?): Boolean {
    if (this == null || userId.isNullOrEmpty()) return false
    return permissions?.any { it.type == PermissionDTO.PermissionType.USER && it.userId == userId } == true
}

/** The user edits (administers) the space or page. */
fun BlockDTO?.isEditorForUser(userId: String?): Boolean {
    if (this == null || userId.isNullOrEmpty()) return false
    return permissions?.any {
        it.type == PermissionDTO.PermissionType.USER && it.userId == userId && it.role == PermissionDTO.PermissionRole.EDITOR
    } == true
}

/** Blocked for breaking the rules. */
val BlockDTO?.isIllegal: Boolean
    get() = this?.isIllegalState == true

/* ------------------------------------------------------------------ kinds of block */

/**
 * A text-like block with no text and no children: typing into it or dropping onto it replaces it.
 */
val BlockDTO?.isEmptyBlock: Boolean
    get() {
        val block = this ?: return true
        val type = block.type ?: return true
        if (!type.isTextKind || type == BlockType.Page) return false
        return block.data?.segments.isEmptyTextSegments() && block.subNodes.isNullOrEmpty()
    }

/** A list or heading type that an empty Enter turns back into plain text. */
fun BlockDTO?.isOtherEditType(): Boolean = when (this?.type) {
    BlockType.CheckBox, BlockType.BulletList, BlockType.NumList, BlockType.ToggleList,
    BlockType.Title, BlockType.ToggleTitle, BlockType.QuoteText, BlockType.ColorBgText -> true
    else -> false
}

/** Whether the block can be merged into the text block before it with backspace. */
fun BlockType?.supportMerge(): Boolean = this != null && this.isTextKind && this != BlockType.Page

/** Checkbox state of a to-do block. */
val BlockDTO?.checked: Boolean
    get() = this?.data?.checked == true

/* ------------------------------------------------------------------ paths */

/**
 * Status a path (root first) shows: the first ancestor that is not NORMAL decides.
 */
val List<BlockDTO>.displayStatue: BlockStatus
    get() = firstOrNull { it.status != null && it.status != BlockStatus.NORMAL }?.status ?: BlockStatus.NORMAL
