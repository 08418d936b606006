package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.user.activity.ActivityDataResultDTO
import io.reactivex.rxjava3.functions.Consumer

internal object EditorRepositoryAllActivityStateSaver : Consumer<ActivityDataResultDTO> {

    override fun accept(list: ActivityDataResultDTO) {
        // Basic and advanced lists are merged, with nulls treated as empty, before saving
        // completion state.
        EditorRepository.saveActivityEventCompleteState(list.basicList.orEmpty() + list.advancedList.orEmpty())
    }
}
