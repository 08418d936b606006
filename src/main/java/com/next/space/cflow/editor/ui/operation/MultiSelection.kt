/*
 * Tracks a multi-block selection, keyed by uuid in insertion order, across one or more
 * RecyclerView lists of flattened blocks. add and remove find a block's position in these lists,
 * spread the change to the run of descendants after it, and remove also clears its ancestors. Each
 * mutation emits on changes, and transaction mutes emissions until its lambda returns.
 */
package com.next.space.cflow.editor.ui.operation

import android.project.com.editor_provider.model.BlockResponse
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class MultiSelection {
    /**
     * Each list is in depth-first order, with a block's descendants directly after it; the null
     * key is allowed.
     */
    private var visibleBlocksMap: MutableMap<RecyclerView?, List<BlockResponse>> = mutableMapOf()

    private val _selected = linkedMapOf<String, BlockResponse>()
    val selected: Map<String, BlockResponse> = _selected

    val selectedTopMap: Map<String, BlockResponse>
        get() = selected.filterValues {
            val parentId = it.block.parentId
            parentId?.let { !selected.containsKey(parentId) } ?: !it.isIndividualSelectable()
        }

    val selectedTopList: List<BlockResponse>
        get() {
            val result = mutableListOf<BlockResponse>()
            // Walks the lists in registration order, so results follow screen order; === keeps
            // only the stored instance, and the loop stops once every top entry is found.
            visibleBlocksMap.flatMap { it.value }.forEach {
                if (it === selectedTopMap[it.block.uuid]) {
                    result.add(it)
                    if (result.size == selectedTopMap.size) {
                        return result
                    }
                }
            }
            return result
        }

    private val _changes = PublishSubject.create<Unit>()
    val changes: Observable<Unit> = _changes

    private var silence = false
    private fun notifyChanges() {
        if (!silence) {
            _changes.onNext(Unit)
        }
    }

    fun setVisibleBlocks(recycleView: RecyclerView?, blocks: List<BlockResponse>) {
        // Old instances of this list are dropped by equality, then the new instances with the same
        // uuids are stored, so the values stay those on screen.
        val previous = visibleBlocksMap.put(recycleView, blocks)
        if (selected.isEmpty()) {
            return
        }

        val selectedUuid = selected.keys.toSet()
        previous?.let { _selected.values.removeAll(previous) }
        val iterator = blocks.listIterator()
        iterator.forEach { response ->
            response.block.uuid?.takeIf { selectedUuid.contains(it) }?.let {
                doAdd(response)
                forGrandChildrenOf(iterator, response) {
                    doAdd(it)
                }
            }
        }

        // Emits only when the set of selected uuids changed, e.g. a selected block left the list.
        if (selectedUuid != selected.keys) {
            notifyChanges()
        }
    }

    private fun _add(block: BlockResponse, notify: Boolean = true) {
        val pair = findBlockListAndIndex(block) ?: return
        val (_, list, index) = pair
        // A table row resolves to its table, so the whole table and its rows get selected.
        val top = list.getSelectableTop(index) ?: return
        doAdd(top)
        val listIterator = list.listIterator()
        // Leaves the iterator just past top, where its descendants start.
        listIterator.moveTo(top)
        forGrandChildrenOf(listIterator, top) {
            doAdd(it)
        }
        if (notify) notifyChanges()
    }

    fun add(block: BlockResponse) {
        _add(block)
    }

    fun findBlockListAndIndex(block: BlockResponse):  Triple<RecyclerView?, List<BlockResponse>, Int>? {
        visibleBlocksMap.forEach { entry ->
            val index = entry.value.indexOf(block)
            if (index >= 0) {
                return Triple(entry.key, entry.value, index)
            }
        }
        return null
    }

    fun add(blocks: Iterable<BlockResponse>) {
        blocks.forEach {
            //会自带子block
            if (!selected.keys.contains(it.block.uuid)) {
                _add(it, false)
            }
        }
        notifyChanges()
    }

    fun addAll() {
        visibleBlocksMap.flatMap { it.value }.forEach {
            // Bypasses doAdd, so blocks its type filter rejects are selected too.
            _selected[it.block.uuid ?: ""] = it
        }
        notifyChanges()
    }

    fun remove(block: BlockResponse) {
        doRemove(block)
        // Drops ancestors so a partly selected parent stops counting as selected.
        removeParents(block)
        // A block in no visible list loses only itself and its ancestors, and no change is
        // emitted.
        val pair = findBlockListAndIndex(block) ?: return
        val (_, list, _) = pair
        val listIterator = list.listIterator()
        listIterator.moveTo(block)
        forGrandChildrenOf(listIterator, block) {
            doRemove(it)
        }
        notifyChanges()
    }

    fun clear() {
        _selected.clear()
        notifyChanges()
    }

    fun transaction(change: MultiSelection.() -> Unit) {
        silence = true
        change(this)
        silence = false
        notifyChanges()
    }

    /**
     * Stops just past the first item with the same uuid; with no match the iterator ends
     * exhausted.
     */
    private fun ListIterator<BlockResponse>.moveTo(blockResponse: BlockResponse) {
        val uuid = blockResponse.block.uuid
        while(hasNext()) {
            val next = next()
            if (next.block.uuid == uuid) {
                return
            }
        }
    }

    /**
     * Consumes the contiguous descendants after parent, depth first, and steps back at the first
     * non-child so the caller sees it. For [A, B(parent A), C(parent B), D(parent A), E] after A,
     * the callback gets B, C, D and E stays next.
     */
    private fun forGrandChildrenOf(listIterator: ListIterator<BlockResponse>, parent: BlockResponse, callback: (BlockResponse) -> Unit) {
        val uuid = parent.block.uuid
        if (uuid != null) {
            while (listIterator.hasNext()) {
                val item = listIterator.next()
                if (item.block.parentId == uuid) {
                    callback(item)
                    forGrandChildrenOf(listIterator, item, callback)
                } else {
                    listIterator.previous()
                    return
                }
            }
        }
    }

    private fun doAdd(block: BlockResponse) {
        val uuid = block.block.uuid
        // Table rows are stored although they are not individually selectable.
        if (uuid != null && (block.block.type == BlockType.TABLE_ROW || block.isIndividualSelectable())) {
            _selected[uuid] = block
            // Log tag is built from the calling frame
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "selection add: $uuid")
            }
        }
    }

    private fun removeParents(block: BlockResponse) {
        block.parent?.let {
            doRemove(it)
            removeParents(it)
        }
    }

    private fun doRemove(block: BlockResponse) {
        val uuid = block.block.uuid
        if (uuid != null) {
            _selected.remove(uuid)
            // Log tag is built from the calling frame
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, "selection remove: $uuid")
            }
        }
    }


}
