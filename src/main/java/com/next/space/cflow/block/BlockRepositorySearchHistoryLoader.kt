package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.other.search.SearchHistoryPO
import com.next.space.block.model.other.search.SearchHistoryPO_
import com.next.space.block.model.other.search.SearchHistoryVO
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.objectbox.toKeySortList
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.functions.Function

/**
 * Builds search-history entries, newest first, with their ancestor blocks and creators resolved
 * from local data.
 */
class BlockRepositorySearchHistoryLoader(private val limit: Long, private val searchTypes: List<Long>?) :
    Function<Box<BlockDTO>, List<SearchHistoryVO>> {
    override fun apply(it: Box<BlockDTO>): List<SearchHistoryVO> {
        val historyBox = it.store.boxFor(SearchHistoryPO::class.java)
        // After the descending sort by search time, offset 0 with limit keeps only the newest
        // limit entries.
        val history = historyBox.query()//最近搜索在前
            .order(SearchHistoryPO_.searchTime, QueryBuilder.DESCENDING)
            .build()
            .find(0, limit)//只需要n条
        val blockBox = it.store.boxFor(BlockDTO::class.java)
        val histories = history.map { po ->
            val vo = SearchHistoryVO()
            vo.entity = po
            //根据path，搜索block
            val ancestorsStringList = po.filters?.ancestors ?: emptyList()
            val condition = BlockDTO_.uuid.oneOf(
                ancestorsStringList.toTypedArray()
            )
            // A null or empty searchTypes list means the ancestor blocks are not filtered by type.
            val blocks = blockBox.query(
                if (searchTypes.isNullOrEmpty()) {
                    condition
                } else {
                    condition.and(BlockDTO_.type.oneOf(
                        searchTypes.toLongArray()
                    ))
                }
            )
                .build()
                .find()
                .toKeySortList(ancestorsStringList.toTypedArray()) { dto -> dto.uuid ?: "" }
            // The blocks were reordered to match the ancestor uuid order stored in the history
            // filter, not the query order.
            vo.ancestors = blocks
            //根据createby，搜索user
            val mutableHomePageHistoryDtoList = po.filters?.createdBy?.mapNotNull { id ->
                try {
                    // Creators are loaded one blocking call per id.
                    UserProvider.getInstance().getUserBlocking(id)
                } catch (e: Throwable) {
                    // A failed user lookup is logged and dropped, so one bad id does not fail the
                    // whole history list.
                    e.printStackTrace()
                    null
                }
            }.orEmpty().toMutableList()

            // A null createdBy filter yields an empty mutable list rather than null.
            vo.createdBy = mutableHomePageHistoryDtoList
            vo
        }
        return histories
    }
}
