/*
 * Open base for the quota errors; the message defaults to null, and subclasses supply their own
 * text.
 */
package com.next.space.cflow.user.provider.exception

open class LimitReachedException(msg: String? = null) : Exception(msg)
