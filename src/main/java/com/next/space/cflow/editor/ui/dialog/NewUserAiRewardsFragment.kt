/*
 * Shows the new-user AI rewards page: a card date one month from today, a description naming the
 * selected workspace, a link to the agreement, and a button. The button needs the agreement
 * checkbox ticked before it opens the rewards dialog and leaves the page.
 */
package com.next.space.cflow.editor.ui.dialog

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.databinding.FragmentNewUserAiRewardsBinding
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import android.project.com.editor_provider.EditorProvider
import com.zenrorel.rxjava.bindLifecycle
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Calendar
import org.apache.commons.lang3.time.FastDateFormat

class NewUserAiRewardsFragment: BaseFragment<Unit>(com.next.space.cflow.editor.R.layout.fragment_new_user_ai_rewards) {

     val binding: FragmentNewUserAiRewardsBinding by viewBinding(FragmentNewUserAiRewardsBinding::bind)



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Calendar.add clamps the day to the next month's length, so the 31st becomes the last day
        // of a shorter month; the result is formatted as year/month/day.
        binding.cardTime.text = getString(R.string.new_user_ai_rewards_7, FastDateFormat.getInstance("yyyy/MM/dd").format(Calendar.getInstance().apply {
            add(Calendar.MONTH, 1)
        }))

        // Bound to the view lifecycle, so each workspace emitted while the view exists rewrites
        // the description with its title on the main thread.
        UserProvider.getInstance().selectWorkspace.observeOn(AndroidSchedulers.mainThread(), false).bindLifecycle(viewLifecycleOwner).subscribe({
            binding.desc.text = getString(R.string.new_user_ai_rewards_2,it.title)
        })
        binding.agreementText.clicksThrottle().subscribe {
            EditorProvider.getInstance().showUrl(requireContext(),"https://share.example/agreement")
        }
        binding.button.clicksThrottle().subscribe {
            // If the checkbox is not ticked, only a toast appears and the page stays open.
            if (!binding.agreement.isChecked){
                ToastUtils.showToast(getString(R.string.new_user_ai_rewards_6))
            }else{
                getTopFragmentActivity()?.let{
                    UserProvider.getInstance().showUserRewardsDialog(it)
                }
                // Navigates up even when no top activity was found and no dialog was shown.
                findSafeNavController()?.navigationUp()
            }

        }
    }
}
