package com.next.space.cflow.editor.ui.operation

import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.user.provider.model.AppConfigDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Applies the app config flags for the undo/redo and page history menu entries.
 */
internal object MenuConfigApplier : Function<AppConfigDTO, Unit> {
    override fun apply(
        config: AppConfigDTO
    ) {
        // A missing page section shows undo/redo by default, but hides page history unless both
        // the environment ability and the config enable it.
        isShowUndoRedoMenu = config.page?.isShowUndoRedoMenu ?: true
        isShowPageHistory = (AppEnvironment.ability.pageHistoryEnable &&
                (config.page?.isShowPageHistory ?: false))
    }
}
