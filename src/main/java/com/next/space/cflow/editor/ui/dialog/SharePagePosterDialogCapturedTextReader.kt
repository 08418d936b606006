package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.atomic.AtomicReference

/**
 * Ignores the block list it is given and returns the text captured earlier in the shared
 * reference, which may be null.
 */
internal class SharePagePosterDialogCapturedTextReader(private val text: AtomicReference<String?>) :
    Function<List<BlockDTO>, String?> {
    override fun apply(t: List<BlockDTO>): String? {
        return text.get()
    }
}
