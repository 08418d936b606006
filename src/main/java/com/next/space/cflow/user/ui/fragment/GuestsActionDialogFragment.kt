/*
 * A bottom-sheet menu for acting on one guest of a space. newInstance stores the user and space id
 * under the same keys that the bindExtra delegates read back. initView puts the guest's phone in
 * the title and reports the tapped row to the caller as an Int action code through
 * setComponentResult.
 */
package com.next.space.cflow.user.ui.fragment

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.next.space.block.model.UserDTO
import com.next.space.cflow.arch.dialog.BaseBottomDialogFragment
import com.next.space.cflow.arch.dialog.config.SheetStyle
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.DialogFragmentGuestsActionBinding
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.application.getApplicationContext

class GuestsActionDialogFragment : BaseBottomDialogFragment<Int>(R.layout.dialog_fragment_guests_action) {

    override val sheetStyle=SheetStyle.BOTTOM_SHEET

    private val binding by viewBinding(DialogFragmentGuestsActionBinding::bind)

    private val user by bindExtra<UserDTO?>(KEY_USER, null)

    private val spaceId by bindExtra(KEY_SPACE_ID, "")


    companion object {
        private const val KEY_USER = "user"
        private const val KEY_SPACE_ID = "spaceId"
        // Each row in initView reports exactly one of these codes, so the caller compares the Int
        // result against these values.
        const val ACTION_UPGRADE = 1
        const val ACTION_LOOK_PAGES = 2
        const val ACTION_DELETE = 3

        // The keys passed to putExtra must match those given to bindExtra above, or the delegates
        // fall back to their defaults.
        fun newInstance(user: UserDTO, spaceId: String): GuestsActionDialogFragment =
            GuestsActionDialogFragment().apply {
                putExtra(KEY_USER, user)
                putExtra(KEY_SPACE_ID, spaceId)
            }

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // The phone is formatted into the set_target_permission string; a missing user or phone
        // leaves that slot empty instead of printing null.
        binding.titleTv.text=getApplicationContext().getString(com.next.space.cflow.resources.R.string.set_target_permission,user?.phone?:"")
        with(binding){
            upgradeMemberLayout.setOnClickListener {
                setComponentResult(ACTION_UPGRADE)
            }
            lookPageLayout.setOnClickListener {
                setComponentResult(ACTION_LOOK_PAGES)
            }
            deleteLayout.setOnClickListener {
                setComponentResult(ACTION_DELETE)
            }
        }
    }
}
