/*
 * Click consumer that ignores which view was clicked and just calls popupBackStack on the
 * activity.
 */
package com.next.space.cflow.user.ui.activity

import android.view.View
import io.reactivex.rxjava3.functions.Consumer

class LoginPhoneActivityBindAnotherPhoneClick(private val activity: LoginPhoneActivity) : Consumer<View> {
    override fun accept(it: View) {
        activity.popupBackStack()
    }
}
