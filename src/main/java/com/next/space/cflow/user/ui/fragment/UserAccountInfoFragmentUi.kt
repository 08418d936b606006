/*
 * Drives the account-details screen's phone row and password row. Tapping the phone row opens a
 * confirmation dialog whose left button starts a bottom-sheet flow for changing the number.
 * Tapping the password row loads the user off the main thread, then either opens a password-choice
 * page or a captcha-based set-password dialog. refreshUser writes the phone into the same label
 * the confirmation dialog later quotes, so the dialog shows whatever was last refreshed.
 */
package com.next.space.cflow.user.ui.fragment

import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.setTitleBarLeftButton
import com.next.space.cflow.resources.R
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.user.databinding.UserFragmentAccountInfoDeatilsBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.ui.bind.dialog.AccountType
import com.next.space.cflow.user.ui.bind.dialog.PasswordChooseFragment
import com.next.space.cflow.user.ui.bind.dialog.SetPasswordByCaptchaDialog
import com.next.space.cflow.user.ui.fragment.phone.PhoneChangesChooseFragment
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import skin.support.content.res.SkinCompatResources

/**
 * The host fragment supplies the child fragment manager, navigation and context, and userId keys
 * every user lookup.
 */
class UserAccountInfoFragmentUi(
    val fragment: UserAccountInfoFragment,
    val binding: UserFragmentAccountInfoDeatilsBinding,
    val userId: String,
) {

    fun load() {
        binding.account.bindType.text = applicationContext.getString(R.string.useraccountinfofragment_kt_str_4)
        binding.account.root.clicksThrottle()
            .subscribe {
                changePhoneNumber()
            }
        binding.password.root.clicksThrottle()
            .subscribe {
                // The lookup runs on the io scheduler and is delivered on the main thread; passing
                // false means an error is not delayed behind pending values.
                UserProvider.getInstance().getUser(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe { user ->
                        val phone = user.phone ?: return@subscribe
                        // A non-empty password leads to the choose page; a null or empty one falls
                        // to the captcha flow.
                        if (!user.password.isNullOrEmpty()) {
                            PasswordChooseFragment.newInstance(userId).apply {
                                setTitleBarLeftButton(LeftButtonStyle.BACK)
                                // The page's result stream gets an empty handler bound to the host
                                // fragment's lifecycle, so emitted values are ignored.
                                componentObservable.observeOn(AndroidSchedulers.mainThread())
                                    .bindLifecycle(fragment)
                                    .subscribe { }
                                // Inside apply, this is the new PasswordChooseFragment, pushed on
                                // the host's navigation stack.
                                fragment.findNavController().navigation(this)
                            }
                        } else {
                            //未设置密码，通过验证码设置密码
                            SetPasswordByCaptchaDialog.show(
                                fragment.childFragmentManager,
                                userId,
                                AccountType.PHONE,
                                phone
                            )
                        }
                    }
            }
    }

    /**
     * For phone 13800000000 the label reads "+86 13800000000"; the color comes from skin resources
     * so it follows the active skin.
     */
    fun refreshUser(userDTO: UserDTO) {
        binding.account.bindInfo.text = "+86 ${userDTO.phone}"
        binding.account.bindInfo.setTextColor(
            SkinCompatResources.getColor(fragment.requireContext(), R.color.text_color_4)
        )
    }

    private fun changePhoneNumber() {
        // The left button confirms the change and the right one cancels.
        showDialog(
            fragment.childFragmentManager,
            TopButtonStyle.DELETE_2,
        ) {
            setTitle(applicationContext.getString(R.string.useraccountinfofragment_kt_str_7))
            // The outer class is named explicitly because inside the builder this is the dialog;
            // the text quotes the current label, so before any refreshUser it shows the layout's
            // default.
            setContent(
                "${applicationContext.getString(R.string.useraccountinfofragment_kt_text_0)}${this@UserAccountInfoFragmentUi.binding.account.bindInfo.text}"
            )
            setLeftButtonText(applicationContext.getString(R.string.useraccountinfofragment_kt_str_8))
            setRightButtonText(applicationContext.getString(R.string.cancel))
            setLeftButtonListener {
                // The bottom sheet builds its PhoneChangesChooseFragment through the lambda, is
                // shown on the host's child manager under a fixed tag, and the confirmation dialog
                // closes right after.
                val changePhoneFragment = BaseBottomSheetNavigationDialogFragment {
                    PhoneChangesChooseFragment()
                }
                changePhoneFragment.show(
                    this@UserAccountInfoFragmentUi.fragment.childFragmentManager,
                    "change-phone-number",
                )
                dismiss()
            }
            setRightButtonListener {
                dismiss()
            }
        }
    }
}
