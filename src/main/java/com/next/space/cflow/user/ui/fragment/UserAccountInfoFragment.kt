/*
 * Shows and edits the user's account details: nickname, avatar, password status, certification
 * status and linked third-party accounts, plus an entry to account cancellation. onViewCreated
 * builds the view in initView, then loadData and subLocalDataChange both pass each UserDTO they
 * receive to refreshUI, which caches it in userDTO and repaints the rows. The binding rows read
 * that cached userDTO when tapped to choose between starting a bind flow and asking to unbind.
 * Certification status is loaded once from loadData and again on every onResume, and only when the
 * environment enables it. initView has to run before refreshUI, because refreshUI uses
 * userUiHelper.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.ImageUploadProvider
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.Gravity

import by.kirich1409.viewbindingdelegate.internal.emptyVbCallback
import by.kirich1409.viewbindingdelegate.viewBinding

import com.jakewharton.rxbinding4.widget.textChanges
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.commons.DEFAULT_ICON_SIZE
import com.next.space.cflow.arch.commons.getCdnUrl
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.dialog.InputDialog
import com.next.space.cflow.arch.dialog.applyStyleDelete1
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.emoji.convertEmojiStr
import com.next.space.cflow.arch.emoji.getIconText
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.user.databinding.LayoutUserBindingItemBinding
import com.next.space.cflow.user.databinding.UserFragmentAccountInfoDeatilsBinding
import com.next.space.cflow.user.model.ThirdType
import com.next.space.cflow.user.repo.LoginRepository
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.bind.dialog.BindingEmailFragment
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * The Boolean type argument is this fragment's component result type, which onDestroy fills in.
 */
public class UserAccountInfoFragment
    : BaseFragment<Boolean>(com.next.space.cflow.user.R.layout.user_fragment_account_info_deatils) {
    // Read from the fragment arguments under KEY_USER_ID, which newInstance writes; if the
    // argument is missing it falls back to an empty string.
    internal val userId: String by bindExtra<String>(
        KEY_USER_ID, "")

    // Created through the factory and tied to the fragment's view, so it is only usable between
    // onViewCreated and the destruction of the view.
    private val binding: UserFragmentAccountInfoDeatilsBinding by viewBinding(
        UserAccountInfoFragmentBindingFactory(),
        emptyVbCallback()
    )

    // Skin-aware colors: unBindColor marks unbound or absent states in the rows, and textColor4
    // marks bound or present ones.
    private val unBindColor: Int by colorInSkin(com.next.space.cflow.resources.R.color.main_color_B1) { requireContext() }
    private val textColor4: Int by colorInSkin(com.next.space.cflow.resources.R.color.text_color_4) { requireContext() }

    // Not synchronized, so it must be touched only from the main thread. It reads binding, so it
    // is created again in initView for each new view.
    private lateinit var userUiHelper: UserAccountInfoFragmentUi

    companion object {
        private const val KEY_USER_ID = "userId"

        /**
         * Stores userId in the arguments so that the bindExtra delegate can read it back after the
         * fragment is recreated.
         */
        public fun newInstance(userId: String): UserAccountInfoFragment {
            val f = UserAccountInfoFragment()
            f.putExtra(KEY_USER_ID, userId)
            return f
        }
    }

    // Reports true as the component result on every destroy, whether or not anything was edited.
    override fun onDestroy() {
        super.onDestroy()
        this.setComponentResult(true)
    }

    private fun initView() {
        // The helper is built here before any data arrives, because refreshUI calls refreshUser on
        // it and would fail on an uninitialized lateinit.
        userUiHelper = UserAccountInfoFragmentUi(this, binding, userId)
        userUiHelper.load()

        bindTitleBarLeftButton(binding.titleBar)

        // The right button is shown only when bindTitleBarLeftButton left the left button hidden,
        // so one back control is visible; both navigate up.
        binding.titleBar.rightButton.visibility =
            if (binding.titleBar.leftButton.visibility == View.VISIBLE) View.GONE else View.VISIBLE

        binding.titleBar.leftButton.clicksThrottle()
            .bindLifecycle(this)
            .subscribe {
                findSafeNavController()?.navigationUp()
            }

        binding.titleBar.rightButton.clicksThrottle()
            .bindLifecycle(this)
            .subscribe {
                findSafeNavController()?.navigationUp()
            }

        // skipInitialValue ignores the text already present at subscription, but later setText
        // calls from refreshUI still emit, so the icon text follows every nickname shown.
        val en = binding.nameEt.textChanges()
            .skipInitialValue()
            .compose(UIErrorTransformer())
        en.bindLifecycle(this)
            .subscribe {
                // The avatar placeholder text is derived from the current name text and then
                // passed through emoji conversion.
                binding.userIcon.text = getIconText(it.toString(), true).convertEmojiStr()
            }

        // Avatar flow: a tap opens the photo picker, UserAccountInfoFragmentAvatarUploader turns
        // the picked photo into a key, updateAvatar saves it, and the key is paired with the
        // Boolean result under a progress HUD. onErrorComplete on the inner chain ends only that
        // attempt when picking or uploading fails, so later taps still work.
        binding.userIcon.clicksThrottle()
            .flatMap {
                val ups = ImageUploadProvider.getInstance()
                ups.selectPhoto(requireActivity(), DEFAULT_ICON_SIZE, binding.root.parent as View)
                    .flatMap(UserAccountInfoFragmentAvatarUploader(ups))
                    .compose(UIErrorTransformer())
                    .onErrorComplete()
            }.flatMap { ksgKey ->
                // 更新头像
                return@flatMap UserRepository.updateAvatar(ksgKey)
                    .map(UserAccountInfoFragmentAvatarKeyPairer(ksgKey))
                    .compose(ProgressHUDTransformerImpl<Pair<String, Boolean>>(this@UserAccountInfoFragment)
                        .apply {
                            // Only the success notice carries text; the loading notice is set to
                            // an empty string and the error notice to null.
                            this.setLoadingNotice("")
                            this.setSuccessNotice(applicationContext.getString(com.next.space.cflow.resources.R.string.successfully_modified))
                            this.setErrorNotice(null)
                        })
            }
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe()

        // Tapping the name opens an InputDialog that is pre-filled with the current nickname; the
        // confirm button applies the change.
        binding.nameEt.clicksThrottle()
            .bindLifecycle(this)
            .subscribe {
                val title = applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_0)
                val content = binding.nameEt.text.toString()
                val maxLength = resources.getInteger(com.next.space.cflow.config.R.integer.nickname_max_length)
                val hint = applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_1)
                // Accepts only non-empty input whose length is at least nickname_min_length. For
                // example, with a minimum of 2, "a" shows the error toast and leaves the dialog
                // open, while "ab" closes it, writes the trimmed text into nameEt and sends it
                // through updateUserName.
                val onConfirm: (InputDialog) -> Unit = { input ->
                    if (!TextUtils.isEmpty(input.binding.inputEt.text) && input.binding.inputEt.text.toString().length >= resources.getInteger(
                            com.next.space.cflow.config.R.integer.nickname_min_length
                        )
                    ) {
                        input.dismiss()
                        val s = input.binding.inputEt.text.toString().trim()
                        binding.nameEt.setText(s)
                        updateUserName(s)
                    } else {
                        ToastUtils.showToast(
                            applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_2), ToastUtils.ToastType.ERROR)
                    }
                }
                val cancel = applicationContext.getString(com.next.space.cflow.resources.R.string.cancel)
                val confirm = applicationContext.getString(com.next.space.cflow.resources.R.string.confirm)

                val dialog = InputDialog(requireActivity())
                dialog.binding.titleTv.text = title
                dialog.binding.inputEt.setText(content)
                // The first limit is nickname_max_length. selectAll below makes the first
                // keystroke replace the old name.
                dialog.binding.inputEt.filters = arrayOf(InputFilter.LengthFilter(maxLength))
                dialog.binding.inputEt.selectAll()
                dialog.binding.inputEt.hint = hint
                dialog.binding.leftBtn.text = cancel
                dialog.binding.rightBtn.text = confirm

                // Both buttons are wired to the dialog through their handler classes; the right
                // one runs onConfirm.
                dialog.binding.leftBtn.clicksThrottle()
                    .compose(UIErrorTransformer())
                    .subscribe(UserAccountInfoFragmentInputDialogLeftClick(null, dialog))
                dialog.binding.rightBtn.clicksThrottle()
                    .compose(UIErrorTransformer())
                    .subscribe(UserAccountInfoFragmentInputDialogRightClick(onConfirm, dialog))
                dialog.show()

                // This assignment happens after show and replaces the filter array, so the
                // LengthFilter set above is no longer in effect; the filter now in force is built
                // from workspace_max_length.
                dialog.binding.inputEt
                    .apply {
                        this.filters = arrayOf<InputFilter>(UserAccountInfoFragmentNicknameLengthFilter(this@UserAccountInfoFragment.resources.getInteger(com.next.space.cflow
                            .config.R.integer.workspace_max_length)))
                    }
                // Every text change is passed to UserAccountInfoFragmentConfirmEnabler with the
                // dialog.
                dialog.binding.inputEt.textChanges()
                    .subscribe(UserAccountInfoFragmentConfirmEnabler(dialog))
            }

        // Opens the same certification screen as the cert row in initBindInfo.
        binding.certLayout.setOnClickListener { v: View? ->
            findSafeNavController()?.navigation(UserAuthMainFragment())
        }

        // Styled as a destructive action. A tap shows the cancellation agreement in a bottom
        // sheet, tagged with the agreement fragment's class name.
        binding.cancelAccountBtn.applyStyleDelete1()
        binding.cancelAccountBtn.clicksThrottle().subscribe {
            BaseBottomSheetNavigationDialogFragment {
                    UserCancelOfAccountAgreementFragment()
                }
                .show(
                    this.childFragmentManager, UserCancelOfAccountAgreementFragment::class.java.name
                )
        }

        initBindInfo()
    }

    // Sets the fixed labels and icons of the certification, password, WeChat, QQ and email rows
    // and wires their taps; the status text on the right side is filled later by refreshUI and
    // loadAuthInfo.
    private fun initBindInfo() {
        binding.cert.bindType.text =
            applicationContext.getString(com.next.space.cflow.resources.R.string.fragment_user_authentication_title_text_0)
        binding.password.bindType.text =
            applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_5)
        binding.password.bindInfo.setTextColor(unBindColor)
        binding.weChat.bindType.setDrawable(com.next.space.cflow.resources.R.drawable.ic_bind_wechat)
        binding.weChat.bindType.text = applicationContext.getString(com.next.space.cflow.resources.R.string.wechat)
        binding.qq.bindType.setDrawable(com.next.space.cflow.resources.R.drawable.ic_bind_qq)
        binding.qq.bindType.text = "QQ"
        binding.email.bindType.setDrawable(com.next.space.cflow.resources.R.drawable.ic_bind_email)

        binding.email.bindType.text = applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_6)

        binding.cert.root.clicksThrottle().subscribe {
            findSafeNavController()?.navigation(UserAuthMainFragment())
        }
        // The choice uses the cached userDTO. While no user has arrived yet, or the WeChat id is
        // null or empty, the tap authorizes and then binds; otherwise it asks to unbind.
        binding.weChat.root.clicksThrottle().subscribe {
            val uid = userDTO?.ext?.wechat?.id
            if (uid.isNullOrEmpty()) {
                LoginRepository.authWeChat().compose(UIErrorTransformer())
                    .flatMap(UserAccountInfoFragmentWeChatBinder(this))
                    .subscribe(UserAccountInfoFragmentWeChatBindResultIgnorer, UserAccountInfoFragmentWeChatBindErrorLogger)
            } else {
                unBind(ThirdType.WECHAT)
            }
        }

        // Same pattern as the WeChat row: with no QQ id it authorizes and binds, otherwise it asks
        // to unbind.
        binding.qq.root.clicksThrottle().subscribe {
            val qid = userDTO?.ext?.qq?.id
            if (qid.isNullOrEmpty()) {
                LoginRepository.authQQ().compose(UIErrorTransformer())
                    .flatMap(UserAccountInfoFragmentQqBinder(this))
                    .subscribe()
            } else {
                unBind(ThirdType.QQ)
            }
        }

        // With no email id it opens the email binding dialog for userId; otherwise it asks to
        // unbind.
        binding.email.root.clicksThrottle().subscribe {
            val eId = userDTO?.ext?.email?.id
            if (eId.isNullOrEmpty()) {
                BindingEmailFragment.show(childFragmentManager, userId)
            } else {
                unBind(ThirdType.EMAIL)
            }
        }
    }

    // Shows a confirmation dialog whose left button carries out the unbind and whose right button
    // cancels. Inside the builder, this refers to the dialog.
    private fun unBind(type: ThirdType) {
        childFragmentManager.showDialog(com.next.space.cflow.arch.dialog.TopButtonStyle.DELETE_2) {
            setTitle(applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_9))
            // The content text is filled with the account type's alias and the app name.
            setContent(this.getString(com.next.space.cflow.resources.R.string.unable_login_by_somethings,
                type.alias,
                this.getString(com.next.space.cflow.resources.R.string.flowus_app_name)
            ))
            setLeftButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_10))
            setRightButtonText(applicationContext.getString(com.next.space.cflow.resources.R.string.cancel))
            setLeftButtonListener {
                // The observable is a var so that the progress HUD can be added only when a top
                // activity exists; without one the unbind runs with no progress UI.
                var unBindObservable = LoginRepository.unBind(userId, type)
                val successNotice = applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_11)
                val topActivity = topFragmentActivity
                if (topActivity != null) {
                    unBindObservable = unBindObservable.compose(
                        ProgressHUDTransformerImpl<Boolean>(topActivity)
                            .apply {
                                this.setLoadingNotice("")
                                this.setSuccessNotice(successNotice)
                                this.setErrorNotice(null)
                            }
                    )
                }
                // The result goes to UserAccountInfoFragmentUnbindDialogDismisser, which is given
                // this dialog.
                unBindObservable.subscribe(UserAccountInfoFragmentUnbindDialogDismisser(this))
            }
            setRightButtonListener {
                this.dismiss()
            }
        }

    }

    // Order matters here: initView creates userUiHelper before loadData and subLocalDataChange can
    // deliver a user to refreshUI.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
        subLocalDataChange()
    }

    // Status is checked again on each resume, so it is current after returning from another screen
    // such as the certification flow.
    override fun onResume() {
        super.onResume()
        loadAuthInfo()
    }

    // Fetches the login info once; errors are routed through UIErrorTransformer with the shared
    // error handler, centered placement and ErrorIgnoreNetFilter.
    private fun loadData() {
        UserRepository.getLoginInfo()
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .bindLifecycle(this)
            .subscribe { user: UserDTO? ->
                refreshUI(user)
            }
        loadAuthInfo()
    }

    private fun loadAuthInfo() {
        // When certification is disabled the cert row's status text is never set.
        if (!AppEnvironment.ability.eduAuthEnable) return

        UserRepository.isAuthed()
            .observeOn(AndroidSchedulers.mainThread(), true)
            .bindLifecycle(this)
            .subscribe { isAuthed ->
                if (isAuthed) {
                    // Authed shows the authenticated text in textColor4; otherwise the other text
                    // in unBindColor.
                    binding.cert.bindInfo.text =
                        applicationContext.getString(com.next.space.cflow.resources.R.string.fragment_user_authentication_text_2)
                    binding.cert.bindInfo.setTextColor(textColor4)
                } else {
                    binding.cert.bindInfo.text =
                        applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_13)
                    binding.cert.bindInfo.setTextColor(unBindColor)
                }
            }
    }

    // Watches stored changes for userId for as long as the lifecycle binding lasts; each emission
    // repaints the screen through refreshUI.
    private fun subLocalDataChange() {
        UserRepository.observeUserChange(userId)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer())
            .bindLifecycle(this)
            .subscribe { user: UserDTO? ->
                refreshUI(user)
            }
    }

    // Sends the new nickname through UserRepository.updateUser; the subscriber does nothing with
    // the result.
    private fun updateUserName(name: String) {
        UserRepository.updateUser(name)
            .observeOn(AndroidSchedulers.mainThread(), false)
            .compose(UIErrorTransformer())
            .bindLifecycle(this)
            .subscribe()
    }

    // The last non-null user passed to refreshUI; the binding row taps read it.
    private var userDTO: UserDTO? = null

    /**
     * 刷新UI
     */
    private fun refreshUI(userDTO: UserDTO?) {
        // Null emissions are ignored, so the screen keeps the last user it showed.
        userDTO ?: return
        this.userDTO = userDTO
        // This setText also emits on nameEt's textChanges stream, which rebuilds the icon text.
        binding.nameEt.setText(userDTO.nickname)
        userUiHelper.refreshUser(userDTO = userDTO)

        binding.userIcon.textBackground = userDTO.backgroundColor
        binding.userIcon.imgUrl = userDTO.avatar.getCdnUrl()
        // A non-null, non-empty password gets the set-password text in textColor4; a null or empty
        // one gets the other text in unBindColor.
        if (userDTO.password.isNullOrEmpty().not()) {
            binding.password.bindInfo.text = applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_15)
            binding.password.bindInfo.setTextColor(textColor4)
        } else {
            binding.password.bindInfo.text =
                applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_14)
            binding.password.bindInfo.setTextColor(unBindColor)
        }

        val wUser = userDTO.ext?.wechat

        // The WeChat and QQ rows show the linked nickname, while the email row shows the email id.
        setBindInfo(binding.weChat, wUser?.nickname)
        setBindInfo(binding.qq, userDTO.ext?.qq?.nickname)
        setBindInfo(binding.email, userDTO.ext?.email?.id)
    }

    // Only null counts as unbound here. For example, null shows the unbound text in unBindColor,
    // while an empty string is shown as-is in textColor4.
    private fun setBindInfo(bindLayout: LayoutUserBindingItemBinding, bindStr: String?) {
        if (bindStr == null) {
            bindLayout.bindInfo.text = applicationContext.getString(com.next.space.cflow.resources.R.string.useraccountinfofragment_kt_str_16)
            bindLayout.bindInfo.setTextColor(unBindColor)
        } else {
            bindLayout.bindInfo.text = bindStr
            bindLayout.bindInfo.setTextColor(textColor4)
        }
    }
}
