/*
 * Asks for confirmation before an action on blocks that may include a sync container, using a
 * delete-style dialog whose left button runs the action and closes the dialog and whose right
 * button only closes it. An empty list skips the dialog and runs the action at once. When the list
 * is a single sync container, the dialog loads the number of affected pages once its view is
 * created and shows that number in place of the fixed content text.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.BlockFindNavsDbFunction
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlin.math.max

/**
 * 显示 包含同步容器的确认弹窗
 * */
fun showContainsSyncContainer(list: List<BlockDTO>, actionListener: (() -> Unit)? = null) {
    // With nothing to confirm, the optional action runs straight away and no dialog is shown.
    if (list.isEmpty()) {
        actionListener?.invoke()
        return
    }
    val activity = getTopFragmentActivity()!!
    val fm = activity.supportFragmentManager

    showDialog(fm, TopButtonStyle.DELETE_2) {
        setTitle(getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_str_4))
        setContent(getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_text_1))
        setLeftButtonText(getApplicationContext().getString(R.string.baseeditorblockviewholder_kt_str_5))
        setRightButtonText(getApplicationContext().getString(R.string.cancel))
        setLeftClickListener {
            actionListener?.invoke()
            dismiss()
        }

        setOnCreateViewListener {
            // The count is loaded only for exactly one block of type SYNC_CONTAINER; any other
            // list keeps the fixed content text.
            if (list.size == 1 && list.first().type == BlockType.SYNC_CONTAINER) {
                val uuid = list.first().uuid ?: ""

                // The last element of the navigation lookup for this uuid is the block that each
                // backlink is checked against below.
                BlockRepository.getBox().map { BlockFindNavsDbFunction(uuid).apply(it).last() }.flatMap { dto ->
                    BlockRepository.getBacklinksWithCount(uuid).map {
                        val isContainsSource = it.second.indexOfFirst { result ->
                            result.block.uuid == dto.uuid
                        } >= 0

                        // 来源页本身不计入受影响的数量
                        val links = it.first ?: 0L
                        // The larger of the reported count (0 when null) and the loaded list size
                        // is taken, minus one if the source is in the list; for example, a count
                        // of 5 with 3 loaded results including the source gives max(5, 3) - 1 = 4.
                        max(links, it.second.size.toLong()) - if (isContainsSource) {
                            1L
                        } else {
                            0L
                        }
                    }
                }.observeOn(AndroidSchedulers.mainThread(), true).bindLifecycle(this).subscribe {
                    // The text is set on the main thread, and bindLifecycle(this) ties the
                    // subscription to the dialog's lifecycle.
                    binding.tvContent.text = getApplicationContext().getString(R.string.cancel_page_effect_count_sync, it.toString())
                }
            }
        }

        setRightClickListener {
            dismiss()
        }
    }
}
