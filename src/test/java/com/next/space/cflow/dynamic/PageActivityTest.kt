package com.next.space.cflow.dynamic

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.page.BlockDataSnapshotDTO
import com.next.space.block.model.page.PageActivityBlockData
import com.next.space.block.model.page.PageActivityDTO
import com.next.space.block.model.page.PageActivityEditDTO
import com.next.space.block.model.page.PageActivityEditType
import com.next.space.block.model.page.PageActivityHistoryDTO
import com.next.space.block.model.page.PageActivityResultDTO
import com.next.space.block.model.page.PageActivityType
import com.next.space.cflow.dynamic.common.DynamicDto2VoFlatMapFunction
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A page's activity list: the server's history records become the rows the list shows. Records
 * without an activity and edit activities with no displayable change are dropped; a deleted code
 * block shows its text (trailing zero-width space is the editor's text end), then its caption.
 */
@RunWith(RobolectricTestRunner::class)
class PageActivityTest {

    private fun activity(vararg edits: PageActivityEditDTO) = PageActivityDTO().apply {
        type = PageActivityType.BLOCK_EDITED
        this.edits = edits.toList()
    }

    @Test
    fun historyRecordsBecomeRowsOfTheirChanges() {
        val deleted = BlockDTO().apply {
            type = BlockType.CODE
            data = BlockDataDTO().apply {
                segments = ListOrEmpty(listOf(SegmentDTO("val x = 1")))
                caption = listOf(SegmentDTO("note"))
            }
        }
        val edit = PageActivityEditDTO().apply {
            type = PageActivityEditType.BLOCK_DELETED
            blockData = BlockDataSnapshotDTO().apply { current = PageActivityBlockData().apply { blockValue = deleted } }
        }
        val records = listOf("a1", "missing", "a3").map { PageActivityHistoryDTO().apply { activityId = it } }
        val page = PageActivityResultDTO().apply {
            list = records.toMutableList()
            recordMap = RecordInfoDTO().apply { activities = mapOf("a1" to activity(edit), "a3" to activity()) }
        }

        val rows = Observable.wrap(DynamicDto2VoFlatMapFunction().apply(page)).blockingFirst().list!!

        assertEquals(listOf(records[0]), rows.map { it.history })
        val items = rows[0].changedItem!!
        assertEquals(listOf("val x = 1", "note"), items.map { it.changedText.toString().trimEnd('\u200B') })
        assertEquals(BlockType.CODE.value.toInt(), items[0].itemType)
        assertEquals(listOf(PageActivityEditType.BLOCK_DELETED, PageActivityEditType.BLOCK_DELETED), items.map { it.editType })
    }
}
