/*
 * An unchecked exception carrying a message and an optional cause, matched by
 * TransactionErrorFilter.
 */
package com.next.space.cflow.block

class TransactionException(
    message: String,
    cause: Throwable? = null
) : RuntimeException(message, cause)
