package com.next.space.cflow.user.ui.compose

import android.content.res.Resources

import android.view.Gravity
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter

import com.next.space.block.model.IconDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.compose.local.LocalPageNavController
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.kmm.base.launchInWithCatchError
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.ObservableTransformer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.asFlow

@Suppress("UNCHECKED_CAST", "SpellCheckingInspection")
internal class UserAccountSettingsProfileEditClick(
    private val resource: Resources,
    private val nav: LocalPageNavController,
    private val iconPainter: Painter,
    private val pageScope: CoroutineScope,
    private val nameState: MutableState<String>,
    private val userState: MutableState<UserDTO?>,
) : () -> Unit {
    override fun invoke() {
        // Both limits are read on every click, so the bounds come from the current configuration
        // resources.
        val nameLenMin = resource.getInteger(com.next.space.cflow.config.R.integer.nickname_min_length)
        val nameLenMax = resource.getInteger(com.next.space.cflow.config.R.integer.nickname_max_length)
        nav.showPopup {
            SettingsIconNameEdit(
                iconPainter,
                CircleShape,
                true,
                remember<(IconDTO) -> Unit>(pageScope) {
                    { icon: IconDTO ->
                        UserRepository.updateAvatar(icon.value ?: "")
                            .compose<Boolean>(
                                UIErrorTransformer<Boolean>(
                                    XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter
                                ) as ObservableTransformer<Boolean, Boolean>
                            )
                            .ignoreElements()
                            .andThen<UserDTO>(UserRepository.getLoginInfo() as ObservableSource<UserDTO>)
                            .onErrorComplete()
                            .doOnNext {
                                // Writing only on inequality avoids a state change, and so a
                                // recomposition, when the refreshed user is unchanged.
                                if (it != userState.value) {
                                    userState.value = it
                                }
                            }
                            .asFlow()
                            .launchInWithCatchError(pageScope)
                    }
                },
                nameState.value,
                remember<(String) -> Unit>(nameLenMin, nameLenMax, nameState, pageScope) {
                    { name: String ->
                        //长度校验
                        if (name.length in nameLenMin..nameLenMax) {
                            // The name is written to local state before the server call, so the
                            // field shows it even if the update later fails.
                            nameState.value = name
                            // Errors are routed to the shared handler with code 17 after the main
                            // thread switch, so any error feedback runs on the UI thread.
                            val transformer = UIErrorTransformer<UserDTO>(
                                XXF.getErrorHandler(),
                                Gravity.CENTER,
                                ErrorNoFilter
                            ) as ObservableTransformer<UserDTO, UserDTO>
                            // The login info is fetched again after every emitted update so the
                            // state reflects the server copy.
                            UserRepository
                                .updateUser(name)
                                .flatMap { UserRepository.getLoginInfo() as ObservableSource<UserDTO> }
                                .doOnNext {
                                    // Same guard as for the avatar: the state is assigned only
                                    // when the fetched user differs.
                                    if (it != userState.value) {
                                        userState.value = it
                                    }
                                }
                                .observeOn(AndroidSchedulers.mainThread(), false)
                                .compose(transformer)
                                .asFlow()
                                .launchInWithCatchError(pageScope)
                        } else {
                            // Out-of-range names never reach the server; only an error toast is
                            // shown.
                            ToastUtils.showToast(
                                applicationContext.getString(R.string.useraccountinfofragment_kt_str_2),
                                ToastUtils.ToastType.ERROR
                            )
                        }
                    }
                }
            )
        }
    }
}
