package com.next.space.cflow.editor.ui.dialog

import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.arch.utils.rootSubNodeGroup
import com.next.space.cflow.editor.ui.fragment.BlockMoveSelectListFragment
import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles a picked destination; availableSpace decides whether root placeholders may be used as
 * targets.
 */
internal class BlockMoveDialogDestinationPickHandler(
    private val availableSpace: Boolean,
    private val dialog: BlockMoveDialog,
    private val fragment: BlockMoveSelectListFragment,
) : Consumer<Pair<Fragment, BlockDTO>> {
    override fun accept(it: Pair<Fragment, BlockDTO>) {
        val second = it.second
        when {
            // Placeholder rows stand for root groups rather than real blocks, so they are matched
            // by their synthetic uuid before any block move.
            second.uuid == "placeholder_${RootSubNodeGroup.SPACE}" -> {
                if (availableSpace) {
                    // The `!!` assumes placeholder rows always carry a rootSubNodeGroup; a null
                    // here throws.
                    dialog.moveToRoot(second.rootSubNodeGroup!!)
                } else {
                    // When roots are not allowed, the user is told why and the dialog closes
                    // instead of moving.
                    ToastUtils.showToast(
                        fragment.getString(
                            R.string.unable_op_to_somewhere,
                            dialog.operationName,
                            second.title
                        )
                    )
                    dialog.dismiss()
                }
            }

            // Same handling as the space placeholder, for the private root group.
            second.uuid == "placeholder_${RootSubNodeGroup.PRIVATE}" -> {
                if (availableSpace) {
                    dialog.moveToRoot(second.rootSubNodeGroup!!)
                } else {
                    ToastUtils.showToast(
                        fragment.getString(
                            R.string.unable_op_to_somewhere,
                            dialog.operationName,
                            second.title
                        )
                    )
                    dialog.dismiss()
                }
            }

            else -> {
                // Any non-placeholder row is a real block and becomes the move target.
                dialog.moveBlock(second)
            }
        }
    }
}
