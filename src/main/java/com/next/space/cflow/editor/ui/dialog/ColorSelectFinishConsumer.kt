/*
 * Ends navigation for the wrapped BlockColorSelectFragment when a transaction result arrives; it
 * serves as an RxJava success callback.
 */
package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Unit

internal class ColorSelectFinishConsumer(
    private val fragment: BlockColorSelectFragment
) : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // The result's contents are ignored, and a null controller from findSafeNavController
        // makes this a no-op.
        fragment.findSafeNavController()?.finishNavigation()
    }
}
