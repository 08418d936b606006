/*
 * Subscribes to the receiver only after the capacity check for copying uuids into toSpace emits,
 * and again for each emission.
 */
package com.next.space.cflow.editor.ui.repo

import io.reactivex.rxjava3.core.Observable

fun <T> Observable<out T>.checkCapacityForCopy(
    toSpace: String,
    uuids:List<String>,
    forMoveSpace:Boolean=false
): Observable<T> {
    return EditorRepository.checkCapacityForCopy(toSpace, uuids,forMoveSpace).flatMap {
        this@checkCapacityForCopy
    }
}
