package com.next.space.cflow.user.ui.fragment

import androidx.lifecycle.LifecycleOwner

import com.next.space.cflow.resources.R
import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.repo.LoginRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl

import io.reactivex.rxjava3.core.ObservableSource

internal class UserAccountInfoFragmentWeChatBinder(
    private val fragment: UserAccountInfoFragment)
    : io.reactivex.rxjava3.functions.Function<AuthorizationResp, ObservableSource<out Boolean>> {
    /**
     * Binds WeChat for the fragment's user, adding a progress overlay only when a top activity
     * exists; otherwise the bare request is returned.
     */
    @Throws(Throwable::class)
    override fun apply(resp: AuthorizationResp): ObservableSource<out Boolean> {
        var observable = LoginRepository.bindWeChat(resp, fragment.userId)
        val successText = applicationContext.getString(R.string.bind_successfully)
        val activity = topFragmentActivity
        if (activity != null) {
            observable = observable.compose(
                ProgressHUDTransformerImpl<Boolean>(activity as LifecycleOwner).apply {
                    // Empty loading text, success text shown, and no error text, so failures
                    // surface only to the subscriber.
                    loadingNotice = ""
                    successNotice = successText
                    errorNotice = null
                }
            )
        }
        return observable
    }
}
