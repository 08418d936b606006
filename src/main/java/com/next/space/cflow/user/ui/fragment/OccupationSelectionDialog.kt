/*
 * Shows a bottom sheet where the user picks one occupation from a list loaded through
 * UserRepository, starting from the occupation stored under KEY_OCCUPATION. Tapping a row stores
 * it in the occupation property and moves the adapter's highlight to its id. The right title
 * button passes the current choice to setComponentResult and closes; the left one closes without
 * setting a result.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.user.OccupationDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentOccupationSelectionBinding
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.user.ui.adapter.OccupationAdapter
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class OccupationSelectionDialog :
    BaseBottomDialogFragment<OccupationDTO>(R.layout.user_fragment_occupation_selection) {

    companion object {
        const val KEY_OCCUPATION = "occupation"
    }

    override val sheetStyle: SheetStyle.BOTTOM_SHEET = SheetStyle.BOTTOM_SHEET

    private val binding: UserFragmentOccupationSelectionBinding by viewBinding()

    private var occupation: OccupationDTO? by bindExtra(KEY_OCCUPATION)
    /**
     * Set inside initView, so initView must run before initData, whose subscriber binds the loaded
     * list into it.
     */
    private lateinit var adapter: OccupationAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        binding.titleBar.leftButton
            .clicksThrottle()
            .bindLifecycle(this)
            .subscribe { dismissAllowingStateLoss() }
        binding.titleBar.rightButton
            .clicksThrottle()
            .bindLifecycle(this)
            .subscribe {
                // Occupation can still be null here if none was passed in and no row was tapped.
                setComponentResult(occupation)
                dismissAllowingStateLoss()
            }
        binding.occupationList.adapter = OccupationAdapter().apply {
            this@OccupationSelectionDialog.adapter = this
            // Highlights the incoming choice; a null id leaves nothing highlighted.
            selectedId = occupation?.id
            setOnItemClickListener { _, _, _, _, itemData ->
                occupation = itemData
                this.selectedId = occupation?.id
            }
        }
    }

    private fun initData() {
        // Passing false to observeOn lets an error reach the subscriber without waiting for queued
        // items.
        UserRepository.getOccupations()
            .observeOn(AndroidSchedulers.mainThread(), false)
            .bindLifecycle(this)
            .subscribe { adapter.bindData(true, it) }
    }

}
