/*
 * Clears the stored next icon whenever an icon string arrives, ignoring the string itself.
 */
package com.next.space.cflow.clipper.repo

import io.reactivex.rxjava3.functions.Consumer

internal object ClipperRepositoryNextIconClearer : Consumer<String> {
    override fun accept(it: String) {
        ClipperRepository.nextIcon = null
    }

}
