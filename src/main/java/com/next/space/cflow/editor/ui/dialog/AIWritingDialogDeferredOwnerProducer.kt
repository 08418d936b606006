package com.next.space.cflow.editor.ui.dialog

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Defers calling ownerProducer until the store owner is first needed.
 */
class AIWritingDialogDeferredOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
