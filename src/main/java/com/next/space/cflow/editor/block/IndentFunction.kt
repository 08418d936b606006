/*
 * Prepares converted block rows for display. pageResultListConvertFunction turns stored BlockDTOs
 * into a parent-linked BlockResponse list, adding toggle placeholders, template close bars and
 * mind-map tree models. handleResultList sends the rows through column expansion, read-only
 * filtering, indent levels, simple tables and collection flattening. indentBackground then builds
 * each row's stacked background layers and margins. IndentFunction and indentBackground both
 * expect the list in depth-first order, with each block followed by its descendants. treeModel and
 * getTreeData build mind-map node trees by removing matching blocks from a shared mutable list,
 * and dealListFormat assigns list numbers and bullet styles by walking one list iterator
 * recursively.
 */
package com.next.space.cflow.editor.block

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.viewParentId
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.getRefBlock
import io.reactivex.rxjava3.functions.Consumer
import android.project.com.editor_provider.model.BlockBackgroundType
import android.project.com.editor_provider.model.IndentInfo
import android.project.com.editor_provider.model.checkData
import android.project.com.editor_provider.model.createExtItem
import android.project.com.editor_provider.model.columnParent
import android.project.com.editor_provider.model.containerBlockId
import android.project.com.editor_provider.model.indentInfoList
import android.project.com.editor_provider.model.sourcePermission
import android.project.com.editor_provider.model.viewSubNodes
import android.project.com.editor_provider.model.isEmptyPlaceholder
import android.project.com.editor_provider.model.isToggleOpen
import android.project.com.editor_provider.model.placeHolderId
import android.project.com.editor_provider.model.toTextTitle
import android.project.com.editor_provider.tree.NodeModel
import android.project.com.editor_provider.tree.TreeModel
import com.alvotix.treeview.algorithm.table.Table
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockTitleLevel
import com.next.space.block.model.ListFormat
import com.next.space.block.model.OrderListFormat
import com.next.space.block.model.PageShowType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.utils.forEachRemainingWhen
import com.next.space.cflow.arch.utils.loadSubNodeLimit
import com.next.space.cflow.arch.utils.isSyncBlock
import com.next.space.cflow.arch.utils.setMemoryExtension
import com.next.space.cflow.arch.utils.pageContainAiContent
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.ColumnData
import com.next.space.cflow.editor.bean.ColumnItemVo
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.ui.view.viewHolder.CompatEditorItemViewHolder
import com.next.space.cflow.editor.ui.widget.SyncBlockDecoration
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.TableProperty
import com.zenrorel.application.activity.getTopActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.json.GsonFactory
import com.zenrorel.speed.collections.toMutableListOrCast
import com.zenrorel.utils.getDp
import io.reactivex.rxjava3.core.Observable

/**
 * 子block相对于父巷block的缩进等级
 */
class IndentFunction : Consumer<BlockResponse> {
    /**
     * Maps uuid to the last response seen, using the referenced block's uuid for sync references.
     * It is cleared whenever a top-level block starts, so lookups only see the current top-level
     * subtree.
     */
    private val indentCache = mutableMapOf<String, BlockResponse>()
    /**
     * Set to the parentId of the first block seen; blocks with that parent are level 0.
     * handleResultList creates a new instance per pipeline, so this state lasts for one list.
     */
    private var rootId: String? = null
    override fun accept(item: BlockResponse) {
        val block = item.block
        if (rootId == null) {
            rootId = block.parentId
        }

        if (block.parentId == rootId) {
            block._localIndent = 0
            indentCache.clear()
        } else {
            // A parent missing from the cache counts as level 0, giving its child level 1. For
            // example, top-level A is 0, its child B finds A and becomes 1, and B's child C
            // becomes 2.
            val parentId = block.viewParentId ?: block.parentId
            val preIndent = indentCache[parentId]?.block?._localIndent ?: 0
            block._localIndent = preIndent + 1
        }
        // For a sync reference the referenced block's uuid is cached, so rows that name the
        // referenced block as their parent find this row.
        val uuid = if (item.block.type == BlockType.SYNC_REFERENCE) {
            item.block.getRefBlock()?.uuid
        } else {
            item.block.uuid
        }
        uuid?.let {
            indentCache.put(it, item)
        }
    }
}

//缩进背景计算算法
private fun isEmptyPlaceholder(
    blockResponse: BlockResponse?,
): Boolean = blockResponse == null || blockResponse.block.isEmptyPlaceholder

/**
 * Pixel sizes are computed from dp on first use and then reused.
 */
val dp8: Int by lazy { getDp(8) }
val dp5: Int by lazy { getDp(5) }
val dp4: Int by lazy { getDp(4) }
val dp3: Int by lazy { getDp(3) }
val dp2: Int by lazy { getDp(2) }
val dp10: Int by lazy { getDp(10) }
val dp14: Int by lazy { getDp(14) }
val dp16: Int by lazy { getDp(16) }
val dp28: Int by lazy { getDp(28) }
val dp32: Int by lazy { getDp(32) }
val dp24: Int by lazy { getDp(24) }
val dp18: Int by lazy { getDp(18) }
val dp12: Int by lazy { getDp(12) }

/**
 * Block types whose own backgroundColor is dropped when building IndentInfo layers, both for the
 * row itself and when they appear as an ancestor layer.
 */
private val cannotSetBackgroundTypes = arrayListOf(
    BlockType.TABLE,//表格不需要设置背景颜色
    BlockType.TEMPLATE,    //模板不需要设置背景颜色
    BlockType.SYNC_CONTAINER,    //同步块不需要设置背景颜色
    BlockType.SYNC_REFERENCE,    //同步块引用不需要设置背景颜色
    BlockType.CODE,    //代码块不需要设置背景颜色
    BlockType.COLLECTION_VIEW,    //画廊块不需要设置背景颜色
    BlockType.REFERENCE_COLLECTION,    //画廊块不需要设置背景颜色
    BlockType.MIND_MAP,    //导图不需要设置背景颜色,
    BlockType.MIND_MAP_PAGE,    //导图不需要设置背景颜色,
    BlockType.Column,    //分栏不需要设置背景颜色
    BlockType.TABLE_ROW//统计行不需要设置背景颜色

)
/**
 * Ordered-list styles cycle with nesting depth as level % 3. For example, level 4 uses LETTERS.
 */
private val orderListFormats = listOf(
    OrderListFormat.NUMBERS,
    OrderListFormat.LETTERS,
    OrderListFormat.ROMAN
)
/**
 * Bullet styles cycle the same way. For example, level 3 returns to DISC.
 */
private val bulletListFormats = listOf(
    ListFormat.DISC,
    ListFormat.CIRCLE,
    ListFormat.SQUARE
)

/**
 *  获取分栏下的子节点
 */
fun BlockResponse.getNestedItems(): Iterable<BlockResponse>? {
    if (this.block.type == BlockType.Column) {
        // Concatenates the items of all column entries in columnData order. Returns null for
        // non-column blocks or when no ColumnData is stored.
        return columnData?.asSequence()?.flatMap { it.items }?.asIterable()

    } else {
        return null
    }
}

//分栏数据
var BlockResponse.columnData: List<ColumnItemVo>?
    get() = (this.blockExtData as? ColumnData)?.data
    set(value) {
        // A null value is stored as an empty ColumnData, so the getter then returns an empty list.
        this.blockExtData = ColumnData(value ?: emptyList())
    }

private fun isToggleListOrTitle(block: BlockDTO): Boolean {
    return block.type == BlockType.ToggleTitle || block.type == BlockType.ToggleList
}

//计算缩进背景和一些简单样式
fun indentBackground(
    list: List<BlockResponse>,
    inColumn: Boolean = false,
) {
    //计算缩进背景
    if (list.isNotEmpty()) {
        // Maps uuid to response for each non-ext row already processed. Ancestors are looked up
        // here, so a parent must appear before its children in the list.
        val parentMap = hashMapOf<String?, BlockResponse>()
        // Set to the parentId of the first row. Rows whose parentId equals it are top level and
        // get no ancestor layers.
        var currentParentId: String? = null
        val topActivity = getTopActivity() ?: XXF.getApplication()
        val bgColor1: Int by colorInSkin(R.color.bg_color_1, topActivity)
        val textColor1: Int by colorInSkin(R.color.text_color_1, topActivity)
        val dividerColor6: Int by colorInSkin(R.color.main_color_R1, topActivity)
        list.forEachIndexed { index, it ->
            //计算currentParentId
            if (currentParentId == null) {
                currentParentId = it.block.parentId
            }
            val curBlock = it.block
            // Ext items, except type 100027, get no layers in this pass. The second pass below
            // gives them their root's layers.
            if (it.isBlockExtType && it.blockExtType != 100027) {
                return@forEachIndexed
            }
            // The list is reused and cleared, so running this again on the same blocks does not
            // pile up layers.
            if (curBlock.indentInfoList == null) {
                curBlock.indentInfoList = arrayListOf()
            } else {
                curBlock.indentInfoList?.clear()
            }

            //处理缩进信息，计算偏移，供绘制背景使用
            val next = list.getOrNull(index + 1)

            // The row's own layer is added first. Ancestor layers are later inserted at index 0,
            // so the final list runs from the outermost ancestor to the row itself. The own layer
            // starts at TOP when the next row is a direct child.
            curBlock.indentInfoList?.apply {
                add(
                    IndentInfo(
                        textColor = curBlock.textColor,
                        backgroundColor = curBlock.backgroundColor?.takeUnless {
                            cannotSetBackgroundTypes.contains(
                                curBlock.type
                            )
                        },
                        blockType = curBlock.type,
                        //下一项是自己的子节点时，背景从顶部开始
                        backgroundType = if ((next?.block?.viewParentId
                                ?: next?.block?.parentId) == curBlock.uuid
                        ) {
                            BlockBackgroundType.TOP
                        } else {
                            BlockBackgroundType.Normal
                        },
                        parentPaddingStart = 0,
                    ).apply {
                        // Tweaks to the row's own layer: colored-text blocks get padding and
                        // margins, sync blocks clear their line color, and page cards shown in a
                        // non-default style get vertical margins.
                        if (curBlock.type == BlockType.ColorBgText) {
                            parentPaddingEnd = dp8
                            parentPaddingTop = dp8
                            groupTopMargin = dp5
                            if (curBlock.subNodes.isNullOrEmpty()) {
                                parentPaddingBottom = dp8
                                groupBottomMargin = dp5
                            }
                        } else if (curBlock.type == BlockType.SYNC_CONTAINER
                            || curBlock.type == BlockType.SYNC_REFERENCE
                        ) {
                            syncBlockColor = null
                        } else if (curBlock.type == BlockType.Page
                            || (curBlock.type == BlockType.Ref
                                    && curBlock.data?.display == ReferenceType.LINK_PAGE)
                        ) {
                            val cardFormat =
                                curBlock.data?.format?.cardFormat?.showType ?: PageShowType.DEFAULT
                            if (cardFormat != PageShowType.DEFAULT) {
                                groupBottomMargin = dp5
                                groupTopMargin = dp5
                            }
                        }
                    }.apply {
                        updateIndentInfo(it.block)
                        // The first row inside a column gets no top margin.
                        if (inColumn && index == 0) {
                            groupTopMargin = 0
                        }
                    }
                )
            }
            run {
                var currentItem: BlockResponse = it
                // Climbs from the row towards the top level, adding one layer per ancestor found
                // in parentMap. It stops at the top level or at an ancestor not in the list. For
                // example, C under B under top-level A ends with layers [A, B, C].
                while (currentItem.block.parentId != currentParentId) {
                    //1-找到它的parent
                    val parentKey =
                        (currentItem.block.viewParentId
                            ?: currentItem.block.parentId)

                    val p = parentMap[parentKey]
                    if (p == null) {
                        break
                    }
                    val currentIndentInfo = IndentInfo(
                        textColor = p.block.textColor,
                        backgroundColor = p.block.backgroundColor?.takeUnless {
                            cannotSetBackgroundTypes.contains(
                                p.block.type
                            )
                        },
                        blockType = p.block.type,
                        currentBlockId = parentKey,
                        backgroundType = BlockBackgroundType.Normal,
                        parentPaddingStart = dp28,
                        parentPaddingTop = 0,
                    )
                    // Start padding per ancestor type: sync blocks and tables add none and get the
                    // divider color if they are sync blocks, quotes add 18dp, colored text adds
                    // 14dp on both sides, and the default is 28dp.
                    when (p.block.type) {
                        BlockType.SYNC_CONTAINER, BlockType.SYNC_REFERENCE -> {
                            currentIndentInfo.parentPaddingStart = 0
                            currentIndentInfo.syncBlockColor = dividerColor6
                        }

                        BlockType.TABLE -> {
                            currentIndentInfo.parentPaddingStart = 0
                        }

                        BlockType.QuoteText -> {
                            currentIndentInfo.parentPaddingStart = dp18
                        }

                        BlockType.ColorBgText -> {
                            currentIndentInfo.parentPaddingBottom = dp8
                            currentIndentInfo.parentPaddingStart = dp14
                            currentIndentInfo.parentPaddingEnd = dp14
                        }

                        BlockType.TEMPLATE -> {
                            //模板的按钮项不生成模板的缩进信息，直接继续处理上一级
                            if (p == it.parent && it.blockExtType == 100018) {
                                currentItem = p
                                continue
                            }
                            currentIndentInfo.parentPaddingStart = dp12
                            currentIndentInfo.parentPaddingEnd = dp12

                            // Other rows under a template get an extra MIDDLE layer with the skin
                            // background. It is inserted before the template's own layer, so it
                            // ends up directly inside the template layer.
                            curBlock.indentInfoList?.add(
                                0, IndentInfo(
                                    textColor = textColor1,
                                    backgroundColor = bgColor1,
                                    blockType = BlockType.Undef,
                                    backgroundType = BlockBackgroundType.MIDDLE,
                                    parentPaddingStart = dp4,
                                    parentPaddingBottom = dp16
                                )
                            )
                        }

                        else -> {}
                    }

                    //2-生成背景数据
                    val subNodes = p.block.viewSubNodes ?: p.block.subNodes
                    val currentSubNodes =
                        currentItem.block.viewSubNodes ?: currentItem.block.subNodes

                    //3-修复如果子节点最后一项到达了父节点最后一个，那么需要修复样式
                    val isAdjacent = subNodes?.lastOrNull() == (currentItem.block.columnParent
                        ?.takeUnless { columnParent -> columnParent == next?.block?.columnParent }
                        ?: currentItem.block.uuid)
                    //如果自己没有子节点，或者自己的背景已经是底部
                    val selfIsTail: Boolean =
                        currentSubNodes.let {
                            it.isNullOrEmpty() || (curBlock.indentInfoList?.first()?.backgroundType == BlockBackgroundType.BOTTOM)
                        }

                    //折叠列表的情况
                    val selfIsTailFromToggle =
                        isToggleListOrTitle(currentItem.block) && !currentItem.block.isToggleOpen
                    val selfIsTailFromColumn = currentItem.block.type == BlockType.Column
                    val selfIsTailFromPageAndCollection =
                        (currentItem.block.type == BlockType.COLLECTION_VIEW_PAGE
                                || currentItem.block.type == BlockType.Folder
                                || currentItem.block.type == BlockType.Page)
                    // The ancestor's background closes at this row only if the row is p's last
                    // child and nothing of its own follows. That holds when it has no children, is
                    // a closed toggle, a page-like block, a column, or has ext descendants.
                    val needAdjacent = isAdjacent
                            && (selfIsTail || selfIsTailFromToggle
                            || selfIsTailFromPageAndCollection || currentItem.extDescendantCount > 0
                            || selfIsTailFromColumn)
                    //父节点是否为空的折叠列表
                    val selfIsEmptyToggle =
                        isToggleListOrTitle(p.block) && (subNodes.isNullOrEmpty())

                    // A template that is an ancestor of this row always continues as MIDDLE, since
                    // its close bar follows.
                    if (currentItem.block.type == BlockType.TEMPLATE && currentItem.block != curBlock) {
                        currentIndentInfo.backgroundType = BlockBackgroundType.MIDDLE
                    } else {
                        // An open toggle keeps the ancestor background running as MIDDLE because
                        // its children come next. Otherwise the layer becomes BOTTOM, with a
                        // type-specific bottom margin.
                        if (needAdjacent || selfIsEmptyToggle) {
                            //如果是在折叠块中，那么需要续接所有的效果
                            if (isToggleListOrTitle(curBlock) && curBlock.isToggleOpen) {
                                currentIndentInfo.backgroundType = BlockBackgroundType.MIDDLE
                                currentIndentInfo.parentPaddingBottom = 0
                            } else {
                                currentIndentInfo.backgroundType = BlockBackgroundType.BOTTOM
                                when {
                                    p.block.type == BlockType.QuoteText -> {
                                        currentIndentInfo.indentBottomMargin = dp5
                                    }

                                    p.block.type == BlockType.ColorBgText -> {
                                        currentIndentInfo.groupBottomMargin = dp5
                                    }

                                    p.block.type?.isSyncBlock == true -> {
                                        // The first child of a sync block that is also its only
                                        // layer so far gets a Normal background with a small top
                                        // margin, since it both starts and ends the block.
                                        if (subNodes?.firstOrNull() == currentItem.block.uuid
                                            && curBlock.indentInfoList?.size == 1
                                        ) {
                                            currentIndentInfo.groupTopMargin = dp3
                                            currentIndentInfo.parentPaddingTop = 0
                                            currentIndentInfo.backgroundType =
                                                BlockBackgroundType.Normal
                                        }
                                        currentIndentInfo.parentPaddingBottom = dp4
                                    }

                                    else -> {}
                                }
                            }
                        } else if (p.block.type?.isSyncBlock == true
                            && subNodes?.firstOrNull() == currentItem.block.uuid
                            && currentSubNodes?.firstOrNull() == curBlock.uuid
                            && currentItem.block.type == BlockType.TABLE
                            && curBlock.indentInfoList?.size == 2
                        ) {
                            //同步块的第一项为表格时，背景从顶部开始
                            currentIndentInfo.groupTopMargin = dp3
                            currentIndentInfo.parentPaddingTop = 0
                            currentIndentInfo.backgroundType = BlockBackgroundType.TOP
                        } else if (p.block.type?.isSyncBlock == true
                            && subNodes?.firstOrNull() == currentItem.block.uuid
                            && curBlock.indentInfoList?.size == 1
                        ) {
                            //同步块的第一项，背景从顶部开始
                            currentIndentInfo.groupTopMargin = dp3
                            currentIndentInfo.parentPaddingTop = 0
                            currentIndentInfo.backgroundType = BlockBackgroundType.TOP
                        } else {
                            // Any other ancestor continues through this row as MIDDLE with no
                            // bottom padding.
                            currentIndentInfo.backgroundType = BlockBackgroundType.MIDDLE
                            currentIndentInfo.parentPaddingBottom = 0
                        }
                    }
                    //将当前的父节点填入数据
                    curBlock.indentInfoList?.add(
                        0,
                        currentIndentInfo
                    )
                    //继续向上处理父节点
                    currentItem = p
                }
            }
            // Column rows widen every layer's right inset by the holder's extra indent margin.
            if (curBlock.type == BlockType.Column) {
                curBlock.indentInfoList?.forEach {
                    it.drawInsets.run {
                        right = CompatEditorItemViewHolder.INDENT_EXTRA_MARGIN
                    }
                }
            }
            // The row is registered so that later rows can find it as their parent.
            parentMap[curBlock.uuid ?: ""] = it
        }
    }
    //需要特别处理画廊中的同步块背景色
    list.forEach {
        // Ext items and collection rows copy the layers of their root ext parent. Each copy's
        // background type is then recomputed from the item's position in its ext group. Copies are
        // used so that changing one item does not change the root or its siblings.
        if (it.isBlockExtType || it.block.type == BlockType.COLLECTION_VIEW || it.block.type == BlockType.REFERENCE_COLLECTION) {
            // 分页数据休去完善它的缩进信息
            val rootInfoList = ArrayList<IndentInfo>()
            val indentInfoList = it.rootExtParent.block.indentInfoList
            val newIndentInfoList = if (indentInfoList != null) {
                indentInfoList.forEach { indentInfo ->
                    rootInfoList.add(indentInfo.copy())
                }
                rootInfoList
            } else {
                null
            }
            it.indentInfoList = newIndentInfoList
            newIndentInfoList?.forEach { indentInfo ->
                indentInfo.backgroundType = SyncBlockDecoration.getExtBackgroundType(
                    it.isExtItemGroupFirst, it.isExtItemGroupLast, indentInfo
                )
                // Margins on the open sides are zeroed: TOP keeps only top spacing, BOTTOM keeps
                // only bottom spacing, and MIDDLE keeps neither.
                when (indentInfo.backgroundType) {
                    BlockBackgroundType.TOP -> {
                        indentInfo.indentBottomMargin = 0
                        indentInfo.groupBottomMargin = 0
                    }

                    BlockBackgroundType.MIDDLE -> {
                        indentInfo.indentBottomMargin = 0
                        indentInfo.parentPaddingTop = 0
                        indentInfo.groupBottomMargin = 0
                        indentInfo.groupTopMargin = 0
                    }

                    BlockBackgroundType.BOTTOM -> {
                        indentInfo.parentPaddingTop = 0
                        indentInfo.groupTopMargin = 0
                    }

                    else -> {

                    }
                }
            }
        }
    }
}

//更新缩进信息
private fun IndentInfo.updateIndentInfo(block: BlockDTO) {
    when (block.type) {
        BlockType.QuoteText -> {
            // A quote without children gets a 5dp bottom margin. One with children leaves the
            // bottom spacing to its last child.
            indentBottomMargin = if (block.subNodes.isNullOrEmpty()) {
                dp5
            } else {
                0
            }
        }

        BlockType.Title,
        BlockType.ToggleTitle -> {
            // Heading levels map to top and bottom margins: H1 24/4dp, H2 18/4dp, H3 12/4dp, H4
            // 4/2dp. Other levels keep their current margins.
            when (block.data?.level) {
                BlockTitleLevel.H1 -> 1
                BlockTitleLevel.H2 -> 2
                BlockTitleLevel.H3 -> 3
                BlockTitleLevel.H4 -> 4
                else -> -1
            }.run {
                when (this) {
                    1 -> {
                        groupTopMargin = dp24
                        groupBottomMargin = dp4
                    }

                    2 -> {
                        groupTopMargin = dp18
                        groupBottomMargin = dp4
                    }

                    3 -> {
                        groupTopMargin = dp12
                        groupBottomMargin = dp4
                    }

                    4 -> {
                        groupTopMargin = dp4
                        groupBottomMargin = dp2
                    }

                    else -> {

                    }
                }
            }
            //对于列表或者折叠列表或者侧切，我们需要让它的下间距交由子项进行管控
            if (!block.subNodes.isNullOrEmpty()) {
                groupBottomMargin = 0
            }
        }

        BlockType.FILE,
        BlockType.EXTERNAL_FILE,
        BlockType.Ref -> {
            // A reference reads the file data of the block it points to. FILE and EXTERNAL_FILE
            // blocks read their own data.
            val ref = block.takeIf { it.type == BlockType.Ref }?.getRefBlock() ?: block
            // With no stored file name and no link, 5dp is used on both sides. Otherwise the
            // display type decides: video and image get 10dp, audio 5dp, and anything else 0.
            if (ref.data?.ossName.isNullOrEmpty()
                && ref.data?.link.isNullOrEmpty()
            ) {
                groupTopMargin = dp5
                groupBottomMargin = dp5
            } else {
                when (block.data?.display) {
                    ReferenceType.VIDEO,
                    ReferenceType.Image -> 1
                    ReferenceType.AUDIO -> 2
                    else -> -1
                }.run {
                    when (this) {
                        1 -> {
                            groupTopMargin = dp10
                            groupBottomMargin = dp10
                        }

                        2 -> {
                            groupTopMargin = dp5
                            groupBottomMargin = dp5
                        }

                        else -> {
                            groupTopMargin = 0
                            groupBottomMargin = 0
                        }
                    }
                }
            }
        }

        BlockType.EQUATION,
        BlockType.BOOKMARK,
        BlockType.CODE -> {
            // Equations, bookmarks and code blocks always get 5dp above and below.
            groupTopMargin = dp5
            groupBottomMargin = dp5
        }

        else -> {
        }
    }

}

/**
 * 将块对象转化为BlockResponse
 * 对块进行增强操作
 * e.g:多级列表
 * */
fun pageResultListConvertFunction(
    pageBlock: BlockDTO,
    blockList: List<BlockDTO>,
    editorMode: EditorMode = EditorMode.newEditable(),
    showColumn: Boolean? = null,
    pageStoreMap: MutableMap<String, Any>? = null
): Observable<List<BlockResponse>> = handleResultList(
    pageBlock,
    pageResultListConvertFunction(blockList),
    editorMode,
    showColumn,
    pageStoreMap = pageStoreMap,
)

//对列表缩进信息处理
fun handleResultList(
    pageBlock: BlockDTO,
    blockList: List<BlockResponse>,
    editorMode: EditorMode = EditorMode.newEditable(),
    showColumn: Boolean? = null,
    inColumn: Boolean = false,
    pageStoreMap: MutableMap<String, Any>? = null
): Observable<List<BlockResponse>> =
    Observable.fromIterable(blockList)
        .concatMapEager(ColumnFunction(pageBlock, editorMode, showColumn, pageStoreMap))
        .filter(OnlyReadFunction(editorMode))
        .doOnNext(IndentFunction())
        .concatMapEager(SimpleTableFunc(editorMode = editorMode))
        .concatMapEager(
            FlattenCollectionViewBlockFunction(
                pageBlock.uuid ?: "",
                editorMode,
                firstLoad = pageBlock.loadSubNodeLimit != Long.MAX_VALUE,
                pageStoreMap = pageStoreMap
            ),
            4,
            Observable.bufferSize()
        )
        .toList()
        .toObservable()
        .doOnNext {
            // Runs once on the whole list after all per-row steps. Before this, the flatten step
            // processes up to 4 tables at a time while concatMapEager keeps the output order.
            indentBackground(it, inColumn = inColumn)
        }
        .doOnNext(IndentFunctionListFormatApplier)
        .doOnNext {
            //是否包含AI内容
            val hasAiContent =
                it.firstOrNull { it.block.data?.isByAI == true } != null
            // Overwritten on every run, so it becomes false again when no row is marked isByAI.
            pageBlock.pageContainAiContent = hasAiContent
        }

/**
 * 将BlockDTO转化为BlockResponse，处理了父子关系，既parent
 * @param originBlocks 普通的块列表
 * @param parentBlock 父亲,默认为null，如果传入，那么会处理好parent-child的关系
 * @param attachToParent 是否需要填充子节点关系
 * @return 带parent-child的uiBlock
 * */
fun pageResultListConvertFunction(
    originBlocks: List<BlockDTO>,
    parentBlock: BlockResponse? = null,
    attachToParent: Boolean = true,
): ArrayList<BlockResponse> {
    // Public entry point: mind maps are resolved first, then the remaining blocks are converted in
    // depth-first order.
    val result = ArrayList<BlockResponse>()
    val blocks = originBlocks.toMutableListOrCast()
    //思维导图，每一个id为key，拥有treeModel的BlockResponse为value
    val mindMapList = findMindMapData(blocks)
        .associateBy { it.block.uuid }

    // Building the mind-map trees above removes each mind map's descendants from blocks. This
    // conversion only sees what is left, and the mind-map blocks themselves stay in the list.
    pageResultListConvertFunction(
        blocks.listIterator(),
        parentBlock = parentBlock,
        result = result,
        attachToParent = attachToParent
    )

    // The tree models are moved by uuid from the temporary mind-map responses onto the real result
    // rows.
    if (mindMapList.isNotEmpty()) {
        result.forEach {
            it.treeModel = mindMapList[it.block.uuid]?.treeModel
        }
    }
    return result
}

/**
 * 寻找思维导图中的树形结构
 */
private fun findMindMapData(blockList: MutableList<BlockDTO>): List<BlockResponse> {
    // The temporary responses have no parent. They exist only to carry the built tree models back
    // to the caller.
    return blockList.filter {
        it.type == BlockType.MIND_MAP
    }
        .map {
            BlockResponse(null).also { response ->
                response.block = it
            }
        }.also {
            it.forEach { blockResponse ->
                blockResponse.treeModel = treeModel(blockResponse.block, blockList)
            }
        }

}

/**
 * 思维导图数据的解析
 */
fun treeModel(rootBlock: BlockDTO, blockList: MutableList<BlockDTO>, isInsertView: Boolean = true): TreeModel {
    // The root node is always expanded.
    val root =
        NodeModel(
            rootBlock.uuid,
            rootBlock,
            rootBlock.type!!.value
        ).also { it.expand = true }
    val treeModel = TreeModel(root)
    val mapIds = mutableMapOf<String?, NodeModel<BlockDTO>?>()
    // Keys are the root's direct child ids. mutableMapOf keeps insertion order, so children come
    // out in subNodes order whatever their order in blockList.
    rootBlock.subNodes?.forEach {
        mapIds[it] = null
    }
    var nodeIndex = 0
    val iterator = blockList.listIterator()
    // Matching blocks are removed from the shared list, so deeper levels and the later page
    // conversion never see them again.
    iterator.forEach {
        if (mapIds.containsKey(it.uuid)) {
            iterator.remove()
            // Lines, sync references and undefined blocks are removed but get no node, so their
            // map value stays null and is dropped below.
            if (it.type != BlockType.Line &&
                it.type != BlockType.SYNC_REFERENCE &&
                it.type != BlockType.Undef
            ) {
                val nodeModel = createNode(
                    it, treeModel.getNode(it.parentId) as? NodeModel<BlockDTO>,
                    it.data?.format?.mindMappingFormat?.nodeThemeColor?.toIntOrNull() ?: 0
                )
                // Counts consecutive NumList nodes and resets on any other type that gets a node.
                // For example, NumList, NumList, Text, NumList give 1, 2, 0, 1.
                nodeIndex = if (it.type == BlockType.NumList) nodeIndex + 1 else 0
                nodeModel.setNodeIndex(nodeIndex)
                mapIds[it.uuid ?: ""] = nodeModel
            }
        }
    }
    val modelList = mapIds.values.filterNotNullTo(ArrayList())
    if (modelList.isNotEmpty()) {
        treeModel.addRootChildNodes(modelList)
        if (blockList.size > 0) {
            // Descends only while unconsumed blocks remain.
            getTreeData(treeModel, modelList, blockList, isInsertView)
        }
    }
    // When the root has more than 100 children, a breadth-first walk counts visible nodes. Every
    // node reached after the count passes 100 is folded unless the user has set its open state.
    val initMaxCount = 100
    if (root.childCount > initMaxCount) {
        val queue = ArrayDeque<NodeModel<BlockDTO>>()
        queue.add(root)
        var count = 0
        while (queue.isNotEmpty()) {
            val m = queue.removeFirst()
            if (count > initMaxCount && m.value._localOpen == null) {
                treeModel.setExpand(m, false)
                continue
            }
            m.value.subNodes?.forEach {
                val nm = treeModel.getNode(it)
                if (nm != null) {
                    count++
                    if (nm.expand && nm.childCount > 0) {
                        queue.addLast(nm as NodeModel<BlockDTO>)
                    }
                }
            }
        }
    }
    Table().reconstruction(treeModel, 0)
    return treeModel
}

private fun createNode(
    next: BlockDTO,
    parentNode: NodeModel<BlockDTO>?,
    nodeThemeColor: Int = 0
): NodeModel<BlockDTO> {
    // Equation blocks get their escaped text stored before the node is built.
    if (next.type == BlockType.EQUATION) {
        onEquationBlockParse(next)
    }
    return NodeModel(
        next.uuid,
        next,
        next.type!!.value
    ).also {
        it.setThemeColor(nodeThemeColor)
        // A node stays expanded unless the block is explicitly closed.
        it.expand = next._localOpen != false
        if (next.type == BlockType.BulletList) {
            val listFormat = next.data?.format?.listFormat
            if (listFormat == null) {
                // Without an explicit format, a bullet node takes the style after its parent's,
                // wrapping round: DISC gives CIRCLE, and SQUARE gives DISC. A parent without a
                // bullet style yields DISC.
                val listFormatDeepCount = parentNode?.getBulletFormat()
                if (listFormatDeepCount == null) {
                    it.setBulletFormat(bulletListFormats[0])
                } else {
                    it.setBulletFormat(
                        bulletListFormats[(bulletListFormats.indexOf(listFormatDeepCount) + 1).takeIf { deep ->
                            deep < bulletListFormats.size
                        } ?: 0]
                    )
                }
            } else {
                it.setBulletFormat(listFormat)
            }
        }
        if (next.type == BlockType.NumList) {
            val numberFormat = next.data?.format?.orderListFormat
            // Ordered nodes follow the same rule: NUMBERS gives LETTERS, ROMAN wraps to NUMBERS,
            // and a non-list parent yields NUMBERS.
            if (numberFormat == null) {
                val orderListFormatDeepParent = parentNode?.getOrderListFormat()
                if (orderListFormatDeepParent == null) {
                    it.setOrderListFormat(orderListFormats[0])
                } else {
                    it.setOrderListFormat(
                        orderListFormats[(orderListFormats.indexOf(orderListFormatDeepParent) + 1).takeIf { deep ->
                            deep < orderListFormats.size
                        } ?: 0]
                    )
                }
            } else {
                it.setOrderListFormat(numberFormat)
            }
        }
    }
}

/**
 * Backslashes are escaped first, so the backslashes added for quotes and newlines are not escaped
 * again. Carriage returns are removed. For example, x"y followed by a newline and z becomes
 * x\"y\nz.
 */
private fun onEquationBlockParse(block: BlockDTO) {
    //用extension的方法下发text的纯文本内容
    block.setMemoryExtension(
        "equation_text",
        block.data?.segments
            .toTextTitle()
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\r", "")
            .replace("\n", "\\n")
            .replace("'", "\\'")
    )
}

/**
 * 递归的从List中抽取子节点，若结束则返回，或者已经遍历完全了List也会返回
 * @param treeModel ui在选择的treeModel，修改它内部的
 * @param modelList treeModel.getRoot().getChildNodes()
 * @param blockList 原始的所有BlockDTO
 * */
fun getTreeData(
    treeModel: TreeModel,
    modelList: ArrayList<NodeModel<BlockDTO>>,
    blockList: MutableList<BlockDTO>,
    isInsertView: Boolean = true
) {
    // For each node, its children are collected from blockList, attached under it, and then
    // descended into before the next sibling, consuming blocks as they are used.
    for (i in modelList.indices) {
        val m = modelList[i]
        val subNodes = m.value.subNodes
        if (subNodes.isNullOrEmpty()) {
            continue
        } else {
            // Works the same way as the root level in treeModel. A child without its own theme
            // color inherits this node's color.
            val mapIds = mutableMapOf<String?, NodeModel<BlockDTO>?>()
            subNodes.forEach {
                mapIds[it] = null
            }
            var nodeIndex = 0
            val iterator = blockList.listIterator()
            iterator.forEach {
                if (mapIds.containsKey(it.uuid)) {
                    iterator.remove()
                    if (it.type != BlockType.Line &&
                        it.type != BlockType.SYNC_REFERENCE &&
                        it.type != BlockType.Undef
                    ) {
                        val nodeModel = createNode(
                            it, treeModel.getNode(it.parentId) as? NodeModel<BlockDTO>,
                            it.data?.format?.mindMappingFormat?.nodeThemeColor?.toIntOrNull()
                                ?: m.getThemeColor(),
                        )
                        nodeIndex = if (it.type == BlockType.NumList) nodeIndex + 1 else 0
                        nodeModel.setNodeIndex(nodeIndex)
                        mapIds[it.uuid ?: ""] = nodeModel
                    }
                }
            }
            val queueList = mapIds.values.filterNotNullTo(ArrayList())
            if (queueList.isNotEmpty()) {
                treeModel.addNode(m.nodeId, queueList)
                // Recursion stops as soon as the shared list is empty.
                if (blockList.size > 0) {
                    getTreeData(treeModel, queueList, blockList, isInsertView)
                }
            }
        }
    }
}

/**
 * 将块对象转化为BlockResponse
 * 对块进行增强操作
 * e.g:多级列表
 * */
private fun pageResultListConvertFunction(
    iterator: ListIterator<BlockDTO>,
    parentBlock: BlockResponse?,
    result: ArrayList<BlockResponse>,
    attachToParent: Boolean = true,
) {
    // Inside a sync block, each child's containerBlockId is replaced by the sync block's uuid.
    val syncBlock = parentBlock?.block?.type?.isSyncBlock == true
    //寻找自己
    //寻找自己的孩子
    //寻找自己的兄弟
    iterator.forEachRemainingWhen({
        // With a parent and attachToParent, only rows whose view parent or parent is this parent
        // are accepted; otherwise every row is accepted. The recursive call reads from the same
        // iterator, so input must list each block before its descendants.
        if (parentBlock != null && attachToParent) {
            (it.viewParentId ?: it.parentId) == parentBlock.block.uuid
        } else {
            true
        }
    }, {
        // PDF annotations never become rows.
        if (it.type == BlockType.PDF_ANNOTATION) {
            return@forEachRemainingWhen
        }
        //需要填充子节点关系时，才关联父节点
        val parent = if (parentBlock != null && attachToParent) {
            parentBlock
        } else {
            null
        }

        // Each row inherits the parent's containerBlockId and sourcePermission when the parent has
        // them.
        val current = BlockResponse(parent).also { block ->
            block.block = it
            //同步处理containerId
            parentBlock?.block?.containerBlockId?.apply {
                block.block.containerBlockId = this
            }
            parentBlock?.block?.sourcePermission?.apply {
                block.block.sourcePermission = this
            }
            if (syncBlock) {
                //将ContainerId关联设置好
                block.block.containerBlockId = parentBlock?.block?.uuid
            }
        }
        result.add(current)
        //折叠列表的对应子项添加占位块
        if (!(isToggleListOrTitle(it) && it.isToggleOpen && it.subNodes.isNullOrEmpty()) || result.add(
                BlockResponse(current).also { blockResponse ->
                    blockResponse.block = BlockDTO().apply {
                        // The placeholder is a child of the toggle, with an empty uuid and a
                        // placeholderId derived from the toggle's uuid.
                        parentId = it.uuid ?: ""
                        uuid = ""
                        checkData()
                        spaceId = it.spaceId
                        type = BlockType.TEXT
                        placeHolderId = "placeholder_${it.uuid}"
                    }
                }
            )
        ) {
            if (it.type == BlockType.EQUATION) {
                //用extension的方法下发text的纯文本内容
                current.block.setMemoryExtension(
                    "equation_text",
                    current.block.data?.segments
                        .toTextTitle()
                        .replace("\\", "\\\\")
                        .replace("\"", "\\\"")
                        .replace("\r", "")
                        .replace("\n", "\\n")
                        .replace("'", "\\'")
                )
            }
            // Children are always attached to this row here, whatever attachToParent was at the
            // outer level.
            pageResultListConvertFunction(iterator, current, result)
        }
        // An open template gets a close-bar ext item after all its descendants. Its block is a
        // Gson copy of the template's, so edits to the bar's block leave the template block
        // unchanged.
        if (it.type == BlockType.TEMPLATE && it.isToggleOpen) {
            val bottomBarBlock = current.createExtItem(
                100018,
                "template_button_close_${it.uuid}"
            )
            bottomBarBlock
                .block = GsonFactory.createGson(false, false)
                .run {
                    fromJson<BlockDTO>(
                        toJson(it),
                        IndentFunctionBlockCopyTypeToken().type
                    )
                }
            result.add(bottomBarBlock)
        }
    })
}

/**
 * 处理有序、无序列表的序号
 *
 * 有序列表序号:
 * 1、每组列表从该组第一项设置的起始序号开始（最小为1）。非顶层列表不继承父级列表的序号。
 * 2、以最上层（顶层）列表为标准，计算列表的嵌套层级，决定序号样式（如果当前与上一级相同 则沿用上一级编号样式）
 * 3、当前级样式如果有手动设置，嵌套的子级继承该设置，未嵌套部分始终显示自己的设置项。
 * 4、嵌套的同级列表样式统一从父级继承。
 *
 * */
fun dealListFormat(items: List<BlockResponse>) {
    // Starts at the top level with no parent, level 0 and no inherited formats.
    dealListFormat(items.listIterator(), null, 0, null, null)
}

private fun dealListFormat(
    listIterator: ListIterator<BlockResponse>,
    parent: BlockResponse?,
    indicatorLevel: Int,
    userParentNumberFormat: OrderListFormat?,
    userParentBulletFormat: ListFormat?
) {
    while (listIterator.hasNext()) {
        val next = listIterator.next()
        //逃逸检查
        if (parent != null && next.block.parentId != parent.block.uuid) {
            listIterator.previous()
            break
        }
        //特殊处理有序列表
        when (next.block.type) {
            // List runs are handed to their own handler after stepping back. Any other row becomes
            // the parent for the rows that follow, with level and inherited formats reset.
            BlockType.NumList -> {
                listIterator.previous()
                dealNumberList(
                    listIterator, parent,
                    indicatorLevel = if (parent?.block?.type == BlockType.NumList) indicatorLevel else 0,
                    userParentNumberFormat = userParentNumberFormat
                )
            }

            BlockType.BulletList -> {
                listIterator.previous()
                dealBulletList(
                    listIterator, parent,
                    indicatorLevel = if (parent?.block?.type == BlockType.BulletList) indicatorLevel else 0,
                    userParentBulletFormat = userParentBulletFormat
                )
            }

            else -> dealListFormat(listIterator, next, 0, null, null)
        }
    }
}

private fun dealNumberList(
    listIterator: ListIterator<BlockResponse>,
    parent: BlockResponse?,
    indicatorLevel: Int,
    userParentNumberFormat: OrderListFormat?
) {
    //数字列表
    var index = 0
    // A format set on one item carries on to its later siblings in the same run until another
    // sibling sets its own.
    var orderListFormat: OrderListFormat? = null
    //确认样式，如果当前级和上级相同 则沿用上一级编号样式
    while (listIterator.hasNext()) {
        val it = listIterator.next()
        if (it.block.type == BlockType.NumList && (parent == null || it.block.parentId == parent.block.uuid)) {
            it.block.data?.format?.orderListFormat?.apply {
                orderListFormat = this
            }
            if (index == 0) {
                // The run starts at the first item's start index, never below 1. For example, a
                // start of 5 numbers three items 5, 6, 7.
                index = it.block.data?.format?.listStartIndex?.coerceAtLeast(1) ?: 1
                //自定义了列表的起始
                it.index = index
            } else {
                it.index = ++index
            }
            // The item's own or earlier sibling's format wins, then the inherited one, then the
            // level default. For example, level 1 with neither gives LETTERS.
            it.orderListFormat =
                orderListFormat
                    ?: userParentNumberFormat ?: orderListFormats[indicatorLevel % orderListFormats.size]
            // Children are processed one level deeper. They inherit this run's format, and bullet
            // inheritance is cleared.
            dealListFormat(
                listIterator,
                it,
                indicatorLevel + 1,
                orderListFormat ?: userParentNumberFormat,
                null
            )
        } else {
            // The run ends at the first row that is not a NumList sibling. That row is pushed back
            // for the caller.
            listIterator.previous()
            break
        }
    }
}

private fun dealBulletList(
    listIterator: ListIterator<BlockResponse>,
    parent: BlockResponse?,
    indicatorLevel: Int,
    userParentBulletFormat: ListFormat?
) {
    //无序列表
    var bulletListFormat: ListFormat? = null
    // Uses the same pattern as dealNumberList but without numbering. A bullet format set by one
    // item carries on to later siblings and is passed down to children.
    while (listIterator.hasNext()) {
        val it = listIterator.next()
        if (it.block.type == BlockType.BulletList && (parent == null || it.block.parentId == parent.block.uuid)) {
            it.block.data?.format?.listFormat?.apply {
                bulletListFormat = this
            }
            it.listFormat =
                bulletListFormat ?: userParentBulletFormat
                    ?: bulletListFormats[indicatorLevel % bulletListFormats.size]
            dealListFormat(
                listIterator, it, indicatorLevel + 1, null,
                bulletListFormat ?: userParentBulletFormat
            )
        } else {
            listIterator.previous()
            break
        }
    }
}

fun tablePropertyToList(parentPage: BlockDTO? = null, currentPage: BlockDTO): Observable<List<TableProperty>>{
    // Without parentPage, the parent is loaded by currentPage's parentId. An empty result from any
    // step gives an empty list.
    return (if (parentPage == null) {
        BlockRepository.getNoteInDb(currentPage.parentId ?: "").map {
            Pair(it, currentPage)
        }
    } else {
        Observable.just(Pair(parentPage, currentPage))
    })
        .flatMap(IndentFunctionTableBlockFilter)
        .flatMap(IndentFunctionTableViewLoader)
        .map(IndentFunctionTablePropertiesBuilder)
        .defaultIfEmpty(arrayListOf())
}
