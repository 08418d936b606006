/*
 * Holds two named integer codes: child is 1 and GROUP is 8.
 */
package com.next.space.model

object EmotionType {
    const val child = 1
    const val GROUP = 8
}
