package com.next.space.cflow.editor.ui.repo

import com.google.gson.JsonElement
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.provider.model.WarningEntity
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object EditorRepositoryTemplateWarningSender :
    Function<WarningEntity, ObservableSource<out JsonElement>> {
    /**
     * Passes the built card to UserProvider and emits its JSON response.
     */
    override fun apply(it: WarningEntity): ObservableSource<out JsonElement> {
        return UserProvider.getInstance().sendAppWarning(it)
    }

}
