package com.zenrorel.arch.json.datastructure

/**
 * A list that JSON null (or a missing field) reads as empty rather than null.
 */
open class ListOrEmpty<E> : ArrayList<E> {
    constructor() : super()
    constructor(initialCapacity: Int) : super(initialCapacity)
    constructor(c: Collection<E>) : super(c)
}
