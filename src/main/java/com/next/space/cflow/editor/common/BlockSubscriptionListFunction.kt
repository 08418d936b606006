/*
 * Flattens the page tree under each given block into one list for an RxJava pipeline over an
 * ObjectBox box. apply walks each root with findChild, which records the block, resolves reference
 * blocks, and then does one of two things for a block with children: it marks a collapsed block's
 * emptyChildPage flag, or it loads the block's page-like children, sets their indent one level
 * deeper and recurses. The per-root LinkedHashMap is the shared state. It orders the output
 * depth-first, with each parent before its descendants, and stops a uuid from being visited twice
 * in that root's walk.
 */
package com.next.space.cflow.editor.common

import android.project.com.editor_provider.model.subscribeExpandStatus
import android.text.TextUtils

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.TextType
import com.next.space.cflow.arch.utils.getRefBlock
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.arch.utils.emptyChildPage
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.zenrorel.hash.toMurmurHash
import com.zenrorel.objectbox.getSafe

import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

class BlockSubscriptionListFunction(val blockList: List<BlockDTO>) : Function<Box<BlockDTO>, List<BlockDTO>> {
    override fun apply(box: Box<BlockDTO>): List<BlockDTO> {
        val resultList = mutableListOf<BlockDTO>()
        //1.查询一阶page-block（一阶指的是所有子节点,包含嵌套和非嵌套），设置缩进值
        //2.加入结果集中
        //3.根据这个一阶block遍历所有的节点，查询其子page-block
        //4.设置缩进值，加入结果集中
        //5.根据第二阶的page-block遍历所有的节点，查询其子page-block
        //......依次类推，知道查询不到newChildList
        for (block in blockList) {
            // A fresh map per root means duplicates are removed only inside one root's walk, so a
            // block reached from two roots appears twice in the result.
            val hashMap = linkedMapOf<String, BlockDTO>()
            findChild(box, block, hashMap)
            resultList.addAll(hashMap.values)
        }
        return resultList
    }

    private fun findChild(
        box: Box<BlockDTO>, parentBlock: BlockDTO, duplicateRemovalMap: LinkedHashMap<String, BlockDTO>
    ) {
        // Returns false when this uuid was already recorded, which ends the branch, so a block
        // reached twice is neither listed nor expanded again.
        if (handleDeepQueryResult(duplicateRemovalMap, parentBlock)) {
            //可能是引用块
            handleRefBlock(parentBlock, box)
            // Collections, mind maps and reference blocks are listed, but their children are never
            // walked.
            if (!disallowQueryChild(parentBlock)) {
                val subNodes =
                    if (parentBlock.type == BlockType.Ref) parentBlock.getRefBlock()?.subNodes ?: mutableListOf()
                    else parentBlock.subNodes ?: mutableListOf()
                if (subNodes.isNotEmpty()) {
                    // A collapsed block contributes only itself. emptyChildPage is set from
                    // checkChildPage with the predicate below, and the walk stops here.
                    if (!parentBlock.subscribeExpandStatus) {
                        parentBlock.emptyChildPage = EditorRepository.checkChildPage(box, parentBlock) { block ->
                                if (checkBlockIsPage(block, box)) {
                                    true
                                } else {
                                    //检查文本中的页面链接是否指向其正常状态的子页面
                                    block.data?.segments?.any { segment ->
                                        segment.type == TextType.PageUrl && box.getSafe(
                                            (segment.uuid ?: "").toMurmurHash()
                                        )?.let { result ->
                                            result.parentId == block.uuid && result.status == BlockStatus.NORMAL
                                        } ?: false
                                    } ?: false
                                }
                            }
                        return
                    }
                    val childList = mutableListOf<BlockDTO>()
                    // One IN query fetches all children at once, and its result order is not
                    // relied on.
                    val queryList =
                        box.query().`in`(BlockDTO_.uuid, subNodes.toTypedArray(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .build().use { it.find() }

                    val map = queryList.associateBy { it.uuid ?: "" }
                    // Iterating subNodes rather than queryList keeps the stored child order, and
                    // ids missing from the box are skipped.
                    subNodes.forEach { nodeUuid ->
                        map[nodeUuid]?.let { childBlock ->
                            when (childBlock.type) {
                                BlockType.Page, BlockType.Folder, BlockType.MIND_MAP_PAGE, BlockType.MIND_MAP,
                                BlockType.COLLECTION_VIEW_PAGE, BlockType.COLLECTION_VIEW,
                                    -> {
                                    childList.add(childBlock)
                                }
                                //引用块视作page-block
                                BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE -> {
                                    childList.add(childBlock)
                                }

                                // Refs and templates among the children are left out entirely.
                                BlockType.Ref, BlockType.TEMPLATE -> {}

                                else -> {
                                    // For any other child type, whatever findDeepChildPages
                                    // returns for that child's uuid is added to this parent's
                                    // children and indented one level below it.
                                    childList.addAll(box.findDeepChildPages(nodeUuid).values)
                                }
                            }
                        }
                    }
                    // The flag reflects only whether page-like children were found, and it is left
                    // unchanged when subNodes is empty.
                    if (childList.isNotEmpty()) {
                        parentBlock.emptyChildPage = false
                        // Indent counts up from the parent's, with a null parent indent taken as
                        // 0: a root with null indent gives children 1 and grandchildren 2.
                        childList.forEach { childBlock ->
                            //增加缩进
                            childBlock._localIndent = (parentBlock._localIndent ?: 0) + 1
                            //进行下次递归查找
                            findChild(box, childBlock, duplicateRemovalMap)
                        }
                    } else {
                        parentBlock.emptyChildPage = true
                    }
                }
            }
        }
    }

    /**
     * Types whose subNodes findChild never expands.
     */
    private fun disallowQueryChild(block: BlockDTO): Boolean {
        return block.type == BlockType.COLLECTION_VIEW_PAGE
                || block.type == BlockType.COLLECTION_VIEW
                || block.type == BlockType.Ref
                || block.type == BlockType.REFERENCE_COLLECTION
                || block.type == BlockType.REFERENCE_COLLECTION_PAGE
                || block.type == BlockType.MIND_MAP_PAGE
                || block.type == BlockType.MIND_MAP
    }

    /**
     * 防止查询出相同的数据
     */
    fun handleDeepQueryResult(
        loadedMap: LinkedHashMap<String, BlockDTO>, newBlock: BlockDTO
    ): Boolean {
        // A null uuid maps to the empty key, so only the first uuid-less block is kept per map.
        val uuid = newBlock.uuid ?: ""
        if (!loadedMap.containsKey(uuid)) {
            loadedMap[uuid] = newBlock
            return true
        }
        return false
    }

    /**
     * 判断 block 是否为页面相关的 block
     * @param currentBlock 当前块
     * @param box 查表
     * @return true 说明是页面相关
     */
    private fun checkBlockIsPage(currentBlock: BlockDTO, box: Box<BlockDTO>): Boolean {
        // A Ref counts only when it resolves to a block whose type value is in realPageTypes, the
        // listed page-like types always count, and every other type does not.
        return when (currentBlock.type) {
            BlockType.Ref -> {
                //更新引用块
                handleRefBlock(currentBlock, box)
                currentBlock.getRefBlock()?.let {
                    BlockMoveFindPageListFunction.realPageTypes.contains(
                        (currentBlock.getRefBlock()?.type ?: BlockType.Undef).value
                    )
                } ?: false
            }
            BlockType.Page, BlockType.Folder, BlockType.MIND_MAP_PAGE, BlockType.MIND_MAP,
            BlockType.COLLECTION_VIEW_PAGE, BlockType.COLLECTION_VIEW,
            BlockType.REFERENCE_COLLECTION, BlockType.REFERENCE_COLLECTION_PAGE -> true

            else -> false
        }
    }

    /**
     * 处理引用类块
     */
    private fun handleRefBlock(blockDTO: BlockDTO, box: Box<BlockDTO>) {
        //处理引用类块
        if (blockDTO.type == BlockType.Ref
            || blockDTO.type == BlockType.REFERENCE_COLLECTION
            || blockDTO.type == BlockType.REFERENCE_COLLECTION_PAGE
        ) {
            // Reference blocks with no ref uuid are left unresolved.
            val refBlockId = blockDTO.data?.ref?.uuid ?: ""
            if (!TextUtils.isEmpty(refBlockId)) {
                //只需要引用一次块，这里直接取first
                val query =
                    box.query().equal(BlockDTO_.uuid, refBlockId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .`in`(BlockDTO_.type, BlockMoveFindPageListFunction.realPageTypes)
                        .build()
                // Only a target whose type is in realPageTypes is attached, and if none matches,
                // setRefBlock is not called, so any earlier ref block stays.
                query.use { it.find() }.firstOrNull()?.let {
                    blockDTO.setRefBlock(it)
                }
            }
        }
    }
}
