/*
 * Log levels, whose ordinals follow the declared order V, I, D, E, W.
 */
package com.next.space.cflow.arch

enum class LogLevel {
    V,
    I,
    D,
    E,
    W
}
