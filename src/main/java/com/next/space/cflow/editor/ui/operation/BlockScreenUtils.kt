/*
 * Renders a page offscreen into a bitmap. It loads the page and a limited set of child blocks from
 * the local database, then reshapes table and mind-map pages. The blocks are converted into
 * adapter rows, card formats are stripped, and the rows are bound to a detached RecyclerView of
 * the requested size. The view is laid out on the main thread, held for 500 ms, then drawn to a
 * bitmap on an io thread.
 */
package com.next.space.cflow.editor.ui.operation

import android.content.Context
import android.graphics.Bitmap
import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.mindMapPagePreview
import android.view.ViewGroup
import androidx.core.view.drawToBitmap
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.utils.isMindMap
import com.next.space.cflow.arch.utils.isTable
import com.next.space.cflow.arch.utils.loadSubNodeLimit
import com.next.space.cflow.editor.bean.ColumnData
import com.next.space.cflow.editor.bean.EditorMode
import com.next.space.cflow.editor.block.pageResultListConvertFunction
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.editor.ui.widget.EditorLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object BlockScreenUtils {
    /**
     * Caps both the database query and the page's loadSubNodeLimit.
     */
    private const val LIMIT_SIZE = 30
    fun getPage(
        pageId: String,
        context: Context,
        lifecycleOwner: LifecycleOwner,
        width: Int,
        height: Int
    ): Observable<Bitmap> {
        return EditorRepository.getDocInfoInDb(pageId, LIMIT_SIZE.toLong()).map {
            val page: BlockDTO = it.first
            val list: List<BlockDTO> = it.second
            // A table page becomes its own single block, typed as a collection view; any loaded
            // children are discarded.
            if (page.type.isTable()) {
                page.type = BlockType.COLLECTION_VIEW
                return@map Pair(page, listOf(page))
            } else if (page.type?.isMindMap() == true) {
                page.type = BlockType.MIND_MAP
                page.mindMapPagePreview = true
                val allBlocks: MutableList<BlockDTO> = mutableListOf(page)
                allBlocks.addAll(list)
                return@map Pair(page, allBlocks)
            }
            return@map Pair(page, list)
        }.flatMap { it ->
            val page = it.first
            val blocks: List<BlockDTO> = it.second
            // Set on the page before it goes to pageResultListConvertFunction.
            page.loadSubNodeLimit = LIMIT_SIZE.toLong()
            pageResultListConvertFunction(page, blocks, EditorMode(24))
        }.map { blocks ->
            blocks.forEach { deleteCardFormat(it) }
            // The view is never attached to a window, so the layout params and the later explicit
            // layout call are what give it a size.
            RecyclerView(context).apply {
                layoutParams = ViewGroup.LayoutParams(width, height)
                layoutManager = EditorLayoutManager(context)
                isNestedScrollingEnabled = false
                itemAnimator = null

                val myAdapter = BlockAdapter(pageId, lifecycleOwner, true)
                myAdapter.editorMode = EditorMode(24)
                adapter = myAdapter
                myAdapter.bindData(true, blocks)
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .map {
                // drawToBitmap requires a view that has been laid out, so layout must run before
                // it.
                it.layout(0, 0, width, height)
                it
            }.delay(500, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.io())
            .map { it.drawToBitmap() }
    }

    /**
     * Clears card format on page and ref blocks. For column blocks it recurses into every item of
     * every column, so nested pages at any depth are cleared too. Other types are left unchanged.
     */
    private fun deleteCardFormat(it: BlockResponse) {
        if (it.block.type == BlockType.Page || it.block.type == BlockType.Ref) {
            val data = it.block.data
            data?.format?.cardFormat = null
        } else if (it.block.type == BlockType.Column) {
            val ext = it.blockExtData
            val columnData = ext as? ColumnData
            columnData?.let {
                for (i in columnData.data) {
                    for (blockResponse in i.items) {
                        deleteCardFormat(blockResponse)
                    }
                }
            }
        }
    }
}
