/*
 * Merges freshly fetched workspace blocks with the workspace-type blocks already in the ObjectBox
 * box, and returns the incoming list after changing it in place. Each incoming block is tagged as
 * a workspace, marked locally open and given its own uuid as spaceId. Local-only selection and
 * extensions are carried over from the stored block with the same uuid when the new copy lacks
 * them.
 */
package com.next.space.cflow.user.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import io.objectbox.Box

class WorkspaceReplaceAllDbMergeFunction : (MutableList<BlockDTO>, Box<BlockDTO>) -> MutableList<BlockDTO> {
    override fun invoke(
        insertData: MutableList<BlockDTO>,
        box: Box<BlockDTO>
    ): MutableList<BlockDTO> {
        //获取旧数据，创建临时存储 hashMap. key = uuid value = 旧的BlockDTO
        box.query()
            .equal(BlockDTO_.type, BlockType.WorkSpace.value)
            .build()
            .find()
            .let { result: MutableList<BlockDTO> ->
                val map = (result.size).coerceAtLeast(16).let {
                    //初始容量至少16，超过75%时自动扩容
                    LinkedHashMap<String, BlockDTO>(it)
                }

                // When stored uuids are duplicated, the last row wins; a null uuid is filed under
                // the empty string.
                result.forEach {
                    //保留之前的选中状态，防止覆盖之前选中的数据
                    map[it.uuid ?: ""] = it
                }

                //以uuid为key，合并新旧数据
                insertData.forEach {
                    it.type = BlockType.WorkSpace
                    //标记为本地已打开
                    it._localOpen = true
                    //设置spaceId
                    it.spaceId = it.uuid
                    val oldBlock = map[it.uuid]
                    if (oldBlock != null) {
                        //oldBlock不为空，不覆盖local的选中状态，以本地为准
                        if (it._localSelected ==  null) {
                            // Only a null incoming value inherits the stored one; an explicit
                            // false from the new data wins over a stored true.
                            it._localSelected = oldBlock._localSelected
                        }
                        //oldBlock不为空 不覆盖local的扩展，已本地为准
                        if (oldBlock._localExtensions.isNullOrEmpty() == false &&
                            it._localExtensions.isNullOrEmpty()){
                            // Stored extensions replace the incoming ones only when the stored set
                            // is non-empty and the incoming one is null or empty.
                            it._localExtensions = oldBlock._localExtensions
                        }
                    }

                }

                //如果没有选中的空间，默认选中第一个空间
                if (insertData.isNotEmpty()) {
                    //如果当前没有选中的workspace，如果没有选中则选中第一个
                    val hasSelected = insertData.find {
                        it._localSelected == true
                    }
                    // For example, if three incoming spaces have none marked true after merging,
                    // the first is marked selected, so a non-empty result always has one selected
                    // space.
                    if (hasSelected == null) {
                        insertData.first()._localSelected = true
                    }
                }
                return insertData
            }
    }

}
