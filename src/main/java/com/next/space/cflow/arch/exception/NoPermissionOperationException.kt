/*
 * Runtime exception for a denied operation, whose four constructors pass straight to
 * RuntimeException's matching ones.
 */
package com.next.space.cflow.arch.exception

/**
 * 没有权限 异常
 */
class NoPermissionOperationException : RuntimeException {
    constructor() : super() {}
    constructor(message: String?) : super(message) {}
    constructor(message: String?, cause: Throwable?) : super(message, cause) {}
    constructor(cause: Throwable?) : super(cause) {}
}
