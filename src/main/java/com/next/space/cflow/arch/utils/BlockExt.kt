/*
 * Extension members on BlockDTO keep client-side state in two maps on the block,
 * `_localExtensions` and `_localMemoryExtensions`, which `checkMap` creates lazily as
 * ConcurrentHashMap instances. Typed properties wrap fixed keys with defaults, and assigning null
 * removes a key. Values in the local map go through `getLocalExtension`, which can rebuild them
 * from JSON into the requested type, while memory-map values are only cast. The other members
 * classify block types, resolve what a reference block points at, pick image sizes and turn the
 * gravity enum into Android `Gravity` flags.
 */
package com.next.space.cflow.arch.utils

import android.view.Gravity
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockGravity
import com.next.space.block.model.BlockType
import com.next.space.block.model.CommentDTO
import com.next.space.block.model.FontFormat
import com.next.space.block.model.PageLayoutEnum
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.zenrorel.arch.json.JsonUtils
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * True for page, folder, collection view and collection view page, file and both mind-map kinds,
 * plus any type whose `isRefTable()` is true.
 */
val BlockDTO.isNavPage: Boolean
    get() {
        return this.type == BlockType.Page ||  this.type == BlockType.Folder || this.type == BlockType.COLLECTION_VIEW_PAGE || this.type == BlockType.COLLECTION_VIEW || this.type == BlockType.FILE
                || this.type == BlockType.MIND_MAP_PAGE || this.type == BlockType.MIND_MAP
                || this.type.isRefTable()
    }

val BlockType.isSyncBlock: Boolean
    get() {
        return this == BlockType.SYNC_REFERENCE || this == BlockType.SYNC_CONTAINER
    }

val BlockType.isTextKind: Boolean
    get() {
        return this == BlockType.TEXT
                || this == BlockType.Page
                || this == BlockType.CheckBox
                || this == BlockType.BulletList
                || this == BlockType.NumList
                || this == BlockType.ToggleList
                || this == BlockType.Title
                || this == BlockType.ToggleTitle
                || this == BlockType.QuoteText
                || this == BlockType.ColorBgText;
    }

private const val KEY_BLOCK_FONT_STYLE = "block_font_style"
private const val KEY_BLOCK_LAYOUT_STYLE = "block_layout_style"


private const val KEY_MEMORY_COLLECTION_VIEW_ORIGIN_HASH = "collection_view_origin_hash"

const val REF_BLOCK = "ref_block"

/**
 * Creates each missing map. Accessors call this first so that the `!!` and mutable-map casts below
 * find a non-null map.
 */
fun checkMap(blockDTO: BlockDTO) {
    if (blockDTO._localExtensions == null) {
        blockDTO._localExtensions = ConcurrentHashMap<String, Any>()
    }
    if (blockDTO._localMemoryExtensions == null) {
        blockDTO._localMemoryExtensions = ConcurrentHashMap<String, Any>()
    }
}

/**
 * Takes the fast path only when the stored value is already a `T` whose class has no type
 * parameters. Otherwise it converts the stored value to a JSON element and parses it into `T`.
 */
inline fun <reified T> BlockDTO.getLocalExtension(key: String): T? {
    checkMap(this)
    val any = this._localExtensions!![key] ?: return null
    // Generic types are re-parsed so that their type arguments match
    if (any is T && T::class.java.typeParameters.isEmpty()) {
        return any
    }

    return try {
        val jsonElement = JsonUtils.toJsonElement(any)
        val value: T? = JsonUtils.toType<T>(jsonElement, object : TypeToken<T>() {}.type)
        // Writing the parsed value back means a later read of the same non-generic type takes the
        // fast path. A null result removes the key instead.
        this.setLocalExtension(key, value)
        value
    } catch (e: Exception) {
        null
    }
}

/**
 * Null removes the key, because the ConcurrentHashMap that `checkMap` creates rejects null values.
 */
fun BlockDTO.setLocalExtension(key: String, value: Any?) {
    checkMap(this)
    val map = this._localExtensions as MutableMap<String, Any>
    if (value == null) {
        map.remove(key)
        return;
    }
    map[key] = value
}

/**
 * `T` is erased, so `as? T` checks only that the value is non-null. A value of the wrong type
 * fails later, where the caller uses it.
 */
fun <T> BlockDTO.getMemoryExtension(key: String): T? {
    checkMap(this)
    return this._localMemoryExtensions?.get(key) as? T
}

fun BlockDTO.setMemoryExtension(key: String, value: Any?) {
    checkMap(this)
    val map = this._localMemoryExtensions as MutableMap<String, Any>
    if (value == null) {
        map.remove(key)
        return;
    }
    map[key] = value
}

private const val KEY_MEMORY_IMAGE_BROTHER_LIST = "KEY_MEMORY_IMAGE_BROTHER_LIST"

private const val KEY_MEMORY_SIMPLE_TABLE_VALID_SUB_NODES = "key_memory_simple_table_valid_sub_nodes"

private const val group_type = "group_type"

/**
 * The value is stored wrapped in `HashCodePair` and read back through `.value`. When the key was
 * never set, the getter returns `Long.MAX_VALUE`.
 */
var BlockDTO.loadSubNodeLimit: Long
    get() {
        val memoryExtension =
            this.getMemoryExtension<HashCodePair<Long>>("load_sub_node_limit")
        if (memoryExtension != null) {
            return memoryExtension.value
        }
        return Long.MAX_VALUE
    }
    set(value) {
        this.setMemoryExtension(
            "load_sub_node_limit", HashCodePair(value) { 0 }
        )
    }

/**
 * Same wrapping as `loadSubNodeLimit`, and it also defaults to `Long.MAX_VALUE`.
 */
var BlockDTO.loadSubNodeStartTime: Long
    get() {
        val memoryExtension =
            this.getMemoryExtension<HashCodePair<Long>>("loadSubNodeStartTime")
        if (memoryExtension != null) {
            return memoryExtension.value
        }
        return Long.MAX_VALUE
    }
    set(value) {
        this.setMemoryExtension(
            "loadSubNodeStartTime", HashCodePair(value) { 0 }
        )
    }
/**
 * Wrapped in `HashCodePair` like the two properties above, but it defaults to 0.
 */
var BlockDTO.spaceAiMonthEndAt: Long
    get() {
        val memoryExtension = this.getMemoryExtension<HashCodePair<Long>>("spaceAiMonthEndAt")
        if (memoryExtension != null) {
            return memoryExtension.value
        }
        return 0
    }
    set(value) {
        this.setMemoryExtension(
            "spaceAiMonthEndAt", HashCodePair(value) { 0 }
        )
    }
var BlockDTO.pageContainAiContent: Boolean
    get() {
        return this.getMemoryExtension<Boolean>("pageContainAiContent") ?: false
    }
    set(value) {
        this.setMemoryExtension("pageContainAiContent", value)
    }

/**
 * Unlike `pageContainAiContent`, this defaults to true when no value is stored.
 */
var BlockDTO.emptyChildPage: Boolean
    get() {
        return this.getMemoryExtension<Boolean>("emptyChildPage") ?: true
    }
    set(value) {
        this.setMemoryExtension("emptyChildPage", value)
    }

/**
 * 页面是否显示模板点
 */
var BlockDTO.isShowTemplateDot: Boolean
    get() {
        // Stored in the local map rather than the memory map, so reads go through
        // `getLocalExtension` conversion.
        return this.getLocalExtension<Boolean>("isShowTemplateDot") ?: true
    }
    set(value) {
        this.setLocalExtension("isShowTemplateDot", value)
    }

/**
 * 是否显示页面描述
 */
var BlockDTO.showPageDescribe: Boolean
    get() {
        return this.getLocalExtension<Boolean>("show_page_describe") ?: false
    }
    set(value) {
        this.setLocalExtension("show_page_describe", value)
    }

/**
 * 页面描述
 */
var BlockDTO.pageDescription: String?
    get() {
        return this.getMemoryExtension<String?>("page_description")
    }
    set(value) {
        this.setMemoryExtension("page_description", value)
    }

/**
 * 查看页面是否能评论
 */
var BlockDTO.commentIsOpen: Boolean
    get() {
        return this.getLocalExtension<Boolean>("commentIsOpen") ?: true
    }
    set(value) {
        this.setLocalExtension("commentIsOpen", value)
    }

/**
 * The getter returns the stored block only for ref-table types. The setter stores the block
 * whatever this block's type is.
 */
var BlockDTO.refTableBlock: BlockDTO?
    get() {
        return if (this.type.isRefTable()) {
            this.getRefBlock()
        } else {
            null
        }
    }
    set(value) {
        setRefBlock(value)
    }

/**
 * Needs both a non-null icon type and a non-empty icon value. A null block, null data or null icon
 * gives false.
 */
fun BlockDTO?.hasIcon(): Boolean {
    val icon = this?.data?.icon ?: return false
    return icon.type != null && !icon.value.isNullOrEmpty()
}

/**
 * A missing key makes the cast of null throw, as does a value that is not a BlockDTO. Both cases
 * are caught and return null. No `checkMap` call is needed because of the `?.`.
 */
fun BlockDTO.getRefBlock(): BlockDTO? {
    return try {
        this._localExtensions?.get(REF_BLOCK) as BlockDTO
    } catch (e: Exception) {
        return null
    }
}

/**
 * The `AbstractMap` casts succeed for the ConcurrentHashMap that `checkMap` installs.
 */
fun BlockDTO.setRefBlock(blockDTO: BlockDTO?) {
    checkMap(this)

    if (blockDTO == null) {
        (this._localExtensions as java.util.AbstractMap<String, Any>).remove(REF_BLOCK)
        return;
    }

    (this._localExtensions as java.util.AbstractMap<String, Any>)[REF_BLOCK] = blockDTO;
}

/**
 * Resolves what a block should be treated as. A Ref whose stored ref block has a type reports that
 * type. Without one, `display` decides, for example Image gives FILE and a null display falls to
 * Page. Non-reference types return their own type.
 */
val BlockDTO.targetType: BlockType?
    get() {
        val type = this.type
        if (type == BlockType.REFERENCE_COLLECTION) {
            return BlockType.COLLECTION_VIEW
        } else if (type == BlockType.REFERENCE_COLLECTION_PAGE) {
            return BlockType.COLLECTION_VIEW_PAGE
        } else if (type == BlockType.Ref) {
            val refBlock = getRefBlock()
            if (refBlock != null && refBlock.type != null) {
                return refBlock.type!!
            } else {
                when (this.data?.display) {
                    ReferenceType.Folder -> {
                        return BlockType.Folder
                    }
                    ReferenceType.LINK_PAGE -> {
                        return BlockType.Page
                    }
                    ReferenceType.Image, ReferenceType.File, ReferenceType.AUDIO, ReferenceType.VIDEO -> {
                        return BlockType.FILE
                    }
                    else -> {
                        return BlockType.Page
                    }
                }
            }
        } else {
            return this.type
        }
    }

/**
 * A null block gives an empty list. An `isTemplate` of null counts as not a template and yields
 * `["subNodes"]`.
 */
val BlockDTO?.pathInParent: List<String>
    get() {
        if (this == null) {
            return ArrayList<String>()
        }
        if (this.isTemplate == true) {
            return mutableListOf("templatePages")
        } else {
            return mutableListOf("subNodes")
        }
    }

val BlockDTO?.isLocked: Boolean
    get() {
        return this?.data?.format?.locked ?: false
    }

var BlockDTO.imageBrotherList: List<BlockDTO>
    get() {
        return this.getMemoryExtension<List<BlockDTO>>(KEY_MEMORY_IMAGE_BROTHER_LIST) ?: emptyList()
    }
    set(value) {
        this.setMemoryExtension(KEY_MEMORY_IMAGE_BROTHER_LIST, value)
    }

/**
 * True when any permission has type ILLEGAL. Null permissions give an index of -1 and so false.
 */
val BlockDTO.isIllegalState: Boolean
    get() {
        val illegalItemIndex =
            this.permissions?.indexOfFirst { it.type == PermissionDTO.PermissionType.ILLEGAL } ?: -1
        return illegalItemIndex >= 0
    }

/**
 * The getter reads without `checkMap`, so a missing map or a value of another type both give null.
 */
var BlockDTO.rootSubNodeGroup: RootSubNodeGroup?
    get() {
        val memoryExtension = this._localMemoryExtensions?.get(group_type)
        if (memoryExtension is RootSubNodeGroup) {
            return memoryExtension
        }
        return null
    }
    set(value) {
        checkMap(this)
        if (value == null) {
            (this._localMemoryExtensions as java.util.AbstractMap<String, Any>).remove(group_type)
        } else {
            (this._localMemoryExtensions as java.util.AbstractMap<String, Any>)[group_type] = value
        }
    }

private const val LOCAL_HEIGHT ="_localHeight"

/**
 * The key is built from `link`, falling back to `ossName`, plus the suffix. For example, link "a"
 * gives key "a_localHeight". A changed link therefore finds no old value. With neither field set,
 * the getter returns null and the setter does nothing.
 */
var BlockDTO.localHeight: Int?
    get() {
        val link = this.data?.link ?: this.data?.ossName
        if (link == null) {
            return null
        }
        return this.getLocalExtension<Int>("$link${LOCAL_HEIGHT}")
    }
    set(value) {
        val link = this.data?.link ?: this.data?.ossName
        if (link == null) {
            return
        }
        this.setLocalExtension("$link${LOCAL_HEIGHT}", value)
    }

private const val LOCAL_WIDTH ="_localWidth"

/**
 * Keyed the same way as `localHeight`, with the `_localWidth` suffix.
 */
var BlockDTO.localWidth: Int?
    get() {
        val link = this.data?.link ?: this.data?.ossName
        if (link == null) {
            return null
        }
        return this.getLocalExtension<Int>("$link${LOCAL_WIDTH}")
    }
    set(value) {
        val link = this.data?.link ?: this.data?.ossName
        if (link == null) {
            return
        }
        this.setLocalExtension("$link${LOCAL_WIDTH}", value)
    }

/**
 * Prefers a positive `data.height`. Otherwise it uses `localHeight`, else 0. For example, a height
 * of 0 with a `localHeight` of 300 gives 300.
 */
val BlockDTO.formatHeight:Int get() {
    val dataHeight = this.data?.height ?: 0
    if (dataHeight > 0) {
        return this.data?.height!!
    } else {
        return this.localHeight ?: 0;
    }
}

/**
 * Same fallback as `formatHeight`: a positive `data.width`, else `localWidth`, else 0.
 */
val BlockDTO.formatWidth:Int get() {
    val dataWidth = this.data?.width ?: 0
    if (dataWidth > 0) {
        return this.data?.width!!
    } else {
        return this.localWidth ?: 0;
    }
}

/**
 * Returns 0 when no hash has been stored.
 */
var BlockDTO.collectionViewOriginHash: Int
    get() {
        val memoryExtension =
            this.getMemoryExtension<Int>(KEY_MEMORY_COLLECTION_VIEW_ORIGIN_HASH)
        if (memoryExtension != null) {
            return memoryExtension
        }
        return 0
    }
    set(value) {
        this.setMemoryExtension(KEY_MEMORY_COLLECTION_VIEW_ORIGIN_HASH, value)
    }

/**
 * A missing format counts as LEFT and gives START or CENTER_VERTICAL. CENTER centres on both axes.
 */
val BlockDTO.blockGravity: Int
    get() {
        val gravity = this.data?.format?.contentGravity ?: BlockGravity.LEFT
        return when (gravity) {
            BlockGravity.LEFT -> Gravity.START or Gravity.CENTER_VERTICAL
            BlockGravity.CENTER -> Gravity.CENTER
            BlockGravity.RIGHT -> Gravity.END or Gravity.CENTER_VERTICAL
        }
    }
/**
 * Same mapping as `blockGravity`, applied to the caption gravity.
 */
val BlockDTO.captionGravity: Int
    get() {
        val gravity = this.data?.format?.captionGravity ?: BlockGravity.LEFT
        return when (gravity) {
            BlockGravity.LEFT -> Gravity.START or Gravity.CENTER_VERTICAL
            BlockGravity.CENTER -> Gravity.CENTER
            BlockGravity.RIGHT -> Gravity.END or Gravity.CENTER_VERTICAL
        }
    }

/**
 * Returns `FontFormat.DEFAULT` when nothing is stored in the memory map.
 */
var BlockDTO.fontType: FontFormat
    get() {
        return this.getMemoryExtension<FontFormat>(
            KEY_BLOCK_FONT_STYLE
        ) ?: return FontFormat.DEFAULT
    }
    set(value) {
        setMemoryExtension(KEY_BLOCK_FONT_STYLE, value)
    }
/**
 * Returns `PageLayoutEnum.DEFAULT` when nothing is stored in the memory map.
 */
var BlockDTO.layoutType: PageLayoutEnum
    get() {
        return this.getMemoryExtension<PageLayoutEnum>(
            KEY_BLOCK_LAYOUT_STYLE
        ) ?: return PageLayoutEnum.DEFAULT
    }
    set(value) {
        setMemoryExtension(KEY_BLOCK_LAYOUT_STYLE, value)
    }

/**
 * A null comment or a null `illegal` flag gives false.
 */
val CommentDTO?.isIllegal: Boolean
    get() {
        return this?.illegal == true
    }

 /** 获取AI可以识别的BlockType列表 */
fun getAIContainBlockTypeList(): List<BlockType> {
    // Builds a new mutable list of 13 types on each call. It includes TABLE, TABLE_ROW, EQUATION,
    // CODE and Line, which `isTextKind` lacks, and leaves out Page and ToggleTitle.
    val blockTypes = mutableListOf<BlockType>()
    blockTypes.add(BlockType.TEXT)
    blockTypes.add(BlockType.CheckBox)
    blockTypes.add(BlockType.Title)
    blockTypes.add(BlockType.TABLE)
    blockTypes.add(BlockType.TABLE_ROW)
    blockTypes.add(BlockType.BulletList)
    blockTypes.add(BlockType.NumList)
    blockTypes.add(BlockType.ToggleList)
    blockTypes.add(BlockType.QuoteText)
    blockTypes.add(BlockType.ColorBgText)
    blockTypes.add(BlockType.EQUATION)
    blockTypes.add(BlockType.CODE)
    blockTypes.add(BlockType.Line)
    return blockTypes
}
