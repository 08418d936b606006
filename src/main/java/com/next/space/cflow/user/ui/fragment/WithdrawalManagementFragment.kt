/*
 * Shows a space's withdrawable balance above two tabs: one for income and expense details and one
 * for withdrawal records, both built from the same spaceId. Each time the page resumes, it fetches
 * the wallet total, stores the withdrawable amount and shows it. The withdraw button reads that
 * stored amount. A hosting bottom sheet is locked while the page is resumed and unlocked on pause.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.utils.toAmountString
import com.next.space.cflow.user.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.databinding.UserFragmentWithdrawalManagementBinding
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.arch.apiService
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.arch.widget.BaseFragmentAdapter
import com.zenrorel.effect.overscroll.setUpOverScroll
import androidx.lifecycle.Lifecycle
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class WithdrawalManagementFragment : BaseFragment<Unit>(R.layout.user_fragment_withdrawal_management) {

    companion object {
        private const val KEY_spaceId = "spaceId"

        /**
         * The id goes into the arguments under KEY_spaceId, which is where the spaceId delegate
         * reads it back.
         */
        fun newInstance(spaceId: String): WithdrawalManagementFragment {
            val args = Bundle().apply { putString(KEY_spaceId, spaceId) }
            val fragment = WithdrawalManagementFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val binding by viewBinding(UserFragmentWithdrawalManagementBinding::bind)
    /**
     * Falls back to an empty string when the arguments carry no id.
     */
    private val spaceId: String by bindExtra(KEY_spaceId, "")
    /**
     * Stays 0.0 until the first successful response in onResume, so clicks made before that are
     * refused by the guard below.
     */
    private var  canWithdrawAmount:Double = 0.0
    /**
     * Only the visible tab's fragment is moved to the resumed state.
     */
    private val adapter by lazy { BaseFragmentAdapter(childFragmentManager, BaseFragmentAdapter.Behavior.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBar.leftButton.clicksThrottle().subscribe { findSafeNavController()?.navigationUp() }
        val tabs = arrayListOf("收支明细", "提现记录")
        // The fragments must be listed in the same order as the tab titles, because the adapter
        // pairs titles and pages by position.
        val fragments = listOf(SpaceMoneyDetailsFragment.newInstance(spaceId),
            WithdrawDetailsFragment.newInstance(this@WithdrawalManagementFragment.spaceId))
        this@WithdrawalManagementFragment.binding.viewPager.setUpOverScroll()
        adapter.bindTitle(false, tabs)
        adapter.bindData(true, fragments)
        binding.viewPager.adapter = adapter
        binding.tableLayout.setViewPager(binding.viewPager)
        binding.withdrawToAlipay.clicksThrottle().subscribe {
            // A zero or negative amount, including the initial 0.0, shows a toast and does not
            // navigate.
            if(canWithdrawAmount <=0){
                ToastUtils.showToast("可提取金额不足")
                return@subscribe
            }
            findSafeNavController()
                ?.navigation(
                    WithdrawToAlipayFragment.newInstance(
                        spaceId,
                        canWithdrawAmount)
                )
        }

    }

    override fun onResume() {
        super.onResume()
        // The request is bound to ON_PAUSE and issued on every resume, so the balance is refreshed
        // whenever the page returns.
        apiService(UserApiService::class.java)
            .totalInWallet(spaceId)
            .map(HttpResultFunction())
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_PAUSE)
            .subscribe {
                  // A null amount leaves the previously stored value unchanged.
                  it.canWithdrawAmount?.let { canWithdrawAmount = it }
                binding.canWithdrawalMoneyValue.text = it.canWithdrawAmount.toAmountString()

            }
        // Hosting bottom sheet may not be dragged while this page is shown
        (parentFragment as? BaseBottomSheetNavigationDialogFragment)?.behavior?.apply {
            // Turned off here and back on in onPause; the two calls must stay paired.
            isDraggable = false
        }
    }

    override fun onPause() {
        super.onPause()
        (parentFragment as? BaseBottomSheetNavigationDialogFragment)?.behavior?.apply {
            isDraggable = true
        }
    }
}
