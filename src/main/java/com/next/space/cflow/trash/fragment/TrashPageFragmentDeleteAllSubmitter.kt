/*
 * Submits the bulk delete-forever transactions built for clear-all and emits the submit result.
 */
package com.next.space.cflow.trash.fragment

import android.view.Gravity
import com.next.space.block.request.TransactionDTO
import com.next.space.cflow.block.BlockRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object TrashPageFragmentDeleteAllSubmitter :
    Function<List<TransactionDTO>, ObservableSource<out Boolean>> {
    override fun apply(trans: List<TransactionDTO>): ObservableSource<out Boolean> {

        // UIErrorTransformer shows any error, then onErrorComplete swallows it. A failed submit
        // therefore completes without a value, and deleteAll's reload never runs.
        return with(BlockRepository) { trans.submitTransaction(true, false, false, true) }
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter,
                )
            )
            .onErrorComplete()

    }
}
