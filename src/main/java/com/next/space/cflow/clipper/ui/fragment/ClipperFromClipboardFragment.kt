/*
 * Shows a clipboard item as a text or URL preview and saves it through a nested destination
 * fragment. The item comes from the fragment's arguments and is handed to both the preview and the
 * child fragment in the clip_destination container. On a save click, the host asks the child to
 * save the item. On success it shows a toast, navigates up, and posts an event to open the saved
 * page.
 */
package com.next.space.cflow.clipper.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.OpenPageEvent
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.clipper.model.ClipContent
import com.next.space.cflow.clipper.model.ClipItem
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentClipperFromClipboardBinding
import com.next.space.cflow.user.provider.tracker.trackEvent
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.bus.RxBus
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

import com.next.space.cflow.resources.R as ResR

class ClipperFromClipboardFragment :
    BaseFragment<Unit>(R.layout.fragment_clipper_from_clipboard) {

    companion object {
        const val CLIP_ITEM = "clip_item"

        /**
         * The item is stored as an argument under CLIP_ITEM, so the clipItem delegate can read it
         * back when the fragment is recreated.
         */
        fun newInstance(clipItem: ClipItem): ClipperFromClipboardFragment {
            val fragment = ClipperFromClipboardFragment()
            fragment.putExtra(CLIP_ITEM, clipItem)
            return fragment
        }
    }

    private val binding by viewBinding(FragmentClipperFromClipboardBinding::bind)

    /**
     * If the argument is absent, an empty text clip is used instead, so initView shows empty text
     * with no icon.
     */
    private val clipItem by bindExtra(CLIP_ITEM, ClipItem(
        content = ClipContent.Text("")))

    /**
     * Lazy, so the add transaction and saveClip use the same instance: either the child already in
     * the container or a new one seeded with the current space and the item.
     */
    private val destinationFragment by lazy {
        childFragmentManager.findFragmentById(R.id.clip_destination) as? ClipperDestinationFragment
            ?: ClipperDestinationFragment.newInstance(
                initWithCurrentSpace = true,
                item = clipItem
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        
        "collect_show".trackEvent("type" to "clipboard")
    }

    private fun initView(): Disposable {
        val item = clipItem.content
        // A URL gets a link icon, and Text clears the drawable by passing 0. Any other content
        // type leaves the preview untouched.
        when (item) {
            is ClipContent.URL -> {
                binding.content.text = item.url
                binding.content.setDrawable(ResR.drawable.ic_title_url)
            }

            is ClipContent.Text -> {
                binding.content.text = item.text
                binding.content.setDrawable(0)
            }

            else -> {}
        }

        // Added only when the child manager does not already hold an instance, such as one
        // restored after a configuration change.
        if (childFragmentManager.findFragmentById(R.id.clip_destination) == null) {
            childFragmentManager
                .beginTransaction()
                .add(R.id.clip_destination, destinationFragment)
                .commit()
        }

        // Each click that passes clicksThrottle starts one saveClip call.
        return binding.save
            .clicksThrottle()
            .subscribe {
                saveClip()
            }
    }

    private fun saveClip() {
        // The save result is observed on the main thread because the toast and navigation touch
        // the UI. bindLifecycle ties the subscription to this fragment. Only the third component
        // of the result, the saved page, is used.
        destinationFragment
            .saveClip(clipItem)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this)
            .subscribe { (_, _, blockPage) ->
                // Toast 提示保存成功
                ToastUtils.showToast(applicationContext.getString(ResR.string.saved_successfully))
                
                // 第一步：返回上一页
                findSafeNavController()?.navigationUp()
                // 第二步：跳转到保存的页面
                val openPageEvent = OpenPageEvent(blockPage)
                // The open-page event is posted after navigating up, so the saved page is opened
                // once the clipper screen has been left.
                RxBus.postEvent(openPageEvent)
            }
    }
}
