package com.next.space.cflow.user.router

import com.next.space.block.model.UserDTO
import com.next.space.block.model.UserSettingDTO
import com.next.space.block.model.resolveAiModel
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.model.AiModel
import com.next.space.cflow.user.repo.UserRepository
import com.zenrorel.arch.apiService

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Emits the user's AI model, choosing and saving a default when none resolves from the settings.
 */
internal object UserProviderImplAiModelResolver : Function<UserDTO, ObservableSource<out String>> {
    override fun apply(t: UserDTO): ObservableSource<out String> {
        val model = t.setting.resolveAiModel(null)
        return if (model != null) {
            Observable.just(model)
        } else {
            // Prefers "auto" if the server lists it, else the first listed model, else "auto"; a
            // failed request also yields "auto".
            apiService(UserApiService::class.java).aiModels()
                .map(HttpResultFunction(emptyList<AiModel>()))
                .map { models ->
                    models.find { it.value == "auto" }?.value ?: models.firstOrNull()?.value ?: "auto"
                }
                .onErrorReturnItem("auto")
                .flatMap { defaultModel ->
                    // Save the chosen model as the user's default; the model is emitted even if saving fails
                    val setting = (t.setting ?: UserSettingDTO()).copy(
                        aiModel = defaultModel
                    )
                    // Save errors and an empty result both become false, so the chosen model is
                    // always emitted.
                    UserRepository.updateUserSetting(localOnly = false, settingDTO = setting)
                        .onErrorReturnItem(false)
                        .defaultIfEmpty(false)
                        .map { defaultModel }
                }
        }
    }
}
