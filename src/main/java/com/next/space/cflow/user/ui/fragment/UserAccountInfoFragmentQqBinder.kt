package com.next.space.cflow.user.ui.fragment

import androidx.lifecycle.LifecycleOwner

import com.next.space.cflow.resources.R
import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.repo.LoginRepository
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl

import io.reactivex.rxjava3.core.ObservableSource

internal class UserAccountInfoFragmentQqBinder(
    private val fragment: UserAccountInfoFragment)
    : io.reactivex.rxjava3.functions.Function<AuthorizationResp, ObservableSource<out Boolean>> {
    /**
     * Same flow as the WeChat binding, but for QQ: overlay only when a top activity exists.
     */
    @Throws(Throwable::class)
    override fun apply(resp: AuthorizationResp): ObservableSource<out Boolean> {
        var observable = LoginRepository.bindQQ(resp, fragment.userId)
        val successText = applicationContext.getString(R.string.bind_successfully)
        val activity = topFragmentActivity
        if (activity != null) {
            observable = observable.compose(ProgressHUDTransformerImpl<Boolean>(activity as LifecycleOwner)
                .apply {
                    // No loading text, success text only, and errors left silent here.
                    loadingNotice = ""
                    successNotice = successText
                    errorNotice = null
                })
        }
        return observable
    }
}
