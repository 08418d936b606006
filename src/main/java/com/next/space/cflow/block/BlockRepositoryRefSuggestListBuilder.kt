package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.TextType
import com.next.space.block.model.other.search.FilterSearchRequestDTO
import com.next.space.block.model.other.search.QuerySortType
import com.next.space.block.model.other.search.SourceType
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.editor.bean.PageIdReq
import com.next.space.cflow.editor.bean.RefSuggestVo
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.next.space.cflow.editor.ui.api.BlockApiService
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.atomic.AtomicReference

/**
 * Builds the reference suggestion list for a page: hits from a search on its own title, then
 * matches of other linkable pages' titles inside this page.
 */
class BlockRepositoryRefSuggestListBuilder(private val isSpaceFree: Boolean,
                        private val pageId:String,
                        private val isSaveDTO:Boolean) : Function<MaxPermission, ObservableSource<out List<RefSuggestVo>>> {

    /**
     * Fails with a "page not found" error when the permission has no current block; a missing role
     * is treated as NONE.
     */
    override fun apply(it: MaxPermission): ObservableSource<out List<RefSuggestVo>> {
        val pageBlock = it.currentBlock
        if (pageBlock == null) {
            return Observable.error(RuntimeException(applicationContext.getString(R.string.page_not_found)))
        }
        var currentRole = it.currentRole
        if (currentRole == null) {
            currentRole = PermissionRole.NONE
        }
        val firstOrNull = pageBlock.data?.segments?.firstOrNull { segmentDTO ->
            (segmentDTO.type === TextType.PageUrl || segmentDTO.type === TextType.Date || segmentDTO.type === TextType.DATETIME || segmentDTO.type === TextType.MENTION_BLOCK || segmentDTO.type === TextType.USER)
        }
        val isMentionSegments = (firstOrNull != null)
        val title = pageBlock.title
        var observable: Observable<List<RefSuggestVo>>
        // Mention-style segments, an empty title or a role below WRITER all yield an empty
        // current-page list, but the remote other-page part still runs.
        if (isMentionSegments || title.isNullOrEmpty() || currentRole < PermissionRole.WRITER) { //当前页是 mention segments则无法找到建议
            observable = Observable.just(ArrayList())
        } else if (title.toIntOrNull() != null //过滤掉纯数字标题
        ) {
            observable = Observable.just(ArrayList())
        } else {
            // Page counter and continue flag shared with the mapper, which presumably advances the
            // page and clears the flag; once cleared, later repeats emit nothing.
            val repeat = AtomicReference<Int?>(1)
            val permitted = AtomicReference<Boolean?>(true)
            val isSave = isSaveDTO
            // Deferred so each repeat rereads the page counter and flag instead of reusing the
            // first request.
            observable = Observable.defer<SearchRecordResultDTO> {
                if (permitted.get() != true) {
                    return@defer Observable.empty()
                }
                val spaceId = pageBlock.spaceId ?: ""
                val filterSearchParams = FilterSearchRequestDTO()
                filterSearchParams.page = repeat.get()!!
                filterSearchParams.perPage = 20
                filterSearchParams.query = pageBlock.title
                filterSearchParams.source = SourceType.QUICK_FIND
                filterSearchParams.sort = QuerySortType.RELEVANCE
                BlockRepository.searchNet(spaceId, filterSearchParams, isSave).map(
                    BlockRepositorySuggestSearchPager(repeat, permitted)
                )
            }.repeat(if (isSpaceFree) 1L else 10L)
                .scan { dto1, dto2 ->
                    val recordMap =
                        (dto1.recordMap?.blocks ?: emptyMap()) + (dto2.recordMap?.blocks ?: emptyMap())
                    // The merged block and role maps are carried into the result together with the
                    // combined list, so recordMap lookups below see the merged data.
                    val rolesMap =
                        (dto1.recordMap?.roles ?: emptyMap()) + (dto2.recordMap?.roles
                            ?: emptyMap())
                    val recordInfoDTO = RecordInfoDTO()
                    recordInfoDTO.blocks = LinkedHashMap(recordMap)
                    recordInfoDTO.roles = LinkedHashMap(rolesMap)
                    val searchRecordResultDTO = SearchRecordResultDTO(recordInfoDTO)
                    searchRecordResultDTO.also {
                        it.list = ListOrEmpty(dto1.list + dto2.list)
                    }
                }
                .withLatestFrom(
                    BlockRepository.getBox(),
                    // 当前页建议列表
                    BiFunction<SearchRecordResultDTO, Box<BlockDTO>, List<RefSuggestVo>> { searchDto, box ->
                        val keyword = pageBlock.title!!
                        val groupPageBlockMap = mutableMapOf<String, MutableList<RefSuggestVo>>()
                        searchDto.list.forEach { searchHitDTO ->
                            val pageDto = searchDto.recordMap?.blocks?.get(searchHitDTO.pageId)
                            val blockDto = searchDto.recordMap?.blocks?.get(searchHitDTO.uuid)
                            val role = searchDto.recordMap?.roles?.get(searchHitDTO.uuid)
                            // Skips hits on this page itself, hits lacking page, block or role
                            // data, roles below WRITER, and page, template, code, equation or file
                            // blocks.
                            if (searchHitDTO.uuid != pageBlock.uuid && searchHitDTO.pageId != pageBlock.uuid && pageDto != null && blockDto != null
                                && role != null && role >= PermissionDTO.PermissionRole.WRITER && !blockDto.type.isPageType() && blockDto.type != BlockType.TEMPLATE
                                && blockDto.type != BlockType.CODE && blockDto.type != BlockType.EQUATION && blockDto.type != BlockType.FILE
                            ) {//仅写入权限支持添加引用关系

                                BlockRepository.extractMatchBlock(keyword, box, blockDto, groupPageBlockMap, pageDto)
                            }
                        }
                        val suggestListCurPage = mutableListOf<RefSuggestVo>()
                        for (vo in groupPageBlockMap) {
                            suggestListCurPage.addAll(vo.value)
                        }
                        // Header row with titleType 1 goes first and only when there is at least
                        // one suggestion.
                        if (suggestListCurPage.isNotEmpty()) { //添加分组标题
                            val vo = RefSuggestVo().also {
                                it.titleType = 1
                                it.title = applicationContext.getString(R.string.mention_current_page)
                            }
                            suggestListCurPage.add(0, vo)
                        }
                        suggestListCurPage
                    },
                )
                .onErrorReturn { mutableListOf() } //出错时返回空列表
        }
        //远程查询
        val getRemote = apiService<BlockApiService>().getSuggestList(pageBlock.spaceId?:"", PageIdReq(pageId))
            .map(HttpResultFunction())
        // withLatestFrom emits only when the current-page stream emits, and only after the remote
        // result and box are both available; earlier emissions are dropped.
        return observable.withLatestFrom(getRemote.zipWith(BlockRepository.getBox(),
            // 其他页建议列表
            BiFunction<RecordInfoDTO, Box<BlockDTO>, List<RefSuggestVo>> { recordInfoDTO, box ->
                val blockArray = EditorRepository.getPageAllBlock(box,pageBlock)
                val groupPageBlockMap = mutableMapOf<String, MutableList<RefSuggestVo>>()
                val pageBlockMap = mutableMapOf<String, BlockDTO>()
                recordInfoDTO.blocks?.forEach { (key, value) ->
                    if (value.type == BlockType.Page && value.uuid != pageId) { //可链接页
                        pageBlockMap[key] = value
                    }
                }
                for ((key, value) in pageBlockMap) {
                    val keyword = value.title
                    // Empty and purely numeric titles are skipped, e.g. "2024" is parsed by
                    // toIntOrNull and ignored.
                    if (keyword.isNullOrEmpty() || keyword.toIntOrNull() != null) { // 跳过空标题和纯数字标题
                        continue
                    }
                    // Searches this page's own text blocks for each other page's title, excluding
                    // pages, files, templates, code, equations, untitled blocks and the page
                    // itself.
                    blockArray.asSequence().filter {
                            pageBlock ->
                        !pageBlock.type.isPageType() && pageBlock.type != BlockType.FILE && pageBlock.type != BlockType.TEMPLATE && pageBlock.type != BlockType.CODE && pageBlock.type != BlockType.EQUATION && pageBlock.uuid != pageId && !pageBlock.title.isNullOrEmpty() //过滤掉所有页面块
                    }.forEach {vo ->
                        BlockRepository.extractMatchBlock(keyword, box, vo, groupPageBlockMap, value)
                    }
                }
                val suggestListOtherPage = mutableListOf<RefSuggestVo>()
                for (map in groupPageBlockMap) {
                    val list = map.value
                    list.forEach { refSuggestVo ->
                        refSuggestVo.categoryType = "CATEGORY_MENTION_OTHER"
                    }
                    suggestListOtherPage.addAll(list)
                }
                if (suggestListOtherPage.isNotEmpty()) { //添加分组标题
                    val vo = RefSuggestVo().also {
                        it.titleType = 1
                        it.categoryType = "CATEGORY_MENTION_OTHER"
                        it.title = applicationContext.getString(R.string.mention_other_page)
                    }
                    suggestListOtherPage.add(0, vo)
                }
                suggestListOtherPage
            }),
            BiFunction<List<RefSuggestVo>, List<RefSuggestVo>, List<RefSuggestVo>> { a, b ->
                if (isSpaceFree) { //每个分类最多保留三个分组
                    var count = 0
                    val mentionCurArray = a.filterIndexed { _, refSuggestVo -> //指定分类最多显示三个分组信息
                        if (refSuggestVo.titleType == 0 && refSuggestVo.indent == 0) {
                            count++
                        }
                        count <= 3
                    }
                    // The counter is shared, so it must be reset before filtering the second list.
                    count = 0 //重置一下
                    val mentionOtherArray = b.filterIndexed { _, refSuggestVo ->
                        if (refSuggestVo.titleType == 0 && refSuggestVo.indent == 0) {
                            count++
                        }
                        count <= 3
                    }
                    mentionCurArray + mentionOtherArray
                } else {
                    a + b
                }
            }) //获取其他位置的建议对象
    }
}
