package com.next.space.cflow.editor.ui.dialog

import android.project.com.editor_provider.model.getDisplayTitle
import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Stores the chosen page as the export target and shows its title.
 */
internal class ExportPdfAnnotationFragmentTargetPageSetter(val fragment: ExportPdfAnnotationFragment): Consumer<BlockDTO> {
    override fun accept(it: BlockDTO) {
        fragment.pageId = it.uuid
        fragment.binding.tvExportTarget.setText(it.getDisplayTitle())
    }
}
