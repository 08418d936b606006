package android.project.com.editor_provider.model

import android.project.com.editor_provider.tree.TreeModel
import com.google.gson.annotations.Expose
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.PageShowType
import com.next.space.block.model.ReferenceType
import com.next.space.block.model.ListFormat
import com.next.space.block.model.OrderListFormat

/**
 * 用来关联一个 block 之间的数据
 */
class BlockResponse(@Expose(deserialize = false, serialize = false) @Transient val parent: BlockResponse?) {

    var block: BlockDTO = BlockDTO()
    var index: Int = 1
    var listFormat: ListFormat? = null
    var orderListFormat: OrderListFormat? = null

    //详见 BlockResponse.EXT_TYPE_*
    var blockExtType: Int = 0 //需要预设成 以便无扩展类型
    var blockExtId: String? = null
    var blockExtData: Any? = null

    @Transient
    var allDescendantCount = 0 //所有后代数量

    @Transient
    var extDescendantCount: Int = 0 //这里的子代指的是 嵌套的扩展后代数量
        internal set

    @Transient
    var extIndex = 0 //这个直接自己设置 如果不需要就忽略
        internal set

    var extraHashValue: Any? = null
    var indentInfoList: ArrayList<IndentInfo>? = null

    @delegate:Expose(deserialize = false, serialize = false)
    @delegate:Transient
    val isExtItemGroupFirst: Boolean by lazy { rootExtIndex == 0 } //是否是第一个lItem

    @delegate:Expose(deserialize = false, serialize = false)
    @delegate:Transient
    val isExtItemGroupLast: Boolean by lazy { rootExtIndex == rootExtParent.extDescendantCount } //是否是最后一个lItem

    /**
     * 提供给子列表控制用的 treeModel 所有 BlockExtItem 应该复用
     */
    var treeModel: TreeModel? = null //是否能不存储在这里

    init {
        // Runs at construction, so building a child always updates its ancestors; removing a child
        // never lowers the counts.
        increaseAncestorDescendantCount()
    }

    private fun increaseAncestorDescendantCount() {
        var ancestor = parent
        while (ancestor != null) {
            // Each new child bumps every ancestor's count, so a node's count covers all levels
            // below it, not just direct children.
            ancestor.allDescendantCount++
            ancestor = ancestor.parent
        }
    }

    val rootParent: BlockResponse
        get() = parent?.rootParent ?: this


    val rootExtParent: BlockResponse
        get() = if (isBlockExtType) parent?.rootExtParent ?: this else this

    /**
     * 获取所有扩展组中的 index
     */
    val rootExtIndex: Int
        get() = getExtIndexInAncestor(0)


    /**
     * 获取某一指定祖先的 ext 组中的index
     * @param extType will ignore extType, but still use to break when equals
     */
    fun getExtIndexInAncestor(extType: Int): Int {
        var index = 0
        // Recursion stops at the ancestor whose blockExtType equals extType, and a node with
        // extIndex 0 breaks the chain, returning 0 without climbing further.
        if (blockExtType != extType) {
            val parent = parent
            if (parent != null && extIndex != 0) {
                index += parent.getExtIndexInAncestor(extType)
                // Example: extIndex 2 under a parent whose own sum is 3 gives 5.
                index += extIndex
            }
        }
        return index
    }

    /**
     * 获取指定祖先
     */
    fun getExtAncestorWithExtType(extType: Int): BlockResponse? {
        return if (isBlockExtType) {
            // Returns null once a non-ext node is reached before a match.
            if (blockExtType == extType) this else parent?.getExtAncestorWithExtType(extType)
        } else null
    }

    /**
     * 用于 BAdapter
     */
    val adapterType: Int
        get() {
            return if (isBlockExtType) {
                blockExtType
            } else getAdapterType(block)
        }


    /**
     * Both ends are inclusive, so 100000 through 200000 count as ext types.
     */
    val isBlockExtType get() = blockExtType in BLOCK_EXT_TYPE_FIRST..BLOCK_EXT_TYPE_LAST

    /**
     * 判断是否与另一个 block 渲染上属于同一个 item
     */
    fun isSameItem(other: BlockResponse): Boolean {
        // Only ext types compare blockExtType and blockExtId; plain blocks match on uuid alone.
        return if (this.block.uuid != other.block.uuid) {
            //uuid 不同之间返回不同
            false
        } else if (this.isBlockExtType) {
            //如果都是扩展类型
            if (this.blockExtType != other.blockExtType) {
                //ext 类型不同则返回不同
                false
            } else {
                //ext 类型相同的情况下 需要判断 ext id
                this.blockExtId == other.blockExtId
            }
        } else {
            true
        }
    }

    /**
     * 返回一个唯一 id 用来定义一个在 layout 层面的 item,而不是 block
     */
    val itemId: String
        get() {
            // Ext items are keyed by ext id plus the parent's item id, so the same block can yield
            // several distinct items.
            return if (isBlockExtType) {
                "${blockExtId ?: ""}/p:${parent?.itemId ?: block.uuid}"
            } else {
                val itemId = if (block.isPlaceholder) {
                    block.placeHolderId.orEmpty()
                } else {
                    block.uuid.orEmpty()
                }
                val cId = block.containerBlockId.orEmpty()
                // The container id is appended only when present, giving "id/c:containerId".
                if (cId.isEmpty()) {
                    itemId
                } else {
                    "$itemId/c:${block.containerBlockId}"
                }
            }
        }


    var subFocusId: String? = null

    fun isSubFocusItem(subId: String?): Boolean {
        // A null or empty subFocusId matches nothing instead of matching every id by empty prefix.
        if (subFocusId.isNullOrEmpty()) return false
        return subId.orEmpty().startsWith(subFocusId.orEmpty())
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals apart from treeModel, keeping equal objects at equal
        // hashes.
        var result = block.hashCode()
        result = 31 * result + index
        result = 31 * result + (listFormat?.hashCode() ?: 0)
        result = 31 * result + (orderListFormat?.hashCode() ?: 0)
        result = 31 * result + blockExtType
        result = 31 * result + (blockExtId?.hashCode() ?: 0)
        result = 31 * result + (blockExtData?.hashCode() ?: 0)
        result = 31 * result + allDescendantCount
        result = 31 * result + extDescendantCount
        result = 31 * result + extIndex
        result = 31 * result + (extraHashValue?.hashCode() ?: 0)
        result = 31 * result + (indentInfoList?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlockResponse) return false
        if (block != other.block) return false
        if (index != other.index) return false
        if (listFormat != other.listFormat) return false
        if (orderListFormat != other.orderListFormat) return false
        if (blockExtType != other.blockExtType) return false
        if (blockExtId != other.blockExtId) return false
        if (blockExtData != other.blockExtData) return false
        if (allDescendantCount != other.allDescendantCount) return false
        if (extDescendantCount != other.extDescendantCount) return false
        if (extIndex != other.extIndex) return false
        if (extraHashValue != other.extraHashValue) return false
        if (indentInfoList != other.indentInfoList) return false
        //任一方持有 treeModel 时视为不同
        return treeModel == null && other.treeModel == null
    }


    companion object {
        /**
         * 扩展类型开始值
         */
        const val BLOCK_EXT_TYPE_FIRST = 100000
        const val BLOCK_EXT_TYPE_LAST = 200000

        /**
         * Ext types are offsets from BLOCK_EXT_TYPE_FIRST and must stay within BLOCK_EXT_TYPE_LAST
         * to be seen as ext types.
         */
        const val EXT_TYPE_EMPTY_PADDING = BLOCK_EXT_TYPE_FIRST
        const val EXT_TYPE_COLLECTION_VIEW_MENU = BLOCK_EXT_TYPE_FIRST + 1
        const val EXT_TYPE_COLLECTION_VIEW_TABLE_HEADER_ROW = BLOCK_EXT_TYPE_FIRST + 2
        const val EXT_TYPE_COLLECTION_VIEW_TABLE_ROW = BLOCK_EXT_TYPE_FIRST + 3
        const val EXT_TYPE_COLLECTION_VIEW_TABLE_CREATE_ROW = BLOCK_EXT_TYPE_FIRST + 4
        const val EXT_TYPE_COLLECTION_VIEW_TABLE_STATISTICS = BLOCK_EXT_TYPE_FIRST + 5
        const val EXT_TYPE_COLLECTION_VIEW_BOARD_VIEW = BLOCK_EXT_TYPE_FIRST + 6
        const val EXT_TYPE_COLLECTION_VIEW_GALLERY_CARD = BLOCK_EXT_TYPE_FIRST + 7

        /**
         * Offset 8 is not assigned.
         */
        const val EXT_TYPE_COLLECTION_VIEW_LIST_ITEM = BLOCK_EXT_TYPE_FIRST + 9
        const val EXT_TYPE_COLLECTION_VIEW_LIST_CREATE_RECORD = BLOCK_EXT_TYPE_FIRST + 10

        const val EXT_TYPE_COLLECTION_VIEW_GROUP_MENU = BLOCK_EXT_TYPE_FIRST + 11
        const val EXT_TYPE_COLLECTION_VIEW_GROUP_FOOTER_CREATE = BLOCK_EXT_TYPE_FIRST + 12
        const val EXT_TYPE_COLLECTION_VIEW_HIDE_GROUP_TITLE = BLOCK_EXT_TYPE_FIRST + 13
        const val EXT_TYPE_COLLECTION_VIEW_TIMELINE_HEADER = BLOCK_EXT_TYPE_FIRST + 14 //timeline分组Header
        /**
         * Offset 15 is not assigned.
         */
        const val EXT_TYPE_COLLECTION_VIEW_TIMELINE_ITEM = BLOCK_EXT_TYPE_FIRST + 16     //timeline cardItem（卡片）
        const val EXT_TYPE_COLLECTION_VIEW_TIMELINE_CREATE_ROW = BLOCK_EXT_TYPE_FIRST + 17
        const val EXT_TYPE_TEMPLATE_BUTTON_CLOSE = BLOCK_EXT_TYPE_FIRST + 18


        const val EXT_TYPE_COLLECTION_VIEW_FORM_TITLE = BLOCK_EXT_TYPE_FIRST + 19
        const val EXT_TYPE_COLLECTION_VIEW_FORM_QUESTION_TITLE = BLOCK_EXT_TYPE_FIRST + 20
        const val EXT_TYPE_COLLECTION_VIEW_FORM_FOOTER = BLOCK_EXT_TYPE_FIRST + 21
        const val EXT_TYPE_COLLECTION_VIEW_FORM_COMMON = BLOCK_EXT_TYPE_FIRST + 22
        const val EXT_TYPE_COLLECTION_VIEW_FORM_OPTION = BLOCK_EXT_TYPE_FIRST + 23
        const val EXT_TYPE_COLLECTION_VIEW_CALENDAR = BLOCK_EXT_TYPE_FIRST + 24      //date
        const val EXT_TYPE_COLLECTION_VIEW_BOARD_HEADER = BLOCK_EXT_TYPE_FIRST + 25
        const val EXT_TYPE_COLLECTION_VIEW_CALENDAR_DAY_CONTENT = BLOCK_EXT_TYPE_FIRST + 26      //每天明细

        const val EXT_TYPE_SIMPLE_TYPE_MERGED_ROW = BLOCK_EXT_TYPE_FIRST + 27
        const val EXT_TYPE_COLLECTION_VIEW_TABLE_CREATE_SUB_ITEM = BLOCK_EXT_TYPE_FIRST + 28 //表格新增子记录行
        const val EXT_TYPE_COLLECTION_VIEW_LIST_CREATE_SUB_ITEM =
            BLOCK_EXT_TYPE_FIRST + 29   //添加子记录

        const val EXT_TYPE_COLLECTION_VIEW_TABLE_CREATE_ROW_WITH_FILTER = BLOCK_EXT_TYPE_FIRST + 30 // 带筛选的新增行
        const val EXT_TYPE_COLLECTION_VIEW_TABLE_LOAD_MORE = BLOCK_EXT_TYPE_FIRST + 31   //表格底部loadmore
        const val EXT_TYPE_COLLECTION_VIEW_COMMON_LOAD_MORE = BLOCK_EXT_TYPE_FIRST + 32   //通用loadmore

    }
}

/**
 * Retrieves the first index of the extension group that the block at [index] belongs to.
 *
 * This function checks if the block at the specified [index] is an extension type.
 * If not, it returns the [index].
 * If it is an extension type, it searches backwards, starting at [index] minus
 * [BlockResponse.rootExtIndex], for the position of [BlockResponse.rootExtParent].
 *
 * @param index The index of the block to check.
 * @return The index of the root parent of the extension group, or [index] if the block
 *         is not an extension type or the root parent is not found.
 */
fun List<BlockResponse>.getExtItemFirstIndex(index: Int): Int {
    // An index outside the list, or a block that is not an extension, is its own group start.
    val item = this.getOrNull(index)
    if (item == null || !item.isBlockExtType) {
        return index
    }
    // The scan starts rootExtIndex places back, so a root found there costs one comparison; if the
    // root sits further back, the loop keeps walking toward zero.
    var parentIndex = index - item.rootExtIndex;
    val rootExtParent = item.rootExtParent
    while (parentIndex > -1) {
        val incPrt = this.getOrNull(parentIndex)
        // Uses equals, not identity, so the first block equal to rootExtParent is taken as the
        // root.
        if (incPrt == rootExtParent) return parentIndex
        parentIndex--
    }
    return index
}

/**
 * Finds the last index of the extension block list starting from the given index.
 *
 * This function first gets the starting index of the extension block using
 * [getExtItemFirstIndex]. Then, it iterates through the list from a calculated
 * end point backwards to the start point. It searches for the last block that
 * is of an extension type.
 *
 * @param index The index to start the search from.
 * @return The index of the last extension block in the group. If no such block
 * is found, it returns the starting index of the extension block.
 */
fun List<BlockResponse>.getExtItemLastIndex(index: Int): Int {
    val startIndex = this.getExtItemFirstIndex(index)
    val startItem = this.getOrNull(startIndex) ?: return index
    // With no extension descendants the group is just the start block.
    if (startItem.extDescendantCount == 0) return startIndex
    // The scan begins at the last descendant and walks back, so the result is the furthest
    // extension block inside the start block's descendants, never past them.
    var i: Int = startIndex + startItem.allDescendantCount
    while (i > startIndex) {
        if (this.getOrNull(i)?.isBlockExtType == true) {
            return i
        }
        i--
    }
    return startIndex
}

/**
 * Gets the range of indices that correspond to a block extension, based on an initial index.
 * This function first finds the starting index of the extension block using [getExtItemFirstIndex],
 * and then finds the ending index using [getExtItemLastIndex].
 *
 * @param index The initial index of the block. The function will dynamically find the true start
 *              of the extension block, which may be the same as the provided index.
 * @return An [IntRange] representing the inclusive range [start, end] of the block extension items.
 */
fun List<BlockResponse>.getIndexWithExtRange(index: Int): IntRange {
    val startIndex = this.getExtItemFirstIndex(index)
    val endIndex = this.getExtItemLastIndex(startIndex)
    return startIndex..endIndex
}

/**
 * Finds the index of the last child of a block at a given index.
 *
 * This function first normalizes the provided index to ensure it points to the
 * parent block by calling [getExtItemFirstIndex]. It then retrieves the parent
 * block and calculates the last child's index based on the total number of
 * descendants.
 *
 * @param index The index in the list which may point to a child block.
 * @return The index of the last descendant of the parent block. If the block
 * at the given index has no descendants, this function will return the index of
 * the block itself (adjusted to be a parent index if it was a child).
 */
fun List<BlockResponse>.getLastChildIndex(index: Int): Int {
    val i = getExtItemFirstIndex(index)
    // Starts from the given index, not the normalized one; it only stays that way if this[i] is
    // null, since this[i] throws for an index outside the list.
    var lastChildIndex = index
    this[i]?.let {
        lastChildIndex = i + it.allDescendantCount
    }
    return lastChildIndex
}

/**
 * Builds an extension block from this block as parent and grows the extension descendant counts up
 * the chain.
 */
fun BlockResponse?.createExtItem(
    blockExtType: Int, blockExtId: String, extraHashValue: Any? = null
): BlockResponse {
    val newItem = BlockResponse(this).apply {
        this.blockExtType = blockExtType
        this.blockExtId = blockExtId
        this.extraHashValue = extraHashValue
        // extIndex places the new item after every extension descendant the parent already has; a
        // null parent gives 0.
        extIndex = if (this@createExtItem != null) {
            this@createExtItem.extDescendantCount + 1
        } else {
            0
        }
    }

    // Propagate the added descendants up through the extension ancestors
    val initDeltaDescendantCount = newItem.extDescendantCount + 1
    var parentItem: BlockResponse? = this
    while (parentItem != null) {
        parentItem.extDescendantCount += initDeltaDescendantCount
        // Propagation stops at the first ancestor that is not an extension, after that ancestor is
        // updated.
        if (!parentItem.isBlockExtType) {
            return newItem
        }
        parentItem = parentItem.parent
    }

    return newItem
}

/**
 * View type of a block in the editor's adapter: its BlockType value, except that a page shown as a
 * small or large card uses that card style's hash, an image file and a reference use the hash of
 * what they show (image, file or page link), matching BlockAdapter.onCreateViewHolder.
 */
fun getAdapterType(block: BlockDTO): Int {
    val type = block.type ?: return BlockType.Undef.value.toInt()
    return when (type) {
        BlockType.Page, BlockType.COLLECTION_VIEW_PAGE, BlockType.MIND_MAP_PAGE, BlockType.REFERENCE_COLLECTION_PAGE -> {
            when (val showType = block.data?.format?.cardFormat?.showType) {
                PageShowType.SMALL, PageShowType.LARGE -> showType.hash.toInt()
                else -> type.value.toInt()
            }
        }
        BlockType.FILE -> if (block.data?.display == ReferenceType.Image) ReferenceType.Image.hash.toInt() else type.value.toInt()
        BlockType.Ref -> when (block.data?.display) {
            ReferenceType.Image -> ReferenceType.Image.hash.toInt()
            ReferenceType.File, ReferenceType.AUDIO, ReferenceType.VIDEO -> ReferenceType.File.hash.toInt()
            ReferenceType.Folder -> BlockType.Folder.value.toInt()
            else -> ReferenceType.LINK_PAGE.hash.toInt()
        }
        else -> type.value.toInt()
    }
}
