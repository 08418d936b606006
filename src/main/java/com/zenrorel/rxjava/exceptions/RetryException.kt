package com.zenrorel.rxjava.exceptions

/**
 * Thrown to ask a retry predicate for another attempt (see RetryNextException for the IOException one).
 */
class RetryException : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)
}
