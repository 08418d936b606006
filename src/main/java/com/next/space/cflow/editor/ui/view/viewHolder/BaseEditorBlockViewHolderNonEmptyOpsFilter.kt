package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.functions.Predicate

internal object BaseEditorBlockViewHolderNonEmptyOpsFilter : Predicate<OpListResult<Unit>> {
    override fun test(it: OpListResult<Unit>): Boolean {
        // Empty op lists are filtered out so nothing downstream runs for a no-op change.
        return it.operations.isNotEmpty()
    }
}
