/*
 * Shows the list of account-cancellation agreement entries and lets the user continue to
 * UserCancelOfAccountServiceFragment. When the view is created, initView wires the title bar's
 * left button to step back and the commit button to open the next fragment. loadData then reads
 * the app config, cache first, and fills the adapter with the agreement entries. Results arrive on
 * the main thread and are tied to the fragment lifecycle. Each time the fragment resumes, the
 * title bar's left button style is chosen from the navigation stack depth.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.FragmentUserCancelAccountAgreementBinding
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.ui.adapter.AgreementAdapter
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import retrofit2.CacheType

class UserCancelOfAccountAgreementFragment : BaseFragment<Unit>(R.layout.fragment_user_cancel_account_agreement) {
    private val binding by viewBinding(FragmentUserCancelAccountAgreementBinding::bind)
    private val adapter by lazy {
        AgreementAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    private fun initView() {
        binding.titleBar.leftButton.setOnClickListener {
            findSafeNavController()?.navigationUp()
        }
        binding.recyclerView.adapter = adapter
        binding.commitBtn.setOnClickListener {
            findSafeNavController()?.navigation(UserCancelOfAccountServiceFragment())
        }
    }

    override fun onResume() {
        super.onResume()
        // With a navigation count of 2 or more the left button is styled BACK; with a count of 1
        // it is styled CANCEL.
        if (findNavController().navigationCount > 1) {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.BACK)
        } else {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.CANCEL)
        }
    }

    private fun loadData() {
        UserProvider.getInstance()
            .getAppConfig(CacheType.firstCache)
            .map {
                // If the config has no user section or no agreement list, an empty list is used,
                // so the adapter is still bound.
                it.user?.cancellationAccountAgreement ?: mutableListOf()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { value ->
                adapter.bindData(true, value)
            }
    }

}
