/*
 * After a save, hands a Unit result back to the caller and navigates up.
 */
package com.next.space.cflow.editor.permission.pay

import com.next.space.cflow.arch.activity.findNavController
import io.reactivex.rxjava3.functions.Consumer

internal class SharePaySettingFragmentSavedNavigator(
    private val fragment: SharePaySettingFragment
) : Consumer<Boolean> {
    /**
     * This runs whatever the Boolean value is.
     */
    override fun accept(saved: Boolean) {
        fragment.setComponentResult(Unit)
        // Nothing happens if no navigation controller is found.
        fragment.findNavController()?.navigationUp()
    }
}
