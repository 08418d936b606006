package com.next.space.cflow.user.ui.fragment

import android.project.com.editor_provider.model.PageForceRefreshEvent

import com.next.space.block.model.InlinePageIconShowType
import com.next.space.block.model.SpaceSettingDTO
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.zenrorel.bus.RxBus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class WorkspaceDetailsFragmentInlineIconTypeSaver(
    private val fragment: WorkspaceDetailsFragment
) : Function<InlinePageIconShowType?, ObservableSource<out Boolean>> {

    override fun apply(type: InlinePageIconShowType?): ObservableSource<out Boolean> {
        // Emits nothing when the type is unchanged, so downstream subscribers only see results of
        // a real save.
        return fragment.getWorkspace().flatMap { workspace ->
            val setting = workspace.setting ?: SpaceSettingDTO()
            // Only save and refresh pages when the show type actually changes
            if (setting.inlinePageIcon !== type) {
                // Mutates the workspace's own setting object in place before the save is
                // confirmed.
                setting.inlinePageIcon = type
                WorkspaceRepository
                    .updateSpaceSettingOp(workspace.spaceId ?: "", setting)
                    .doOnNext {
                        val event = PageForceRefreshEvent()
                        RxBus.postEvent(event)
                    }
            } else {
                Observable.empty<Boolean>()
            }
        };
    }
}
