/*
 * Computes the formula, relation and rollup properties of a table's rows. It walks the table
 * schema and asks each computed property's function which properties it depends on, recording
 * edges from a property to its dependencies in a directed graph. Properties that no other visited
 * property depends on become roots. It collects the depth-first walks from those roots into one
 * ordered chain, then evaluates that chain for every row against a shared CalculationContext.
 */
package com.next.space.cflow.table.calculate

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.arch.utils.refTableBlock
import com.next.space.cflow.directed.Edge
import com.next.space.cflow.directed.ListDirectGraph
import com.next.space.cflow.editor.common.BlockRollupFunction
import com.next.space.cflow.editor.utils.toMutableListOrCast
import io.objectbox.Box

object TableBlockCalculateFactory {
    /**
     * Only these three schema types have a calculation function; every other type maps to null and
     * is skipped by calculate.
     */
    fun getFunction(type: CollectionSchemaType?): BaseFunction? = when (type) {
        CollectionSchemaType.FORMULA -> BlockFormulaFunction
        CollectionSchemaType.ROLLUP -> BlockRollupFunction
        CollectionSchemaType.RELATION -> BlockRelationFunction
        else -> null
    }

    /**
     * 计算`公式`|`关联`|`汇总`属性的结果
     */
    fun calculate(box: Box<BlockDTO>, tableBlock: BlockDTO, rowPageBlocks: List<BlockDTO>) {
        val graph = ListDirectGraph<String>()
        // A table with no schema has nothing to compute, so it returns before anything is built.
        val schema = tableBlock.data?.schema ?: return
        // The context is seeded with the table block, its referenced table block when there is
        // one, and all rows.
        val context = CalculationContext(
            box = box,
            init = listOfNotNull(tableBlock, tableBlock.refTableBlock) + rowPageBlocks
        )
        val list: MutableList<SchemaLocation> = schema.entries.map {
            // A table block without a uuid gets an empty id here rather than being skipped.
            SchemaLocation(tableBlock.uuid ?: "", it.key, it.value)
        }.toMutableListOrCast()
        val sourceKeys = mutableSetOf<String>()
        val targetKeys = mutableSetOf<String>()
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val location = iterator.next()
            val (blockId, key, dto) = location
            val function = getFunction(dto.type) ?: continue
            val dependentProps = function.getDependentProps(context, blockId, key)
            graph.addVertex(key)
            // A key becomes a root only if no earlier property depends on it. For example, if A
            // depends on B, A is processed first and B is recorded as a target, so B is never
            // added as a root later.
            if (key !in targetKeys) sourceKeys.add(key)
            // Queue dependencies so their own dependencies are resolved as well
            dependentProps.values.filter { (it) -> it !in targetKeys }.forEach {
                iterator.add(it)
            }
            // Each dependency is marked as a target and taken out of the roots, so a key first
            // seen as a root is demoted once another property turns out to depend on it.
            dependentProps.forEach { graph.addEdge(Edge(key, it.key)); targetKeys.add(it.key); sourceKeys.remove(it.key) }
        }
        // As a LinkedHashSet, the chain keeps first-visit order and holds each property once, even
        // when several roots reach it.
        val calculationChain = mutableSetOf<String>()
        // If every visited property is some other property's dependency, no root exists and no row
        // is computed.
        if (sourceKeys.size > 0) {
            sourceKeys.forEach {
                calculationChain.addAll(graph.dfs(it))
            }
            rowPageBlocks.forEach { rowPageBlock ->
                calculationChain.forEach { prop ->
                    context.calculateProp(rowPageBlock, prop)
                }
            }
        }
    }
}
