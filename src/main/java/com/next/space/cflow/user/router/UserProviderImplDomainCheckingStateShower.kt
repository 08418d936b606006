package com.next.space.cflow.user.router

import androidx.fragment.app.Fragment
import com.next.space.cflow.arch.databinding.DialogInputBinding
import com.next.space.cflow.resources.R
import io.reactivex.rxjava3.functions.Consumer
import skin.support.content.res.SkinCompatResources

internal class UserProviderImplDomainCheckingStateShower(
    private val binding: DialogInputBinding,
    private val fragment: Fragment,
) : Consumer<CharSequence> {
    /**
     * Each input emission puts the dialog into checking state: confirm is disabled and the spinner
     * and status text are shown. Later stages are expected to restore these views.
     */
    override fun accept(it: CharSequence) {
        binding.rightBtn.isEnabled = false
        binding.progressBar.visibility = android.view.View.VISIBLE
        binding.statusText.visibility = android.view.View.VISIBLE
        binding.statusText.setTextColor(
            SkinCompatResources.getColor(fragment.requireContext(), R.color.text_color_4)
        )
        binding.statusText.text = fragment.getString(R.string.user_workspace_domain_checking)
    }
}
