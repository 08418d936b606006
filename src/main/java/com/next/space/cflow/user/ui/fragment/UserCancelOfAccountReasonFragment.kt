/*
 * Collects why the user wants to cancel the account and passes it to
 * UserCancelOfAccountSmsCodeFragment. A reason list from the app config and a footer text box are
 * joined in one ConcatAdapter, so the footer scrolls below the items. Tapping a checkbox-type item
 * toggles its selection, and each edit in the text box updates a length counter. On commit, the
 * data of the selected items and the typed text are sent together, but only if at least one of
 * them is present. The soft keyboard is shown on resume and hidden on pause.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.ConcatAdapter

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.widget.LeftButtonStyle
import com.next.space.cflow.arch.widget.bindTitleBarLeftButton
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.FooterCnacelAccountInputReasonBinding
import com.next.space.cflow.user.databinding.FragmentUserCancelAccountServiceBinding
import com.next.space.cflow.user.model.UserAgreementDTO
import com.next.space.cflow.user.provider.UserProvider
import com.next.space.cflow.user.ui.adapter.AgreementAdapter
import com.zenrorel.adapter.XXFViewAdapter
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findNavController
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.view.utils.SystemUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import retrofit2.CacheType

class UserCancelOfAccountReasonFragment : BaseFragment<Unit>(R.layout.fragment_user_cancel_account_service) {
    private val binding by viewBinding(FragmentUserCancelAccountServiceBinding::bind)
    private val footer by lazy {
        // The footer is inflated with the RecyclerView as its parent but not attached to it; the
        // view adapter in the ConcatAdapter places it in the list.
        FooterCnacelAccountInputReasonBinding.inflate(layoutInflater, binding.recyclerView, false)
    }
    private val adapter by lazy {
        // AgreementAdapter is a multi-select adapter (select type 202).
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
        binding.recyclerView.adapter = ConcatAdapter(adapter, XXFViewAdapter(footer.root, footer.hashCode()).apply {
            setHasStableIds(true)
        })
        footer.inputEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current length against 100, so 37 typed characters show
                // "37/100" and a null Editable shows "0/100"; this line does not limit the length.
                footer.countTv.text = "${s?.length ?: 0}/100"
            }

        })
        adapter.setOnItemClickListener { _, _, _, position, item ->
            if (item.type == UserAgreementDTO.Type.CHEK_BOX) {
                // Only CHEK_BOX items react to taps, and passing the negated current state flips
                // their selection.
                adapter.setItemSelect(!item.isItemSelected(), position)
            }
        }
        binding.commitBtn.setOnClickListener {
            // A selected item with null data becomes an empty string, so the list keeps one entry
            // per selected item.
            val reasons = adapter.getSelectedItems().map { it.data ?: "" }.toMutableList()
            // Input that is empty or only whitespace becomes null; any other input is passed
            // untrimmed.
            val input = if (footer.inputEt.text.isNullOrBlank()) null else footer.inputEt.text.toString()
            // Committing with no selected reason and input such as "   " shows a toast and stays
            // on this screen.
            if (reasons.isEmpty() && input.isNullOrBlank()) {
                ToastUtils.showToast(applicationContext.getString(com.next.space.cflow.resources.R.string.usercancelofaccountreasonfragment_kt_str_0))
                return@setOnClickListener
            }
            findSafeNavController()?.navigation(UserCancelOfAccountSmsCodeFragment.newInstance(reasons, input))
        }
    }

    override fun onResume() {
        super.onResume()
        if (findNavController().navigationCount > 1) {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.BACK)
        } else {
            bindTitleBarLeftButton(binding.titleBar, LeftButtonStyle.CANCEL)
        }
        // This pairs with onPause, so the keyboard opened for the input field here is closed
        // whenever the fragment leaves the foreground.
        SystemUtils.showSoftKeyBoard(requireActivity(), footer.inputEt)
    }


    override fun onPause() {
        super.onPause()
        SystemUtils.hideSoftKeyBoard(requireActivity(), footer.inputEt)
    }

    private fun loadData() {
        UserProvider.getInstance()
            .getAppConfig(CacheType.firstCache)
            .map {
                // If the config has no user section or no reason list, an empty list is used, so
                // the adapter is still bound.
                it.user?.cancellationAccountReasons ?: mutableListOf()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { value ->
                adapter.bindData(true, value)
            }
    }

}
