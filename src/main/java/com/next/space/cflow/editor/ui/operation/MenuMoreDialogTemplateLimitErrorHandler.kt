package com.next.space.cflow.editor.ui.operation

import androidx.fragment.app.Fragment
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.databinding.AdapterMenuItemBinding
import com.next.space.cflow.editor.ui.fragment.ActionSheetDialogFragment
import com.next.space.cflow.user.provider.exception.LimitReachedException
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder
import io.reactivex.rxjava3.functions.Consumer

/**
 * Unchecks the template switch and shows the limit dialog when the template limit is reached.
 */
internal class MenuMoreDialogTemplateLimitErrorHandler(
    private val holder: XXFViewHolder<AdapterMenuItemBinding, ItemMenu<String>>,
    private val dialog: ActionSheetDialogFragment<String>,
    private val pageInfo: BlockDTO
) : Consumer<Throwable> {
    /**
     * Other errors are ignored here. The switch is reset before the dialog opens so it does not
     * stay on after a rejected change; an empty space id is passed when the page has none.
     */
    override fun accept(err: Throwable) {
        if (err is LimitReachedException) {
            holder.getBinding()!!.select.isChecked = false
            showTemplateLimitReachedDialog(dialog as Fragment, pageInfo.spaceId ?: "")
        }
    }
}
