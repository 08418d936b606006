package com.next.space.cflow.editor.ui.view.viewHolder

import android.project.com.editor_provider.model.isToggleOpen
import android.view.Gravity
import android.view.View
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.block.toOpListResult
import com.next.space.cflow.editor.databinding.AdapterBlockTypeCodeBinding
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import io.reactivex.rxjava3.functions.Consumer

/**
 * Toggle handler: flips the code view's visibility and persists the inverted open state of the
 * block.
 */
internal class EditorItemViewHolderCodeToggleHandler(
    private val binding: AdapterBlockTypeCodeBinding,
    private val holder: EditorItemViewHolderCode
) : Consumer<Unit> {
    override fun accept(unit: Unit) {
        // Visibility flips locally at once, before the submit below completes.
        binding.codemirror.apply { visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE }
        holder.itemData?.apply {
            // The title is saved before the open-state change is submitted.
            holder.saveTitle(this)
            // Errors are routed to the app error handler by the transformer, so the bare subscribe
            // has no error callback.
            BlockRepository.submitAsCurrentSpaceTransArgs(
                BlockSubmit.changeOpenStatus(
                    block.uuid ?: "",
                    !block.isToggleOpen
                ).toOpListResult()
            )
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .subscribe()
        }
    }
}
