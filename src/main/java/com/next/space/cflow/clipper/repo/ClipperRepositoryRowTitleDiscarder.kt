/*
 * Maps an optional title to Unit, discarding the value whether or not one is present.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.cflow.arch.utils.OptionalX

import io.reactivex.rxjava3.functions.Function

internal object ClipperRepositoryRowTitleDiscarder : Function<OptionalX<String>, Unit> {
    override fun apply(it: OptionalX<String>) {
    }
}
