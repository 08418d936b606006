/*
 * Bottom sheet for picking a cover image from four tabbed sources: template, local, web link and
 * Unsplash fragments. Each tab exposes a componentObservable; the dialog observes it on the main
 * thread and passes the second element of every emission to the base dialog's setComponentResult.
 * Only the local-image tab also schedules completion of the first-time cover upload guide. Any
 * page scroll state change clears a focused text field and hides the keyboard, and the action
 * button reports OssFileDTO.CLEAR in place of a picked image.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.ImageType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.get
import androidx.viewpager.widget.ViewPager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.OssFileDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentCoverSelectBinding
import com.next.space.cflow.resources.R as CR
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.widget.BaseFragmentAdapter
import com.zenrorel.effect.overscroll.setUpOverScroll
import com.zenrorel.utils.getDp
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class CoverSelectBottomDialogFragment : BaseBottomDialogFragment<OssFileDTO>(R.layout.fragment_cover_select) {
    private val binding by viewBinding(FragmentCoverSelectBinding::bind)

    /**
     * Built lazily on childFragmentManager, so this dialog, not the activity, owns the tab
     * fragments.
     */
    private val adapter: BaseFragmentAdapter by lazy { BaseFragmentAdapter(childFragmentManager) }
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.viewPager.adapter = adapter
        binding.viewPager.setUpOverScroll()
        // With four pages, a limit of 4 keeps every tab alive while switching between them.
        binding.viewPager.offscreenPageLimit = 4
        // Titles are matched to pages by index, so this order must match the fragment array below.
        val strings: MutableList<String> = mutableListOf<String>()
            .apply {
                add(getApplicationContext().getString(CR.string.coverselectbottomdialogfragment_kt_str_0))
                add(getApplicationContext().getString(CR.string.iconselectdialogfragment_kt_str_0))
                add(getApplicationContext().getString(CR.string.iconselectdialogfragment_kt_str_1))
                add("Unsplash")

            }

        // All four slots are filled, so filterNotNull only turns the nullable array into a List of
        // four fragments.
        val fragments: List<BaseFragment<*>> = arrayOfNulls<BaseFragment<*>>(4).apply {
            this[0] = ImageFromTemplateFragment().apply {
                this.componentObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        this@CoverSelectBottomDialogFragment.setComponentResult(it.second)
                    }
            }
            this[1] = ImageFromLocalFragment().apply {
                this.arguments = Bundle().also {
                    it.putParcelable("image_type", ImageType.COVER)
                }
                this.componentObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        this@CoverSelectBottomDialogFragment.setComponentResult(it.second)
                        // After 200 ms the timer emits 0L to CompleteCoverGuideConsumer, which
                        // ignores the value and completes the cover upload guide; no other tab
                        // does this.
                        Observable
                            .timer(200, TimeUnit.MILLISECONDS)
                            .subscribe(CompleteCoverGuideConsumer)
                    }
            }
            this[2] = InputWebLinkFragment().apply {
                this.componentObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        this@CoverSelectBottomDialogFragment.setComponentResult(it.second)
                    }
            }
            this[3] = UnSplashImageFragment().apply {
                this.componentObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        this@CoverSelectBottomDialogFragment.setComponentResult(it.second)
                    }
            }
        }.filterNotNull()
        adapter.bindTitle(true, strings)
        adapter.bindData(true, fragments)

        binding.tableLayout.setViewPager(binding.viewPager)
        // Runs on every scroll state change (dragging, settling, idle), so moving between tabs
        // while a field has focus drops that focus and hides the soft keyboard.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                val editText = binding.viewPager?.getFocusedEditText()
                editText?.apply {
                    clearFocus()
                    SystemUtils.hideSoftKeyBoard(activity, editText)
                }
            }
        })
        // The fourth tab's title view gets the Unsplash icon
        (((((binding.tableLayout[0] as? ViewGroup)?.get(3) as? ViewGroup)?.get(0)) as? TextView))
            ?.apply {
                // Every cast in the chain is a safe cast, so if the tab strip's view tree differs,
                // no icon is set and nothing throws.
                compoundDrawablePadding=4.getDp()
                setDrawable(CR.drawable.ic_unsplash)
            }
        // dismissAllowingStateLoss does not fail if the dialog's state has already been saved.
        binding.cancelBtn.clicksThrottle().subscribe { dismissAllowingStateLoss() }
        binding.actionBtn
            .clicksThrottle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Reports the CLEAR value in place of a chosen file.
                setComponentResult(OssFileDTO.CLEAR)
            }

    }

    /**
     * Walks down the focusedChild chain from this view and returns the first EditText it reaches,
     * or null when the chain ends at another view or no child has focus.
     */
    private fun View?.getFocusedEditText():View?{
        if(this!=null){
            if(this is EditText)
                return this
            if(this is ViewGroup){
                return this.focusedChild.getFocusedEditText()
            }
        }
        return null
    }
}
