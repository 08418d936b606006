package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.RecordInfoDTO
import com.next.space.cflow.arch.dialog.AppCommonDialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * Closes the dialog once the record info arrives; the record content itself is ignored.
 */
internal class DrawerSideFragmentWorkspaceRemovedDialogDismisser(private val showDialog: AppCommonDialog) : Consumer<RecordInfoDTO> {
        override fun accept(it: RecordInfoDTO) {
            showDialog.dismiss()
        }
    }
