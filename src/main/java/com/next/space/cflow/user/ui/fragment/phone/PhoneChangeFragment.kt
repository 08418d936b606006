/*
 * Collects a new phone number and an SMS code and asks the login repository to rebind the
 * account's phone, using an authorization type and code passed in as extras. The Next button is
 * enabled only while the number passes the mobile regex and the code has six characters. The code
 * widget calls sendCode to request a code for the new number. On success the user is logged out
 * locally and sent to the login screen. On a 1009 response the field is marked as conflicting, and
 * editing the number clears that mark.
 */
package com.next.space.cflow.user.ui.fragment.phone

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserFragmentPhoneChangesBinding
import com.next.space.cflow.user.model.CaptchaType
import com.next.space.cflow.user.model.UserAuthorizationType
import com.next.space.cflow.user.repo.LoginRepository
import com.next.space.cflow.user.repo.UserRepository
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.http.ResponseException
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class PhoneChangeFragment : BaseFragment<Unit>(com.next.space.cflow.user.R.layout.user_fragment_phone_changes) {
    /**
     * Read from the extras under AUTH_TYPE and AUTH_CODE; changePhone does nothing while either is
     * null.
     */
    private val authType: UserAuthorizationType? by bindExtra(AUTH_TYPE, null)
    private val authCode: String? by bindExtra(AUTH_CODE, null)
    private val binding by viewBinding(UserFragmentPhoneChangesBinding::bind)
    /**
     * Read live from the input on each access, so sendCode and changePhone always use the current
     * text.
     */
    private val phoneNumber: String
        get() = binding.phone.text.toString()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Only the combined validation subscription's Disposable is returned; the click subscriptions
     * are not part of it.
     */
    private fun initView(): Disposable {
        val binding = binding

        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }

        binding.next.clicksThrottle().subscribe {
            changePhone()
        }

        binding.codeLayout.apply {
            resetTimer()
            // The code widget gets this fragment and calls sendCode when the user asks for a code.
            init(this@PhoneChangeFragment) {
                sendCode()
            }
        }

        // combineLatest emits only after both fields have emitted, then on every edit to either;
        // for example "12345" as the code keeps Next disabled whatever the phone is.
        return Observable.combineLatest(
            binding.phone.textChanges()
                .doOnNext {
                    // Any phone edit hides the conflict mark and restarts the code widget's timer.
                    setBindConflict(false)
                    binding.codeLayout.resetTimer()
                },
            binding.codeLayout.code.textChanges()
        ) { phone, code ->
            phone to code
        }.subscribe {
            val (phone, code) = it
            binding.next.isEnabled =
                RegexUtils.isMobileExact(phone) && code.length == 6
        }
    }

    /**
     * An invalid number is ignored without feedback; failures from the request are shown by
     * UIErrorTransformer.
     */
    private fun sendCode() {
        if (RegexUtils.isMobileExact(phoneNumber)) {
            UserRepository.geSmsCode(CaptchaType.BIND_NEW, phoneNumber)
                .withProgressHud()
                .compose(
                    UIErrorTransformer(
                        XXF.getErrorHandler(),
                        Gravity.CENTER,
                        ErrorNoFilter
                    )
                )
                .subscribe()
        }
    }

    private fun changePhone() {
        // Both extras and a valid number are required; otherwise the tap does nothing.
        if (authType == null || authCode == null) return
        if (!RegexUtils.isMobileExact(phoneNumber)) return

        if (binding.codeLayout.code.isFocused) {
            SystemUtils.hideSoftKeyBoard(requireContext(), binding.codeLayout.code, true)
        }
        if (binding.phone.isFocused) {
            SystemUtils.hideSoftKeyBoard(requireContext(), binding.phone, true)
        }

        // The code is sent exactly as typed, and the button state already requires it to be six
        // characters long.
        LoginRepository.changeBindPhone(
            phoneNumber,
            binding.codeLayout.code.text.toString(),
            authType!!,
            authCode!!
        )
            .flatMap {
                // On true, the value emitted by logOutClear becomes the result, and a logout error
                // completes the stream without any toast or navigation; on false, false passes
                // through and nothing happens.
                return@flatMap if (it) {
                    UserRepository.logOutClear()
                        .onErrorComplete()
                } else {
                    Observable.just(it)
                }
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .withProgressHud()
            .onErrorComplete { err ->
                if (err !is ResponseException) {
                    return@onErrorComplete false
                }
                // A 1009 response is swallowed here, so UIErrorTransformer never shows it; the
                // conflict state is shown instead, posted to the phone view.
                if (err.code == 1009) {
                    binding.phone.post { setBindConflict(true) }
                    return@onErrorComplete true
                }

                return@onErrorComplete false
            }
            .compose(
                UIErrorTransformer(
                    XXF.getErrorHandler(),
                    Gravity.CENTER,
                    ErrorNoFilter
                )
            )
            .bindLifecycle(this@PhoneChangeFragment)
            .subscribe { result ->
                if (result) {
                    ToastUtils.showToast(applicationContext.getString(R.string.bind_successfully))
                    // After a successful rebind the login activity is opened by route.
                    DRouter.build("/user/LoginActivity").start()
                }
            }
    }

    /**
     * Shows a progress HUD on the top activity while the request runs; without one the source is returned unchanged.
     */
    private fun <T : Any> Observable<T>.withProgressHud(): Observable<T> {
        val activity = getTopFragmentActivity() ?: return this
        val transformer = ProgressHUDTransformerImpl<T>(activity)
        transformer.setLoadingNotice("")
        transformer.setSuccessNotice("")
        transformer.setErrorNotice(null)
        return compose(transformer)
    }

    /**
     * The phone field's checked state and the notice view together show the conflict; both are
     * always set to the same value.
     */
    private fun setBindConflict(show: Boolean) {
        binding.phone.isChecked = show
        binding.conflictNotice.isVisible = show
    }

    companion object {
        const val AUTH_TYPE = "auth_type"
        const val AUTH_CODE = "auth_code"
    }
}
