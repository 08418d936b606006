/*
 * Lets the user pick a light skin, a dark skin, or one that follows the system, and marks the
 * current choice. A SelectionGroupHelper ties three rows to SkinMode values. Its callback draws a
 * check on the selected row. It applies the mode only when the selection comes from the user. The
 * initial selection is set from the stored mode, so opening the screen redraws the checks without
 * calling setSkinMode.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.skin.SkinMode
import com.next.space.cflow.arch.skin.setSkinMode
import com.next.space.cflow.arch.skin.getSkinMode
import com.next.space.cflow.arch.widget.SelectionGroupHelper
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentSkinSettingsBinding
import com.zenrorel.arch.fragment.navigation.findSafeNavController

class SkinSettingsFragment : BaseFragment<Unit>(R.layout.user_fragment_skin_settings) {
    private val binding: UserFragmentSkinSettingsBinding by viewBinding()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView(){
        binding.apply {
            // Clicks on the back button are throttled. If findSafeNavController returns null, the
            // click does nothing.
            titleBar.leftButton.clicksThrottle().subscribe {
                findSafeNavController()?.navigationUp()
            }

            // Each pair links a row to its mode. The callback gets the row, its mode, whether it
            // is selected, and whether code caused the change. Only a selection made by the user
            // calls setSkinMode.
            SelectionGroupHelper(
                arrayOf(
                    skinLight to SkinMode.LIGHT,
                    skinDark to SkinMode.DARK,
                    followSystem to SkinMode.FOLLOW_SYSTEM
                )
            ) { tv, tag, isSelected,programChange ->
                if (!programChange && isSelected) SkinMode.setSkinMode(tag, true)
                // This runs for every row the callback reports. Selected rows get the check
                // drawable on the right, and deselected rows have it cleared to null.
                tv.apply {
                    setDrawable(
                        right = if (isSelected) DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_line_table_checked) else null
                    )
                }
            }.setSelection(SkinMode.getSkinMode(), true)
        }
    }

}
