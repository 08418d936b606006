/*
 * Decides how subitem (parent and children self-relation) properties of a table behave: which mode
 * a view's config resolves to, which display direction its format selects, whether a drag or a
 * property write should touch the relation, and which records count as valid subitem rows. The
 * write builders check a requested parent or children change against the valid record ids and a
 * SubitemGraph, then return either a single authoritative write or a list of per-record patches.
 * The patch builders keep both sides of the relation consistent: they accumulate patches in an
 * insertion-ordered map through mergePatch, so the edited record always comes first and later
 * merges into the same record only replace the field they pass.
 */
package com.next.space.block.model.subitem

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.block.model.OpenSubItem
import com.next.space.block.model.resolvedChildrenPropertyId
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.FormatDTO

/**
 * Blank ids are ignored before counting, so null, empty or ["a", "a", ""] are all valid (the last
 * with parentId "a"), while ["a", "b"] is invalid with no parent.
 */
internal fun resolveSubitemSiblingDropParent(parentIds: List<String>?): SubitemSiblingDropParent {
    // A sibling drop is only allowed when the dragged rows share at most one distinct parent.
    val distinctParents = parentIds.orEmpty().filter { it.isNotBlank() }.distinct()
    if (distinctParents.size <= 1) {
        return SubitemSiblingDropParent(valid = true, parentId = distinctParents.firstOrNull())
    }
    return SubitemSiblingDropParent(valid = false)
}

/**
 * Outside V2 with nested sub-rows enabled and the CHILDREN direction, the decision never writes a
 * parent. Otherwise a CENTER drop makes the target the new parent, while BEFORE or AFTER adopts
 * the target's own parent, which may be null and so clears the parent.
 */
internal fun resolveSubitemDragRelationDecision(
    mode: SubitemMode,
    isNestedSubRowsEnabled: Boolean,
    displayDirection: SubitemDisplayDirection,
    position: SubitemDragDropPosition,
    targetTaskId: String,
    targetParentTaskId: String?,
): SubitemDragRelationDecision {
    if (mode != SubitemMode.V2 || !isNestedSubRowsEnabled || displayDirection != SubitemDisplayDirection.CHILDREN) {
        return SubitemDragRelationDecision(
            shouldWriteParent = false,
            newParentId = null,
        )
    }
    val parentId = when (position) {
        SubitemDragDropPosition.CENTER -> targetTaskId
        SubitemDragDropPosition.BEFORE,
        SubitemDragDropPosition.AFTER,
            -> targetParentTaskId
    }
    return SubitemDragRelationDecision(
        shouldWriteParent = true,
        newParentId = parentId,
    )
}

/**
 * Yields the parent property id only in V2 mode and only when roleOf classifies it as the PARENT
 * role; any other case gives null, so no parent write happens.
 */
internal fun ResolvedSubitemConfig.v2ParentPropertyIdForWrite(): String? =
    parentPropertyId?.takeIf { mode == SubitemMode.V2 && roleOf(it) == SubitemRelationRole.PARENT }

/**
 * Resolves how a property tombstone should affect one open subitem view.
 *
 * - Returns null unless the deleted property is one of the configured subitem properties.
 * - [SubitemClosePlan.propertyIds] then holds every configured subitem property id.
 * - Ordinary same-kind properties and properties with the same names are not treated as subitem
 *   roles: the view config owns role identity, not schema shape or title.
 */
internal fun OpenSubItem?.closePlanWhenDeleting(propertyId: String?): SubitemClosePlan? {
    if (propertyId.isNullOrBlank()) return null
    val configuredIds = configuredSubitemPropertyIds()
    if (propertyId !in configuredIds) return null
    return SubitemClosePlan(
        propertyIds = configuredIds,
    )
}

/**
 * A null receiver yields an empty set; blank ids are dropped and a property configured in two
 * roles appears once.
 */
internal fun OpenSubItem?.configuredSubitemPropertyIds(): Set<String> =
    listOfNotNull(
        this?.parentPropertyId,
        this?.childPropertyId,
        this?.childrenPropertyId,
    ).filter { it.isNotBlank() }.toSet()

/**
 * A sort-only group property is written only when it has a non-blank id that is not one of the
 * configured subitem properties.
 */
internal fun shouldWriteSortOnlyGroupProperty(propertyId: String?, openSubItem: OpenSubItem?): Boolean =
    !propertyId.isNullOrBlank() && propertyId !in openSubItem.configuredSubitemPropertyIds()

/**
 * Writes are blocked only in INVALID mode; a null property id is never in the set, so it is never
 * blocked.
 */
internal fun shouldBlockInvalidSubitemPropertyWrite(
    mode: SubitemMode,
    propertyId: String?,
    openSubItem: OpenSubItem?,
): Boolean = mode == SubitemMode.INVALID && propertyId in openSubItem.configuredSubitemPropertyIds()

internal fun BlockDTO.isValidSubitemRecord(tableId: String, subNodeIds: Collection<String>): Boolean =
    isValidSubitemRecordMetadata(
        recordId = uuid,
        statusIsNormal = status == BlockStatus.NORMAL,
        isPageRecord = type == BlockType.Page,
        parentId = parentId,
        tableId = tableId,
        subNodeIds = subNodeIds,
    )

/**
 * Every condition must hold: a non-blank id listed in subNodeIds, normal status, a page record,
 * and a parent equal to the table itself.
 */
internal fun isValidSubitemRecordMetadata(
    recordId: String?,
    statusIsNormal: Boolean,
    isPageRecord: Boolean,
    parentId: String?,
    tableId: String,
    subNodeIds: Collection<String>,
): Boolean =
    !recordId.isNullOrBlank() &&
        recordId in subNodeIds &&
        statusIsNormal &&
        isPageRecord &&
        parentId == tableId

/**
 * The checks fall through in order: no parent id gives OFF, a parent that is not a relation to
 * this same table gives OFF, and a missing children id or one equal to the parent gives LEGACY.
 * Otherwise V2 needs both properties to be self relations paired with each other. In every non-V2
 * outcome, a config that declares version 2 becomes INVALID instead. For example, with no version,
 * parent "p" a self relation and children "c" whose pairProperty is not "p", the result is LEGACY.
 * V2 does not require the declared version.
 */
internal fun resolveSubitemConfig(
    tableId: String?,
    openSubItem: OpenSubItem?,
    schemas: Map<String, CollectionSchemaDTO>,
): ResolvedSubitemConfig {
    val declaredVersionTwo = openSubItem?.version == 2
    val resolvedChildrenId = openSubItem?.resolvedChildrenPropertyId?.takeIf { it.isNotBlank() }
    val parentId = openSubItem?.parentPropertyId?.takeIf { it.isNotBlank() } ?: return ResolvedSubitemConfig(
        if (declaredVersionTwo) SubitemMode.INVALID else SubitemMode.OFF,
        childrenPropertyId = resolvedChildrenId,
    )
    val parentSchema = schemas[parentId]
    if (!parentSchema.isSelfRelation(tableId)) {
        return ResolvedSubitemConfig(
            if (declaredVersionTwo) SubitemMode.INVALID else SubitemMode.OFF,
            parentPropertyId = parentId,
            childrenPropertyId = resolvedChildrenId,
        )
    }
    if (resolvedChildrenId == null || resolvedChildrenId == parentId) {
        return ResolvedSubitemConfig(
            if (declaredVersionTwo) SubitemMode.INVALID else SubitemMode.LEGACY,
            parentPropertyId = parentId,
            childrenPropertyId = resolvedChildrenId,
        )
    }
    val childrenSchema = schemas[resolvedChildrenId]
    val pairValid = childrenSchema.isSelfRelation(tableId) &&
        parentSchema?.pairProperty == resolvedChildrenId &&
        childrenSchema?.pairProperty == parentId
    return when {
        pairValid -> ResolvedSubitemConfig(
            SubitemMode.V2,
            parentPropertyId = parentId,
            childrenPropertyId = resolvedChildrenId,
        )
        declaredVersionTwo -> ResolvedSubitemConfig(
            SubitemMode.INVALID,
            parentPropertyId = parentId,
            childrenPropertyId = resolvedChildrenId,
        )
        else -> ResolvedSubitemConfig(
            SubitemMode.LEGACY,
            parentPropertyId = parentId,
            childrenPropertyId = resolvedChildrenId,
        )
    }
}

/**
 * A null schema, a non-relation type or a null or blank tableId all give false.
 */
private fun CollectionSchemaDTO?.isSelfRelation(tableId: String?): Boolean =
    this?.type == CollectionSchemaType.RELATION &&
        !tableId.isNullOrBlank() &&
        collectionId == tableId

/**
 * An explicit direction wire value wins. The display-property field is then consulted only for
 * PARENT, and anything else, including a null format, falls back to CHILDREN.
 */
internal fun FormatDTO?.resolveSubitemDisplayDirection(): SubitemDisplayDirection =
    when {
        this?.subItemDisplayDirection == SubitemDisplayDirection.PARENT.wireValue -> SubitemDisplayDirection.PARENT
        this?.subItemDisplayDirection == SubitemDisplayDirection.CHILDREN.wireValue -> SubitemDisplayDirection.CHILDREN
        // Fall back to the display-property field when no explicit direction is set.
        this?.subItemDisplayProperty == SubitemDisplayDirection.PARENT.wireValue -> SubitemDisplayDirection.PARENT
        else -> SubitemDisplayDirection.CHILDREN
    }

/**
 * Returns null when the record is not valid, or when a non-blank new parent is not valid or is
 * refused by the graph. A null or blank new parent yields an empty target list, which clears the
 * parent.
 */
internal fun buildParentAuthoritativeWrite(
    recordId: String,
    newParentId: String?,
    validRecordIds: List<String>,
    graph: SubitemGraph,
): SubitemAuthoritativeWrite? {
    if (recordId !in validRecordIds) return null
    if (!newParentId.isNullOrBlank() && (newParentId !in validRecordIds || !graph.canAssignParent(recordId, newParentId))) return null
    return SubitemAuthoritativeWrite(
        recordId = recordId,
        role = SubitemRelationRole.PARENT,
        targetRecordIds = listOfNotNull(newParentId?.takeIf { it.isNotBlank() }),
    )
}

/**
 * Blank and repeated ids are dropped, and listing the record as its own child rejects the whole
 * write. Ids outside validRecordIds are silently left out, but any child the graph refuses rejects
 * everything. For example, record "a" with ["b", "", "b", "x"], where x is not valid, targets
 * ["b"].
 */
internal fun buildChildrenAuthoritativeWrite(
    recordId: String,
    newChildrenIds: List<String>,
    validRecordIds: List<String>,
    graph: SubitemGraph,
): SubitemAuthoritativeWrite? {
    if (recordId !in validRecordIds) return null
    val desiredChildren = newChildrenIds.filter { it.isNotBlank() }.distinct()
    if (recordId in desiredChildren) return null
    val safeChildren = desiredChildren.filter { it in validRecordIds }
    if (safeChildren.any { !graph.canAssignChild(recordId, it) }) return null
    return SubitemAuthoritativeWrite(
        recordId = recordId,
        role = SubitemRelationRole.CHILDREN,
        targetRecordIds = safeChildren,
    )
}

internal fun buildParentReplacementPatches(
    recordId: String,
    newParentId: String?,
    validRecordIds: List<String>,
    state: SubitemRelationState,
): List<SubitemRelationPatch>? {
    val validSet = validRecordIds.distinct()
    if (recordId !in validSet) return null
    if (!newParentId.isNullOrBlank() && newParentId !in validSet) return null
    val newParent = newParentId?.takeIf { it.isNotBlank() }

    // The graph is built from the stored parent lists, always in the CHILDREN direction,
    // regardless of the view's display direction.
    val graph = SubitemGraph.create(
        orderedRecordIds = validSet,
        parentIdsByChild = state.parentIdsByRecord,
        direction = SubitemDisplayDirection.CHILDREN,
    )
    if (newParent != null && !graph.canAssignParent(recordId, newParent)) return null

    val currentParents = cleanIds(state.parentIdsByRecord[recordId], validSet, exclude = recordId)
    val patches = linkedMapOf<String, SubitemRelationPatch>()
    // The record's own patch is merged first, so it leads the result. An empty list here means the
    // record has no parent.
    mergePatch(patches, recordId, parentIds = listOfNotNull(newParent))

    // Each previous parent other than the new one loses the record from its children. For example,
    // moving r from p1 to p2 yields r{parents [p2]}, p1{children without r} and p2{children plus
    // r}.
    currentParents.filter { it != newParent }.forEach { oldParent ->
        val oldChildren = cleanIds(state.childrenIdsByRecord[oldParent], validSet, exclude = oldParent)
        mergePatch(patches, oldParent, childrenIds = oldChildren.filter { it != recordId })
    }
    newParent?.let { targetParent ->
        val targetChildren = cleanIds(state.childrenIdsByRecord[targetParent], validSet, exclude = targetParent)
        // The cleaned lists also strip ids outside the valid set, so a patched record's stored
        // list loses stale entries too.
        mergePatch(patches, targetParent, childrenIds = (targetChildren + recordId).distinct())
    }
    return patches.values.toList()
}

internal fun buildChildrenReplacementPatches(
    recordId: String,
    newChildrenIds: List<String>,
    validRecordIds: List<String>,
    state: SubitemRelationState,
): List<SubitemRelationPatch>? {
    val validSet = validRecordIds.distinct()
    if (recordId !in validSet) return null
    val graph = SubitemGraph.create(
        orderedRecordIds = validSet,
        parentIdsByChild = state.parentIdsByRecord,
        direction = SubitemDisplayDirection.CHILDREN,
    )
    val desiredChildren = newChildrenIds.filter { it.isNotBlank() }.distinct()
    if (recordId in desiredChildren) return null
    val safeChildren = desiredChildren.filter { it in validSet }
    if (safeChildren.any { !graph.canAssignChild(recordId, it) }) return null

    val oldChildren = cleanIds(state.childrenIdsByRecord[recordId], validSet, exclude = recordId)
    val patches = linkedMapOf<String, SubitemRelationPatch>()
    mergePatch(patches, recordId, childrenIds = safeChildren)

    // A removed child is patched only if it actually listed this record as a parent, and it keeps
    // its other parents.
    oldChildren.filter { it !in safeChildren }.forEach { oldChild ->
        val oldChildParents = cleanIds(state.parentIdsByRecord[oldChild], validSet, exclude = oldChild)
        if (recordId in oldChildParents) {
            mergePatch(patches, oldChild, parentIds = oldChildParents.filter { it != recordId })
        }
    }
    // Each new child is taken away from its other parents and then given exactly one parent, this
    // record.
    safeChildren.forEach { newChild ->
        val oldChildParents = cleanIds(state.parentIdsByRecord[newChild], validSet, exclude = newChild)
        oldChildParents.filter { it != recordId }.forEach { oldParent ->
            val oldParentPatch = patches[oldParent]
            // Reading an earlier patch first lets removals accumulate. Take new children c1 and c2
            // that both sit under q with children [c1, c2, d]. The first pass leaves q with [c2,
            // d] and the second with [d]. Rereading the stored state instead would leave [c1, d].
            val oldParentChildren = oldParentPatch?.childrenIds
                ?: cleanIds(state.childrenIdsByRecord[oldParent], validSet, exclude = oldParent)
            mergePatch(patches, oldParent, childrenIds = oldParentChildren.filter { it != newChild })
        }
        // If a new child was already patched as some other record's old parent, this merge keeps
        // that children list and adds the parent list.
        mergePatch(patches, newChild, parentIds = listOf(recordId))
    }
    return patches.values.toList()
}

internal fun cleanSubitemRelationIds(
    ids: List<String>?,
    validRecordIds: Collection<String>,
    ownerRecordId: String? = null,
): List<String> = cleanIds(ids, validRecordIds, ownerRecordId)

/**
 * Order of first appearance is kept; null input gives an empty list, and validRecordIds is turned
 * into a set on every call.
 */
private fun cleanIds(
    ids: List<String>?,
    validRecordIds: Collection<String>,
    exclude: String?,
): List<String> {
    val validSet = validRecordIds.toSet()
    return ids.orEmpty()
        .filter { it in validSet && it != exclude }
        .distinct()
}

/**
 * A null argument keeps whatever the earlier patch held for that field, so a parent-only merge
 * after a children-only merge carries both. An empty list is not null and overwrites.
 */
private fun mergePatch(
    patches: MutableMap<String, SubitemRelationPatch>,
    recordId: String,
    parentIds: List<String>? = null,
    childrenIds: List<String>? = null,
) {
    val current = patches[recordId]
    patches[recordId] = SubitemRelationPatch(
        recordId = recordId,
        parentIds = parentIds ?: current?.parentIds,
        childrenIds = childrenIds ?: current?.childrenIds,
    )
}
