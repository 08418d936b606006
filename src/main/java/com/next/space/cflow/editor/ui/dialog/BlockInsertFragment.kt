/*
 * Shows a grid menu of insertable block kinds, grouped under header rows, and hands the chosen
 * block back as this fragment's result. onViewCreated sets up a grid whose span lookup stretches
 * header rows across the full width. It then attaches a BlockItemAdapter and fills it from the
 * shared pageList whenever the user provider's aiEnable stream emits a pair whose second part is
 * 0. Every tap is logged through sendItemClickLog; header taps stop there, and any other item goes
 * to setComponentResult. pageList is built once, on first access, and shared by all instances.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.BlockItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.bean.isEnable
import com.next.space.cflow.editor.databinding.DailogInsertBlockBinding
import com.next.space.cflow.editor.ui.adapter.BlockItemAdapter
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.tracker.DataTrackerUtils
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.layoutmanager.AutoFitGridLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.json.JSONObject

/**
 * The BaseFragment type argument BlockItem is the type of value passed to setComponentResult when
 * a block is picked.
 */
class BlockInsertFragment : BaseFragment<BlockItem>(com.next.space.cflow.editor.R.layout.dailog_insert_block) {
    private val binding by viewBinding(DailogInsertBlockBinding::bind)

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // Runs every time the view is created, so a recreated view records "block_menu" again.
        DataTrackerUtils.trackEvent("block_menu")
        // The 32dp bottom padding, together with clipToPadding = false on the next line, lets the
        // last row scroll clear of the bottom edge instead of being cut off at the padding.
        binding.recyclerView.setPaddingRelative(dp8, dp8, dp8, dp32)
        binding.recyclerView.clipToPadding = false
        // spanCount, used in the lookup below, comes from this manager, which is given dp84 as its
        // size argument.
        val layoutManager = AutoFitGridLayoutManager(binding.recyclerView.context, dp84).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // A header returns the full spanCount, so it always sits alone on its row and its
                // items start on a fresh row. For example, with 4 columns a header takes all 4
                // cells, and each block item takes 1.
                override fun getSpanSize(position: Int): Int {
                    // The adapter is read on each call because this lookup is created before the
                    // adapter is assigned. Any adapter that is not a BlockItemAdapter, or a
                    // missing one, gives every position a span of 1.
                    val adapter = binding.recyclerView.adapter
                    if (adapter is BlockItemAdapter) {
                        return if (adapter.getItem(position)?.type == BlockType.HeaderTitle) spanCount else 1
                    }
                    return 1
                }

            }
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = BlockItemAdapter().apply {
            // Logging happens before the header check, so taps on header rows are still recorded
            // as "block_choose".
            setOnItemClickListener { _, _, _, _, item ->
                sendItemClickLog(item!!)
                if (item.type == BlockType.HeaderTitle) {
                    return@setOnItemClickListener
                }
                // Only non-header items reach the host as the component result.
                this@BlockInsertFragment.setComponentResult(item)
            }
            // Emissions whose second part is not 0 are dropped and leave the list as it is.
            // Results are moved to the main thread because bindData updates the RecyclerView; the
            // false argument is RxJava's delayError flag.
            UserProvider.getInstance()
                .aiEnable()
                .filter { it.second == 0 }
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    // When the first part is true, the list gets the extra AI item; otherwise
                    // pageList is bound unchanged.
                    val b = it.first
                    if (b) {
                        bindData(
                            true,
                            pageList.toMutableList().apply {
                                // Inserting into a copy keeps the shared pageList unmodified.
                                // Index 1 is right after the first header, for example [basic
                                // header, Text, Page, …] becomes [basic header, AIAdjunct, Text,
                                // Page, …].
                                add(1, InsertBlockType.AIAdjunct.blockItem)
                            }
                        )
                    } else {
                        bindData(
                            true,
                            pageList
                        )
                    }
                }
        }
    }

    /**
     * Always sends "block_choose" with the item's name and type value. Collection views also send
     * "bitable_create", tagged "subpage" for the page variant and "inline" for the inline one.
     */
    private fun sendItemClickLog(item: BlockItem) {
        val jsonObject = JSONObject()
        jsonObject.put("block_name", item.name)
        jsonObject.put("block_type", item.type.value)
        DataTrackerUtils.trackEvent("block_choose", jsonObject)
        // All other block types send nothing beyond "block_choose".
        when (item.type) {
            BlockType.COLLECTION_VIEW_PAGE -> {
                val jsonObject1 = JSONObject()
                jsonObject1.put("from_scene", "subpage")
                DataTrackerUtils.trackEvent(
                    "bitable_create",
                    jsonObject1
                )
            }

            BlockType.COLLECTION_VIEW -> {
                val jsonObject1 = JSONObject()
                jsonObject1.put("from_scene", "inline")
                DataTrackerUtils.trackEvent(
                    "bitable_create",
                    jsonObject1
                )
            }

            else -> {

            }
        }
    }

    companion object {

        /**
         * Built on first access and then reused, so the section titles come from the application
         * context's strings at that moment. The result is a flat list in which each section's
         * header row is followed by that section's items.
         */
        val pageList by lazy {
            mutableListOf(
                MenuPageEntity(
                    applicationContext.getString(R.string.basic_block),
                    mutableListOf(
                        InsertBlockType.InsertText.blockItem,
                        InsertBlockType.InsertPage.blockItem,
                        InsertBlockType.InsertCheckBox.blockItem,
                        InsertBlockType.InsertTable.blockItem,
                        InsertBlockType.InsertMindMap.blockItem,
                        InsertBlockType.InsertH1Title.blockItem,
                        InsertBlockType.InsertH2Title.blockItem,
                        InsertBlockType.InsertH3Title.blockItem,
                        InsertBlockType.InsertH4Title.blockItem,
                        InsertBlockType.InsertBulletList.blockItem,
                        InsertBlockType.InsertToggleList.blockItem,
                        InsertBlockType.InsertNumList.blockItem,
                        InsertBlockType.InsertLine.blockItem,
                        InsertBlockType.InsertQuoteText.blockItem,
                        InsertBlockType.InsertColorBgText.blockItem,
                        InsertBlockType.InsertCode.blockItem,
                        InsertBlockType.InsertEquation.blockItem,
                        InsertBlockType.InsertLinkPage.blockItem,
                        InsertBlockType.InsertH1ToggleTitle.blockItem,
                        InsertBlockType.InsertH2ToggleTitle.blockItem,
                        InsertBlockType.InsertH3ToggleTitle.blockItem,
                        InsertBlockType.InsertH4ToggleTitle.blockItem,
                    )
                ),
                MenuPageEntity(
                    applicationContext.getString(R.string.media_file),
                    mutableListOf(
                        InsertBlockType.InsertImage.blockItem,
                        InsertBlockType.InsertVideo.blockItem,
                        InsertBlockType.InsertAudio.blockItem,
                        InsertBlockType.InsertFile.blockItem,
                        InsertBlockType.InsertFolder.blockItem,
                        InsertBlockType.InsertBookmark.blockItem,
                    )
                ),
                MenuPageEntity(
                    applicationContext.getString(R.string.inline_element),
                    mutableListOf(
                        InsertBlockType.InsertLineDate.blockItem,
                        InsertBlockType.InsertBlockPage.blockItem,
                        InsertBlockType.InsertLinePage.blockItem,
                        InsertBlockType.InsertLineEquation.blockItem,
                        InsertBlockType.InsertLineUser.blockItem,
                        InsertBlockType.InsertLineEmoji.blockItem,
                    )
                ),
                MenuPageEntity(
                    applicationContext.getString(R.string.multi_dimensional_table),
                    mutableListOf(
                        InsertBlockType.InsertCollectionView.blockItem,
                        InsertBlockType.InsertCollectionViewPage.blockItem,
                        InsertBlockType.InsertBoard.blockItem,
                        InsertBlockType.InsertBoardPage.blockItem,
                        InsertBlockType.InsertGallery.blockItem,
                        InsertBlockType.InsertGalleryPage.blockItem,
                        InsertBlockType.InsertTableList.blockItem,
                        InsertBlockType.InsertTableListPage.blockItem,
                        InsertBlockType.InsertTimeLine.blockItem,
                        InsertBlockType.InsertTimeLinePage.blockItem,
                        InsertBlockType.InsertCalendar.blockItem,
                        InsertBlockType.InsertCalendarPage.blockItem,
                        InsertBlockType.InsertForm.blockItem,
                        InsertBlockType.InsertFormPage.blockItem,
                        InsertBlockType.InsertRefCollection.blockItem,
                    )
                ),
                MenuPageEntity(
                    applicationContext.getString(R.string.embed_content),
                    mutableListOf(
                        InsertBlockType.InsertEmbed.blockItem,
                        *InsertBlockType.getAllEmbed.map { it.blockItem }.toTypedArray()
                    )
                ),
                MenuPageEntity(
                    applicationContext.getString(R.string.advanced_block),
                    mutableListOf(
                        InsertBlockType.InsertTemplate.blockItem,
                        InsertBlockType.InsertSyncBlock.blockItem
                    )
                ),
            ).also { list ->
                // keep only enabled items and drop pages left empty
                list.removeAll { item ->
                    item.list.retainAll { it.isEnable() }
                    // retainAll removes disabled items from the page's own list in place. Its
                    // return value is ignored, and removal of the page depends only on this
                    // emptiness check. For example, if both advanced blocks are disabled, that
                    // page and its header are left out of the menu.
                    item.list.isEmpty()
                }
            }.flatMap {
                // each page is flattened into a header row followed by its items
                it.list.toMutableList().apply {
                    // The HeaderTitle type is what the span lookup and the click handler test to
                    // recognise header rows.
                    add(0, BlockItem(name = it.title, type = BlockType.HeaderTitle))
                }
            }
        }

        /**
         * Each dp size is converted once, on first use, and then cached for all instances.
         */
        val dp8: Int by lazy { 8.dp }
        val dp32: Int by lazy { 32.dp }
        val dp84: Int by lazy { 84.dp }
    }


}
