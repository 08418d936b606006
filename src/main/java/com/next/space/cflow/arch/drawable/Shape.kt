/*
 * Lists the drawable shapes: rectangle, oval and line.
 */
package com.next.space.cflow.arch.drawable

enum class Shape {
    RECTANGLE, OVAL, LINE
}
