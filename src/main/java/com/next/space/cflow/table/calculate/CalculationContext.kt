/*
 * Holds the per-calculation state for table formulas and relations. Blocks are seeded from the
 * initial list and otherwise loaded lazily from the ObjectBox box, with misses remembered as null.
 * calculateProp caches one result per (row, property) pair. Three thread-local stacks guard
 * recursion in calculation, type inference and dependency cycle checks; database loads must run
 * off the main thread.
 */
package com.next.space.cflow.table.calculate

import android.project.com.editor_provider.model.InlineRefBlockEntity
import android.project.com.editor_provider.model.getInlineRefBlock
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.utils.checkNotMainThread
import com.next.space.cflow.block.findById
import com.next.space.cflow.editor.common.BlockFindInlineRefPageFunction
import com.next.space.cflow.table.ui.base.PropertyValueDescription
import io.objectbox.Box

/**
 * CalculationContext
 * 计算上下文
 */
class CalculationContext(val box: Box<BlockDTO>, init: List<BlockDTO>) {

    /**
     * Keyed by uuid; seeded blocks without a uuid are dropped. Values are nullable so a failed
     * lookup is remembered.
     */
    private val blocks: MutableMap<String, BlockDTO?> = init.mapNotNull { bean -> bean.uuid?.let { it to bean } }.toMap(LinkedHashMap<String, BlockDTO?>())

    private val resultCache = mutableMapOf<Pair<String, String>, Any?>()

    private val boxFunctions = BlockFindInlineRefPageFunction(box, true, 1, true, blocks.values.asSequence().filterNotNull())

    fun getBlock(blockId: String?): BlockDTO? {
        blockId ?: return null
        // containsKey lets a block already known to be absent return null without another database
        // query.
        if (blocks.containsKey(blockId)) {
            return blocks[blockId]
        }
        // The main-thread check runs only on a cache miss, where a database read may follow.
        checkNotMainThread()

        val bean = boxFunctions.getCachedBlock(blockId) ?: box.findById(blockId)
        blocks[blockId] = bean?.let { boxFunctions.apply(it) }
        return bean
    }

    fun getBlockInlinePage(block: BlockDTO, segment: SegmentDTO): BlockDTO? {
        // When the segment has no resolved reference, one lookup is tried. If it still fails, the
        // segment is tagged with an empty placeholder so later calls skip the lookup.
        if (segment.getInlineRefBlock() == null){
            boxFunctions.findSegmentRefBlock(segment, block)
            if (segment.getInlineRefBlock() == null){
                segment.memoryTag = InlineRefBlockEntity(BlockDTO(), "")
            }
        }
        return segment.getInlineRefBlock()?.refBlock
    }


    /**
     * Null when the table, its data, its schema or the entry is missing.
     */
    fun getProp(tableId: String?, propId: String?): CollectionSchemaDTO? {
        return this.getBlock(tableId)?.data?.schema?.get(propId)
    }

    /**
     * 防止无限递归
     */
    private val calcStack = ThreadLocal<MutableList<Pair<String?, String?>>>()

    /**
     * 防止无限递归
     */
    private val inferenceStack = ThreadLocal<MutableList<Pair<String?, String?>>>()


    /**
     * 检查无限递归
     */
    private fun <T, R> checkInfiniteRecurrence(localStack: ThreadLocal<MutableList<T>>, id: T, callback: () -> R): R {
        // Each thread gets its own list on first use.
        val stack = localStack.get() ?: ArrayList<T>().apply { localStack.set(this) }
        // Seeing the same id already on this thread's path means the call would recurse forever;
        // the message records the path.
        if (stack.contains(id)) {
            throw InfiniteRecurrenceException("id=$id, stack=$stack")
        }
        stack.add(id)
        try {
            return callback()
        } finally {
            // Popping in finally keeps the stack balanced even when the callback throws.
            stack.removeLast()
        }
    }


    /**
     * 计算等式属性
     */
    fun calculateProp(row: BlockDTO, propId: String): Boolean {
        checkNotMainThread()
        val id = row.uuid ?: ""
        return checkInfiniteRecurrence(calcStack, id to propId) {
            // Returns false when the column or its function is missing; true means a cached result
            // now exists for this pair.
            val prop = this.getProp(row.parentId, propId) ?: return@checkInfiniteRecurrence false //找不到属性
            val executor = TableBlockCalculateFactory.getFunction(prop.type) ?: return@checkInfiniteRecurrence false
            val key = id to propId
            // A second call for the same ("r1", "p1") finds the key and skips execute.
            if (key !in resultCache) {
                val result = executor.execute(this, propId, id)
                resultCache[key] = result
            }
            true
        }
    }

    /**
     * 推理出表格的结果类型
     */
    fun inferenceDescription(tableId: String?, propId: String?): PropertyValueDescription? {
        checkNotMainThread()
        return checkInfiniteRecurrence(inferenceStack, tableId to propId) {
            val prop = this.getProp(tableId, propId) ?: return@checkInfiniteRecurrence null
            val executor = TableBlockCalculateFactory.getFunction(prop.type)
            if (executor == null) {
                // Columns without a function, such as plain stored types, are described by their
                // own schema type.
                return@checkInfiniteRecurrence PropertyValueDescription(prop.type, prop, false)
            }
            // tableId cannot be null here, since getProp returns null for a null table.
            executor.inferenceDescription(this, tableId!!, propId!!)
        }
    }

    private val infiniteCheckStack = ThreadLocal<MutableList<Pair<String?, String?>>>()

    /**
     * 判断是否是无限递归,
     * 在 checkNotMainThread 的情况下在使用!!!
     */
    fun propIsInfinite(tableId: String?, propId: String?, propType: CollectionSchemaType?): Boolean {
        // Walks dependencies depth-first. With A depending on B and B on A, checking A enters B,
        // and B re-enters A, which throws. B's catch turns that into true, and A then returns
        // true.
        return checkInfiniteRecurrence(infiniteCheckStack, tableId to propId) {
            if (tableId == null) {
                return@checkInfiniteRecurrence false
            }
            if (propId == null) {
                return@checkInfiniteRecurrence false
            }

            // A type with no function has no dependencies, so it cannot form a cycle.
            val executor = TableBlockCalculateFactory.getFunction(propType) ?: return@checkInfiniteRecurrence false
            val props = executor.getDependentProps(this, tableId, propId)
            try {
                props.entries.firstOrNull { (_, prop) ->
                    propIsInfinite(prop.tableId, prop.propId, prop.prop.type)
                } != null
            } catch (e: InfiniteRecurrenceException) {
                true
            }
        }
    }

}
