package com.next.space.cflow.user.ui.compose

import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.activity.fragmentManager
import com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment
import com.next.space.cflow.user.ui.fragment.UserCancelOfAccountAgreementFragment

/**
 * Click action that opens the account-cancellation agreement in a bottom sheet.
 */
internal class UserAccountSettingsDeleteAccountClick(
    private val lifecycleOwner: LifecycleOwner,
) : () -> Unit {
    override fun invoke() {
        val dialog = BaseBottomSheetNavigationDialogFragment(
            defaultNavHost = {
                UserCancelOfAccountAgreementFragment()
            }
        )
        // The class name is the fragment tag; throws when the owner has no fragment manager.
        dialog.show(
            lifecycleOwner.fragmentManager!!,
            UserCancelOfAccountAgreementFragment::class.java.name
        )
    }
}
