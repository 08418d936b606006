/*
 * Shows a table of contents for a page as a RecyclerView list of its title blocks. The companion
 * `getTopicItemList` builds the rows on the IO scheduler: it flattens each top-level block with
 * its nested items and keeps only Title and ToggleTitle blocks. `copyTitleBlock` gives each kept
 * title an indent level taken from the titles already collected. `onBindHolder` then turns that
 * indent into left padding and the heading level into text size, weight tag and hint. When no
 * titles are found, the list holds a single null item, which binds as a placeholder row.
 */
package com.next.space.cflow.editor.ui.adapter

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.toTitle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockTitleLevel
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.activity.associateFragment
import com.next.space.cflow.arch.font.FontDownloadManager
import com.next.space.cflow.arch.skin.ChangeFontHost
import com.next.space.cflow.editor.block.getNestedItems
import com.next.space.cflow.editor.databinding.AdapterItemTopicBinding
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class TopicAdapter : XXFRecyclerAdapter<AdapterItemTopicBinding, TopicAdapter.Item>() {

    /**
     * `indexInDataList` is the position of the top-level `BlockResponse` that the title came from,
     * so every nested title shares its parent's index.
     */
    data class Item(val indexInDataList: Int, val block: BlockDTO)
    /**
     * Horizontal step added per indent level; public, so code outside the adapter can match the
     * same indent.
     */
    val singleIndent = 12.dp
    private val defaultPadding = 4.dp
    override fun onCreateBinding(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): AdapterItemTopicBinding {
        return AdapterItemTopicBinding.inflate(inflater, parent, false)
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemTopicBinding?, Item?>?,
        item: Item?,
        index: Int
    ) {
        val binding = holder?.binding ?: return
        // A null item is the empty-state row that `getTopicItemList` emits when no titles exist;
        // it shows only a hint with no indent.
        if (item == null) {
            binding.title.text = ""
            binding.title.hint = getApplicationContext().getString(R.string.topicadapter_kt_str_0)
            binding.title.setTag(com.next.space.cflow.arch.R.id.tag_text_weight, 500)
            binding.title.includeFontPadding = false
            binding.title.setPadding(defaultPadding, 0, defaultPadding, 0)

            return
        }

        val block = item.block
        binding.title.text = block.data?.segments.toTitle()
        // H1 uses 16px medium text, H2 and H3 use 14px medium, and any other or null level uses
        // 14px regular with weight tag 400. Each dimension falls back to a dp value when `context`
        // is null.
        binding.title.hint = when(block.data?.level){
            BlockTitleLevel.H1 -> {
                val textSize = context?.resources?.getDimension(R.dimen.C2_16px_medium) ?: 16f.dp
                binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                binding.title.setTag(com.next.space.cflow.arch.R.id.tag_text_weight, 500)
                binding.root.context.getString(R.string.editor_hint_text_title_1)
            }
            BlockTitleLevel.H2 -> {
                val textSize = context?.resources?.getDimension(R.dimen.C4_14px_medium) ?: 14f.dp
                binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                binding.title.setTag(com.next.space.cflow.arch.R.id.tag_text_weight, 500)
                binding.root.context.getString(R.string.editor_hint_text_title_2)
            }
            BlockTitleLevel.H3 -> {
                val textSize = context?.resources?.getDimension(R.dimen.C4_14px_medium) ?: 14f.dp
                binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                binding.title.setTag(com.next.space.cflow.arch.R.id.tag_text_weight, 500)
                binding.root.context.getString(R.string.editor_hint_text_title_3)
            }
            else -> {
                val textSize = context?.resources?.getDimension(R.dimen.C3_14px_regular) ?: 14f.dp
                binding.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize)
                binding.title.setTag(com.next.space.cflow.arch.R.id.tag_text_weight, 400)
                binding.root.context.getString(R.string.editor_hint_text_title_4)
            }
        }
        // The left padding grows with the indent computed in `copyTitleBlock`, and a null indent
        // counts as 0. For example, indent 2 gives 4dp + 2 × 12dp = 28dp.
        binding.title.setPadding(defaultPadding + singleIndent * (block._localIndent ?: 0), 0, defaultPadding, 0)
        // Font padding is turned off only when the indent is exactly 0; a null indent keeps it on.
        binding.title.includeFontPadding = block._localIndent.let { it == null || it != 0 }
    }
    /**
     * Looks up the fragment that hosts the RecyclerView and returns without change unless it is a
     * `ChangeFontHost`. The typeface is assigned only when it differs from the current one.
     */
    private fun setTypeface(textView: TextView, weight:Int){
        val fragment = recyclerView?.associateFragment
        val host = (fragment as? ChangeFontHost) ?: return
        val font = FontDownloadManager.getTypefaceByFont(host.currentFontFormat,weight)
        if (textView.typeface != font){
            textView.typeface = font
        }
    }
    companion object{
        /**
         * Runs on `Schedulers.io()` through `fromCallable`, so the list is built when subscribed
         * rather than when called.
         */
        fun getTopicItemList(blockList: List<BlockResponse>): Observable<List<Item?>> {
            return Observable.fromCallable {
                val r = ArrayList<Item?>()

                blockList.forEachIndexed { index, item ->
                    val itemList = item.getNestedItems() ?:  listOf(item)
                    // Each response is expanded to its nested items, or to itself when
                    // `getNestedItems` returns null. Non-title children are dropped by
                    // `copyTitleBlock`.
                    itemList.forEach {child ->
                        val block = child.copyTitleBlock(r) ?: return@forEach
                        r.add(Item(index,block))
                    }
                }
                // Returning a single null instead of an empty list lets the adapter show its
                // placeholder row.
                return@fromCallable if (r.isEmpty())
                    listOf(null)
                else
                    r
            }
                .subscribeOn(Schedulers.io())
        }
        /**
         * Returns null for non-title blocks. Otherwise it returns a new `BlockDTO` carrying the
         * source's data and uuid, with `_localIndent` derived from the titles already in
         * `topList`.
         */
        private fun BlockResponse.copyTitleBlock(topList:MutableList<Item?>): BlockDTO? {
            if (!(block.type == BlockType.Title || block.type == BlockType.ToggleTitle)) return null
            // A missing level is written back as H4 on the source block's data, so the source
            // block is changed too, and later comparisons treat it as H4.
            if (block.data?.level == null){
                block.data?.level = BlockTitleLevel.H4
            }

            // `data` is assigned by reference, not cloned.
            val ret = BlockDTO().apply {
                data = this@copyTitleBlock.block.data
                uuid = this@copyTitleBlock.block.uuid
            }
            // The first title in the list always starts at indent 0.
            if (topList.isEmpty()){
                ret._localIndent = 0
                return ret
            }
            // Indent relative to the nearest preceding title of the same or a higher level
            for (index in topList.size-1 downTo  0) {
                val topItem = topList[index]
                // `topList` holds only non-null items at this point; the null placeholder is added
                // only after the loop finishes.
                val topBlock = topItem!!.block
                if ((topBlock.data?.level ?: BlockTitleLevel.H4) == (block.data?.level ?: BlockTitleLevel.H4)) {
                    ret._localIndent = topBlock._localIndent
                    break
                }

                // If H1 < H2 < H3, the sequence H1, H2, H3, H2 gets indents 0, 1, 2, 1. The last
                // H2 skips the H3 and copies the earlier H2.
                if ((topBlock.data?.level ?: BlockTitleLevel.H4) < (block.data?.level ?: BlockTitleLevel.H4)){
                    ret._localIndent = (topBlock._localIndent ?: 0) + 1
                    break
                }
            }
            // If no earlier title matched either test, `_localIndent` is left unset here, and
            // binding then treats it as 0.
            return ret
        }
    }
}
