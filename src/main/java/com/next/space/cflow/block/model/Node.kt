/*
 * Tree node holding a value, an optional copy and two child lists.
 */
package com.next.space.cflow.block.model

class Node<T>(var current: T) {
    var copyOfCurrent: T ?= null
    var child: List<Node<T>> ? = null
    var extendChild: List<Node<T>> ? = null
}
