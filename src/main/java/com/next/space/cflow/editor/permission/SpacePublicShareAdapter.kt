/*
 * Lists the publicly shared pages of a space. Each row shows the page's icon, title, creation date
 * and subscriber count, plus one icon per setting of its first PUBLIC permission, enabled or
 * greyed out. The diff callback matches rows by page block uuid and rebinds them when the items
 * are no longer equal.
 */
package com.next.space.cflow.editor.permission

import android.project.com.editor_provider.model.getDisplayTitle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.page.SpaceSharedPagesVO
import com.next.space.cflow.arch.AppEnvironment
import com.next.space.cflow.arch.appenvironment.ability
import com.next.space.cflow.arch.extra.orZero
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.databinding.AdapterItemSpacePublicShareBinding
import com.next.space.kmm_resources.R
import com.zenrorel.view.recyclerview.adapter.XXFRecyclerListAdapter
import com.zenrorel.view.recyclerview.adapter.XXFViewHolder

class SpacePublicShareAdapter :
    XXFRecyclerListAdapter<AdapterItemSpacePublicShareBinding, SpaceSharedPagesVO>(
        object : DiffUtil.ItemCallback<SpaceSharedPagesVO>() {
            override fun areItemsTheSame(
                oldItem: SpaceSharedPagesVO,
                newItem: SpaceSharedPagesVO
            ): Boolean {
                // Two items whose pageBlock is null also match, because null equals null.
                return oldItem.pageBlock?.uuid == newItem.pageBlock?.uuid
            }

            override fun areContentsTheSame(
                oldItem: SpaceSharedPagesVO,
                newItem: SpaceSharedPagesVO
            ): Boolean {
                return oldItem == newItem
            }
        }
    ) {
    override fun onCreateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        viewType: Int
    ): AdapterItemSpacePublicShareBinding {
        return AdapterItemSpacePublicShareBinding
            .inflate(inflater, viewGroup, false).apply {
                // Visibility is set once when the row view is created, not on each bind.
                iconMoney.visibility =
                    if (!AppEnvironment.ability.paySubscription) View.GONE else View.VISIBLE
            }
    }

    override fun onBindHolder(
        holder: XXFViewHolder<AdapterItemSpacePublicShareBinding, SpaceSharedPagesVO>?,
        item: SpaceSharedPagesVO?,
        index: Int
    ) {
        // A null item, page block, holder or binding leaves the row unbound.
        item ?: return
        val block = item.pageBlock ?: return
        holder ?: return
        val binding = holder.binding ?: return
        // Child clicks are registered again on every bind for the icon area, the copy button and
        // the subscription text.
        holder.bindChildClick(binding.iconLayout)
        holder.bindChildClick(binding.copy)
        holder.bindChildClick(binding.subscriptionInfo)

        binding.blockIcon.setIcon(block)
        binding.title.text = block.getDisplayTitle()
        binding.subTitle.makeGone()
        binding.date.text = item.createdAt


        val permissions = block.permissions
        // Only the first permission of type PUBLIC is looked at; any others are ignored.
        val publicShare =
            permissions?.firstOrNull { it.type == PermissionDTO.PermissionType.PUBLIC }
        // Only an explicit false hides the count, so a page with no public permission still shows
        // it. When context is null, the text is empty.
        if (publicShare?.allowSubscribe == false) {
            binding.subscriptionInfo.makeGone()
        } else {
            binding.subscriptionInfo.makeVisible()
            val text = context?.resources?.getString(R.string.subscribe_count, item.subscribedNum)
                ?: ""
            binding.subscriptionInfo.text = text
        }
        // Without a public permission every icon is shown disabled.
        if (publicShare == null) {
            with(binding) {
                iconMoney.isEnabled = false
                iconLock.isEnabled = false
                iconSubscription.isEnabled = false
                iconCopy.isEnabled = false
                iconPrint.isEnabled = false
                iconOriginalLink.isEnabled = false
                iconUrl.isEnabled = false
            }
        }
        // Rows are recycled, so the block below sets every icon again whenever a public permission
        // exists.
        permissions ?: return
        publicShare ?: return

        with(binding) {
            // Fee and lock are enabled only for a fee above 0 (null counts as 0) and a non-empty
            // password. Subscription, copy and print stay enabled unless their flag is an explicit
            // false, while the original link needs an explicit true.
            iconMoney.isEnabled = (publicShare.accessFee.orZero() > 0.0)
            iconLock.isEnabled = !publicShare.password.isNullOrEmpty()
            iconSubscription.isEnabled = publicShare.allowSubscribe != false
            iconCopy.isEnabled = publicShare.allowDuplicate != false
            iconPrint.isEnabled = publicShare.allowDownload != false
            iconOriginalLink.isEnabled = publicShare.allowSeo == true
            // Enums compare by declaration order, so the URL icon is enabled when the role is
            // declared no earlier than COMMENTER. A null role counts as READER.
            iconUrl.isEnabled =
                (publicShare.role ?: PermissionDTO.PermissionRole.READER) >= PermissionDTO.PermissionRole.COMMENTER
        }
    }
}
