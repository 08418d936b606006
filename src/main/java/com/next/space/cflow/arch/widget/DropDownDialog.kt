/*
 * Bottom-sheet picker that shows a titled list of dropdown items and returns the chosen one.
 * Callers set items, selectedItem, title and gravity before the view is created, because initView
 * copies them into the adapter only once. Row clicks move the selection in both the dialog and the
 * adapter. Only the right title-bar button publishes the selection as the component result.
 */
package com.next.space.cflow.arch.widget

import android.os.Bundle
import android.view.Gravity
import android.view.View

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserFragmentDropdownBinding
import com.zenrorel.rxjava.bindLifecycle

class DropDownDialog : BaseBottomDialogFragment<DropdownButton.Item>(R.layout.user_fragment_dropdown) {

    var items: List<DropdownButton.Item>? = null

    var selectedItem: DropdownButton.Item? = null

    var title: String? = null

    override val sheetStyle: SheetStyle.BOTTOM_SHEET = SheetStyle.BOTTOM_SHEET

    private val binding by viewBinding(UserFragmentDropdownBinding::bind)

    var gravity = Gravity.CENTER_VERTICAL

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.run {
            titleBar.title.text = title

            titleBar.leftButton.clicksThrottle().bindLifecycle(this@DropDownDialog)
                .subscribe {
                    dismiss()
                }

            // Publishes selectedItem as it stands, which may be null if nothing was ever chosen.
            titleBar.rightButton.clicksThrottle().bindLifecycle(this@DropDownDialog)
                .subscribe {
                    dismiss()
                    setComponentResult(selectedItem)
                }

            val adapter = DropdownAdapter().apply {
                this@DropDownDialog.items?.let { bindData(true, it) }

                this.gravity = this@DropDownDialog.gravity
                selectedItem = this@DropDownDialog.selectedItem

                setOnItemClickListener { _, _, _, _, item ->
                    this@DropDownDialog.selectedItem = item
                    this.selectedItem = item
                }
            }

            list.adapter = adapter

            // Scrolls so the selection sits about two rows below the top. Index 5 scrolls to 3,
            // while index 1 or a missing item (-1) clamps to 0.
            items?.indexOf(selectedItem)?.let { index ->
                list.scrollToPosition((index - 2).coerceAtLeast(0))
            }
        }
    }
}
