/*
 * Stops the login flow when the user came from registration and then changed the account field.
 * The incoming value is ignored, and the field text is compared with the account the screen
 * started with.
 */
package com.next.space.cflow.user.ui.activity

import com.next.space.cflow.arch.utils.OptionalX
import com.next.space.cflow.user.databinding.UserActivityLoginPhoneBinding
import io.reactivex.rxjava3.functions.Consumer

internal class LoginPhoneActivityChangedAccountGuard(
    private val fromRegister: Boolean,
    private val binding: UserActivityLoginPhoneBinding,
    private val initialAccount: String?,
    private val activity: LoginPhoneActivity,
) : Consumer<OptionalX<String>> {
    override fun accept(it: OptionalX<String>) {
        // Account edited after coming from registration: go back and stop this workflow
        if (fromRegister && (binding.accountName.text.toString() != initialAccount)) {
            activity.popupBackStack()
            // The throw becomes an error in the stream running this consumer; with a null
            // initialAccount, any text counts as changed.
            throw InterruptedException()
        }
    }
}
