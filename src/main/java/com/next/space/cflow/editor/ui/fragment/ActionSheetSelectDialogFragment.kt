/*
 * Shows ItemMenu entries in a bottom sheet with a check mark on selected ones and returns the
 * tapped entry as the dialog result. An optional BlockDTO fills a header with its title and icon;
 * without one the header is hidden. Rows are filled by a deferred post, drawn in
 * ItemAdapter.onBindHolder, and then handed to OnBindItemListener for extra styling.
 */
package com.next.space.cflow.editor.ui.fragment

import android.os.Bundle
import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import by.kirich1409.viewbindingdelegate.viewBinding

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.disable
import com.next.space.cflow.arch.widget.enable
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.AdapterMenuItemSelectBinding
import com.next.space.cflow.editor.databinding.DialogFragmentActionSheetSelectBinding
import com.zenrorel.view.model.ItemMenu
import com.zenrorel.view.recyclerview.adapter.EdgeSpringEffectFactory
import com.zenrorel.view.recyclerview.adapter.XXFSelectableAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

/**
 * 带单选框的列表底部弹窗
 */
open class ActionSheetSelectDialogFragment<F>(
    private val block: BlockDTO? = null,
    private val menus: List<ItemMenu<F>>,
    private val bindItemListener: @JvmSuppressWildcards OnBindItemListener<F> =
        object : OnBindItemListener<F> {
            /**
             * Default does nothing, leaving only the built-in row binding.
             */
            override fun onBindItem(
                holder: XXFViewHolder<AdapterMenuItemSelectBinding?, ItemMenu<F>>,
                item: ItemMenu<F>,
                index: Int
            ) {

            }
        }
) :
    BaseBottomDialogFragment<ItemMenu<F>>(R.layout.dialog_fragment_action_sheet_select) {
    override val sheetStyle: SheetStyle.BOTTOM_SHEET
        get() = SheetStyle.BOTTOM_SHEET

    private val binding: DialogFragmentActionSheetSelectBinding by viewBinding(DialogFragmentActionSheetSelectBinding::bind)
    private val adapter by lazy {
        ItemAdapter().also {
            // Disabled items are ignored on tap; any other item is passed to setComponentResult,
            // the dialog's result of type ItemMenu<F>.
            it.setOnItemClickListener { _, _, _, _, item ->
                if (item.isItemDisable()) {
                    return@setOnItemClickListener
                }
                setComponentResult(item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Header shows only when a block was supplied; otherwise GONE removes it from layout.
        if (block != null) {
            binding.title.setText(block.getDisplayTitle())
            binding.blockIcon.setIcon(block)
            binding.titleLayout.visibility = View.VISIBLE
        } else {
            binding.titleLayout.visibility = View.GONE
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.edgeEffectFactory = EdgeSpringEffectFactory(0.5f, 0.5f)
        // Binding is posted to the RecyclerView's queue, so the list is filled after the current
        // view setup finishes rather than inside onViewCreated.
        binding.recyclerView.post {
            adapter.bindData(true, menus)
        }
    }

    inner class ItemAdapter : XXFSelectableAdapter<AdapterMenuItemSelectBinding, ItemMenu<F>>(201) {
        override fun onCreateBinding(
            inflater: LayoutInflater,
            viewGroup: ViewGroup?,
            viewType: Int
        ): AdapterMenuItemSelectBinding {
            // Inflates with the fragment's layoutInflater rather than the inflater parameter,
            // attaching nothing to the parent.
            return AdapterMenuItemSelectBinding.inflate(layoutInflater, viewGroup, false)
        }

        override fun onBindHolder(
            holder: XXFViewHolder<AdapterMenuItemSelectBinding?, ItemMenu<F>>?,
            item: ItemMenu<F>?,
            index: Int
        ) {
            // Unselected rows get null because holders are reused; otherwise a recycled row could
            // keep another item's check mark.
            holder!!.binding!!.icChecked.setImageDrawable(
                if (item != null && item.isItemSelected()) {
                    DrawableInSkin(com.next.space.cflow.resources.R.drawable.ic_icon_list_checked)
                } else {
                    null
                }
            )
            holder.binding!!.title.setText(item!!.itemTitle)
            // Only the last row hides its divider: with 3 items, indices 0 and 1 show it and index
            // 2 does not.
            holder.binding!!.divider.setVisibility(if (index < itemCount - 1) View.VISIBLE else View.GONE)

            // Both branches are needed for the same reuse reason, so a recycled row does not stay
            // disabled.
            if (item.isItemDisable()) {
                holder.getBinding()!!.getRoot().disable()
            } else {
                holder.getBinding()!!.getRoot().enable()
            }

            // Called last, so anything the listener sets on the row replaces the defaults above.
            bindItemListener.onBindItem(holder, item, index)
        }
    }

    interface OnBindItemListener<F> {
        fun onBindItem(
            holder: XXFViewHolder<AdapterMenuItemSelectBinding?, ItemMenu<F>>,
            item: ItemMenu<F>,
            index: Int
        )
    }
}
