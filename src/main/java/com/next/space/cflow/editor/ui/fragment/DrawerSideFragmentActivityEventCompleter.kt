package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.cflow.editor.ui.repo.EditorRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object DrawerSideFragmentActivityEventCompleter : Function<ActivityDetailDTO?, ObservableSource<out Boolean>> {

    /**
     * A null uuid is sent as an empty string rather than failing here.
     */
    override fun apply(it: ActivityDetailDTO?): ObservableSource<out Boolean> =
        EditorRepository.completeActivityEvent(it?.uuid ?: "", false)
}
