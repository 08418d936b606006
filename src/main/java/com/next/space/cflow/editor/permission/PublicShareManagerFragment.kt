/*
 * Shows a page's permission settings under a title bar and lets the user confirm opening that
 * page. On view creation it loads the page record on an IO thread to fill the title, and embeds
 * PermissionSettingFragment for the same page in the container. The left button only navigates up.
 * Confirm sets a Unit result, loads the record again and, on the main thread, posts an
 * OpenPageEvent for it before finishing the whole navigation.
 */
package com.next.space.cflow.editor.permission

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.View
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentPublicShareManagerBinding
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class PublicShareManagerFragment : BaseFragment<Unit>(R.layout.fragment_public_share_manager){

    /**
     * Read back from the arguments that newInstance writes under the same key; both lookups and
     * the embedded settings fragment use it.
     */
    private var pageId: String by bindExtra(KEY_pageId, "")

    private val binding: FragmentPublicShareManagerBinding by viewBinding(FragmentPublicShareManagerBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lookup runs on the IO scheduler, but the title is set on the main thread because it
        // touches views.
        BlockRepository.getNoteInDb(pageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe { record ->
                binding.titleBar.title.text = record.getDisplayTitle()
            }
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }
        // confirm: open the page and leave the navigation
        binding.titleBar.rightButton.clicksThrottle().subscribe {
            // The result is set before the lookup starts, so it is reported whether or not the
            // page record is ever emitted.
            setComponentResult(Unit)
            BlockRepository.getNoteInDb(pageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    RxBus.postEvent(OpenPageEvent(it))
                    findSafeNavController()?.finishNavigation()
                }
        }

        // The child fragment is built for the same pageId; commitAllowingStateLoss lets the
        // replace run even after state has been saved.
        val pageList = PermissionSettingFragment.newInstance(pageId)
        childFragmentManager.beginTransaction().replace(R.id.container,
            pageList as Fragment
        ).commitAllowingStateLoss()
    }

    companion object {
        private const val KEY_pageId = "pageId"

        fun newInstance(pageId: String) = PublicShareManagerFragment().apply {
            putExtra(KEY_pageId, pageId)
        }
    }

}
