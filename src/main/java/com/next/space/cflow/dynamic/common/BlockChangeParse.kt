/*
 * Turns one page-activity edit record into zero or more ChangeItemVO entries by comparing the
 * before and after snapshots of one block, and appends them to the caller's list. When the block
 * type changed, it emits a deleted item for the old block and a created item for the new one, then
 * stops. Otherwise the after-block type picks the comparison: table-row properties, bookmark or
 * embed links, page-like titles, icons, schema properties and descriptions, or plain text
 * segments. A caption comparison follows for caption-capable types. insertPropertyList walks the
 * current schema, and createPropChangeItem builds the items for properties that appeared or
 * vanished.
 */
package com.next.space.cflow.dynamic.common

import android.project.com.editor_provider.model.getDisplayTitle
import com.google.gson.reflect.TypeToken
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.page.BlockDataSnapshotDTO
import com.next.space.block.model.page.PageActivityBlockData
import com.next.space.block.model.page.PageActivityEditDTO
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.dynamic.model.DynamicExtType
import com.next.space.cflow.dynamic.model.DynamicVO.ChangeItemVO
import com.next.space.cflow.dynamic.model.PropertyData
import com.next.space.cflow.dynamic.model.PropertyValue
import com.next.space.cflow.editor.ui.common.blockTypeSupportCaptionMap
import com.next.space.cflow.editor.utils.StringDiffUtils
import com.zenrorel.arch.json.GsonFactory

/**
 * Holds no state of its own, so the only output of each parse call is what it appends to
 * changeList.
 */
object BlockChangeParse : DynamicEditParse {

    /**
     * Items are appended in a fixed order: the type-specific items first, then the caption item.
     */
    override fun parse(
        editDTO: PageActivityEditDTO,
        changeList: MutableList<ChangeItemVO>,
        recordMap: RecordInfoDTO?
    ) {
        // Without both a before and an after block value there is nothing to compare, so nothing
        // is added.
        val beforeBlock = editDTO.blockData?.before?.blockValue ?: return
        val afterBlock = editDTO.blockData?.after?.blockValue ?: return
        // A type change is shown as a removal plus an addition rather than a diff, because the two
        // blocks' contents are not comparable.
        if (beforeBlock.type != afterBlock.type) {
            // The snapshot is deep-copied through a JSON round trip so that clearing before and
            // after here does not alter editDTO.blockData, which the creation item below copies
            // again.
            ChangeItemVO().apply {
                // 复制快照，把before的块放到current中，再清空before和after
                this.blockData = GsonFactory.createGson(false, false).let { gson ->
                    gson.fromJson<BlockDataSnapshotDTO?>(
                        gson.toJson(editDTO.blockData),
                        object : TypeToken<BlockDataSnapshotDTO>() {}.type
                    )
                }?.apply {
                    this.current = PageActivityBlockData().apply { this.blockValue = beforeBlock }
                    this.before = null
                    this.after = null
                }
                // A block with no text, such as one whose segments are null, gives empty text, and
                // the empty-text check below drops the item.
                this.changedText = StringDiffUtils.segmentToString(beforeBlock.data?.segments)
                this.itemType = getItemType(beforeBlock)
                this.editType = PageActivityEditType.BLOCK_DELETED
                if (!changedText.isNullOrEmpty()) {
                    changeList.add(this)
                }
            }
            ChangeItemVO().apply {
                // 复制快照，把after的块放到current中，再清空before和after
                this.blockData = GsonFactory.createGson(false, false).let { gson ->
                    gson.fromJson<BlockDataSnapshotDTO?>(
                        gson.toJson(editDTO.blockData),
                        object : TypeToken<BlockDataSnapshotDTO>() {}.type
                    )
                }?.apply {
                    this.current = PageActivityBlockData().apply { this.blockValue = afterBlock }
                    this.before = null
                    this.after = null
                }
                this.changedText = StringDiffUtils.segmentToString(afterBlock.data?.segments)
                this.itemType = getItemType(afterBlock)
                this.editType = PageActivityEditType.BLOCK_CREATED
                if (!changedText.isNullOrEmpty()) {
                    changeList.add(this)
                }
            }
            // 类型变更的处理
            return
        }
        // Both snapshots have the same type at this point, so switching on the after type covers
        // both.
        when(afterBlock.type){
            BlockType.TABLE_ROW ->{
                // A bare return here leaves parse entirely, so a table row missing either property
                // map also skips the caption check at the end.
                val beforePropMap = beforeBlock.data?.collectionProperties ?: return
                val afterPropMap = afterBlock.data?.collectionProperties ?: return
                // The linked set keeps first-seen order and drops duplicates: before keys {a, b}
                // and after keys {b, c} are visited as a, b, c.
                val allKeysPropList = linkedSetOf<String>()
                allKeysPropList.addAll(beforePropMap.keys)
                allKeysPropList.addAll(afterPropMap.keys)
                allKeysPropList.forEach { propKey ->
                    val beforePropVal = beforePropMap[propKey]
                    // A key present on one side only reads as null on the other, so added and
                    // removed properties count as changes too.
                    val afterPropVal = afterPropMap[propKey]
                    if (beforePropVal != afterPropVal) {
                        ChangeItemVO().apply {
                            // All items for this row share the same snapshot object; it is not
                            // copied.
                            this.blockData = editDTO.blockData
                            this.changedText = StringDiffUtils.diffToString(
                                beforePropVal,
                                afterPropVal
                            )
                            // The row's item type is the numeric form of the TABLE_ROW enum value,
                            // not the result of getItemType.
                            this.itemType = BlockType.TABLE_ROW.value.toInt()
                            this.editType = PageActivityEditType.BLOCK_CHANGED
                            if (!changedText.isNullOrEmpty()) {
                                changeList.add(this)
                            }
                        }
                    }
                }
            }

            BlockType.BOOKMARK,BlockType.EMBED -> {
                //嵌入，书签，比较URL，不同的话展示
                if(beforeBlock.data?.link!=afterBlock.data?.link){
                    ChangeItemVO().apply {
                        // The shared editDTO.blockData is changed in place, with current set to
                        // the after snapshot, before it is attached to the item.
                        blockData = editDTO.blockData?.apply {
                            this.current = editDTO.blockData?.after
                        }
                        // No changedText is set, so this item is added without the empty-text
                        // filter that the other branches use.
                        this.itemType = getItemType(afterBlock)
                        this.editType = PageActivityEditType.BLOCK_CHANGED
                        changeList.add(this)
                    }
                }
            }
            BlockType.Page,BlockType.Folder,BlockType.COLLECTION_VIEW,BlockType.COLLECTION_VIEW_PAGE -> {
                //从现在的schema列表，找beforeBlock的变更，再从现在的schema列表里找afterBlock的变更
                if (!editDTO.blockSchema.isNullOrEmpty()) {
                    insertPropertyList(
                        beforeBlock,
                        afterBlock,
                        editDTO.blockSchema,
                        changeList
                    )
                }

                ChangeItemVO().apply {
                    this.blockData = editDTO.blockData
                    this.blockSchema = editDTO.blockSchema
                    this.changedText = StringDiffUtils.diffToString(
                        beforeBlock.data?.segments,
                        afterBlock.data?.segments
                    )
                    // A fixed item type is used for the title change instead of getItemType.
                    this.itemType = 9999
                    this.editType = PageActivityEditType.BLOCK_CHANGED
                    //如果文案相同，过滤掉了，且icon变更了再显示
                    if (beforeBlock.getDisplayTitle() == afterBlock.getDisplayTitle()) {
                        if (beforeBlock.data?.icon != afterBlock.data?.icon) {
                            changeList.add(this)
                        }
                    } else {
                        changeList.add(this)
                    }
                }
                //集合的描述变更
                if (beforeBlock.data?.description != afterBlock.data?.description) {
                    ChangeItemVO().apply {
                        this.changedText = StringDiffUtils.diffToString(
                            beforeBlock.data?.description,
                            afterBlock.data?.description
                        )
                        this.itemType = 30000
                        this.editType = PageActivityEditType.BLOCK_CHANGED
                        changeList.add(this)
                    }
                }
            }
            else -> {
                //通用块的处理：文本变更了，或者是选择框的状态变了
                if (beforeBlock.data?.segments != afterBlock.data?.segments ||
                    afterBlock.type == BlockType.CheckBox
                ) {
                    ChangeItemVO().apply {
                        this.blockData = editDTO.blockData
                        this.changedText = StringDiffUtils.diffToString(
                            beforeBlock.data?.segments,
                            afterBlock.data?.segments
                        )
                        this.itemType = getItemType(afterBlock)
                        this.editType = PageActivityEditType.BLOCK_CHANGED
                        changeList.add(this)
                    }
                }
            }
        }

        //支持caption的块，caption变更了再显示
        if(afterBlock.type?.value?.let { blockTypeSupportCaptionMap.containsKey(it) } == true && beforeBlock.data?.caption!=afterBlock.data?.caption){
            ChangeItemVO().apply {
                this.changedText = StringDiffUtils.diffToString(
                    beforeBlock.data?.caption,
                    afterBlock.data?.caption
                )
                this.itemType = 30000
                this.editType = PageActivityEditType.BLOCK_CHANGED
                if (!changedText.isNullOrEmpty()) {
                    changeList.add(this)
                }
            }
        }
    }

    /**
     * Reports property value changes for page-like blocks, using only the keys of the current
     * schema. Properties stored on the block but absent from the schema are never looked at.
     */
    private fun insertPropertyList(
        beforeBlock: BlockDTO,
        afterBlock: BlockDTO,
        blockSchema: Map<String, CollectionSchemaDTO>?,
        changeList: MutableList<ChangeItemVO>
    ) {
        // All three inputs are needed; if any is null, nothing is added.
        if (beforeBlock.data?.collectionProperties == null ||
            afterBlock.data?.collectionProperties == null ||
            blockSchema == null
        ) return
        //以现在最新的schema为基准去找变化
        blockSchema.forEach { (k, v) ->
                if (v.type != CollectionSchemaType.CREATED_BY && v.type != CollectionSchemaType.CREATED_AT &&
                    v.type != CollectionSchemaType.UPDATED_BY &&
                    v.type != CollectionSchemaType.UPDATED_AT &&
                    v.type != CollectionSchemaType.FORMULA &&
                    v.type != CollectionSchemaType.ROLLUP
                ) {
                    val before = beforeBlock.data?.collectionProperties?.let { it[k] }
                    val after = afterBlock.data?.collectionProperties?.let { it[k] }
                    // The return@forEach acts like continue: a schema entry with no type is
                    // skipped, and the loop goes on to the next key.
                    if (v.type == null) return@forEach
                    // Values are compared by hashCode. If both values are null, both hashes are 0,
                    // so the key is skipped.
                    if (before.hashCode() != after.hashCode()) {
                        // A value present only after is shown as created with the new value; a
                        // value present only before is shown as deleted with the old value.
                        if (before == null) {
                            //原来没有的属性值，直接显示一条新建
                            createPropChangeItem(k, after, v).run {
                                this.editType = PageActivityEditType.BLOCK_CREATED
                                this.blockSchema = blockSchema
                                changeList.add(this)
                            }
                        } else if (after == null) {
                            //现在没有的属性值，说明属性被删除了，直接显示一条删除
                            createPropChangeItem(k, before, v).run {
                                this.editType = PageActivityEditType.BLOCK_DELETED
                                this.blockSchema = blockSchema
                                changeList.add(this)
                            }
                        } else {
                            ChangeItemVO().apply {
                                // Only TEXT properties get a text diff; other types leave
                                // changedText unset and carry their old and new values in
                                // propertyData.before and after.
                                if (v.type == CollectionSchemaType.TEXT) {
                                    this.changedText = StringDiffUtils.diffToString(before, after)
                                }
                                this.itemType = DynamicExtType.getPropDynamicType(v.type)
                                val propertyData = PropertyData()
                                propertyData.before = PropertyValue().apply {
                                    this.propertyKey = k
                                    this.propertyType = v.type
                                    this.propertyName = v.name
                                    this.propertyValue = before
                                }
                                propertyData.after = PropertyValue().apply {
                                    this.propertyKey = k
                                    this.propertyType = v.type
                                    this.propertyName = v.name
                                    this.propertyValue = after
                                }
                                this.propertyData = propertyData
                                this.blockSchema = blockSchema
                                this.editType = PageActivityEditType.BLOCK_CHANGED
                                changeList.add(this)
                            }
                        }
                    }
                }
            }
    }

    /**
     * Builds an item whose propertyData has only current filled in. The caller sets editType and
     * blockSchema, and adds the item to the list.
     */
    private fun createPropChangeItem(
        propKey: String,
        propValue: MutableList<SegmentDTO>?,
        schemaDto: CollectionSchemaDTO
    ): ChangeItemVO {
        return ChangeItemVO().apply {
            // Null or empty segments give empty text here, and the item is still added by the
            // caller.
            this.changedText = StringDiffUtils.segmentToString(propValue)
            this.itemType = DynamicExtType.getPropDynamicType(schemaDto.type)
            this.propertyData = PropertyData().apply {
                this.current = PropertyValue().apply {
                    this.propertyKey = propKey
                    this.propertyType = schemaDto.type
                    this.propertyName = schemaDto.name
                    this.propertyValue = propValue
                }
            }
        }
    }


}
