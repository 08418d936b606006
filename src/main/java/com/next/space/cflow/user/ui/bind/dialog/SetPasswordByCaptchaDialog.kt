package com.next.space.cflow.user.ui.bind.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentSetPasswordCaptchaBinding
import com.next.space.cflow.user.model.CaptchaType
import com.next.space.cflow.user.repo.LoginRepository
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.widget.PasswordInputHelper
import com.next.space.cflow.user.ui.widget.VerificationCodeWidgetHelper
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Sets a password for an account that has none: a code is sent to the account's phone or email
 * (accountType), and the code with the new password resets the password.
 */
class SetPasswordByCaptchaDialog :
    BaseBottomDialogFragment<Unit>(R.layout.user_fragment_set_password_captcha) {

    private val binding: UserFragmentSetPasswordCaptchaBinding by viewBinding(
        SetPasswordByCaptchaDialogBindingFactory(),
        emptyVbCallback()
    )

    private val userId: String by bindExtra(KEY_UUID, "")
    private val accountType: AccountType by bindExtra(KEY_ACCOUNT_TYPE, AccountType.PHONE)
    private val account: String by bindExtra(KEY_ACCOUNT, "")

    private val codeHelper by lazy { VerificationCodeWidgetHelper(binding.code, binding.codeBtn) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.account.text = account
        codeHelper.init(this)
        PasswordInputHelper(binding.newPassword, binding.hideBtn).init()

        // Saving needs a 6-character code and a password of the required format.
        Observable.merge(binding.code.textChanges(), binding.newPassword.textChanges())
            .map { binding.code.text.length == 6 && RegexUtils.isPassword(binding.newPassword.text) }
            .bindLifecycle(this)
            .subscribe {
                if (it) binding.titleBar.rightButton.enable() else binding.titleBar.rightButton.disable()
            }

        binding.titleBar.leftButton.clicksThrottle().subscribe { dismissAllowingStateLoss() }
        binding.codeBtn.clicksThrottle().subscribe { sendCode() }
        binding.titleBar.rightButton.clicksThrottle().subscribe { setPassword() }
    }

    private fun sendCode() {
        if (codeHelper.timerRemain > 0) return
        codeHelper.startTimer(this)
        val request = when (accountType) {
            AccountType.PHONE -> UserRepository.geSmsCode(CaptchaType.RESET_PASSWORD, account)
            AccountType.EMAIL -> LoginRepository.emailCaptcha(account, CaptchaType.RESET_PASSWORD)
        }
        request.compose(ProgressHUDTransformerImpl<Boolean>(this).apply {
            setLoadingNotice("")
            setSuccessNotice("")
            setErrorNotice(null)
        })
            .onErrorComplete()
            .bindLifecycle(this)
            .subscribe()
    }

    private fun setPassword() {
        val code = binding.code.text.toString()
        val password = binding.newPassword.text.toString()
        val request = when (accountType) {
            AccountType.PHONE -> LoginRepository.resetByPhone(account, code, password)
            AccountType.EMAIL -> LoginRepository.resetByEmail(account, code, password)
        }
        request
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(ProgressHUDTransformerImpl<Boolean>(this).apply {
                setLoadingNotice("")
                setSuccessNotice(applicationContext.getString(com.next.space.cflow.resources.R.string.successfully_modified))
                setErrorNotice(null)
            })
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .bindLifecycle(this)
            .subscribe {
                if (it) {
                    codeHelper.resetTimer()
                    setComponentResult(Unit)
                    dismissAllowingStateLoss()
                }
            }
    }

    companion object {
        private const val KEY_UUID = "uuid"
        private const val KEY_ACCOUNT_TYPE = "account_type"
        private const val KEY_ACCOUNT = "account"

        /**
         * account is the phone number or email address the code goes to, as accountType says.
         */
        fun show(manager: FragmentManager, userId: String, accountType: AccountType, account: String) {
            SetPasswordByCaptchaDialog().apply {
                arguments = Bundle().also {
                    it.putString(KEY_UUID, userId)
                    it.putSerializable(KEY_ACCOUNT_TYPE, accountType)
                    it.putString(KEY_ACCOUNT, account)
                }
            }.show(manager, "SetPasswordByCaptchaDialog")
        }
    }
}
