/*
 * Pairs a name with an Int head id; open for subclassing.
 */
package com.next.space.cflow.editor.bean

open class Animal(val headId: Int, val name: String)
