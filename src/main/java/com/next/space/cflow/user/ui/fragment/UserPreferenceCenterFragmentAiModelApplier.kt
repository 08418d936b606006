package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.UserSettingDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * The AI model fetched for a user who had none stored: kept in the shown settings and named on the
 * page.
 */
internal class UserPreferenceCenterFragmentAiModelApplier(
    private val userSetting: UserSettingDTO,
    private val fragment: UserPreferenceCenterFragment,
) : Consumer<String> {
    override fun accept(aiModel: String) {
        userSetting.aiModel = aiModel
        fragment.refreshAiModelName(aiModel)
    }
}
