/*
 * Turns a list of WorkspaceIntro items into a comparison grid in which each item picks its own row
 * layout through its type field. getItemViewType reports that type, onCreateBinding inflates the
 * matching binding, and onBindHolder checks the binding's class to decide which fields to fill.
 * Icons and the fallback title color go through the skin helpers, so they follow the active theme.
 * A value of -1 in itemIcon or textColor means "not set", which switches the view to its text or
 * default color.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.arch.skin.setValueInSkin
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.databinding.AdapterItemWorkspaceTypeEquityBinding
import com.next.space.cflow.user.databinding.AdapterItemWorkspaceTypeEquityColumnHeaderBinding
import com.next.space.cflow.user.databinding.AdapterItemWorkspaceTypeEquityLowBinding
import com.next.space.cflow.user.databinding.AdapterItemWorkspaceTypeEquityRowHeaderBinding
import com.next.space.cflow.user.model.WorkspaceIntro
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class WorkspaceTypeEquityAdapter() : XXFRecyclerAdapter<ViewBinding, WorkspaceIntro>() {

    /**
     * Resolved through the skin delegate, so it follows the theme. It is used whenever an item
     * carries no color of its own.
     */
    private val textColor1 by colorInSkin(R.color.text_color_1)

    /**
     * These values must match the type stored on each WorkspaceIntro, since getItemViewType
     * returns that field unchanged.
     */
    companion object {
        const val TYPE_COLUNM_HEADER = 0
        const val TYPE_ROW_HEADER = 1
        const val TYPE_CELL = 2
        const val TYPE_CELL_LOW = 3
    }

    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): ViewBinding {
        // Each view type gets its own layout. The when has no else branch, so unknown values fall
        // through to the return below.
        when(viewType) {
            TYPE_COLUNM_HEADER -> {
                return AdapterItemWorkspaceTypeEquityColumnHeaderBinding.inflate(inflater, viewGroup, false)
            }
            TYPE_ROW_HEADER -> {
                return AdapterItemWorkspaceTypeEquityRowHeaderBinding.inflate(inflater, viewGroup, false)
            }
            TYPE_CELL -> {
                return AdapterItemWorkspaceTypeEquityBinding.inflate(inflater, viewGroup, false)
            }
            TYPE_CELL_LOW -> {
                return AdapterItemWorkspaceTypeEquityLowBinding.inflate(inflater, viewGroup, false)
            }
        }
        // Any type outside 0 to 3, for example 7, is inflated as a plain cell.
        return AdapterItemWorkspaceTypeEquityBinding.inflate(inflater, viewGroup, false)
    }

    override fun onBindHolder(
        viewBindingXXFViewHolder: XXFViewHolder<ViewBinding?, WorkspaceIntro?>?,
        data: WorkspaceIntro?,
        position: Int
    ) {
        // The binding was created by onCreateBinding for this position's type, so its class
        // identifies which layout to fill.
        val binding = viewBindingXXFViewHolder?.binding
        data?.let {
            when (binding) {
                is AdapterItemWorkspaceTypeEquityColumnHeaderBinding -> {
                    binding.titleTv.setText(it.itemTitle)
                    // -1 means the item has no explicit color, so the skin's text color is used
                    // instead. Setting a color on every bind also overwrites whatever a recycled
                    // view held.
                    if (-1 != it.textColor) {
                        binding.titleTv.setTextColor(it.textColor)
                    } else {
                        binding.titleTv.setTextColor(textColor1)
                    }
                }
                is AdapterItemWorkspaceTypeEquityRowHeaderBinding -> {
                    binding.titleTv.setText(it.itemTitle)
                    // With an icon, the row header shows both title and icon. With -1, the icon is
                    // removed from layout rather than only made invisible.
                    if(it.itemIcon != -1) {
                        binding.iconIv.visibility = View.VISIBLE
                        binding.iconIv.setValueInSkin(
                            setter = { resourceID ->
                                setImageResource(resourceID)
                            },
                            value = it.itemIcon
                        )
                    } else {
                        binding.iconIv.visibility = View.GONE
                    }
                }
                is AdapterItemWorkspaceTypeEquityBinding -> {
                    // Inside also, it names the binding, so the item is reached through data. A
                    // cell shows either its icon or its title, never both.
                    if(it.itemIcon != -1) {
                        binding.also {
                            it.titleTv.visibility = View.GONE
                            it.iconIv.visibility = View.VISIBLE
                            it.iconIv.setValueInSkin(
                                setter = { resourceID ->
                                    setImageResource(resourceID)
                                },
                                value = data.itemIcon
                            )
                        }
                    } else {
                        binding.also {
                            it.titleTv.visibility = View.VISIBLE
                            it.iconIv.visibility = View.GONE
                            it.titleTv.setText(data.itemTitle)
                        }
                    }
                    // Runs after the icon-or-title choice, so the color is set even when the title
                    // is hidden.
                    if (-1 != it.textColor) {
                        binding.titleTv.setTextColor(it.textColor)
                    } else {
                        binding.titleTv.setTextColor(textColor1)
                    }
                    // An empty subtitle hides the line. Otherwise the line is shown and its text
                    // is set again on each bind.
                    if(it.subTitle.isEmpty()) {
                        binding.tvSubTitle.visibility = View.GONE
                    } else {
                        binding.tvSubTitle.visibility = View.VISIBLE
                        binding.tvSubTitle.setText(it.subTitle)
                    }
                }
                is AdapterItemWorkspaceTypeEquityLowBinding -> {
                    if(it.itemIcon != -1) {
                        binding.also {
                            it.titleTv.visibility = View.GONE
                            it.iconIv.visibility = View.VISIBLE
                            it.iconIv.setValueInSkin(
                                setter = { resourceID ->
                                    setImageResource(resourceID)
                                },
                                value = data.itemIcon
                            )
                        }
                    } else {
                        binding.also {
                            it.titleTv.visibility = View.VISIBLE
                            it.iconIv.visibility = View.GONE
                            it.titleTv.setText(data.itemTitle)
                        }
                    }
                    if(it.subTitle.isEmpty()) {
                        binding.tvSubTitle.visibility = View.GONE
                    } else {
                        binding.also {
                            it.tvSubTitle.visibility = View.VISIBLE
                            it.tvSubTitle.setText(data.subTitle)
                            // Here the subtitle view is passed to bindChildClick, and only when
                            // the subtitle has text.
                            viewBindingXXFViewHolder?.bindChildClick(it.tvSubTitle)
                        }
                    }
                }
            }
        }
    }
    override fun getItemViewType(pos: Int): Int {
        // A missing item is treated as a column header. For example, an item whose type is 3 gets
        // the low-cell layout.
        return getItem(pos)?.type ?: TYPE_COLUNM_HEADER
    }
}
