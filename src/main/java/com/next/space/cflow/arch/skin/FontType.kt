/*
 * Three font weight levels, from normal through medium to bold.
 */
package com.next.space.cflow.arch.skin

enum class FontType {
    NORMAL,
    MEDIUM,
    BOLD
}
