/*
 * Turns an insert-menu choice into an edit on the block list: either it creates a new block after
 * the focused one, or it converts that block in place to the chosen type. getInstance picks a
 * subclass by item type and sets the adapter, item and container id that every later call depends
 * on. create and transition load the block from the database, store it in currentBlock, then call
 * the subclass hooks createNextItem or transitionItem on the main thread. Each successful path
 * also records the chosen item name through InsertMenuRepository.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.project.com.editor_provider.EditorProvider
import android.project.com.editor_provider.model.isEmptyBlock
import android.project.com.editor_provider.model.toTitle
import android.project.com.editor_provider.model.BlockItem
import android.text.Spannable
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.DataFormatDTO
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.bean.event.TempFocusEvent
import com.next.space.cflow.editor.db.InsertMenuRepository
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.common.toListOrEmpty
import com.next.space.cflow.editor.ui.operation.parseToServiceData
import com.next.space.cflow.editor.utils.BlockFocusUtils
import com.next.space.cflow.editor.utils.GuideHelper
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableSource

/**
 * Subclasses implement the two hooks and read currentBlock, which is set just before either hook
 * runs.
 */
abstract class BlockCreate {

    lateinit var adapter: BaseBlockAdapter
    lateinit var item: BlockItem
    var currentBlock: BlockDTO? = null

    /**
     * The property currentBlock already produces a JVM getter named getCurrentBlock, so this
     * function is renamed on the JVM to avoid a clashing signature.
     */
    @JvmName("currentBlockOrNull")
    fun getCurrentBlock(): BlockDTO? = currentBlock
    /**
     * Copied from the adapter's lastContainerId at construction and passed to BlockFocusUtils when
     * saving focus, so a later change on the adapter is not seen here.
     */
    var containerId: String? = null

    abstract fun transitionItem()
    abstract fun createNextItem()

    protected fun saveFocus(focus: String?) {
        BlockFocusUtils.saveFocus(focus.orEmpty(), containerId)
    }


    /**
     * isCreate is true when called from create and false when called from transition, but by
     * default the flag is ignored.
     */
    protected open fun transitionItem(isCreate: Boolean) {
        transitionItem()
    }

    /**
     * 点击 item 后， 将字段数据 赋值
     */
    open fun onBlockItemApply(blockDTO: BlockDTO) {
        blockDTO.type = item.type
        //数据默认 打开
        blockDTO._localOpen=true
        //空字符串表示清除内容，不使用默认的content，content因为转成文本获取的，`图片`
        val spanText = EditorProvider.instance.getSpanText(item.text.orEmpty())
        blockDTO.data?.segments = spanText.toListOrEmpty()
    }

    /**
     * When no block matches focus, the last block in the adapter's list is used in its place.
     */
    fun create(focus: String = "", transition: Boolean? = null) {

        BlockRepository.getNoteInDb(focus)
            // 有 switchIfEmpty 则补充创建块，所以 在空的出口 补填充数据，因为块列表为空时，跳过开始的比较。
            .switchIfEmpty(ObservableSource<BlockDTO> { it.onNext(adapter.data.last().block) }) //样式到具体 index看在那个地方，在list 就是无数据，在container 就是有数据
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                currentBlock = it

                // transition true always formats the current block and transition false always
                // creates a next item. With null, an empty block is formatted and a non-empty one
                // gets a new block after it.
                if (transition != true && (transition != null || !it.isEmptyBlock)) {
                    createNextItem()
                } else {                  //格式化块
                    // Sync containers and mind maps keep the block's current type here, and only
                    // the other types are written onto it.
                    if (item.type == BlockType.SYNC_CONTAINER || item.type == BlockType.MIND_MAP) {
                        //不用处理
                    } else {
                        currentBlock?.type = item.type
                    }
                    RxBus.postEvent(TempFocusEvent())
                    transitionItem(true)
                }
                // The chosen menu item is recorded on both paths, and its result is not observed.
                InsertMenuRepository.putMenu(item.name).subscribe()
            }
    }

    /**
     * Headings pass the filter even when the type is unchanged. Other blocks already of the target
     * type are dropped, so no hook runs and nothing is recorded.
     */
    fun transition(blockId: String? = "", newTextChar: Spannable? = null) {
        BlockRepository.getNoteInDb(blockId.orEmpty())
            .filter { it.type != item.type || it.type == BlockType.Title || it.type == BlockType.ToggleTitle }
            .map {
                val beforeType = it.type
                // 自动转化控制开关
                if (item.isAutoTransition) {
                    it.type = item.type
                    // 仅在需要写入格式时才补建 format
                    val getFormat = {
                        val format = it.data?.format ?: DataFormatDTO()
                        it.data?.format = format
                        format
                    }
                    if (item.listFormat != null) {
                        getFormat().listFormat = item.listFormat
                    }
                    if (item.orderListFormat != null) {
                        getFormat().orderListFormat = item.orderListFormat
                    }

                    if (item.listStartIndex != null) {
                        getFormat().listStartIndex = item.listStartIndex
                    }
                    if (newTextChar != null) {
                        it.data?.segments = newTextChar.parseToServiceData().toListOrEmpty()
                        // 显示转换后的文本
                        val lineNumber = Thread.currentThread().stackTrace[2]
                        enqueueLog(
                            LogLevel.E,
                            tag = lineNumber.fileName + "-" + lineNumber.methodName,
                            msg = "新的文本=== ${it.data?.segments.toTitle()}"
                        )
                    }
                }
                // 必须返回自动转化之前的类型
                Pair(it, beforeType)
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe({ item ->
                val dto = item.first

                val beforeType = item.second
                currentBlock = dto
                transitionItem(false)

                InsertMenuRepository.putMenu(this.item.name).subscribe()

                // The guide step is marked complete only when a plain text block was converted.
                // That is why the map step returns the type as it was before conversion.
                if (beforeType == BlockType.TEXT)
                    GuideHelper.complete("67d716a5-4197-4410-903c-8eaeff17518c")
            }) {
                // Errors from loading or converting are logged at debug level, only when
                // saveLogForTag allows it for this tag.
                val lineNumber = Thread.currentThread().stackTrace[2]
                if (saveLogForTag(tag = lineNumber.fileName + "-" + lineNumber.methodName)) {
                    enqueueLog(
                        LogLevel.D,
                        tag = lineNumber.fileName + "-" + lineNumber.methodName,
                        msg = "error = ${it.message}"
                    )
                }
            }
    }



    /**
     * A saved last-selected index is used once and then cleared. Without one, the adapter locates
     * with its default.
     */
    fun locationIndexByLastSelect() {
        BlockFocusUtils.lastSelectIndex?.run {
            adapter.locationIndex(BlockFocusUtils.lastSelectIndex)
            BlockFocusUtils.lastSelectIndex = null
        } ?: adapter.locationIndex()
    }



    companion object {
        /**
         * Title and ToggleTitle share one subclass. File blocks default their display to
         * ReferenceType.File, embeds receive the item's content, and any type not listed falls
         * back to BlockCreateCommon.
         */
        fun getInstance(adapter: BaseBlockAdapter, item: BlockItem): BlockCreate {
            val create = when (item.type) {
                BlockType.Title -> TitleBlockCreate()
                BlockType.Column -> ColumnBlockCreate()
                BlockType.FILE -> FileBlockCreate(item.display ?: ReferenceType.File)
                BlockType.ColorBgText -> ColorBgTextBlockCreate()
                BlockType.Folder -> FolderBlockCreate()
                BlockType.ToggleTitle -> TitleBlockCreate()
                BlockType.ToggleList -> ToggleBlockCreate()
                BlockType.Line -> LineBlockCreate()
                BlockType.MIND_MAP -> MindMapBlockCreate()
                BlockType.BOOKMARK -> BookmarkBlockCreate()
                BlockType.CODE -> CodeBlockCreate()
                BlockType.EQUATION -> EquationBlockCreate()
                BlockType.Page -> PageBlockCreate()
                BlockType.Ref -> LinkPageBlockCreate()
                BlockType.TABLE -> BlockCreateSimpleTable()
                BlockType.EMBED -> EmbedWebBlockCreate(item.content)
                BlockType.COLLECTION_VIEW, BlockType.COLLECTION_VIEW_PAGE -> CollectionViewBlockCreate()
                BlockType.TEMPLATE -> TemplateButtonBlockCreate()
                BlockType.REFERENCE_COLLECTION -> ReferenceCollectionBlockCreate()
                BlockType.SYNC_CONTAINER -> SyncBlockCreate()
                BlockType.TEXT, BlockType.CheckBox, BlockType.NumList, BlockType.BulletList, BlockType.QuoteText -> BlockCreateCommon()
                else -> BlockCreateCommon()
            }
            create.adapter = adapter
            create.item = item
            create.containerId = create.adapter.lastContainerId
            return create
        }
    }
}
