package com.next.space.cflow.user.repo

import android.project.com.editor_provider.EditorProvider

import com.next.space.block.request.SaveDTO

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Last step of the quick-template chain: saves the built transaction and emits the result.
 */
internal object  WorkspaceRepositoryQuickTemplateSaver: Function<SaveDTO, ObservableSource<out Boolean>> {
    override fun apply(it: SaveDTO): ObservableSource<out Boolean> {
        return EditorProvider.getInstance().save(it, true)
    }

}
