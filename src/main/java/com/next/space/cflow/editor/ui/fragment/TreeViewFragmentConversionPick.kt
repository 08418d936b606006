package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.BlockItem
import android.project.com.editor_provider.tree.NodeModel
import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType

import io.reactivex.rxjava3.functions.Consumer

/**
 * Converts the tree node's block to the type picked in the bottom sheet.
 */
internal class TreeViewFragmentConversionPick(
    val node: NodeModel<BlockDTO>,
    val fragment: TreeViewFragment
) : Consumer<Pair<BottomSheetDialogFragment, BlockItem>> {
    @Throws(Throwable::class)
    override fun accept(bottomSheetDialogFragmentBlockItemPair: Pair<BottomSheetDialogFragment, BlockItem>) {
        val blockItem = bottomSheetDialogFragmentBlockItemPair.second as BlockItem
        // Picking the type the block already has does nothing. node.value.type must be non-null or
        // this throws.
        if (blockItem.type.value != node.value.type!!.value) {
            when (blockItem.type) {
                // The list, checkbox and quote variants share the plain-text conversion path.
                BlockType.TEXT, BlockType.CheckBox, BlockType.NumList, BlockType.BulletList, BlockType.QuoteText -> fragment.onConversionText(
                    node.value,
                    blockItem.type
                )

                // EQUATION goes through the same conversion path as CODE.
                BlockType.EQUATION -> fragment.onConversionCode(node.value, blockItem.type)
                BlockType.ColorBgText -> fragment.onConversionStressText(
                    node.value,
                    blockItem.type
                )

                BlockType.CODE -> fragment.onConversionCode(node.value, blockItem.type)
                else -> fragment.onConversionText(node.value, blockItem.type)
            }
        }
    }
}
