package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.user.activity.ActivityDetailDTO
import io.reactivex.rxjava3.functions.Consumer

internal object EditorRepositoryActivityDetailStateSaver : Consumer<ActivityDetailDTO> {

    override fun accept(detail: ActivityDetailDTO) {
        // Wraps the single detail in a list to reuse the bulk save path.
        EditorRepository.saveActivityEventCompleteState(listOf(detail))
    }
}
