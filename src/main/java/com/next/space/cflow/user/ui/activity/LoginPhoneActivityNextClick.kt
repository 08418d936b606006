/*
 * Turns each click into one Unit on the given subject, letting Rx streams react to presses.
 */
package com.next.space.cflow.user.ui.activity

import android.view.View
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.PublishSubject

class LoginPhoneActivityNextClick(private val subject: PublishSubject<Unit>) : Consumer<View> {
    override fun accept(it: View) {
        subject.onNext(Unit)
    }
}
