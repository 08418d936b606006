/*
 * Turns one paged activity response into a page of DynamicVO items, for use as an RxJava flatMap
 * function. For each history record, apply finds the activity by id in recordMap.activities and
 * builds a VO with its deduplicated users, a navigable block, a navigation path and change items
 * that DynamicEditParse produces. Before each edit is parsed, updateRefPage and updateBlockRefPage
 * attach the referenced blocks and users to its inline texts as memoryTag.
 * DynamicEditParse.spaceCache is cleared once all records are done, so that cache lasts for a
 * single apply call.
 */
package com.next.space.cflow.dynamic.common

import android.project.com.editor_provider.model.InlineRefBlockEntity
import android.project.com.editor_provider.model.findNavsPath
import android.project.com.editor_provider.model.getDisplayTitle
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.UserDTO
import com.next.space.block.model.page.PageActivityDTO
import com.next.space.block.model.page.PageActivityEditDTO
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.block.model.page.PageActivityResultDTO
import com.next.space.block.model.page.PageActivityType
import com.next.space.cflow.arch.utils.isBlockRef
import com.next.space.cflow.arch.utils.setRefBlock
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.model.http.PageResultDTO
import com.zenrorel.speed.collections.linkedMapOfExpectedSize
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import com.zenrorel.speed.collections.toMutableListOrCast
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Keeps no fields of its own, so one instance can be reused across responses; the only shared
 * state it touches is DynamicEditParse.spaceCache and the user and block lookups.
 */
class DynamicDto2VoFlatMapFunction() : Function<PageActivityResultDTO, ObservableSource<PageResultDTO<DynamicVO>>> {
    /**
     * Output keeps the order of t.list. A missing recordMap or list gives an empty page, with no
     * error.
     */
    override fun apply(t: PageActivityResultDTO): ObservableSource<PageResultDTO<DynamicVO>> {
        //处理存储在activities 里的数据
        var activities = t.recordMap?.activities ?: mutableMapOf()
        var list = t.list ?: mutableListOfExpectedSize(0)

        // Records whose activityId has no entry in activities are skipped, so the result can be
        // shorter than t.list.
        var dynamicVOList = list.mapNotNull { record ->
            var dto = activities[record.activityId] ?: return@mapNotNull null
            //再遍历 edits，到mdata 数据里去取
            val vo = DynamicVO().apply {
                val editList =
                    dto?.edits ?: mutableListOfExpectedSize(0)
                // Authors come from every edit of the activity; authors missing from
                // recordMap.users are looked up through UserProvider instead.
                users =
                    computeUsers(editList, t.recordMap?.users ?: emptyMap())
                this.dynamic = dto //动态
                this.history = record
                // Writes navigableBlock on the VO directly, and also recentEdit for collection
                // property and view activities.
                computeNavigableBlock(this, dto, t.recordMap ?: RecordInfoDTO())
                navigableBlockNavs = computeNavPathBlock(dto, t.recordMap ?: RecordInfoDTO())
                changedItem = mutableListOf<DynamicVO.ChangeItemVO>().apply {
                    dto.edits?.forEach { edit ->
                        updateRefPage(edit, t.recordMap?.blocks)
                        // A parser is chosen for each edit, and it appends its results into this
                        // list, which is the apply receiver.
                        DynamicEditParse.getEditParse(edit)
                            .parse(edit, this, t.recordMap)
                    }
                }

            }
            return@mapNotNull vo
        }

        // Must run after the mapNotNull loop, because that loop is eager and all parsing has
        // finished by this point.
        DynamicEditParse.spaceCache.clear() //解析结束，清除缓存信息
        // The filter drops only BLOCK_EDITED items whose parsers produced no change item. For
        // example, a BLOCK_EDITED item with an empty changedItem is removed, while a COMMENTED
        // item with an empty changedItem is kept.
        return Observable.just(PageResultDTO<DynamicVO>().apply {
            // A null more counts as false.
            more = t.more == true
            // 过滤掉无效动态数据
            this.list = dynamicVOList
                .filter { item ->
                    // 检查是否为BLOCK_EDITED类型且changedItem为空
                    item.dynamic?.type != PageActivityType.BLOCK_EDITED ||
                            item.changedItem?.isNotEmpty() == true
                }
                .toMutableListOrCast()
        })
    }

    /**
     * 从 blocks 和 db 缓存中找到引用的真正 block 数据
     */
    private fun updateRefPage(
        editDto: PageActivityEditDTO,
        blocks: LinkedHashMap<String, BlockDTO>?
    ) {
        // When the response has no blocks, nothing is resolved: not block refs, not the
        // BlockDbCache fallback for comments, and not USER texts either.
        if (blocks.isNullOrEmpty()) return  //空, 则直接使用 DTO 数据
        // The current, after and before snapshots are each resolved on their own; any of them may
        // be null.
        editDto.blockData?.let { blockData ->
            blockData.current?.blockValue?.let {
                updateBlockRefPage(it, blocks)
            }
            blockData.after?.blockValue?.let {
                updateBlockRefPage(it, blocks)
            }
            blockData.before?.blockValue?.let {
                updateBlockRefPage(it, blocks)
            }
        }

        // 处理 commentData 中current/after/before文本里的块引用
        editDto.commentData?.let { commentData ->
            commentData.current?.text?.forEach { txt ->
                if (txt.type?.isBlockRef() == true) {
                    // Comment texts fall back to BlockDbCache when the block is not in the
                    // response. If neither source has the block, memoryTag is left unchanged.
                    val block = blocks[txt.uuid]
                        ?: BlockDbCache.getBlockDbCache(txt.uuid.orEmpty())
                    block?.let {
                        txt.memoryTag = InlineRefBlockEntity(it, it.getDisplayTitle())
                    }
                } else if (txt.type == TextType.USER) {
                    // For USER texts, memoryTag is replaced by the lookup result whether or not a
                    // user is found.
                    txt.memoryTag = UserProvider.instance.getUserBlocking(
                        txt.uuid.orEmpty()
                    )
                }
            }

            // Same resolution as for current, applied to the after text.
            commentData.after?.text?.forEach { txt ->
                if (txt.type?.isBlockRef() == true) {
                    val block = blocks[txt.uuid]
                        ?: BlockDbCache.getBlockDbCache(txt.uuid.orEmpty())
                    block?.let {
                        txt.memoryTag = InlineRefBlockEntity(it, it.getDisplayTitle())
                    }
                } else if (txt.type == TextType.USER) {
                    txt.memoryTag = UserProvider.instance.getUserBlocking(
                        txt.uuid.orEmpty()
                    )
                }
            }

            // Same resolution as for current, applied to the before text.
            commentData.before?.text?.forEach { txt ->
                if (txt.type?.isBlockRef() == true) {
                    val block = blocks[txt.uuid]
                        ?: BlockDbCache.getBlockDbCache(txt.uuid.orEmpty())
                    block?.let {
                        txt.memoryTag = InlineRefBlockEntity(it, it.getDisplayTitle())
                    }
                } else if (txt.type == TextType.USER) {
                    txt.memoryTag = UserProvider.instance.getUserBlocking(
                        txt.uuid.orEmpty()
                    )
                }
            }
        }
    }

    /**
     * 处理同步引用情况
     * 可以解决内容 块引用，引用块引用的情况
     */
    private fun updateBlockRefPage(
        blockDTO: BlockDTO,
        blocks: LinkedHashMap<String, BlockDTO>
    ) {
        // Only the three reference block types get their target attached. A non-empty ref uuid
        // whose block is missing from blocks still reaches setRefBlock, with null.
        when (blockDTO.type) {
            BlockType.Ref,
            BlockType.REFERENCE_COLLECTION_PAGE,
            BlockType.REFERENCE_COLLECTION,
            -> {
                val refUuid = blockDTO.data?.ref?.uuid
                if (!refUuid.isNullOrEmpty()) {
                    blockDTO.setRefBlock(blocks[refUuid])
                }
            }

            else -> {}
        }

        // 处理 data.segments 里的 Ref 类型
        blockDTO.data?.segments?.forEach {
            // Unlike comment texts, segment refs are looked up only in the response blocks, with
            // no BlockDbCache fallback.
            if (it.type?.isBlockRef() == true) {
                val block = blocks[it.uuid]
                block?.let { b ->
                    it.memoryTag = InlineRefBlockEntity(b, b.getDisplayTitle())
                }
            } else if (it.type == TextType.USER) {
                it.memoryTag = UserProvider.instance.getUserBlocking(it.uuid.orEmpty())
            }
        }

        // 处理 data.caption 里的 Ref 类型
        blockDTO.data?.caption?.forEach {
            // Caption texts are resolved the same way as segments.
            if (it.type?.isBlockRef() == true) {
                val block = blocks[it.uuid]
                block?.let { b ->
                    it.memoryTag = InlineRefBlockEntity(b, b.getDisplayTitle())
                }
            } else if (it.type == TextType.USER) {
                it.memoryTag = UserProvider.instance.getUserBlocking(it.uuid.orEmpty())
            }
        }

        // 处理 data.collectionProperties 中每个属性列表的 Ref 类型
        blockDTO.data?.collectionProperties?.forEach { entry ->
            entry.value.forEach {
                // Every text in every property value list is resolved the same way as segments.
                if (it.type?.isBlockRef() == true) {
                    val block = blocks[it.uuid]
                    block?.let { b ->
                        it.memoryTag = InlineRefBlockEntity(b, b.getDisplayTitle())
                    }
                } else if (it.type == TextType.USER) {
                    it.memoryTag = UserProvider.instance.getUserBlocking((it.uuid.orEmpty()))
                }
            }
        }
    }

    /**
     * 计算可导航的block信息,最新版本的数据
     */
    private fun computeNavigableBlock(
        vo: DynamicVO,
        pageActivity: PageActivityDTO,
        recordMap: RecordInfoDTO
    ) {
        // Activity types not listed here leave navigableBlock and recentEdit as they were.
        when (pageActivity.type) {
            PageActivityType.PAGE_CREATED,
            PageActivityType.PAGE_DELETED,
            PageActivityType.PAGE_RESTORED,
            PageActivityType.PAGE_LOCKED,
            PageActivityType.PAGE_UNLOCKED,
            PageActivityType.PERMISSIONS_EDITED,
            PageActivityType.COMMENTED,
            PageActivityType.PERMISSION_RESTRICTION_CREATED,
            PageActivityType.PERMISSION_RESTRICTION_DELETED,
            PageActivityType.BLOCK_EDITED,
            -> {
                // Page-level activities, comments and BLOCK_EDITED navigate to the parent block.
                // This is null when the parent is not in recordMap.blocks.
                vo.navigableBlock = recordMap.blocks?.get(pageActivity.parentId)
            }

            PageActivityType.COLLECTION_PROPERTY_EDITED -> {
                //取排序后的最后一个编辑
                var listEdit = mutableListOf<PageActivityEditDTO>()
                // 防止空集合引起问题
                pageActivity.edits?.let { editlist ->
                    listEdit.addAll(editlist)
                }

                // Sorting is skipped for zero or one edit. With no edits, lastOrNull gives null,
                // so recentEdit and navigableBlock both become null.
                if (listEdit.size > 1)
                    listEdit.sortWith(DynamicDto2VoFlatMapFunctionEditTimeComparator<PageActivityEditDTO>())
                listEdit.lastOrNull().let {
                    // The last element after the comparator sort becomes recentEdit, and its
                    // collectionPropertyData is used as the navigable block.
                    vo.recentEdit = it
                    var recentEditBlock = it?.collectionPropertyData
                    vo.navigableBlock = recentEditBlock
                }
            }

            PageActivityType.COLLECTION_VIEW_EDITED -> {
                var list = mutableListOf<PageActivityEditDTO>()
                //取排序后的最后一个编辑
                // 防止空集合引起问题
                pageActivity.edits?.let {
                    list.addAll(it)
                }
                // Same pattern as the property case, but with the view comparator.
                if (list.size > 1) list.sortWith(DynamicDto2VoFlatMapFunctionViewEditTimeComparator<PageActivityEditDTO>())

                list.lastOrNull().let {
                    vo.recentEdit = it
                    val collectionViewData = it?.collectionViewData
                    // A view change navigates to the after state and all other edit types to the
                    // current state. For example, a COLLECTION_VIEW_CHANGED edit yields
                    // collectionViewData.after.
                    vo.navigableBlock = when (it?.type) {
                        PageActivityEditType.COLLECTION_VIEW_CREATED ->
                            collectionViewData?.current

                        PageActivityEditType.COLLECTION_VIEW_DELETED ->
                            collectionViewData?.current

                        PageActivityEditType.COLLECTION_VIEW_CHANGED ->
                            collectionViewData?.after

                        else -> collectionViewData?.current
                    }
                }
            }

            else -> {}
        }
    }

    // 计算导航路径
    private fun computeNavPathBlock(
        pageActivity: PageActivityDTO,
        recordMap: RecordInfoDTO
    ): List<BlockDTO>? {
        // The path starts from the parent block and is searched within the response blocks with
        // isOutlineSearch set. It is null when the parent block is absent.
        return recordMap.blocks?.get(pageActivity.parentId)?.findNavsPath(
            recordMap.blocks ?: linkedMapOfExpectedSize(0), isOutlineSearch = true
        )
    }

    /**
     * 计算用户信息，一个动态可能存在多个用户操作,过滤重复用户
     */
    private fun computeUsers(
        edits: List<PageActivityEditDTO>,
        users: Map<String, UserDTO>
    ): List<UserDTO> {
        // flatMap keeps the edit order. For example, edits with authors [a, b] and [b] give a, b,
        // b.
        val authorUuids = edits
            .flatMap { it.authors ?: emptyList() }

        // Authors found neither in users nor by UserProvider are dropped. distinctBy keeps the
        // first user seen for each uuid, so a, b, b becomes a, b.
        val uniqueUsers = authorUuids
            .mapNotNull { uuid ->
                users[uuid] ?: UserProvider.instance.getUserBlocking(uuid)
            }
            .distinctBy { it.uuid } // 根据 uuid 去重

        return uniqueUsers.toMutableListOrCast()
    }



}
