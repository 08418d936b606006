/*
 * Shows a bottom sheet that lists a page's topic entries and reports the block of the clicked
 * entry as the dialog result. The owner feeds it block lists through updateCurrent, which turns
 * them into topic items, rebinds the adapter and moves the highlighted title to match the first
 * visible position. Clicks on a row move that same highlight through the shared decoration before
 * the result is sent. updateFont reads the page's font format from the database and applies it
 * through the font host.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.BlockResponse
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.FontFormat
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.DialogTopicLayoutBinding
import com.next.space.cflow.editor.ui.adapter.TopicAdapter
import com.next.space.cflow.editor.ui.widget.TopicDecoration
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.utils.RAUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject

class TopicDialog : BaseBottomDialogFragment<BlockDTO>(R.layout.dialog_topic_layout),ChangeFontHost {
    override val sheetStyle = SheetStyle.BOTTOM_SHEET_KEYBOARD_EDIT_BAR

    private val binding: DialogTopicLayoutBinding by viewBinding(DialogTopicLayoutBinding::bind)

    /**
     * Built on first access, so the click listener is attached once. The click handler only acts
     * when RAUtils.isLegal(500) passes, and it ignores null items.
     */
    private val topAdapter: TopicAdapter by lazy {
        val topicAdapter = TopicAdapter()
        topicAdapter.setOnItemClickListener { _, _, _, position, item ->
            DataTrackerUtils.trackEvent("float_catalog_clickcatalog")
            if (RAUtils.isLegal(500)) {
                //将当前点击的set为选中的
                item?.let {
                    // The highlight index is set before the block is sent as the result, so the
                    // decoration already marks the clicked row.
                    decoration.selectedTitleIndex = position
                    setComponentResult(it.block)
                }
            }
        }
        topicAdapter
    }

    /**
     * One lazy instance is shared by the click handler and updateCurrent, so both change the same
     * selection state.
     */
    private val decoration: TopicDecoration by lazy {
        TopicDecoration(false)
    }

    override var currentFontFormat: FontFormat? =null
    override val changeObservable:PublishSubject<FontFormat> = PublishSubject.create()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dim amount of zero leaves the content behind the sheet undimmed.
        window?.attributes?.dimAmount = 0.0f
        binding.recyclerView.adapter = topAdapter
        binding.recyclerView.addItemDecoration(decoration)
        DataTrackerUtils.trackEvent("float_catalog_click")
    }

    fun updateFont(pageId: String) {
        // The page is loaded on the IO scheduler and handled on the main thread. A missing note
        // data or format gives a null font format, which is passed to setFont as is.
        BlockRepository.getNoteInDb(pageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe {
                val fontFormat = it.data?.format?.fontFormat
                setFont(fontFormat)
            }
    }

    /**
     * 刷新目录列表，并按第一个可见位置更新选中标题
     */
    fun updateCurrent(
        blockList: MutableList<BlockResponse>,
        firstPosition: Int,
        lastPosition: Int
    ) {
        // distinctUntilChanged drops an emission only when it equals the previous one from this
        // same call's stream.
        TopicAdapter.getTopicItemList(blockList)
            .distinctUntilChanged()
            .subscribe {
                topAdapter.bindData(true, it)
                // The selected title is recomputed from the new list and firstPosition after the
                // adapter is rebound.
                // The placeholder list holds one null entry, which the decoration skips.
                @Suppress("UNCHECKED_CAST")
                decoration.updateSelectedTitle(it.toMutableList() as MutableList<TopicAdapter.Item>, firstPosition)
            }
    }
}
