package com.next.space.cflow.user.ui.fragment

import kotlin.Pair

import androidx.fragment.app.Fragment

import com.next.space.block.model.PageWidthMode
import com.next.space.cflow.user.repo.UserRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class UserPreferenceCenterFragmentPageWidthSaver(private val fragment: UserPreferenceCenterFragment) :
    Function<Pair<Fragment, PageWidthMode>, ObservableSource<out Boolean>> {
    override fun apply(it: Pair<Fragment, PageWidthMode>): ObservableSource<out Boolean> {
        // The chosen width mode is written into the shared userSettingDTO before saving, so the
        // fragment's copy holds it regardless of the save outcome.
        fragment.userSettingDTO.pageWidthMode = it.second
        // Sends the whole settings object, not only the width mode. Its Boolean result flows to
        // the next step.
        return UserRepository.updateUserSetting(false, fragment.userSettingDTO)
    }
}
