/*
 * Applies a picked free-preview block count to the dialog's label and to the edited permission.
 */
package com.next.space.cflow.editor.permission.pay

import io.reactivex.rxjava3.functions.Consumer

internal class SharePaySettingFragmentPreviewCountSetter(
    private val fragment: SharePaySettingFragment
) : Consumer<Int> {
    override fun accept(count: Int) {
        fragment.binding.openPreviewState.text = with(SharePaySettingFragment) { count.toFreePreviewState() }

        // Zero turns preview off, and so does a negative count; 3 turns it on with 3 blocks.
        fragment.currentPermission.openPreview = count > 0
        fragment.currentPermission.previewBlockCount = count
    }
}
