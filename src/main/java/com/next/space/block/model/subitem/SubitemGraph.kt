/*
 * Builds an immutable record graph from per-record parent lists, keeping real parent/child links
 * and a display hierarchy, which matches the real one for CHILDREN and is flipped for any other
 * direction. create deduplicates IDs, drops unknown and self parents, sorts every list by first
 * input position, inverts maps, then chooses display roots and promotes records that are otherwise
 * unreachable. Instances answer ancestor and descendant queries with cycle-tolerant breadth-first
 * walks, flatten the display tree depth-first, and check proposed links against cycles.
 */
package com.next.space.block.model.subitem

/**
 * Immutable graph snapshot.
 *
 * The graph stores real relations and display hierarchy separately.
 *
 * @param orderedRecordIds Input order used as a stable tie-breaker.
 * @param realParentsByChild Real parent IDs keyed by child ID.
 * @param realChildrenByParent Real child IDs keyed by parent ID.
 * @param displayParentsByChild Display parent IDs keyed by child ID.
 * @param displayChildrenByParent Display child IDs keyed by parent ID.
 * @param topLevelIds Display root IDs.
 */
class SubitemGraph private constructor(
    val orderedRecordIds: List<String>,
    val realParentsByChild: Map<String, List<String>>,
    val realChildrenByParent: Map<String, List<String>>,
    val displayParentsByChild: Map<String, List<String>>,
    val displayChildrenByParent: Map<String, List<String>>,
    val topLevelIds: List<String>,
) {
    /**
     * Unbounded walk up real parents; the start record is never included even when a cycle leads
     * back to it.
     */
    fun realAncestors(recordId: String): Set<String> {
        return walkAll(recordId, realParentsByChild)
    }

    fun realDescendants(recordId: String): Set<String> {
        return walkAll(recordId, realChildrenByParent)
    }

    /**
     * Depth-limited, so with the default only the nearest ten display levels are returned.
     */
    fun displayAncestors(
        recordId: String,
        maxDepth: Int = MAX_DEPTH
    ): Set<String> {
        return walk(recordId, displayParentsByChild, maxDepth)
    }

    /**
     * Depth starts at 0, so the default yields up to eleven levels; a record with several display
     * parents appears once under each, so the list may repeat IDs.
     */
    fun flattenDisplayIds(maxDepth: Int = MAX_DEPTH): List<String> {
        val result = mutableListOf<String>()
        fun appendEntry(entryId: String, depth: Int, path: Set<String>) {
            // A negative maxDepth acts as 0, emitting only the top-level IDs.
            if (depth > maxDepth.coerceAtLeast(0)) return
            // Path holds only the current branch, which stops cycles without hiding shared
            // children.
            if (path.contains(entryId)) return
            result += entryId
            val nextPath = path + entryId
            displayChildrenByParent[entryId].orEmpty().forEach { childId ->
                appendEntry(childId, depth + 1, nextPath)
            }
        }

        topLevelIds.forEach { topId ->
            appendEntry(topId, depth = 0, path = emptySet())
        }
        return result
    }

    /**
     * Rejects self, unknown IDs and any real descendant, because making a descendant the parent
     * would close a cycle.
     */
    fun canAssignParent(
        recordId: String,
        candidateParentId: String
    ): Boolean {
        return candidateParentId != recordId &&
                candidateParentId in orderedRecordIds &&
                candidateParentId !in realDescendants(recordId)
    }

    /**
     * Mirror of canAssignParent: an ancestor as child would close a cycle.
     */
    fun canAssignChild(
        recordId: String,
        candidateChildId: String
    ): Boolean {
        return candidateChildId != recordId &&
                candidateChildId in orderedRecordIds &&
                candidateChildId !in realAncestors(recordId)
    }

    private fun walk(
        startId: String,
        edges: Map<String, List<String>>,
        maxDepth: Int
    ): Set<String> {
        val result = linkedSetOf<String>()
        var frontier = listOf(startId)
        // Each round expands one level; the filter drops the start and already-seen IDs, so A→B→A
        // ends at round two with {B}.
        repeat(maxDepth.coerceAtLeast(0)) {
            frontier = frontier
                .flatMap { edges[it].orEmpty() }
                .filter { it != startId && result.add(it) }
            if (frontier.isEmpty()) return result
        }
        return result
    }

    private fun walkAll(
        startId: String,
        edges: Map<String, List<String>>
    ): Set<String> {
        val result = linkedSetOf<String>()
        val queue = ArrayDeque<String>()
        edges[startId].orEmpty().forEach(queue::add)
        while (queue.isNotEmpty()) {
            val current = queue.removeFirst()
            // Skips the start and revisits, which keeps cyclic input finite.
            if (current == startId || !result.add(current)) continue
            edges[current].orEmpty().forEach(queue::add)
        }
        return result
    }

    companion object {
        const val MAX_DEPTH = 10

        fun create(
            orderedRecordIds: List<String>,
            parentIdsByChild: Map<String, List<String>>,
            direction: SubitemDisplayDirection
        ): SubitemGraph {
            // distinct keeps first occurrences, so [A, B, A] gives orderIndex A=0, B=1.
            val distinctIds = orderedRecordIds.distinct()
            val availableIds = distinctIds.toSet()
            val orderIndex = distinctIds.withIndex().associate { it.value to it.index }

            // Parent IDs missing from the input or equal to the child are dropped; every input ID
            // gets an entry, possibly empty.
            val realParentsByChild = distinctIds.associateWith { recordId ->
                parentIdsByChild[recordId].orEmpty()
                    .filter { it in availableIds && it != recordId }
                    .distinct()
                    .sortedBy { orderIndex[it] }
            }
            val realChildrenByParent = distinctIds
                .invert(realParentsByChild, orderIndex)

            // For any non-CHILDREN direction real parents are shown as display children, flipping
            // the tree.
            val displayChildrenByParent = if (direction == SubitemDisplayDirection.CHILDREN) {
                realChildrenByParent
            } else {
                realParentsByChild
            }
            val displayParentsByChild = if (direction == SubitemDisplayDirection.CHILDREN) {
                realParentsByChild
            } else {
                distinctIds.invert(displayChildrenByParent, orderIndex)
            }
            // Roots are records with no display parent, in input order.
            val topLevelIds = distinctIds.filter { recordId ->
                displayParentsByChild[recordId].orEmpty().isEmpty()
            }.toMutableList()
            val reachable = linkedSetOf<String>()
            fun markReachable(startId: String) {
                val queue = ArrayDeque<String>()
                queue.add(startId)
                while (queue.isNotEmpty()) {
                    // Popping from the end makes this a depth-first stack; only the reached set
                    // matters here.
                    val current = queue.removeLast()
                    if (!reachable.add(current)) continue
                    displayChildrenByParent[current].orEmpty().forEach(queue::add)
                }
            }
            topLevelIds.forEach(::markReachable)
            // A valid non-empty graph can still contain only cycles. Promote their first row so it
            // does not disappear from the block tree.
            distinctIds.forEach { recordId ->
                if (recordId !in reachable) {
                    // With A and B parents of each other there are no roots; A is promoted first,
                    // marks B reachable, so B is not promoted.
                    topLevelIds += recordId
                    markReachable(recordId)
                }
            }

            // Empty lists are removed so lookups see absence rather than empty entries;
            // realChildrenByParent needs no filter because invert only creates non-empty lists.
            return SubitemGraph(
                orderedRecordIds = distinctIds,
                realParentsByChild = realParentsByChild.filterValues { it.isNotEmpty() },
                realChildrenByParent = realChildrenByParent,
                displayParentsByChild = displayParentsByChild.filterValues { it.isNotEmpty() },
                displayChildrenByParent = displayChildrenByParent.filterValues { it.isNotEmpty() },
                topLevelIds = topLevelIds
            )
        }

        /**
         * Walks children in receiver order, so parents without children get no key.
         */
        private fun List<String>.invert(
            parentsByChild: Map<String, List<String>>,
            orderIndex: Map<String, Int>
        ): Map<String, List<String>> {
            val mutable = linkedMapOf<String, MutableList<String>>()
            forEach { childId ->
                parentsByChild[childId].orEmpty().forEach { parentId ->
                    mutable.getOrPut(parentId) { mutableListOf() } += childId
                }
            }
            return mutable.mapValues { (_, childIds) ->
                childIds.distinct().sortedBy { orderIndex[it] }
            }
        }
    }
}
