/*
 * Maps Ctrl+Alt key combinations to block-type conversions in the block editor. Each entry's
 * action first tries to convert the top-level selected blocks. Only when that path returns false
 * does it convert the block whose view holder has focus in the RecyclerView. Both paths pass a
 * block uuid to a BlockCreate built from the target type's blockItem and call transition. The map
 * is built lazily, so its action lambdas are created on first access.
 */
package com.next.space.cflow.editor.ui.keymap

import android.project.com.editor_provider.model.BlockSheetOption
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.keyboard.IKeymapGroup
import com.next.space.cflow.arch.keyboard.MetaKey
import com.next.space.cflow.arch.keyboard.keyMatch
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.ui.activity.helper.BlockCreate
import com.next.space.cflow.editor.ui.adapter.BlockAdapter
import com.next.space.cflow.editor.ui.dialog.info.BlockSheetOptionFactory

/**
 * 块转换 快捷键
 * Ctrl+Alt+0~9, -, =, +
 * 选择状态优先级高于编辑中的块
 * 对应 BlockSheetOption.CONVERSION
 */
class TransitionKeymap(
    private val recyclerView: RecyclerView,
    private val adapter: BlockAdapter
) : IKeymapGroup {
    // 按键码: 7~16 为数字 0~9, 69 为 -, 70 为 =, 81 为 +
    override val keymap by lazy {
        // Keys 70 and 81 both lead to InsertEquation, so either key gives the same conversion.
        mapOf(
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 7) to runTransitionTo(InsertBlockType.InsertText),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 8) to runTransitionTo(InsertBlockType.InsertH1Title),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 9) to runTransitionTo(InsertBlockType.InsertH2Title),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 10) to runTransitionTo(InsertBlockType.InsertH3Title),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 11) to runTransitionTo(InsertBlockType.InsertH4Title),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 12) to runTransitionTo(InsertBlockType.InsertCheckBox),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 13) to runTransitionTo(InsertBlockType.InsertBulletList),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 14) to runTransitionTo(InsertBlockType.InsertNumList),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 15) to runTransitionTo(InsertBlockType.InsertToggleList),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 16) to runTransitionTo(InsertBlockType.InsertPage),

            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 69) to runTransitionTo(InsertBlockType.InsertCode),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 70) to runTransitionTo(InsertBlockType.InsertEquation),
            keyMatch(MetaKey.Ctrl, MetaKey.Alt, 81) to runTransitionTo(InsertBlockType.InsertEquation),
        )
    }

    private fun runTransitionTo(type: InsertBlockType): () -> Boolean {
        return {
            // The || short-circuits, so a successful selection conversion skips the focused block
            // entirely.
            transitionSelectionTo(type) || transitionFocusedTo(type)
        }
    }

    private fun transitionFocusedTo(type: InsertBlockType): Boolean {
        // The helper's result is invoked at once; a focused holder whose item data or block is
        // null yields false.
        return runOnFocusedBlockViewHolder(recyclerView) { viewHolder ->
            val curUuid = viewHolder.itemData?.block?.uuid
            curUuid?.let {
                val create = BlockCreate.getInstance(
                    viewHolder.adapter,
                    type.blockItem
                )
                create.transition(it)
                true
            } ?: false
        }.invoke()
    }

    private fun transitionSelectionTo(type: InsertBlockType): Boolean {
        val topList = adapter.selection.selectedTopList
        // An empty selection returns false, which hands control to the focused-block path.
        return if (topList.isEmpty()) {
            false
        } else {
            // 检测可操作条件
            val allowed = topList.map {
                BlockSheetOptionFactory.menuList(it)
            }.all { itemList ->
                itemList.firstOrNull { block -> block.option == BlockSheetOption.CONVERSION } != null
            }
            // This check is all-or-nothing. If even one selected block's menu lacks CONVERSION, no
            // block is converted and false is returned. For example, with three selected blocks
            // and one lacking it, none of the three change.
            if (!allowed) {
                return false
            }
            // 上述事项都通过则执行命令
            topList.forEach {
                // A fresh BlockCreate is obtained for each selected block before its transition.
                BlockCreate.getInstance(
                    adapter,
                    type.blockItem
                ).transition(
                    it.block.uuid
                )
            }
            true
        }
    }
}
