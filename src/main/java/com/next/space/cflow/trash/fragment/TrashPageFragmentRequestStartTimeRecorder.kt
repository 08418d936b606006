/*
 * Writes the current time into the shared start-time reference each time the trash-list request is
 * subscribed, including every retry resubscription.
 */
package com.next.space.cflow.trash.fragment

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

import java.util.concurrent.atomic.AtomicReference

internal class TrashPageFragmentRequestStartTimeRecorder(private val startTime: AtomicReference<Long?>) :
    Consumer<Disposable> {
    override fun accept(it: Disposable) {
        startTime.set(System.currentTimeMillis())
    }
}
