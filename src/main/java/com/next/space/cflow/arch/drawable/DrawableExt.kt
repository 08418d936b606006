/*
 * Both mutate first so other users of the drawable keep their alpha; 76 is about 30% opacity.
 */
package com.next.space.cflow.arch.drawable

import android.graphics.drawable.Drawable

fun Drawable.disable(): Drawable {
    mutate()
    alpha = 76
    return this
}
fun Drawable.enable(): Drawable {
    mutate()
    alpha = 255
    return this
}
