/*
 * Shows a page-width setting with two options, Fixed and Auto, and marks the selected one with a
 * check drawable on its right side. The starting selection comes from the "width_mode" string
 * argument that newInstance writes. Tapping an option moves the check mark, passes that
 * PageWidthMode back through setComponentResult and navigates up, so the choice is returned to the
 * opener rather than stored here. The title-bar back button leaves without setting a result.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.PageWidthMode
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentPageWidthSettingBinding
import com.next.space.cflow.user.repo.UserRepository
import com.zenrorel.arch.XXF
import com.zenrorel.arch.fragment.navigation.findSafeNavController
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.rxjava.bindLifecycle

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 页面宽度设置
 */
class WidthModeSettingFragment : BaseFragment<PageWidthMode>(R.layout.user_fragment_page_width_setting) {

    companion object {
        /**
         * Callers pass the mode's string value, and onViewCreated reads it back under the same
         * "width_mode" key, so the key must match in both places.
         */
        fun newInstance(widthMode: String): WidthModeSettingFragment {
            val bundle = Bundle()
            bundle.putString("width_mode", widthMode)
            return WidthModeSettingFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Binds to the already inflated root through requireView, so binding can only be used once the
     * view exists, as in onViewCreated and the click handlers.
     */
    private val binding: UserFragmentPageWidthSettingBinding by viewBinding { fragment: WidthModeSettingFragment ->
        UserFragmentPageWidthSettingBinding.bind(fragment.requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化显示当前设置
        val currentWidthMode = arguments?.getString("width_mode", PageWidthMode.Fixed.value) ?: PageWidthMode.Fixed.value
        // Only an exact match with Auto's value selects Auto; any other string, such as an unknown
        // mode, leaves Fixed checked.
        if (currentWidthMode == PageWidthMode.Auto.value) {
            binding.pageWidthModelAuto.setDrawable(right = DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_line_table_checked))
            binding.pageWidthModelFixed.setDrawable(right = null)
        } else {
            binding.pageWidthModelFixed.setDrawable(right = DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_line_table_checked))
            binding.pageWidthModelAuto.setDrawable(right = null)
        }

        initView()
    }

    private fun initView() {
        // 返回按钮
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            // Leaves without calling setComponentResult, so the opener receives no new mode.
            findSafeNavController()?.navigationUp()
        }

        // 固定宽度模式
        binding.pageWidthModelFixed.setOnClickListener {
            // Exactly one row carries the check drawable: the tapped row gets it and the other row
            // is cleared before the result is sent.
            binding.pageWidthModelFixed.setDrawable(right = DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_line_table_checked))
            binding.pageWidthModelAuto.setDrawable(right = null)
            updateUser(PageWidthMode.Fixed)
        }

        // 自动宽度模式
        binding.pageWidthModelAuto.setOnClickListener {
            binding.pageWidthModelAuto.setDrawable(right = DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_line_table_checked))
            binding.pageWidthModelFixed.setDrawable(right = null)
            updateUser(PageWidthMode.Auto)
        }
    }

    /**
     * Sends the mode as this fragment's result and then pops back. Nothing is written to
     * UserRepository here.
     */
    private fun updateUser(widthMode: PageWidthMode) {

        // The result is set before navigationUp, so it is already in place when this screen is
        // removed.
        setComponentResult(widthMode)
        findSafeNavController()?.navigationUp()
    }


    private fun loadData() {
        UserRepository.getLoginInfo()
            .observeOn(AndroidSchedulers.mainThread(), true)
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorIgnoreNetFilter))
            .bindLifecycle(this@WidthModeSettingFragment)
            .subscribe { user ->
                user.setting?.let {
                    if (it.pageWidthMode == PageWidthMode.Auto) {
                        binding.pageWidthModelAuto.setDrawable(right = DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_line_table_checked))
                        binding.pageWidthModelFixed.setDrawable(right = null)
                    } else {
                        binding.pageWidthModelFixed.setDrawable(right = DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_line_table_checked))
                        binding.pageWidthModelAuto.setDrawable(right = null)
                    }
                }
            }
    }
}
