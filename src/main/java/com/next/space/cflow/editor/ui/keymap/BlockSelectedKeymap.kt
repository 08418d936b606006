/*
 * Maps hardware key presses to actions on the editor's block selection: inserting empty blocks,
 * copying block links, aligning, deleting, copying, toggling, and moving or extending the
 * selection with the arrow keys. Each handler is wrapped by runOnSelection. A handler fires and
 * consumes the key only while the document window has focus and at least one block is selected;
 * otherwise the key is reported as unhandled. Edits that touch several blocks are merged into one
 * op list and submitted through BlockRepository in a single call.
 */
package com.next.space.cflow.editor.ui.keymap

import android.project.com.editor_provider.model.BlockResponse
import android.project.com.editor_provider.model.BlockSheetOption
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.checked
import android.project.com.editor_provider.model.isToggleOpen
import android.view.KeyEvent

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView

import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockGravity
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.KeyMatch
import com.next.space.cflow.arch.keyboard.MetaKey
import com.next.space.cflow.arch.keyboard.keyMatch
import com.next.space.cflow.arch.utils.isNavPage
import com.next.space.cflow.arch.utils.isPageType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.concatOpResult
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.ui.adapter.BaseBlockAdapter
import com.next.space.cflow.editor.ui.adapter.ColumnBlockAdapter
import com.next.space.cflow.editor.ui.common.BlockWalker
import com.next.space.cflow.editor.ui.common.Direction
import com.next.space.cflow.editor.ui.operation.BlocksBatchOperation
import com.next.space.cflow.editor.ui.operation.isIndividualSelectable
import com.next.space.cflow.editor.utils.offsetChildPositionToParent
import com.zenrorel.bus.RxBus
import com.zenrorel.utils.getDp

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class BlockSelectedKeymap(
    val recyclerView: RecyclerView,
    val adapter: BaseBlockAdapter,
) : IKeymapGroup {
    /**
     * Each handler returns true when it consumed the key. A anchors the new empty block on the
     * first top-level selected block and B on the last; the two also differ in the boolean passed
     * to createEmptyBlock.
     */
    override val keymap: Map<KeyMatch, () -> Boolean> = mapOf(
        keyMatch(KeyEvent.KEYCODE_A) to runOnSelection {
            createEmptyBlock(
                adapter,
                adapter.selection.selectedTopList.first().block,
                false
            ).subscribe()
        },
        keyMatch(KeyEvent.KEYCODE_B) to runOnSelection {
            createEmptyBlock(
                adapter,
                adapter.selection.selectedTopList.last().block,
                true
            ).subscribe()
        },
        keyMatch(KeyEvent.KEYCODE_F) to runOnSelection {
            val block = adapter.selection.selectedTopList.first()
            // The URL copy goes through the block's more-options action, so nothing happens when
            // the first selected block has no bound view holder.
            adapter.getViewHolder(block)?.clickMoreOption(
                if (block.block.type.isPageType()) {
                    BlockSheetOption.COPY_PAGE_URL
                } else {
                    BlockSheetOption.COPY_BLOCK_URL
                }
            )
        },
        keyMatch(KeyEvent.KEYCODE_L) to runOnSelection {
            setBlockGravity(BlockGravity.LEFT).subscribe()
        },

        keyMatch(KeyEvent.KEYCODE_C) to runOnSelection {
            setBlockGravity(BlockGravity.CENTER).subscribe()
        },
        keyMatch(KeyEvent.KEYCODE_R) to runOnSelection {
            setBlockGravity(BlockGravity.RIGHT).subscribe()
        },
        keyMatch(KeyEvent.KEYCODE_DEL) to runOnSelection {
            // Plain Delete and forward Delete behave the same, removing every top-level selected
            // block in one batch.
            BlocksBatchOperation.delete(adapter.selection.selectedTopList.map { it.block })
                .subscribe()
        },
        keyMatch(KeyEvent.KEYCODE_FORWARD_DEL) to runOnSelection {
            BlocksBatchOperation.delete(adapter.selection.selectedTopList.map { it.block })
                .subscribe()
        },
        keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_C) to runOnSelection {
            BlocksBatchOperation.copy(adapter.selection.selectedTopList.map { it.block })
                .subscribe()
        },
        keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_V) to runOnSelection {
            // Ctrl+V first creates an empty block anchored on the last selected block. It then
            // hands the result to BlockSelectedKeymapNewBlockFocuser, which is switched to the
            // main thread before it runs.
            createEmptyBlock(
                adapter,
                adapter.selection.selectedTopList.last().block,
                true
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(BlockSelectedKeymapNewBlockFocuser(this))
        },
        keyMatch(KeyEvent.KEYCODE_ESCAPE) to runOnSelection {
            adapter.selection.clear()
        },
        keyMatch(KeyEvent.KEYCODE_BACK) to runOnSelection {
            adapter.selection.clear()
        },
        keyMatch(KeyEvent.KEYCODE_DPAD_UP) to runOnSelection {
            selectNext(Direction.Up)
        },
        keyMatch(KeyEvent.KEYCODE_DPAD_DOWN) to runOnSelection {
            selectNext(Direction.Down)
        },
        keyMatch(KeyEvent.KEYCODE_DPAD_LEFT) to runOnSelection {
            selectNext(Direction.Left)
        },
        keyMatch(KeyEvent.KEYCODE_DPAD_RIGHT) to runOnSelection {
            selectNext(Direction.Right)
        },
        keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_DPAD_UP) to runOnSelection {
            // Shift variants pass clearCurrent = false, so the next block is added to the current
            // selection instead of replacing it.
            selectNext(Direction.Up, false)
        },
        keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_DPAD_DOWN) to runOnSelection {
            selectNext(Direction.Down, false)
        },
        keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_DPAD_LEFT) to runOnSelection {
            selectNext(Direction.Left, false)
        },
        keyMatch(MetaKey.Shift, KeyEvent.KEYCODE_DPAD_RIGHT) to runOnSelection {
            selectNext(Direction.Right, false)
        },
        keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_A) to runOnSelection {
            adapter.selection.addAll()
        },
        keyMatch(MetaKey.Ctrl, KeyEvent.KEYCODE_ENTER) to runOnSelection {
            // Dispatch looks only at the first selected block's type, but the toggles apply to the
            // whole selection. For any other type, a nav page is opened by posting an
            // OpenPageEvent, and other blocks are ignored.
            val block = adapter.selection.selectedTopList.first()
            when (block.block.type) {
                BlockType.CheckBox -> toggleCheckBox(adapter.selection.selectedTopList)
                BlockType.ToggleList, BlockType.ToggleTitle -> toggleOpenStatus(adapter.selection.selectedTopList)
                else -> {
                    if (block.block.isNavPage) {
                        RxBus.postEvent(OpenPageEvent(block.block))
                    }
                }
            }
        },
    )

    private fun toggleCheckBox(selected: List<BlockResponse>) {
        // The new state is the negation of the first block's state, so a mixed selection ends up
        // uniform. For example, if the first block is checked and the rest are unchecked, all
        // become unchecked. The per-block updates are concatenated and submitted together.
        val newState = !selected.first().block.checked
        selected.map {
            BlockSubmit.updateData(
                it.block.uuid.orEmpty(),
                BlockDataDTO().apply { checked = newState }
            ).toOpListResult()
        }.reduce { acc, beOp ->
            acc.concatOpResult(beOp)
        }.let { op ->
            BlockRepository.submitAsCurrentSpaceTransArgs(op).subscribe()
        }
    }

    private fun toggleOpenStatus(selected: List<BlockResponse>) {
        // Same scheme as toggleCheckBox, applied to the open state of toggle blocks: the first
        // block decides the state that all of them receive.
        val newState = !selected.first().block.isToggleOpen
        selected.map {
            val uuid = it.block.uuid.orEmpty()
            BlockSubmit.changeOpenStatus(uuid, newState).toOpListResult()
        }.reduce { acc, beOp ->
            acc.concatOpResult(beOp)
        }.let { op ->
            BlockRepository.submitAsCurrentSpaceTransArgs(op).subscribe()
        }

    }


    private fun runOnSelection(
        callback: () -> Unit
    ): () -> Boolean {
        return {
            // The focus and non-empty checks run on every key press, not when the map is built, so
            // they reflect the state at the time the key arrives.
            if (isDocumentWindowFocused(recyclerView) && adapter.selection.selected.isNotEmpty()) {
                callback()
                true
            } else {
                false
            }
        }
    }

    private fun selectNext(
        direction: Direction,
        clearCurrent: Boolean = true,
    ) {
        val selection = adapter.selection
        val (nextAdapter, nextBlock) = selection.run {
            val block = when (direction) {
                // Moving down starts from the last top-level selected block, and every other
                // direction starts from the first. Only blocks passing isIndividualSelectable are
                // candidates. If no next block exists, the call returns with nothing changed.
                Direction.Down -> selectedTopList.last()
                else -> selectedTopList.first()
            }
            BlockWalker.findNextBlock(block, this@BlockSelectedKeymap.adapter, direction) { it.isIndividualSelectable() }
        } ?: return
        // Plain arrows replace the selection with the next block; Shift arrows keep the selection
        // and add the next block.
        selection.transaction {
            if (clearCurrent) {
                clear()
            }
            add(nextBlock)
        }
        // Blocks inside a column are scrolled to via their outermost column parent
        var scrollAdapter = nextAdapter
        var scrollBlock = nextBlock
        // Each step swaps in the column's parent block and the parent adapter. Parent adapters are
        // cast to BaseBlockAdapter, so a different adapter type here would throw.
        while (scrollAdapter is ColumnBlockAdapter) {
            scrollBlock = scrollAdapter.columnParent
            scrollAdapter = scrollAdapter.parentAdapter as BaseBlockAdapter
        }
        val rootAdapter = recyclerView.adapter
        // With a ConcatAdapter root, the index within the child adapter is converted to a position
        // in the root adapter before scrolling.
        val index = if (rootAdapter is ConcatAdapter) {
            rootAdapter.offsetChildPositionToParent(scrollAdapter, scrollAdapter.data.indexOf(scrollBlock))
        } else {
            scrollAdapter.data.indexOf(scrollBlock)
        }
        val holder = scrollAdapter.getViewHolder(scrollBlock)
        // Scroll only when the target has no view holder, or when it is attached but its top is
        // within 20dp of the list's bottom edge or its bottom is above 20dp from the top. For
        // example, with an 800px list and 20dp = 40px, a top of 770 triggers a scroll. A holder
        // inside the viewport, or one that exists but is detached, is left alone.
        if (holder == null
            || holder.itemView.isAttachedToWindow && (holder.itemView.top > recyclerView.height - 20.getDp() || holder.itemView.bottom < 20.getDp())
        ) {
            recyclerView.smoothScrollToPosition(index)
        }
    }

    private fun setBlockGravity(gravity: BlockGravity): Observable<Unit> {
        // Blocks without a non-empty uuid are skipped. If none remain, reduceOrNull yields null
        // and a single Unit is emitted so callers can always subscribe. Otherwise all gravity ops
        // go out in one submission, with the result mapped to Unit.
        return adapter.selection.selectedTopList
            .asSequence()
            .mapNotNull {
                it.block.uuid
            }
            .filter {
                it.isNotEmpty()
            }
            .map {
                BlockSubmit.setBlockGravity(it, gravity, false).toOpListResult()
            }
            .reduceOrNull { acc, beOpResult ->
                acc.concatOpResult(beOpResult)
            }
            ?.let {
                BlockRepository.submitAsCurrentSpaceTransArgs(it)
            }
            ?.map(BlockSelectedKeymapGravityResultDropper)
            ?: Observable.just(Unit)
    }
}
