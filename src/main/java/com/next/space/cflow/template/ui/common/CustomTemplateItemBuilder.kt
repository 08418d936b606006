/*
 * Turns custom template blocks into list items and groups them for display. blockToItems pairs
 * each block with its creator's user record. templatePairWithCategory then labels each item MINE
 * or OTHERS against the logged-in user id, optionally filters by one category and optionally
 * inserts header pairs. Header pairs carry a null item and only the category key, so consumers
 * must handle a null first element. Instances are created only through newInstance.
 */
package com.next.space.cflow.template.ui.common

import android.project.com.editor_provider.model.createdTemplateBy

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.template.model.TemplateCustomItem
import com.next.space.cflow.template.model.TemplateCustomKey
import com.next.space.cflow.template.ui.adapter.category
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.speed.collections.toMutableListOrCast

import io.reactivex.rxjava3.core.Observable

class CustomTemplateItemBuilder private constructor(){
    fun blockToItems(blocks: List<BlockDTO>): Observable<MutableList<TemplateCustomItem>> {
        // concatMap keeps block order and resolves one creator at a time. take(1) makes each inner
        // stream finish after its first user so the next block can start. defaultIfEmpty makes
        // sure a block with no resolvable creator still yields an item whose user is the empty
        // optional's value. An empty block list emits one empty list.
        return Observable.fromIterable(blocks).concatMap { block ->
            queryCreatedUser(block)
                .defaultIfEmpty(OptionalX.empty())
                .take(1)
                .map { user ->
                    TemplateCustomItem(block, user.value)
                }
        }.toList().toObservable()
    }

    private fun queryCreatedUser(block: BlockDTO): Observable<OptionalX<UserDTO>> {
        // A null or empty creator id gives an empty stream, and a failed lookup also ends as an
        // empty stream because the error is turned into completion.
        return block.createdTemplateBy()?.let {
            if (it.isNotEmpty()) {
                return UserProvider.getInstance().getUser(it)
                    .map { OptionalX.of(it) }
                    .onErrorComplete()
            } else {
                Observable.empty()
            }
        } ?: kotlin.run { Observable.empty() }
    }

    fun templatePairWithCategory(
        templates: MutableList<TemplateCustomItem>,
        showCategoryHeader:Boolean,
        filterCategory: TemplateCustomKey? = null
    ): Observable<List<Pair<TemplateCustomItem?, TemplateCustomKey>>> {
        return UserProvider.getInstance()
            .loginUserId
            .map { loginUserId ->
                val groupList = templates.map { pairWithCategory(it, loginUserId) }
                // A null filter and ALL both mean no filtering.
                val filterList = if (filterCategory != null && filterCategory != TemplateCustomKey.ALL) {
                    groupList.filter {
                        it.category == filterCategory
                    }
                }else{
                    groupList
                }
                if (showCategoryHeader){
                    addCategoryHeader(filterList)
                }else{
                    filterList
                }
            }
    }

    internal fun pairWithCategory(item: TemplateCustomItem, userId:String): Pair<TemplateCustomItem, TemplateCustomKey> {
        val categoryKey = item.block.createdTemplateBy()?.let {
            // Only an exact id match gives MINE. Any other creator, or no creator at all, gives
            // OTHERS.
            if (it == userId) TemplateCustomKey.MINE else TemplateCustomKey.OTHERS
        } ?: kotlin.run { TemplateCustomKey.OTHERS }

        return item to categoryKey
    }

    internal fun addCategoryHeader(
        pairs: List<Pair<TemplateCustomItem?, TemplateCustomKey>>
    ): MutableList<Pair<TemplateCustomItem?, TemplateCustomKey>> {
        val groupLinkedHashMap: LinkedHashMap<TemplateCustomKey, MutableList<Pair<TemplateCustomItem?, TemplateCustomKey>>> = linkedMapOf()

        // 将列表元素按类别键分组
        pairs.forEach { item ->
            val key = item.category
            val group = groupLinkedHashMap.getOrPut(key) { mutableListOf() }
            group.add(item)
        }

        // 组装结果列表
        return groupLinkedHashMap.entries.sortedBy { (key, list) ->
            key.ordinal
        }.fold(mutableListOf()) { acc, (key, list) ->
            // 添加到结果列表中
            val itemList = list.toMutableListOrCast()
            // Any key other than MINE, including ALL, gets an OTHERS header. Empty input gives
            // empty output with no headers.
            if (key == TemplateCustomKey.MINE){
                itemList.add(0, Pair(null, TemplateCustomKey.MINE))
            }else{
                itemList.add(0, Pair(null, TemplateCustomKey.OTHERS))
            }
            acc.addAll(itemList)
            acc
        }
    }

    companion object{
        fun newInstance():CustomTemplateItemBuilder{
            return CustomTemplateItemBuilder()
        }
    }
}
