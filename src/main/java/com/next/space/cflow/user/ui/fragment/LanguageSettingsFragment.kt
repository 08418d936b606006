/*
 * Shows a list of language rows where picking one stores that language through LanguageManager and
 * moves a check mark onto it, while the title bar's back button navigates up. initView runs from
 * onViewCreated, because the rows come from the view binding. Each row is paired with a
 * LanguageMode in a SelectionGroupHelper, whose callback draws or clears the check drawable.
 * Outside the initial pass, the callback also saves the mode's spValue.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.cflow.arch.fragment.BaseFragment
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.utils.LanguageManager
import com.next.space.cflow.arch.utils.LanguageMode
import com.next.space.cflow.arch.widget.SelectionGroupHelper
import com.next.space.cflow.arch.widget.setDrawable
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentLanguageSettingsBinding
import com.zenrorel.arch.fragment.navigation.findSafeNavController

class LanguageSettingsFragment : BaseFragment<Unit>(R.layout.user_fragment_language_settings) {
    /**
     * The binding comes from the fragment's view, so read it only while that view exists, as
     * initView does.
     */
    private val binding by viewBinding(UserFragmentLanguageSettingsBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Back clicks are throttled. If findSafeNavController returns null, a click does nothing.
        binding.titleBar.leftButton.clicksThrottle().subscribe {
            findSafeNavController()?.navigationUp()
        }

        // The array order sets the row order for the helper, and each row is tied to exactly one
        // LanguageMode. The saved choice from LanguageManager.getSelect() is applied last, with
        // true passed as the extra argument.
        SelectionGroupHelper(
            arrayOf(
                binding.followSystem to LanguageMode.FOLLOW_SYSTEM,
                binding.languageEn to LanguageMode.ENGLISH,
                binding.languageZh to LanguageMode.CHINESE,
                binding.languageZhTraditional to LanguageMode.TRADITIONAL_CHINESE,
                binding.languageJp to LanguageMode.JAPANESE,
                binding.languageKo to LanguageMode.KOREA,
                binding.languageEs to LanguageMode.SPANISH,
                binding.languageDe to LanguageMode.GERMANY,
                binding.languageFr to LanguageMode.FRANCE,
                binding.languageRu to LanguageMode.Ru
            )
        ) { view: TextView, mode: LanguageMode, select: Boolean, isInit: Boolean ->
            if (!isInit && select) {
                // The language is stored only for a selection that is not initial. Showing the
                // saved choice when the screen opens therefore never writes it again.
                LanguageManager.selectLanguage(mode.spValue)
            }
            // A selected row gets the checked icon on its right, and a row that is not selected
            // gets null, which clears the icon.
            view.setDrawable(
                right = if (select) DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_line_table_checked) else null
            )
        }.setSelection(LanguageManager.getSelect(), true)
    }
}
