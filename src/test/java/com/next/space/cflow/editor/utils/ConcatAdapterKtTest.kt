package com.next.space.cflow.editor.utils

import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The editor page's list is a ConcatAdapter (header, blocks, comments); these helpers turn a block's
 * position in its own adapter into the list position and back, as the page scrolls to a block.
 */
@RunWith(RobolectricTestRunner::class)
class ConcatAdapterKtTest {

    private class Rows(private val count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = throw UnsupportedOperationException()
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
    }

    @Test
    fun blockPositionsMapToListPositionsAndBack() {
        val header = Rows(2)
        val blocks = Rows(5)
        val comments = Rows(1)
        val page = ConcatAdapter(header, blocks, comments)

        assertEquals(2, blocks.getTopAdapterCount(page))
        assertEquals(5, page.offsetChildPositionToParent(blocks, 3))
        assertSame(blocks, page.getAdapterByItemPosition(6))
        assertSame(comments, page.getAdapterByItemPosition(7))
        assertNull(page.getAdapterByItemPosition(8))
        assertEquals(0, blocks.getTopAdapterCount(blocks))
    }
}
