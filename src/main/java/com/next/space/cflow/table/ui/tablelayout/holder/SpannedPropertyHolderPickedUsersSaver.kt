/*
 * Saves a picked user list into a table cell. The ids are converted to user segments and uploaded
 * as the row's property record only when they differ from the cell's current content.
 * Re-confirming an unchanged pick therefore sends nothing.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import android.project.com.editor_provider.model.equalsSegments
import android.project.com.editor_provider.model.toUserSegmentList

import com.next.space.cflow.table.bean.TableLayoutItem
import com.next.space.cflow.table.repo.TableRepository

import io.reactivex.rxjava3.functions.Consumer

class SpannedPropertyHolderPickedUsersSaver(private val item: TableLayoutItem) : Consumer<List<String>> {
    override fun accept(pickedUserIdList: List<String>) {
        val newSegmentList = pickedUserIdList.toUserSegmentList()
        if (!item.content.equalsSegments(newSegmentList)) {
            TableRepository.uploadPropertyRecord(
                item.rowBlock.uuid ?: "",
                item.propertyId,
                newSegmentList
            ).subscribe()
        }
    }
}
