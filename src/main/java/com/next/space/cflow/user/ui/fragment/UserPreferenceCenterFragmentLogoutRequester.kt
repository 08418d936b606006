package com.next.space.cflow.user.ui.fragment

import android.view.View
import com.next.space.cflow.user.repo.UserRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object UserPreferenceCenterFragmentLogoutRequester :
    Function<View, ObservableSource<out Boolean>> {
    override fun apply(it: View): ObservableSource<out Boolean> {
        // A logout failure ends the stream without emitting any value.
        return UserRepository.logOut().onErrorComplete()
    }

}
