package com.next.space.cflow.trash

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.RecordInfoDTO
import com.next.space.cflow.editor.bean.SearchHitDTO
import com.next.space.cflow.editor.bean.SearchRecordResultDTO
import com.next.space.cflow.trash.fragment.TrashPageFragmentSearchRecordsMapper
import com.zenrorel.arch.json.datastructure.ListOrEmpty
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The trash list: each deleted page the server returns becomes a row with its breadcrumb of page
 * and folder ancestors (root first); hits whose block is not in the records are not listed.
 */
class TrashListTest {

    private fun block(id: String, parent: String?, t: BlockType) =
        id to BlockDTO().apply { uuid = id; parentId = parent; type = t }

    @Test
    fun deletedPagesAreListedWithTheirPageAndFolderPath() {
        val blocks = linkedMapOf(
            block("s", null, BlockType.Page),
            block("f", "s", BlockType.Folder),
            block("t", "f", BlockType.TEXT),
            block("p", "t", BlockType.Page),
        )
        val result = SearchRecordResultDTO(RecordInfoDTO().apply { this.blocks = blocks }).apply {
            more = true
            list = ListOrEmpty(listOf("p", "gone").map { id -> SearchHitDTO().apply { uuid = id } })
        }

        val page = TrashPageFragmentSearchRecordsMapper.apply(result)

        assertEquals(listOf("p"), page.list.map { it.block.uuid })
        assertEquals(listOf("s", "f"), page.list[0].navs.map { it.uuid })
        assertEquals(true, page.more)
    }
}
