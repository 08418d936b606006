/*
 * Builds the list of field updates that strip every reference to a set of property ids from a
 * view's property list and its format settings. Each setting is compared with a cleaned copy, and
 * only settings that actually changed are recorded. Keys are FormatDTO property names, or the
 * caller's field name for the property list. Private helpers rebuild the filter tree recursively,
 * reset color settings that point at a target, and recheck form logic rules against the order of
 * the remaining properties. The result is a SubitemViewCleanupPlan whose pairs keep the order in
 * which the checks ran.
 */
package com.next.space.block.model.subitem

import com.next.space.block.model.table.CollectionColorSetting
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.block.model.table.CollectionFilterGroupDTO
import com.next.space.block.model.table.CollectionViewGroupBy
import com.next.space.block.model.table.FormLogicRule
import com.next.space.block.model.table.FormatDTO
import com.next.space.block.model.table.TablePropertyDTO

fun buildSubitemViewCleanupPlan(
    currentPropertyFieldName: String?,
    currentProperties: List<TablePropertyDTO>,
    format: FormatDTO?,
    targetPropertyIds: Set<String>,
    isTimeline: Boolean,
    isForm: Boolean
): SubitemViewCleanupPlan {
    // An empty target set returns an empty plan at once, without reading the format.
    if (targetPropertyIds.isEmpty()) {
        return SubitemViewCleanupPlan(emptyList())
    }
    // A linked map keeps insertion order, so the plan lists its updates in the order the checks
    // below run.
    val updates = linkedMapOf<String, Any?>()
    val cleanedCurrentProperties = currentProperties.filterNot { it.property in targetPropertyIds }
    // For example, properties [a, b, c] with targets {b} become [a, c]. No update is written
    // without a field name, but the cleaned list is still used for form logic below.
    if (currentPropertyFieldName != null && cleanedCurrentProperties != currentProperties) {
        updates[currentPropertyFieldName] = cleanedCurrentProperties
    }

    // A null format gives an empty list on both sides, so they compare equal and nothing is
    // written.
    val currentSorters = format?.sorters.orEmpty()
    val cleanedSorters = currentSorters.filterNot { it.property in targetPropertyIds }
    if (cleanedSorters != currentSorters) {
        updates[FormatDTO::sorters.name] = cleanedSorters
    }

    // A null filter or an unchanged result writes nothing. The written group may have an empty
    // filter list.
    format?.filter
        ?.withoutPropertyReferences(targetPropertyIds)
        ?.takeIf { it.changed }
        ?.let { updates[FormatDTO::filter.name] = it.filter }

    val currentAggregations = format?.aggregations.orEmpty()
    // Aggregations are keyed by property id, so removing each target key drops its entry; ids that
    // are not present are ignored.
    val cleanedAggregations = currentAggregations.toMutableMap().apply {
        targetPropertyIds.forEach { remove(it) }
    }
    if (cleanedAggregations != currentAggregations) {
        updates[FormatDTO::aggregations.name] = cleanedAggregations
    }

    // A null format or group-by gives null, which this set of non-null ids never contains. A match
    // resets the group-by and clears its group list together.
    if (format?.collectionGroupBy?.property in targetPropertyIds) {
        updates[FormatDTO::collectionGroupBy.name] = CollectionViewGroupBy()
        updates[FormatDTO::collectionGroups.name] = emptyList<Any>()
    }
    if (format?.boardGroupBy?.property in targetPropertyIds) {
        updates[FormatDTO::boardGroupBy.name] = CollectionViewGroupBy()
        updates[FormatDTO::boardGroups.name] = emptyList<Any>()
    }
    // Cover and date-field references are cleared to an empty string, not to null.
    if (format?.boardCoverProperty in targetPropertyIds) {
        updates[FormatDTO::boardCoverProperty.name] = ""
    }
    if (format?.galleryCoverProperty in targetPropertyIds) {
        updates[FormatDTO::galleryCoverProperty.name] = ""
    }
    if (format?.timelineBy in targetPropertyIds) {
        updates[FormatDTO::timelineBy.name] = ""
    }
    if (format?.timelineByEnd in targetPropertyIds) {
        updates[FormatDTO::timelineByEnd.name] = ""
    }
    if (format?.calendarBy in targetPropertyIds) {
        updates[FormatDTO::calendarBy.name] = ""
    }
    if (format?.calendarByEnd in targetPropertyIds) {
        updates[FormatDTO::calendarByEnd.name] = ""
    }

    // The helper returns null unless the setting references a target, so only referencing settings
    // are replaced.
    format?.timelineColorSetting
        ?.clearedWhenReferencing(targetPropertyIds)
        ?.let { updates[FormatDTO::timelineColorSetting.name] = it }
    format?.calendarColorSetting
        ?.clearedWhenReferencing(targetPropertyIds)
        ?.let { updates[FormatDTO::calendarColorSetting.name] = it }

    if (isTimeline) {
        val currentTableProperties = format?.timelineTableProperties.orEmpty()
        val cleanedTableProperties = currentTableProperties.filterNot { it.property in targetPropertyIds }
        if (cleanedTableProperties != currentTableProperties) {
            updates[FormatDTO::timelineTableProperties.name] = cleanedTableProperties
        }
    }
    // Form logic is rechecked only when the property list shrank or some rule names a target.
    if (isForm) {
        val currentFormLogic = format?.formLogic
        val cleanedFormLogic = currentFormLogic.orEmpty()
        val hasTargetReference = cleanedFormLogic.any { rule ->
            rule.condition?.property in targetPropertyIds || rule.gotoProperty in targetPropertyIds
        }
        if (cleanedCurrentProperties != currentProperties || hasTargetReference) {
            val propertyNames = cleanedCurrentProperties.mapNotNull { it.property }
            // The rules check against the remaining names in their order, so rules that were
            // already invalid are dropped as well. For example, with [a, c], a rule from c to a is
            // removed.
            val revalidatedFormLogic = currentFormLogic?.filter { it.isValidFor(propertyNames) }
            // A null formLogic never produces an update.
            if (revalidatedFormLogic != null && revalidatedFormLogic != currentFormLogic) {
                updates[FormatDTO::formLogic.name] = revalidatedFormLogic
            }
        }
    }

    return SubitemViewCleanupPlan(updates.toList())
}

/**
 * Returns the original group with changed false when no filter is removed, otherwise a rebuilt
 * group with changed true.
 */
private fun CollectionFilterGroupDTO.withoutPropertyReferences(
    targetPropertyIds: Set<String>
): FilterCleanup {
    var changed = false
    val cleaned = filters.orEmpty().mapNotNull { filter ->
        when (filter) {
            is CollectionFilterDTO -> if (filter.property in targetPropertyIds) {
                changed = true
                null
            } else {
                filter
            }
            is CollectionFilterGroupDTO -> {
                val result = filter.withoutPropertyReferences(targetPropertyIds)
                // An untouched nested group is kept as the same instance.
                if (!result.changed) {
                    filter
                } else {
                    changed = true
                    // Nested groups left without any filters are dropped
                    result.filter.takeUnless { it.filters.isNullOrEmpty() }
                }
            }
            else -> filter
        }
    }
    if (!changed) return FilterCleanup(this, false)
    return FilterCleanup(
        CollectionFilterGroupDTO().apply {
            type = this@withoutPropertyReferences.type
            disable = this@withoutPropertyReferences.disable
            operator = this@withoutPropertyReferences.operator
            filters = cleaned
        },
        true
    )
}

/**
 * Returns null when propertyId is not a target; otherwise a new setting with the same type and an
 * empty propertyId.
 */
private fun CollectionColorSetting.clearedWhenReferencing(targetPropertyIds: Set<String>): CollectionColorSetting? {
    if (propertyId !in targetPropertyIds) return null
    return CollectionColorSetting().apply {
        type = this@clearedWhenReferencing.type
        propertyId = ""
    }
}

// A rule stays valid only if its referenced properties still exist and its condition comes before its goto target
private fun FormLogicRule.isValidFor(propertyNames: List<String>): Boolean {
    // If a name appears twice, associate keeps its last index.
    val propertyOrder = propertyNames.withIndex().associate { (index, name) -> name to index }
    val conditionIndex = propertyOrder[condition?.property]
    val gotoIndex = propertyOrder[gotoProperty]
    if (condition?.property != null && conditionIndex == null) return false
    if (gotoProperty != null && gotoIndex == null) return false
    // A rule with no condition property or no goto property passes once its named side exists. For
    // example, with [a, b, c], a condition on a with goto c gives 0 < 2 and passes, while c to a
    // fails.
    if (conditionIndex == null || gotoIndex == null) return true
    return conditionIndex < gotoIndex
}
