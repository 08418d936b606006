package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.user.provider.model.NewUserActivityEntity
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Drops the root activity, its sub-activities and version 5 entries from both activity lists.
 */
internal object ActivityEventFragmentActivityListFilter : BiFunction<List<NewUserActivityEntity>, ActivityDataResultDTO, ActivityDataResultDTO> {
    override fun apply(activityEntities: List<NewUserActivityEntity>, activityData: ActivityDataResultDTO): ActivityDataResultDTO {
        val subActivityIds = ArrayList<String>()
        // Starts as an empty string, so an activity list with no parentless entity still has a
        // non-null id to compare against.
        var rootActivityId: String? = ""
        // When several entities have no parent, the last one wins as the root.
        activityEntities.forEach {
            if (it.parentId.isNullOrEmpty()) {
                rootActivityId = it.id
            }
            it.subNodes?.let { subNodes -> subActivityIds.addAll(subNodes) }
        }

        val basicList = activityData.basicList
        // Null or empty lists are left untouched; the filter is applied to both lists alike.
        if (basicList?.isNotEmpty() == true) {
            activityData.basicList = basicList.asSequence()
                .filter {
                    rootActivityId != it.uuid &&
                            !subActivityIds.contains(it.uuid) &&
                            it.version != 5L
                }
                .toMutableList()
        }

        val advancedList = activityData.advancedList
        if (advancedList?.isNotEmpty() == true) {
            activityData.advancedList = advancedList.asSequence()
                .filter {
                    rootActivityId != it.uuid &&
                            !subActivityIds.contains(it.uuid) &&
                            it.version != 5L
                }
                .toMutableList()
        }
        // Returns the same DTO it was given, with its lists replaced.
        return activityData
    }
}
