package com.next.space.cflow.user.repo

import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.utils.FileFormatUtils

import io.reactivex.rxjava3.functions.Function

/**
 * Formats "current / max" capacity text and decides whether it should be highlighted.
 */
internal object WorkspaceRepositoryCapacityTextFormatter :
    Function<WorkspaceCapacity, Triple<String, Boolean, WorkspaceCapacity>> {
    override fun apply(capacity: WorkspaceCapacity): Triple<String, Boolean, WorkspaceCapacity> {
        // A null capacity becomes an empty side, so the text can read " / 10GB" or "1GB / ".
        var currentText = capacity.currentCapacity?.let {
            FileFormatUtils.formatCapacity(
                it, 1024
            )
        } ?: ""
        var maxText = capacity.maxCapacity?.let {
            FileFormatUtils.formatCapacity(
                it, 1024
            )
        } ?: ""
        val text = "$currentText / $maxText"

        // Highlight once more than 80% of the capacity is used
        val isHighLight = capacity.currentCapacity.orZero().toFloat() / (capacity.maxCapacity
            ?: 1L) > 0.8

        return Triple(text, isHighLight, capacity)
    }
}
