/*
 * Lets the user choose how long a shared link stays valid, either permanently or until a picked
 * date, and returns that choice as a Long component result. onViewCreated first shows the current
 * setting and then hooks two rows. The permanent row returns -1 and closes navigation. The custom
 * row opens a calendar picker and returns its selection only if it is not earlier than the start
 * of today.
 */
package com.next.space.cflow.editor.permission

import android.os.Bundle
import kotlin.Pair
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.next.space.block.model.isNullOrLessThan0
import com.next.space.calendar.model.CalendarPickerResult
import com.next.space.calendar.view.CalendarPickerDialogFragment
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentLinkValiditySelectBinding
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.utils.ToastUtils

import io.reactivex.rxjava3.functions.Consumer

import java.util.Calendar
import org.apache.commons.lang3.time.FastDateFormat

/**
 * 选择链接有效期
 */
class LinkValiditySelectDialog(val pageId: String, private val linkValidDate: Long?)
    : BaseFragment<Long>(R.layout.fragment_link_validity_select) {
    private val binding: FragmentLinkValiditySelectBinding by viewBinding(FragmentLinkValiditySelectBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or negative value means the link never expires, which is why the permanent row
        // returns -1.
        if (linkValidDate.isNullOrLessThan0()){
            binding.customTimeSetting.makeGone()
            binding.permanentChecked.makeVisible()
        }else{
            binding.customTimeSetting.makeVisible()
            binding.permanentChecked.makeGone()
            // The stored millis are shown as a local date, such as "2024-03-05", without a time.
            binding.customTimeSetting.text = linkValidDate?.let { FastDateFormat.getInstance("yyyy-MM-dd").format(it) }
        }
        binding.permanent.clicksThrottle().subscribe {
            setComponentResult(-1)
            findSafeNavController()?.finishNavigation()
        }
        binding.custom.clicksThrottle().subscribe(object :
            Consumer<View> {
            override fun accept(t: View) {
                // The picker opens on the current time; the remaining arguments are passed through
                // as given.
                CalendarPickerDialogFragment(
                    System.currentTimeMillis(), false, false, false, null, null, false, null, false).also {fragment ->
                    fragment.componentObservable.subscribe(object : Consumer<Pair<BottomSheetDialogFragment, CalendarPickerResult>>{
                        override fun accept(t: Pair<BottomSheetDialogFragment, CalendarPickerResult>) {
                            //选择的日期不能早于今天
                            val nowCalendar = Calendar.getInstance()
                            // Zeroing the fields up to the hour gives local midnight today, so any
                            // time on today's date passes. For example, a pick of today at 00:00
                            // equals the bound and is accepted, while any time yesterday is
                            // rejected.
                            nowCalendar[Calendar.MILLISECOND] = 0
                            nowCalendar[Calendar.SECOND] = 0
                            nowCalendar[Calendar.MINUTE] = 0
                            nowCalendar[Calendar.HOUR_OF_DAY] = 0
                            // A null picked time counts as 0 and so is always rejected.
                            if ((t.second.time?:0L) < nowCalendar.timeInMillis){
                                ToastUtils.showToast("不可选择当前时间之前")
                                return
                            }
                            setComponentResult(t.second.time)
                            // Navigation is closed through the picker fragment's own controller.
                            fragment.findSafeNavController()?.finishNavigation()
                        }
                    })
                }.show(childFragmentManager, "CalendarPickerDialogFragment")
            }
        })
    }
}
