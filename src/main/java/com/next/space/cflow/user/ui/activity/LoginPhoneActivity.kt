/*
 * Runs a multi-step sign-in screen where each step (password login, code login, sign-up, password
 * reset, phone binding) is a numbered workflow on one shared layout. startWorkflow records each
 * step on backStack, disposes the previous step's RxJava chain and builds the new one. Each chain
 * reconfigures the shared views through showUI, waits for input and the next button, then calls
 * the server. Steps can switch to other steps mid-chain, for example when an account does or does
 * not exist. popupBackStack rebuilds the previous step from backStack. On a completed login,
 * loginCommonStuff and onLoginSuccess route the user onward.
 */
package com.next.space.cflow.user.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible
import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.common.color.mixBlack
import com.next.space.block.common.color.mixWhite
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromUser
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout
import com.next.space.cflow.arch.router.withClearTask
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.utils.forcePhonePortrait
import com.next.space.cflow.arch.utils.initStatusBarColor
import com.next.space.cflow.arch.utils.mapOptionalX
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.UserActivityLoginPhoneBinding
import com.next.space.cflow.user.model.AuthorizationResp
import com.next.space.cflow.user.model.CaptchaType
import com.next.space.cflow.user.model.PublicDataResp
import com.next.space.cflow.user.model.SignupReq
import com.next.space.cflow.user.model.UserAuthorizationType
import com.next.space.cflow.user.provider.common.isRegisterCompleted
import com.next.space.cflow.user.repo.LoginRepository
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.widget.PasswordInputHelper
import com.next.space.cflow.user.ui.widget.VerificationCodeWidgetHelper
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.parcelize.Parcelize
import skin.support.content.res.SkinCompatResources

/**
 * Step codes used by startWorkflow: 1 is code login, 2 is sign-up, 3 is password reset, 4 is phone
 * binding, and any other value, including 0, is password login.
 */
typealias Workflow = Int

/**
 * Every step reuses the same views; only their visibility, texts and input type change between
 * steps.
 */
class LoginPhoneActivity : BaseActivity(com.next.space.cflow.user.R.layout.user_activity_login_phone) {
    /**
     * The binding is built by LoginPhoneActivityBindingFactory instead of the default
     * reflection-based inflation.
     */
    private val binding: UserActivityLoginPhoneBinding by viewBinding(
        emptyVbCallback(),
        LoginPhoneActivityBindingFactory()
    )
    /**
     * This is the subscription of the step now on screen. startWorkflow disposes it before
     * starting the next step, and onDestroy disposes it too.
     */
    private var workflow: Disposable? = null

    /**
     * This helper is lazy because it needs the binding. It owns the resend countdown that
     * sendVerificationCode checks through timerRemain.
     */
    private val codeHelper by lazy {
        VerificationCodeWidgetHelper(binding.verificationCode, binding.sendCode)
    }

    companion object {
        /**
         * This marker sits on backStack for screens that are not real workflows, such as the
         * existing-user card. popupBackStack skips over it.
         */
        private const val BACKSTACK_TEMP_STATE = Int.MIN_VALUE     //临时状态的代号
    }

    /**
     * The last entry is always the step now running, because startWorkflow pushes before it builds
     * the chain. The extras are stored so that a step rebuilt by going back gets the same auth
     * code and password.
     */
    private var backStack: MutableList<Pair<Workflow, WorkflowExtras?>> = ArrayList()

    override fun onResume() {
        forcePhonePortrait()
        super.onResume()
    }

    override fun onBackPressed() {
        // Back goes to the previous workflow step instead of closing the screen. The activity only
        // finishes once backStack is empty.
        popupBackStack()
    }

    override fun onDestroy() {
        workflow?.dispose()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBarColor()
        loadData()
        initView()
        // If the extra is missing or is not an AuthCode, this gives null, so step 4 cannot start
        // from here without it.
        val authCode = intent.getParcelableExtra<Parcelable>("auth_code") as? AuthCode
        // If no workflow is passed, the default 0 opens password login.
        val workflow = intent.getIntExtra("login_workflow", 0)
        startWorkflow(workflow, WorkflowExtras(authCode))
    }

    private fun initView(): Disposable {
        binding.motionLayout.style = ResponsiveConstraintContentLayout.Style.FORM_PAGE
        binding.titleBar.leftButton.setOnClickListener { popupBackStack() }

        // This recomputes the next button's enabled state whenever any of the three inputs
        // changes.
        Observable.combineLatest(
            waitAccountName(),
            waitVerificationCode(),
            waitPassword(),
            LoginPhoneActivityInputsTripleZipper
        ).observeOn(AndroidSchedulers.mainThread(), false).subscribe { refreshNextButton() }

        PasswordInputHelper(binding.password, binding.showPassword).init()
        binding.resetPassword.clicksThrottle()
            .subscribe { startWorkflow(3, removeLast = false) }
        // removeLast replaces the current entry. Switching between code and password login
        // therefore does not grow the stack, and back skips the alternate mode.
        binding.loginByCode.clicksThrottle().subscribe { startWorkflow(1, removeLast = true) }
        binding.loginByPassword.clicksThrottle().subscribe { startWorkflow(0, removeLast = true) }
        binding.sendCode.clicksThrottle().subscribe { sendVerificationCode() }
        codeHelper.init(this)

        binding.loginAnotherAccount.clicksThrottle().subscribe {
            // After the stack is cleared, step 1 becomes the only entry, so the next back press
            // finishes the activity.
            backStack.clear()
            startWorkflow(1)
        }

        // Each time the account text changes to a different filled value, the code countdown is
        // reset, so a code can be requested at once for the new account.
        return waitAccountName().whenPresent().distinctUntilChanged().subscribe {
            codeHelper.resetTimer()
        }
    }

    /**
     * 处理后退按钮，根据情况转向
     */
    internal fun popupBackStack() {
        // This drops the current step. The previous one is then removed as well, because
        // startWorkflow pushes it again when it restarts. For example, [0, 2, 4] becomes [0], then
        // restarting 2 gives [0, 2].
        backStack.removeLastOrNull()
        if (backStack.isNotEmpty()) {
            var (workflow: Workflow, extras: WorkflowExtras?) = backStack.removeLast()
            //回退到临时状态时，回退到临时状态的前一个阶段
            //连续的临时状态不断回退
            while (workflow == BACKSTACK_TEMP_STATE) {
                val prevState = backStack.removeLast()
                workflow = prevState.first
                extras = prevState.second
            }
            // fromBack stops the sign-up step from skipping ahead with the pre-filled account when
            // the user has come back to it.
            startWorkflow(workflow, extras, fromBack = true)
        } else {
            finish()
        }
    }

    private fun refreshNextButton() {
        //尚有未填写的输入框，next按钮不可点击
        binding.next.isEnabled = when {
            // Hidden fields never block the button, so each step only needs to show the fields it
            // uses.
            binding.accountName.let { it.isVisible && !isAccountFilled(it.text) } -> false
            binding.verificationCode.let { it.isVisible && !isValidCode(it.text) } -> false
            binding.password.let { it.isVisible && !isPasswordFilled(it.text) } -> false
            else -> true
        }
    }

    /**
     * @param workflow 工作流类型
     * @param extras 第一项为第三方登录的授权码，第二项为前一阶段的注册密码（仅用作在选手机号阶段传递给后面阶段的注册密码）
     * @param fromBack 是否是从返回按钮返回
     */
    private fun startWorkflow(
        workflow: Workflow,
        extras: WorkflowExtras? = null,
        removeLast: Boolean = false,
        fromBack: Boolean = false
    ){
        with(binding) {
            if (removeLast)
                // The top entry is removed before the push, so the new step takes the place of the
                // old one.
                backStack.removeLastOrNull()
            backStack.add(workflow to extras)
            // The old chain must be disposed first. Otherwise its subscriptions to the shared
            // views and the next button would keep firing into the old step's logic.
            this@LoginPhoneActivity.workflow?.dispose()
            this@LoginPhoneActivity.workflow = when (workflow) {
                //验证码登录
                1 -> loginByCodeWorkflow(binding)
                //注册
                2 -> signupWorkflow(binding, fromBack)
                //重置密码
                3 -> resetPasswordWorkflow(binding)
                //绑定手机号
                4 -> extras?.auth?.let {
                    // If no auth code is present, no chain is built and workflow stays null, so
                    // the screen waits with no step running.
                    bindPhoneNumberWorkflow(binding, authCode = it, password = extras.password)
                }
                //其余情况均为密码登录
                else -> loginByPasswordWorkflow(binding)
            }
        }
    }

    private fun loginByPasswordWorkflow(
        binding: UserActivityLoginPhoneBinding,
    ): Disposable {
        showUI(
            getString(R.string.welcome_back),
            "",
            getString(R.string.enter_password),
            getString(R.string.continue_string),
            false,
            setOf(
                binding.accountName, binding.passwordGroup, binding.resetPassword,
                binding.loginByCode, binding.next
            )
        )

        //前一阶段是否为注册
        val hasAnother = (backStack.getOrNull(backStack.lastIndex - 1)
            ?.first == 2)

        // This snapshot of the account is taken before any edits and is passed to the guard, which
        // compares it with later input.
        val account = binding.accountName.text.toString()
        // Login runs once for each non-empty account value, and then once for each acceptable
        // password under that account.
        return waitAccountName().doOnNext(LoginPhoneActivityChangedAccountGuard(hasAnother, binding, account, this))
            .whenPresent()
            .flatMap { account ->
                waitPassword().whenPresent().flatMap(LoginPhoneActivityPasswordLoginStep(this, account))
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
    }

    private fun bindPhoneNumberWorkflow(
        binding: UserActivityLoginPhoneBinding,
        authCode: AuthCode,
        password: String?,
    ): Disposable {
        // The field is cleared because the phone to bind must be entered fresh rather than taken
        // from the previous step.
        binding.accountName.text.clear()
        // Passing true limits the field to phone input, with a phone-only hint.
        showUI(
            getString(R.string.bind_phone),
            getString(R.string.bind_phone_requirement),
            null,
            getString(R.string.continue_string),
            true
        )
        // Every account change brings back the field and the next button, in case an earlier
        // server step had hidden them.
        return waitAccountName()
            .doOnNext {
                showUI(
                    showViews = setOf(
                        binding.accountName, binding.next
                    )
                )
            }
            .whenPresent()
            .flatMap { account ->
                waitNextClick()
                    .filterValidAccount(account, true)
                    .flatMap(LoginPhoneActivityBindPhoneStep(this, account, binding, password, authCode))
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
    }

    private fun resetPasswordWorkflow(binding: UserActivityLoginPhoneBinding): Disposable {
        showUI(
            getString(R.string.forgot_password),
            getString(R.string.reset_password_instruction),
            null,
            getString(R.string.continue_string),
            false,
            setOf(
                binding.accountName, binding.next
            )
        )
        // Only the field and the button are shown. The later fields for the code and the new
        // password are left to LoginPhoneActivityResetPasswordStep.
        return waitAccountName()
            .doOnNext {
                showUI(
                    nextText = getString(R.string.continue_string),
                    showViews = setOf(binding.accountName, binding.next)
                )
            }
            .whenPresent()
            .flatMap { account ->
                waitNextClick()
                    .assertAccountExist(account)
                    .flatMap(LoginPhoneActivityResetPasswordStep(this, binding, account))
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
    }

    /**
     * Unlike the other steps, this one calls showUI only inside doOnNext, so its views are set up
     * once the account field first emits.
     */
    private fun loginByCodeWorkflow(
        binding: UserActivityLoginPhoneBinding,
    ): Disposable {
        return waitAccountName()
            .doOnNext {
                showUI(
                    getString(R.string.welcome_back),
                    "",
                    nextText = getString(R.string.continue_string),
                    inputPhoneOnly = false,
                    showViews = setOf(
                        binding.accountName, binding.next
                    )
                )
            }
            .whenPresent()
            .flatMap { account ->
                waitNextClick()
                    .filterValidAccount(account, true)
                    .assertAccountExist(account)
                    .flatMap(LoginPhoneActivityLoginByCodeStep(this, binding, account))
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
    }

    private fun signupWorkflow(binding: UserActivityLoginPhoneBinding, fromBack: Boolean = false): Disposable {
        showUI(
            getString(R.string.welcome_to_flowus),
            "",
            getString(R.string.set_password),
            getString(R.string.continue_string),
            false,
            setOf(binding.accountName, binding.next)
        )
        // true marks the pre-filled value that was carried over from the step before.
        val initialValue = binding.accountName.text.toString() to true

        return Observable
            .concat(
                //注册一开始就读取输入框已有的数据
                Observable.just(initialValue),
                waitAccountName().doOnNext {
                    showUI(
                        showViews = setOf(binding.accountName, binding.next)
                    )
                }.whenPresent().map(LoginPhoneActivityTypedAccountPairer)
            )
            .flatMap { (account, next) ->
                (if (next && !fromBack) {
                    //带入已有账号时直接继续，不等待点击
                    Observable.just(Unit)
                } else {
                    // The step waits for an explicit click when it is returning through back or
                    // when the value was typed rather than carried over.
                    waitNextClick()
                }).filterValidAccount(account, !next)
                    .assertAccountNotExist(account).flatMap(
                        LoginPhoneActivitySignupStep(this, binding, account)
                    )
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter)).subscribe()
    }

    /**
     * A null argument leaves that part of the screen unchanged, so callers pass only what changes.
     */
    internal fun showUI(
        title: String? = null,
        subTitle: String? = null,
        passwordHint: String? = null,
        nextText: String? = null,
        inputPhoneOnly: Boolean? = null,
        showViews: Set<View> = emptySet()
    ) {
        with(binding) {
            title?.let { topBanner.text = it }
            subTitle?.let {
                this.subTitle.text = it
                // An empty subtitle also hides its view, so a page with no subtitle leaves no gap.
                this.subTitle.isGone = it.isNullOrBlank()
            }
            nextText?.let { next.text = it }
            passwordHint?.let { password.hint = it }
            inputPhoneOnly?.let {
                accountName.inputType = if (it)
                    InputType.TYPE_CLASS_PHONE
                else
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                accountName.hint = if (it)
                    getString(R.string.user_text_hint_phone)
                else
                    getString(R.string.user_text_hint_phone_email)
            }
            // An empty set leaves visibility alone. Calls that only update texts therefore keep
            // the current layout.
            if (showViews.isNotEmpty()) {
                // The title bar, banner and subtitle are added only to the set that is not hidden.
                // They keep their current visibility and are not forced visible.
                hideExcludedViews(motionLayout, showViews.toMutableSet().apply {
                    add(titleBar)
                    add(topBanner)
                    add(binding.subTitle)
                })
                // Only the requested views are made visible. A nested view appears only if every
                // group around it inside motionLayout is also in the set, because a hidden parent
                // hides its children.
                showViews.forEach {
                    it.visibility = View.VISIBLE
                }
                // Newly shown fields change which inputs count, so the button state must be
                // recomputed.
                refreshNextButton()
            }
        }
    }

    //递归隐藏不在showViews中的子View
    private fun hideExcludedViews(parent: ViewGroup, showViews: Set<View>) {
        for (view in parent.children) {
            if (!showViews.contains(view)) {
                view.visibility = View.GONE
                (view as? ViewGroup)?.let { hideExcludedViews(it, showViews) }
            }
        }
    }

    internal fun waitVerificationCode(): Observable<OptionalX<String>> =
        waitInput(binding.verificationCode, LoginPhoneActivityCodeValidCheck(this))

    internal fun waitPassword(): Observable<OptionalX<String>> =
        waitInput(binding.password, LoginPhoneActivityPasswordFilledCheck(this))

    /**
     * The filter checks the given password, not the item flowing through it. For an invalid
     * password every item is dropped, with a toast unless failToast is false.
     */
    internal fun <T> Observable<T>.filterValidPassword(
        password: String,
        failToast: Boolean = true
    ): Observable<T> {
        return filter {
            if (!isValidPassword(password)) {
                if (failToast)
                    ToastUtils.showToast(getString(R.string.user_invalid_password_format))
                return@filter false
            }
            return@filter true
        }
    }

    /**
     * Each text change becomes an OptionalX that is empty when the predicate rejects the input.
     * Callers then use whenPresent to act only on acceptable values.
     */
    private fun waitInput(view: TextView, predicate: (String) -> Boolean): Observable<OptionalX<String>> =
        view.textChanges()
            .map(LoginPhoneActivityInputTrimmer)
            .map(LoginPhoneActivityValidInputMapper(predicate))
            .observeOn(AndroidSchedulers.mainThread(), false)


    /**
     * Each call makes a new subject and a new click subscription, and replaces the editor-action
     * listeners of the three fields. The last call therefore decides where keyboard actions go.
     */
    internal fun waitNextClick(): Observable<Unit> = PublishSubject.create<Unit>().also { subject ->
        with(binding) {
            next.clicksThrottle().subscribe(LoginPhoneActivityNextClick(subject))
            //执行键也触发next
            listOf(accountName, verificationCode, password).forEach {
                // The keyboard's next action works like a click only when the button is enabled
                // and clickable, which keeps the same input rules. The action is consumed either
                // way, so focus does not move.
                it.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        if (next.isEnabled && next.isClickable) {
                            subject.onNext(Unit)
                        }
                        return@setOnEditorActionListener true
                    }
                    return@setOnEditorActionListener false
                }
            }
        }

    }.doOnNext {
        // The keyboard is hidden before the step reaches the server, so it does not cover the
        // progress dialog or the following fields.
        SystemUtils.hideSoftKeyBoard(this, false)
    }

    //获取OptionalX的值，为空时让订阅者停止工作
    internal fun <T : Any> Observable<OptionalX<T>>.whenPresent(): Observable<T> {
        return mapOptionalX { it }
    }

    //判断2项数据都存在时，让订阅者工作
    private fun <A, B> Pair<OptionalX<A>, OptionalX<B>>.allPresent(): Boolean {
        return first.isPresent && second.isPresent
    }


    internal fun <A, B> Observable<Pair<OptionalX<A>, OptionalX<B>>>.filterAllPresent(): Observable<Pair<A, B>> {
        return mapOptionalX { pair ->
            if (pair.allPresent()) {
                // The !! values come right after the isPresent checks on both sides.
                OptionalX.of(pair.first.value!! to pair.second.value!!)
            } else {
                OptionalX.empty()
            }
        }
    }

    /**
     * A code must be exactly 6 characters. For example, "12345" or "1234567" keeps the next button
     * disabled.
     */
    internal fun isValidCode(code: CharSequence): Boolean = !TextUtils.isEmpty(code) && code.length == 6

    internal fun isAccountFilled(account: CharSequence): Boolean = account.isNotEmpty()
    private fun isValidAccount(account: CharSequence): Boolean =
        (RegexUtils.isMobileExact(account) || RegexUtils.isEmail(account))

    /**
     * This only checks the length (6 or more) to enable the button. The format rule is checked
     * separately by isValidPassword.
     */
    internal fun isPasswordFilled(password: CharSequence): Boolean = password.length >= 6
    private fun isValidPassword(password: CharSequence): Boolean = RegexUtils.isPassword(password)

    internal fun signup(
        account: String,
        code: String,
        validate: String? = null,
        password: String?,
        auth: AuthCode? = null,
        inviteCode: String? = null
    ): Observable<*> {
        // account需要在这里传入，auth里没有包含手机号，auth的优先级更高
        if (RegexUtils.isMobileExact(account)) {
            // A third-party auth type takes precedence. Without one, the account is registered as
            // a plain phone sign-up.
            val authType = auth?.type ?: UserAuthorizationType.PHONE
            return UserRepository.signup(
                SignupReq(
                    authType, account, code, validate, null, password,
                    inviteCode.takeIf { !it.isNullOrBlank() },
                    auth?.code
                )
            )
                .doOnError(LoginPhoneActivitySignupExistUserHandler(auth, this, account))
                .loginCommonStuff(authType)
        } else if (RegexUtils.isEmail(account)) {
            var observable = LoginRepository.signupEmail(account, code)
            // The progress dialog is added only when a top activity exists. Otherwise the request
            // runs without it.
            getTopFragmentActivity()?.let { activity ->
                observable = observable.compose(ProgressHUDTransformerImpl<AuthorizationResp>(activity).apply {
                    setLoadingNotice("")
                    setSuccessNotice("")
                    setErrorNotice(null)
                })
            }
            return observable
                .observeOn(AndroidSchedulers.mainThread(), false)
                .doOnNext {
                    codeHelper.resetTimer()
                    // The email auth code and the password go to step 4, which needs them for the
                    // final sign-up with a phone.
                    startWorkflow(
                        4,
                        WorkflowExtras(AuthCode(UserAuthorizationType.EMAIL, it.authorizationCode), password)
                    )
                    // This throw ends the current chain after the step switch, so the old step
                    // never sees the result as a completed sign-up.
                    throw InterruptedException()
                }
        }
        // An account that is neither a phone number nor an email does nothing and completes empty.
        return Observable.empty<Any>()
    }

    internal fun loginByCode(account: String, code: String): Observable<UserDTO> {
        val dto = UserRepository.loginByCode(account, code)
        return dto.loginCommonStuff(getAccountAuthType(account))
    }

    internal fun loginByPassword(account: String, pass: String): Observable<UserDTO> {
        val dto = UserRepository.loginByPassword(account, pass)
        return dto.loginCommonStuff(getAccountAuthType(account))
    }

    private fun getAccountAuthType(account: String) =
        if (RegexUtils.isMobileExact(account)) UserAuthorizationType.PHONE
        else UserAuthorizationType.EMAIL


    internal fun resetPassword(account: String, code: String, password: String): Observable<UserDTO> {
        return when {
            // The same format checks as the rest of the screen choose which reset endpoint to
            // call. Any other account completes empty.
            RegexUtils.isMobileExact(account) -> LoginRepository.resetByPhone(account, code, password)
            RegexUtils.isEmail(account) -> LoginRepository.resetByEmail(account, code, password)
            else -> Observable.empty()
        }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .flatMap {
                // A true result means the reset succeeded. The user is then logged in with the new
                // password, so no second entry is needed.
                if (it) {
                    codeHelper.resetTimer()
                    loginByPassword(account, password)
                } else {
                    Observable.empty()
                }
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .onErrorComplete()
    }

    private fun Observable<UserDTO>.loginCommonStuff(authType: UserAuthorizationType?): Observable<UserDTO> {
        var observable = this
        getTopFragmentActivity()?.let { activity ->
            observable = observable.compose(ProgressHUDTransformerImpl<UserDTO>(activity).apply {
                setLoadingNotice("")
                setSuccessNotice("")
                setErrorNotice(null)
            })
        }
        return observable
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnNext {
                codeHelper.resetTimer()
                onLoginSuccess(it)
                // A null auth type is stored as an empty string.
                UserSpService.authType = authType?.name ?: ""
            }
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .onErrorComplete()
    }

    //登录成功的操作
    private fun onLoginSuccess(user: UserDTO){
        //注册未完成，引导完善用户信息
        if (!user.isRegisterCompleted()){
            // A user whose registration is incomplete is sent to fill in the profile, and the task
            // is not cleared.
            DRouter.build("/user/ImproveUserInfoActivity").start()
            return
        }

        // Clearing the task keeps back from returning to this screen after login.
        DRouter.build("/app/NoteActivity")
            .withClearTask() //清除任务栈
            .start()
    }

    //根据缓存的workflow中不同的状态决定发送何种code
    private fun sendVerificationCode() {
        val account = binding.accountName.text.toString()

        // The captcha type follows the step on top of backStack. For example, with [1, 2] the top
        // is 2 and SIGNUP is sent. Steps 0 and 1 both use LOGIN.
        sendVerificationCode(account, when (backStack.lastOrNull()?.first) {
            2 -> CaptchaType.SIGNUP
            4 -> CaptchaType.BIND_NEW
            3 -> CaptchaType.RESET_PASSWORD
            else -> CaptchaType.LOGIN
        })
    }

    internal fun sendVerificationCode(account: String, type: CaptchaType){
        if (!isValidAccount(account)) {
            ToastUtils.showToast(getString(R.string.user_invalid_account_format))
            return
        }
        // While the countdown is running, new requests are ignored. This is the only guard against
        // repeated sends.
        if (codeHelper.timerRemain > 0) return

        val isMobile = RegexUtils.isMobileExact(account)
        Observable.just(Unit).flatMap {
            // The timer starts inside flatMap, when subscription happens, and before the request.
            // It keeps running even if the request fails.
            codeHelper.startTimer(this)
            val observable = when {
                isMobile -> {UserRepository.geSmsCode(type, account)}
                RegexUtils.isEmail(account) -> {LoginRepository.emailCaptcha(account, type)}
                else -> null
            }
            if (observable != null) {
                var composed: Observable<Boolean> = observable
                getTopFragmentActivity()?.let { activity ->
                    composed = composed.compose(ProgressHUDTransformerImpl<Boolean>(activity).apply {
                        setLoadingNotice("")
                        setSuccessNotice("")
                        setErrorNotice(null)
                    })
                }
                composed
                    .onErrorComplete()
                    .observeOn(AndroidSchedulers.mainThread(), false)
            } else {
                Observable.empty()
            }
        }.subscribe()
    }

    private fun waitAccountName(): Observable<OptionalX<String>> =
        waitInput(binding.accountName, LoginPhoneActivityAccountFilledCheck(this))

    /**
     * Like filterValidPassword, this tests the captured account and not the emitted item.
     */
    private fun <T> Observable<T>.filterValidAccount(account: String, failToast: Boolean = true): Observable<T> {
        return filter {
            if (!isValidAccount(account)) {
                if (failToast)
                    ToastUtils.showToast(getString(R.string.user_invalid_account_format))
                return@filter false
            }
            return@filter true
        }
    }

    //检查账号存在，不存在时跳回signup阶段
    internal fun <T> Observable<T>.assertAccountExist(account: String): Observable<T> =
        checkAccountExist(account) {
            if (!it) {
                //跳回到signup阶段
                startWorkflow(2)
                // The exception ends this chain as an error right after the stage switch, so the
                // next step for the old stage never runs. The stage switch has already disposed
                // the chain, so the error goes to RxJava's error handler: the app's log.
                throw InterruptedException()
            }
        }

    private fun <T> Observable<T>.assertAccountNotExist(account: String): Observable<T> =
        checkAccountExist(account) {
            if (it) {
                //跳到密码登录阶段
                startWorkflow(0)
                throw InterruptedException()
            }
        }

    /**
     * Each item waits for the server check. The callback sees the result first, and then the
     * original item is passed on so the step's next stage receives it.
     */
    private fun <T> Observable<T>.checkAccountExist(
        account: String,
        callback: (Boolean) -> Unit
    ): Observable<T> {
        return flatMap { param ->
            checkAccountExist(account)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .observeOn(AndroidSchedulers.mainThread(), false)
                .doOnNext(LoginPhoneActivityAccountExistCallback(callback))
                .map(LoginPhoneActivityCheckedParamMapper(param))
        }
            .onErrorComplete()
    }

    //查询账号是否存在，邮箱和手机号分别查询，返回值表示是否存在
    internal fun checkAccountExist(account: String): Observable<Boolean> {
        // The presence of "@" alone chooses the email lookup. Any other text is treated as a phone
        // number.
        return if (!account.contains("@")) {
            // A failed lookup shows the error and completes empty, so the step that asked does not
            // continue.
            UserRepository.checkUserExistence(account)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .map(LoginPhoneActivityPhoneExistMapper)
                .onErrorComplete()
        } else {
            LoginRepository.checkEmail(account)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
                .map(LoginPhoneActivityEmailExistMapper).onErrorComplete()
        }
    }


    private fun loadData() {
        // The stored login phone pre-fills the account field. The binding to the lifecycle stops
        // this update after the activity is destroyed.
        UserRepository.getLoginPhone()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe {
                binding.accountName.setText(it)
            }
    }

    internal fun showExistUser(phone: String): Observable<PublicDataResp> = with(binding) {
        // The card pushes a temporary entry, so back from it restarts the step that opened it.
        backStack.add(BACKSTACK_TEMP_STATE to null)

        UserRepository.getPublicData(phone)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .observeOn(AndroidSchedulers.mainThread(), false)
            .doOnNext { user ->
                showUI(
                    getString(R.string.binding_failed),
                    getString(R.string.phone_already_bound, phone),
                    showViews = setOf(userExist)
                )
                // Color.RED is passed to the avatar drawable used for this user.
                userIcon.setImageDrawable(
                    MixedIconDrawable.fromUser(user.avatar, user.nickname, Color.RED)
                )
                userName.text = user.nickname
                // The tag colors are mixed from the same base color in opposite directions,
                // depending on whether the dark skin is active.
                if (!isDarkSkin) {
                    userTag.setTextColor(SkinCompatResources.getColor(this@LoginPhoneActivity, R.color.main_color_R1).mixBlack(0.3f))
                    userTag.setBackgroundColor(SkinCompatResources.getColor(this@LoginPhoneActivity, R.color.main_color_R1).mixWhite(0.8f))
                } else {
                    userTag.setTextColor(
                        SkinCompatResources.getColor(this@LoginPhoneActivity, R.color.main_color_R1)
                            .mixWhite(0.1f)
                    )
                    userTag.setBackgroundColor(SkinCompatResources.getColor(this@LoginPhoneActivity, R.color.main_color_R1).mixBlack(0.4f))
                }
                // createdAt is read as epoch milliseconds. The date pattern comes from a string
                // resource, and a missing date leaves the text empty.
                userSignupDate.text =
                    user.createdAt?.let {
                        SimpleDateFormat(getString(R.string.registration_completed)).format(
                            Date(it)
                        )
                    } ?: ""
                // A new click subscription is added each time this emits, so repeated lookups
                // stack handlers on the button.
                bindAnotherPhone.clicksThrottle().subscribe(LoginPhoneActivityBindAnotherPhoneClick(this@LoginPhoneActivity))
            }
            .onErrorComplete()
    }

    /**
     * 第三方授权信息，存于WorkflowExtras中，在不同阶段间传递
     */
    @Parcelize
    class AuthCode(val type: UserAuthorizationType, val code: String) : Parcelable
}
