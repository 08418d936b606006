/*
 * Stores each string an RxJava stream emits into ClipperRepository.nextIcon, replacing the
 * previous value.
 */
package com.next.space.cflow.clipper.repo

import io.reactivex.rxjava3.functions.Consumer

internal object ClipperRepositoryNextIconStorer : Consumer<String> {
    override fun accept(it: String) {
        ClipperRepository.nextIcon = it
    }
}
