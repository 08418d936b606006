/*
 * Shows a withdrawable amount passed in through the arguments and submits a withdrawal to an
 * Alipay account from a name, ID number and account number. The withdraw click first checks the
 * agreement checkbox and that no field is empty, then hides the keyboard. It validates the ID
 * number and calls the wallet withdrawal API, maps the result through HttpResultFunction and
 * delivers it on the main thread, with a progress HUD when a top activity exists. On success the
 * button is disabled and the displayed amount is zeroed. newInstance writes the same argument keys
 * that the bindExtra delegates read.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.fragment.WebViewFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.IDCardUtil
import com.next.space.cflow.arch.utils.toAmountString
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.databinding.UserFragmentWithdrawToAlipayBinding
import com.next.space.cflow.user.model.WithdrawRequestDTO
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.ProgressHUDTransformerImpl
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class WithdrawToAlipayFragment : BaseFragment<Unit>(R.layout.user_fragment_withdraw_to_alipay) {
    val binding by viewBinding(UserFragmentWithdrawToAlipayBinding::bind)

    /**
     * Read from the "spaceId" argument, falling back to an empty string when it is absent, and
     * sent with the withdrawal request.
     */
    val spaceId by bindExtra<String>(key = "spaceId", defaultValue = "")
    /**
     * Falls back to 0.0 when the "canWithdrawAmount" argument is missing, so the screen then shows
     * a zero amount.
     */
    private val canWithdrawAmount by bindExtra<Double>(key = "canWithdrawAmount", defaultValue = 0.0)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        binding.titleBar.leftButton.clicksThrottle()
            .subscribe {

                // A null controller makes the back button do nothing rather than crash.
                val navController = findSafeNavController()
                navController?.navigationUp()
            }


        // Set once from the argument and never refreshed from the server here.
        binding.withdrawMoney.text = "￥ ${canWithdrawAmount.toAmountString()}"
        binding.agreementLink.clicksThrottle()
            .subscribe {


                // Opens the partner agreement as a web page inside a bottom sheet on the parent
                // fragment manager.
                BaseBottomSheetNavigationDialogFragment() {
                    WebViewFragment.newInstance("https://share.example/partner-agreement")
                }.show(parentFragmentManager, "WebViewFragment")
            }

        binding.withdrawBtn.clicksThrottle().subscribe {
            val name = binding.userNameEdit.text.toString()
            val id = binding.idEdit.text.toString()
            val account = binding.accountEdit.text.toString()

            // The checkbox is tested before the fields, so an unchecked box is reported even when
            // fields are empty.
            if (!binding.agreementCb.isChecked) {
                ToastUtils.showToast("请阅读并勾选《共享经济合作伙伴协议》")
                return@subscribe
            }

            // Only emptiness is checked here, so whitespace-only input passes.
            if (name.isEmpty() || id.isEmpty() || account.isEmpty()) {
                ToastUtils.showToast("请填写完信息")
                return@subscribe
            }
            // Whichever of the three inputs holds focus is passed to hideSoftKeyBoard, or null
            // when none does.
            var faucusedEditText = if (binding.idEdit.isFocused) {
                binding.idEdit
            } else if (binding.accountEdit.isFocused) {
                binding.accountEdit
            } else if (binding.userNameEdit.isFocused) {
                binding.userNameEdit
            } else {
                null
            }
            SystemUtils.hideSoftKeyBoard(requireActivity(), faucusedEditText)
            // fromCallable defers the ID check until subscription, and a false result becomes an
            // error, so the withdrawal API is never called for an invalid ID.
            var observable = Observable.fromCallable {
                IDCardUtil.idCardValidate(id)
            }.flatMap {
                if (!it) {
                    Observable.error<BaseResultDto<Boolean>>(RuntimeException("身份证不匹配"))
                } else apiService(UserApiService::class.java)
                    .withdrawFromWallet(WithdrawRequestDTO(account, name, id, spaceId))
            }.map(HttpResultFunction())
                .observeOn(AndroidSchedulers.mainThread(), false)
            // The progress HUD is only shown when a top activity is available
            getTopFragmentActivity()?.let {
                // run configures the HUD and returns it, with a success notice, an empty loading
                // notice and no error notice.
                observable = observable.compose(ProgressHUDTransformerImpl<Boolean>(it).run {
                    setLoadingNotice("")
                    setSuccessNotice("申请提现成功")
                    setErrorNotice(null)
                    this
                })
            }
            observable
                .subscribe {

                    // After a successful request the button stays disabled, blocking a second
                    // submit, and the amount shows zero locally.
                    binding.withdrawBtn.isEnabled = false
                    binding.withdrawMoney.text = "￥ 0.00"

                }

        }


    }

    companion object {
        /**
         * These keys must match the bindExtra keys above, or the fields fall back to their
         * defaults.
         */
        fun newInstance(spaceId: String, canWithdrawAmount: Double) : WithdrawToAlipayFragment { val bundle = Bundle().apply {
            putString("spaceId", spaceId)
            putDouble("canWithdrawAmount", canWithdrawAmount)
        }

        val fragment = WithdrawToAlipayFragment()
            fragment.arguments = bundle
        return  fragment
        }
    }
}
