/*
 * Shows the login screen and sends each sign-in choice to its flow: one-click login, WeChat, QQ,
 * phone login and registration. onCreate starts a logOut call, shows the first-run agreement
 * dialog, and fetches app config once that dialog has been shown before. Every login button goes
 * through preservePolicyAgreed, so no flow starts until the agreement checkbox is ticked. Stored
 * values from UserSpService decide which phone button shows and which option carries the last-used
 * marker. generateAgreement builds the tappable agreement text used both under the buttons and
 * inside the policy dialog.
 */
package com.next.space.cflow.user.ui.activity

import android.app.Activity
import android.view.Gravity
import com.next.space.block.model.UserDTO
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.view.isVisible

import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding

import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.forcePhonePortrait
import com.next.space.cflow.arch.utils.initStatusBarColor
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.ActivityLoginLayoutBinding
import com.next.space.cflow.user.model.UserAuthorizationType
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.repo.LoginRepository
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.fragment.UserAgreementDialogFragment
import com.zenrorel.application.applicationContext as xxfApplicationContext
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import retrofit2.CacheType

import skin.support.content.res.SkinCompatResources

class LoginActivity : BaseActivity(R.layout.activity_login_layout) {

    /**
     * The binding comes from LoginActivityBindingFactory with an empty callback, and every method
     * below reads views through it.
     */
    private val binding: ActivityLoginLayoutBinding by viewBinding(
        emptyVbCallback(),
        LoginActivityBindingFactory()
    )

    /**
     * The order matters: views are set up first, then the logOut call starts, then the agreement
     * dialog may appear on top.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Status bar colour is set before any view logic runs.
        initStatusBarColor()

        initView()
        // Subscribes to UserRepository.logOut when the page opens; the result is ignored and the
        // subscription ends with the activity's lifecycle.
        logout()
        showAgreeDialog()

        //使用户进入登录页的时候就开始请求策略信息，不阻塞过程只做请求
        if (UserSpService.displayedAgreementDialog) {
            // The request is started without waiting on it. It is skipped on a first visit, when
            // the agreement dialog has not been shown yet.
            UserProvider.getInstance().getAppConfig(CacheType.firstRemote)
                    .subscribe()
        }
    }

    private fun initView() {
        binding.run {
            responsiveContentLayout.style = ResponsiveConstraintContentLayout.Style.FORM_PAGE

            val phone = UserSpService.loginPhone
            val authorization = UserSpService.authorization
            val authType = UserSpService.authType
            // Both values must be non-empty. For example, a stored phone with an empty
            // authorization gives false, so only the plain phone button shows and one-click login
            // is hidden.
            val showPhone = !phone.isNullOrEmpty() && !authorization.isNullOrEmpty()

            phoneNumTv.isVisible = showPhone
            phoneNumTv.text = "+86 ${RegexUtils.maskPhoneNumber(phone)}"
            oneClickLoginBtn.isVisible = showPhone
            loginPhone.isVisible = !showPhone
            loginPhone2.isVisible = showPhone
            // Both last-used markers start hidden; markLastUsed turns on at most one of them.
            loginPhone2LastUsed.isVisible = false
            loginQqLastUsed.isVisible = false
            // This runs after the visibility lines above, so the isVisible checks inside
            // markLastUsed read the showPhone result.
            markLastUsed(authType)

            // clicksThrottle limits rapid repeat taps, so a double tap does not start two logins.
            oneClickLoginBtn.clicksThrottle()
                .subscribe {
                    preservePolicyAgreed {
                        loginByLogical()
                    }
                }
            loginWechat.clicksThrottle()
                .subscribe {
                    preservePolicyAgreed {
                        loginByAuth(UserAuthorizationType.WECHAT)
                    }
                }
            // loginPhone and loginPhone2 open the same route with workflow 0, and only one of them
            // is visible at a time. Register uses the same route with workflow 2.
            loginPhone.clicksThrottle()
                .subscribe {
                    preservePolicyAgreed {
                        DRouter.build("/user/loginPhone")
                            .putExtra("login_workflow", 0)
                            .start()
                    }
                }
            loginPhone2.clicksThrottle()
                .subscribe {
                    preservePolicyAgreed {
                        DRouter.build("/user/loginPhone")
                            .putExtra("login_workflow", 0)
                            .start()
                    }
                }
            loginQq.clicksThrottle()
                .subscribe {
                    preservePolicyAgreed {
                        loginByAuth(UserAuthorizationType.QQ)
                    }
                }
            register.clicksThrottle()
                .subscribe {
                    preservePolicyAgreed {
                        DRouter.build("/user/loginPhone")
                            .putExtra("login_workflow", 2)
                            .start()
                    }
                }
            // Without a LinkMovementMethod, the ClickableSpans in the agreement text would not
            // respond to taps.
            agreementTv.movementMethod = LinkMovementMethod.getInstance()
            agreementTv.text = generateAgreement()
        }
    }

    override fun onResume() {
        // Portrait is forced before super.onResume runs.
        forcePhonePortrait()
        super.onResume()
    }

    private fun loginByAuth(type: UserAuthorizationType) {
        // Only WECHAT and QQ are handled here; any other type throws IllegalArgumentException.
        val loginResp = when (type) {
            UserAuthorizationType.WECHAT ->
                LoginRepository.authWeChat()

            UserAuthorizationType.QQ ->
                LoginRepository.authQQ()

            else -> throw IllegalArgumentException()
        }
        // UIErrorTransformer shows errors centred. Results are handled on the main thread by the
        // success and error handler objects.
        loginResp.compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe(LoginActivityAuthResultHandler(type), LoginActivityAuthErrorLogger)
    }

    private fun loginByLogical() {
        var result = UserRepository.loginByLogical()

        // 有顶层页面时显示加载进度
        getTopFragmentActivity()?.let {
            result = result.compose(ProgressHUDTransformerImpl<UserDTO>(it).apply {
                loadingNotice = ""
                successNotice = ""
                errorNotice = null
            })
        }

        // On failure the activity result becomes RESULT_CANCELED. bindLifecycle ends the stream
        // with the activity, and success goes to LoginActivityLogicalLoginNavigator.
        result
            .observeOn(AndroidSchedulers.mainThread(), true)
            //登录失败的情况下
            .doOnError { this@LoginActivity.setResult(Activity.RESULT_CANCELED) }
            .bindLifecycle(this)
            .subscribe(LoginActivityLogicalLoginNavigator)
    }

    /**
     * 用户协议展示
     */
    private fun generateAgreement(): Spannable {

        // The link colour is read through the skin resources, so it follows the current skin.
        val highlight = SkinCompatResources.getColor(this, com.next.space.cflow.resources.R.color.blue_text_color)

        return SpannableStringBuilder("").apply {
            val userAgreement = getString(com.next.space.cflow.resources.R.string.user_agreement)
            append(userAgreement)
            // Each span covers the part just appended, from length minus the part's length to
            // length. For example, a 6-character agreement title gives the range [0,6).
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    DRouter.build("/common/webView")
                        .putExtra("url", "https://docs.example/share/user-agreement")
                        .start()
                }

                // This override sets only the colour and does not call super, so ClickableSpan's
                // default underline is not applied.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = highlight
                }
            }, length - userAgreement.length, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            append("   ")

            append(getString(com.next.space.cflow.resources.R.string.and))

            append("   ")

            val privacyPolicy = getString(com.next.space.cflow.resources.R.string.privacy_policy)
            append(privacyPolicy)
            // This span is set right after the privacy text is appended, so it covers only the
            // last part and leaves the spaces and joining word before it plain.
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    DRouter.build("/common/webView")
                        .putExtra("url", "https://docs.example/share/privacy-policy")
                        .start()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = highlight
                }
            }, length - privacyPolicy.length, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 首次进入的时候显示用户协议Dialog
     */
    private fun showAgreeDialog() {
        // The dialog appears only while the flag is unset. Its result stream is subscribed before
        // show, so the handler is in place when the user answers.
        if (!UserSpService.displayedAgreementDialog) {
            UserAgreementDialogFragment().apply {
                componentObservable
                    .subscribe(LoginActivityAgreementResultHandler)
            }.show(supportFragmentManager, UserAgreementDialogFragment::class.java.name)
        }
    }

    private fun logout() {
        UserRepository.logOut()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe()

    }

    private fun preservePolicyAgreed(onAgreed: () -> Unit) {
        // If the box is unticked, a dialog asks for consent. The left button ticks the box and
        // runs the action. The right button only dismisses, so the action is dropped.
        if (!binding.agreementCb.isChecked) {
            showPolicyDialog {
                binding.agreementCb.isChecked = true
                onAgreed()
            }
        } else {
            onAgreed()
        }
    }

    private fun showPolicyDialog(onAgreed: () -> Unit) {
        // The dialog content reuses generateAgreement, so its links open the same pages as the
        // text on the page.
        supportFragmentManager.showDialog(TopButtonStyle.NORMAL_1) {
            setTitle(xxfApplicationContext.getString(com.next.space.cflow.resources.R.string.loginactivity_kt_str_0))
            setContent(generateAgreement())
            setLeftButtonText(xxfApplicationContext.getString(com.next.space.cflow.resources.R.string.loginactivity_kt_str_1))
            setRightButtonText(xxfApplicationContext.getString(com.next.space.cflow.resources.R.string.cancel))
            setLeftClickListener {
                dismiss()
                onAgreed()
            }
            setRightClickListener {
                dismiss()
            }

            // The movement method is set once the dialog view exists, so the spans in the dialog
            // content can be tapped.
            setOnCreateViewListener {
                binding.tvContent.movementMethod = LinkMovementMethod()
            }
        }
    }

    private fun markLastUsed(lastUsed: String?) {
        val binding = binding
        // The stored string is matched against the enum names. A null or unknown value gives null
        // and falls to the empty else branch, so no marker is shown.
        val authType = UserAuthorizationType.values().firstOrNull { it.name == lastUsed }
        // The lazy block builds the sized text only when a branch actually appends it.
        val lastUsedText by lazy {
            SpannableStringBuilder().append(
                xxfApplicationContext.getString(com.next.space.cflow.resources.R.string.loginactivity_kt_str_2),
                AbsoluteSizeSpan(resources.getDimensionPixelSize(com.next.space.cflow.resources.R.dimen.C5_12px_regular)),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        when (authType) {
            // With the phone-saved layout, loginPhone2 shows its separate marker view. Otherwise
            // the marker text is appended to the loginPhone button itself.
            UserAuthorizationType.PHONE, UserAuthorizationType.EMAIL -> {
                if (binding.loginPhone.isVisible) {
                    binding.loginPhone.append(lastUsedText)
                }
                if (binding.loginPhone2.isVisible) {
                    binding.loginPhone2LastUsed.isVisible = true
                }
            }
            UserAuthorizationType.WECHAT -> {
                binding.wechatText.append(lastUsedText)
            }
            UserAuthorizationType.QQ -> {
                binding.loginQqLastUsed.isVisible = true
            }
            else -> {}
        }
    }
}
