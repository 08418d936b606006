/*
 * Shows a grid of block types that the given blocks can be converted into, and reports the tapped
 * item through setComponentResult. newInstance stores the blocks as an extra. onViewCreated binds
 * the full baseBlockList first, then, when blocks are present, replaces it with the list from
 * getMenuByBlock. That list drops the column entry unless the blocks are 2 to 5 adjacent siblings,
 * and drops the sync entry when the blocks sit inside a sync container.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.project.com.editor_provider.model.BlockItem
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.effective.android.panel.utils.PanelUtil
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.databinding.DialogConversionBlockBinding
import com.next.space.cflow.editor.ui.adapter.BlockItemAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.XXFBottomSheetDialogFragment
import com.zenrorel.arch.fragment.navigation.findNavContainer
import com.zenrorel.utils.dp
import com.zenrorel.view.recyclerview.layoutmanager.AutoFitGridLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class BlockConversionFragment : BaseFragment<Any>(R.layout.dialog_conversion_block) {

    companion object {
        private const val KEY_BLOCKS = "blocks"

        fun newInstance(blocks: List<BlockDTO>): BlockConversionFragment {
            return BlockConversionFragment().apply { putExtra(KEY_BLOCKS, blocks) }
        }

        fun newInstance(block: BlockDTO): BlockConversionFragment {
            return newInstance(listOf(block))
        }

        fun getMenuByBlock(blocks: List<BlockDTO>): Observable<List<BlockItem>> {
            // first() throws on an empty list; onViewCreated only calls this when blocks is not
            // empty.
            val pageId = blocks.first().uuid.orEmpty()
            // combineLatest emits again whenever either source emits, so the menu can be rebuilt
            // and rebound more than once.
            return Observable.combineLatest(
                BlockRepository.getPathInPage(pageId),
                BlockRepository.getNoteInDb(blocks.first().parentId.orEmpty())
            ) { list, parent ->
                list to parent
            }.map { (list, parent) ->
                val menu = run {
                    // Column conversion is only offered for 2..5 adjacent siblings
                    if (blocks.size in 2..5) {
                        // Adjacency check: with parent subNodes [a, b, c, d], blocks c and b give
                        // sorted indices [1, 2], which counts as continuous; blocks b and d give
                        // [1, 3], which does not. A uuid missing from subNodes maps to -1, which
                        // breaks the run unless the -1 happens to sit right next to index 0.
                        val isContinuous = blocks
                            .all { it.parentId == parent.uuid } &&
                            blocks.map { parent.subNodes?.indexOf(it.uuid) ?: -1 }
                                .sorted()
                                .run {
                                    // The fold starts at true and stays true only while each
                                    // sorted index is exactly one more than the index before it.
                                    this.foldIndexed(true) { index, acc, i ->
                                        if (index > 0) {
                                            acc && i - this[index - 1] == 1
                                        } else {
                                            acc
                                        }
                                    }
                                }
                        if (isContinuous) {
                            return@run baseBlockList
                        }
                    }
                    // The column entry is removed by equality, leaving every other entry in order.
                    baseBlockList.filter { it != InsertBlockType.ConvertToColumn.blockItem }
                }
                // A sync block cannot be created inside a sync container
                if (list.firstOrNull { it.type == BlockType.SYNC_CONTAINER } != null) {
                    menu.filter { it != InsertBlockType.InsertSyncBlock.blockItem }
                } else {
                    menu
                }
            }
        }

        /**
         * Built once on first access, so syncBlockEnable is read only at that moment.
         * listOfNotNull drops the sync entry when it is disabled.
         */
        val baseBlockList: List<BlockItem> by lazy {
            listOfNotNull(
                InsertBlockType.InsertText.blockItem,
                InsertBlockType.InsertCheckBox.blockItem,
                InsertBlockType.InsertBulletList.blockItem,
                InsertBlockType.InsertNumList.blockItem,
                InsertBlockType.InsertToggleList.blockItem,
                InsertBlockType.InsertPage.blockItem,
                InsertBlockType.InsertH1Title.blockItem,
                InsertBlockType.InsertH2Title.blockItem,
                InsertBlockType.InsertH3Title.blockItem,
                InsertBlockType.InsertH4Title.blockItem,
                InsertBlockType.InsertQuoteText.blockItem,
                InsertBlockType.InsertColorBgText.blockItem,
                InsertBlockType.InsertCode.blockItem,
                InsertBlockType.InsertEquation.blockItem,
                InsertBlockType.InsertMindMap.blockItem,
                InsertBlockType.InsertSyncBlock.blockItem.takeIf { AppEnvironment.ability.syncBlockEnable },
                InsertBlockType.ConvertToColumn.blockItem,
                InsertBlockType.InsertH1ToggleTitle.blockItem,
                InsertBlockType.InsertH2ToggleTitle.blockItem,
                InsertBlockType.InsertH3ToggleTitle.blockItem,
                InsertBlockType.InsertH4ToggleTitle.blockItem
            )
        }
    }

    /**
     * Defaults to an empty list; then no menu query runs and the full baseBlockList stays shown.
     */
    private val blocks by bindExtra(KEY_BLOCKS, emptyList<BlockDTO>())

    private val binding by viewBinding(DialogConversionBlockBinding::bind)

    /**
     * Set on a real selection so that onDestroy does not also report false.
     */
    private var isItemClick = false

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        val adapter = BlockItemAdapter()
        adapter.setOnItemClickListener { _, _, _, _, item ->
            item.takeIf { it.type != BlockType.HeaderTitle }?.run {
                isItemClick = true
                setComponentResult(this)
            }
        }
        // Bound before the asynchronous filtered result arrives so the grid is not empty in the
        // meantime.
        adapter.bindData(true, baseBlockList)
        binding.blockList.layoutManager =
            AutoFitGridLayoutManager(context, BlockInsertFragment.dp84)
        if (blocks.isNotEmpty()) {
            getMenuByBlock(blocks)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { list ->
                    adapter.bindData(true, list)
                }
        }
        binding.blockList.adapter = adapter
        // Any failure while locating the container is swallowed, and the window height is then
        // left unchanged.
        try {
            findNavContainer().apply {
                if (this is XXFBottomSheetDialogFragment<*>) {
                    // Height is the keyboard height plus 44dp, so the panel fills the space the
                    // keyboard would take.
                    setWindowHeight((PanelUtil.getKeyBoardHeight(this@BlockConversionFragment.requireActivity()) + 44.dp))
                }
            }
        } catch (e: Throwable) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports false when the fragment closes without a selection, so the caller always gets a
        // result.
        if (!isItemClick) setComponentResult(false)
    }
}
