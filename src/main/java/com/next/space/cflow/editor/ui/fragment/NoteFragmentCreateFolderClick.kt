package com.next.space.cflow.editor.ui.fragment

import android.view.Gravity
import android.view.View

import com.next.space.block.model.BlockType
import com.next.space.block.model.user.activity.GuideTasksV1
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.editor.utils.GuideHelper
import com.next.space.cflow.undo.UndoRedoManager
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter

import io.reactivex.rxjava3.functions.Consumer

import kotlin.to

internal class NoteFragmentCreateFolderClick(private val fragment: NoteFragment) : Consumer<View> {
    override fun accept(it: View) {
        "pagetype_select".trackEvent("type_select" to BlockType.Folder.value.toString()
        )
        // Loads the page from the local database, changes its type to Folder and submits that
        // change in the current space.
        BlockRepository.getNoteInDb(fragment.pageId)
            .flatMap { block ->
                BlockSubmit.changeBlockType(block, BlockType.Folder)
            }.let { BlockRepository.submitAsCurrentSpaceTransArgs(it) }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe {
                // Undo history is cleared after the type change, so older records do not apply to
                // the folder.
                UndoRedoManager.clearRecords()
                GuideHelper.complete(GuideTasksV1.UUID_GUIDE_FIRST_TIME_CREATED_FOLDER)
            }
    }
}
