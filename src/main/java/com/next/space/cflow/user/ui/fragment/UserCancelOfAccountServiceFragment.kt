/*
 * Shows the account-cancellation service agreement entries in a list and lets the user continue to
 * the cancellation-reason screen. On view creation, the click handlers and adapter are set up
 * first, and then the list is loaded from the app config. The result is delivered on the main
 * thread, tied to this fragment's lifecycle, and fed into the adapter.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.FragmentUserCancelAccountServiceBinding
import com.next.space.cflow.user.model.UserAgreementDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.ui.adapter.AgreementAdapter
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import retrofit2.CacheType

class UserCancelOfAccountServiceFragment :
    BaseFragment<Unit>(R.layout.fragment_user_cancel_account_service) {
    private val binding: FragmentUserCancelAccountServiceBinding by viewBinding(
        FragmentUserCancelAccountServiceBinding::bind)


    /**
     * The adapter is created lazily once per fragment instance, while the binding follows the
     * current view.
     */
    private val adapter by lazy { AgreementAdapter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.titleBar.leftButton.setOnClickListener { findSafeNavController()?.navigationUp() }
        binding.recyclerView.adapter = adapter
        binding.commitBtn.setOnClickListener {
            findSafeNavController()?.navigation(UserCancelOfAccountReasonFragment())
        }
    }

    override fun onResume() {
        super.onResume()
        // A count above one means another screen sits beneath this one, so the button shows BACK;
        // as the only screen it shows CANCEL.
        if (findNavController().navigationCount > 1) {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.BACK)
        } else {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.CANCEL)
        }
    }


    private fun loadData() {
        // A missing user section or list maps to an empty list, so the adapter still receives
        // data.
        UserProvider.instance.getAppConfig(CacheType.firstCache)
            .map { it.user?.cancellationAccountService ?: mutableListOf<UserAgreementDTO>() }
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { data ->
                adapter.bindData(true, data)
            }
    }
}
