/*
 * Tracks selected blocks by uuid against the current visible list. add, remove, selectAll and
 * clear emit a Unit on changes. setVisibleBlocks drops selected ids that are no longer visible but
 * emits nothing.
 */
package com.next.space.cflow.cloud.ui.operation

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * 文件选择管理器
 */
class FileSelection {
    // 数据源
    private var visibleBlocks: List<BlockDTO> = emptyList()
    // 选中项ID
    private var _selectedId: MutableSet<String> = mutableSetOf()

    // 事件通知
    private val _changes = PublishSubject.create<Unit>()
    val changes: Observable<Unit> = _changes


    /**
     * This is a delegate to the property, so it reads the set that setVisibleBlocks last assigned.
     */
    val selectedId: Set<String> by this::_selectedId
    val selectedList: List<BlockDTO>
        get() = visibleBlocks.filter { _selectedId.contains(it.uuid) }

    fun setVisibleBlocks(list: List<BlockDTO>){
        this.visibleBlocks = list
        if (_selectedId.isEmpty()){ return }
        // If {a, b} is selected and the new list is [b, c], the selection becomes {b}.
        _selectedId = selectedList.map { it.uuid?:"" }.toMutableSet()
    }

    fun add(block:BlockDTO){
        // A block without a uuid changes nothing but still triggers a notification.
        block.uuid?.let { _selectedId.add(it) }
        notifyChanges()
    }

    fun remove(block:BlockDTO){
        block.uuid?.let { _selectedId.remove(it) }
        notifyChanges()
    }

    fun isSelected(block: BlockDTO): Boolean {
        return selectedId.contains(block.uuid)
    }

    fun toggle(block:BlockDTO){
        if (isSelected(block)){
            remove(block)
        }else{
            add(block)
        }
    }

    fun selectAll(){
        _selectedId.addAll(
            visibleBlocks.map { it.uuid?:"" }
        )
        notifyChanges()
    }

    fun clear(){
        _selectedId.clear()
        notifyChanges()
    }

    fun allSelected():Boolean{
        // Only sizes are compared, so with no visible blocks this returns true.
        return selectedId.size>=visibleBlocks.size
    }

    private fun notifyChanges(){
        _changes.onNext(Unit)
    }
}
