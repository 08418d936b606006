package com.next.space.cflow.arch.utils

/**
 * Implementers expose the object that reflective calls act on through refObj.
 */
interface ReflectClassDelegate {
    val refObj: Any
}
