/*
 * Lists modifier keys; their declaration order sets the sorted order used in KeyMatch.
 */
package com.next.space.cflow.arch.keyboard

enum class MetaKey {
    Ctrl, Alt, Shift
}
