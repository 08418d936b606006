package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.user.activity.ActivityDataResultDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.user.provider.model.NewUserActivityEntity
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Drops the root activity, its sub-activities and version 5 entries from both activity lists.
 */
internal object ActivityEventFragmentInitDataClosure : BiFunction<List<NewUserActivityEntity>, ActivityDataResultDTO, ActivityDataResultDTO> {
    override fun apply(t1: List<NewUserActivityEntity>, t2: ActivityDataResultDTO): ActivityDataResultDTO {
        val subActivityIds = ArrayList<String>()
        // Starts as an empty string, so an activity list with no parentless entity still has a
        // non-null id to compare against.
        var rootActivityId: String? = ""
        // When several entities have no parent, the last one wins as the root.
        t1.forEach {
            if (it.parentId.isNullOrEmpty()) {
                rootActivityId = it.id
            }
            it.subNodes?.let { it1 -> subActivityIds.addAll(it1) }
        }

        val basicList = t2.basicList
        // Null or empty lists are left untouched; the filter is applied to both lists alike.
        if (basicList?.isNotEmpty() == true) {
            t2.basicList = basicList.asSequence()
                .filter {
                    rootActivityId != it.uuid &&
                            !subActivityIds.contains(it.uuid) &&
                            it.version != 5L
                }
                .toMutableList()
        }

        val advancedList = t2.advancedList
        if (advancedList?.isNotEmpty() == true) {
            t2.advancedList = advancedList.asSequence()
                .filter {
                    rootActivityId != it.uuid &&
                            !subActivityIds.contains(it.uuid) &&
                            it.version != 5L
                }
                .toMutableList()
        }
        // Returns the same DTO it was given, with its lists replaced.
        return t2
    }
}
