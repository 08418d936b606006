/*
 * An IOException subtype whose four constructors pass message and cause straight to the
 * superclass.
 */
package com.zenrorel.rxjava.exceptions

import java.io.IOException

class RetryNextException : IOException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?): super(message, cause)
    constructor(cause: Throwable?): super(cause)
}
