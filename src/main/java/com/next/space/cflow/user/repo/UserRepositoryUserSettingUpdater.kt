package com.next.space.cflow.user.repo

import com.next.space.block.model.UserSettingDTO

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Defers the setting update until the user id is known, for use inside a flatMap.
 */
class UserRepositoryUserSettingUpdater(private val localOnly: Boolean, private val settingDTO: UserSettingDTO) :
    Function<String, ObservableSource<out Boolean>> {
    override fun apply(userId: String): ObservableSource<out Boolean> {
        return UserRepository.updateUserSetting(userId, localOnly, settingDTO)
    }
}
