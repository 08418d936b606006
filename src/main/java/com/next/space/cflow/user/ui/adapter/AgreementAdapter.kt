/*
 * Lists agreement entries in a selectable recycler. Each item's Type ordinal serves as the view
 * type, which picks a text, unordered-list or checkbox layout. Binding sets the text on every
 * layout, and the checkbox mirrors the item's selection state.
 */
package com.next.space.cflow.user.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.next.space.cflow.user.databinding.AdapterUserAgreementCheckboxBinding
import com.next.space.cflow.user.databinding.AdapterUserAgreementTextBinding
import com.next.space.cflow.user.databinding.AdapterUserAgreementUnorderedListBinding
import com.next.space.cflow.user.model.UserAgreementDTO
import com.zenrorel.view.recyclerview.adapter.XXFSelectableAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class AgreementAdapter : XXFSelectableAdapter<ViewBinding, UserAgreementDTO>(202) {

    /**
     * A null item or null type falls back to the TEXT layout.
     */
    override fun getItemViewType(position: Int) = getItem(position)?.type?.ordinal
        ?: UserAgreementDTO.Type.TEXT.ordinal

    override fun onCreateBinding(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        viewType: Int,
    ): ViewBinding {
        // Any unknown view type also inflates the text layout; a null inflater throws at the
        // non-null assertion.
        return when (viewType) {
            UserAgreementDTO.Type.TEXT.ordinal -> AdapterUserAgreementTextBinding.inflate(
                inflater!!,
                parent,
                false
            )
            UserAgreementDTO.Type.UNORDERED_LIST.ordinal -> AdapterUserAgreementUnorderedListBinding.inflate(
                inflater!!,
                parent,
                false
            )
            UserAgreementDTO.Type.CHEK_BOX.ordinal -> AdapterUserAgreementCheckboxBinding.inflate(
                inflater!!,
                parent,
                false
            )
            else -> AdapterUserAgreementTextBinding.inflate(inflater!!, parent, false)
        }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<ViewBinding, UserAgreementDTO>?,
        item: UserAgreementDTO?,
        index: Int,
    ) {
        // The layout is chosen by the binding's class; a null holder or binding binds nothing.
        when (val b = holder?.binding) {
            is AdapterUserAgreementTextBinding -> {
                b.textTv.text = item?.data
            }
            is AdapterUserAgreementUnorderedListBinding -> {
                b.textTv.text = item?.data
            }
            is AdapterUserAgreementCheckboxBinding -> {
                b.textTv.text = item?.data
                // A null item leaves the checkbox unchecked.
                b.checkbox.isChecked = item?.isItemSelected ?: false
            }
        }
    }
}
