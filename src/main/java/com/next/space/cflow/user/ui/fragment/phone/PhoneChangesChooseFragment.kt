/*
 * Lets the user pick how to authorize before changing the phone number. The back button navigates
 * up, and the two options push AuthByPhoneFragment or AuthByPasswordFragment.
 */
package com.next.space.cflow.user.ui.fragment.phone

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentPhoneChangesChooseBinding
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import io.reactivex.rxjava3.disposables.Disposable

class PhoneChangesChooseFragment : BaseFragment<Boolean>(R.layout.user_fragment_phone_changes_choose) {
    val binding by viewBinding(UserFragmentPhoneChangesChooseBinding::bind)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Only the password option's subscription is returned; the back and code-option subscriptions
     * are not part of that Disposable.
     */
    private fun initView(): Disposable {
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }

        binding.authByCode.clicksThrottle().subscribe {
            findSafeNavController()?.navigation(AuthByPhoneFragment())
        }

        return binding.authByPass.clicksThrottle().subscribe {
            findSafeNavController()?.navigation(AuthByPasswordFragment())
        }
    }
}
