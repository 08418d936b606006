/*
 * Holds a QQ access token in an open class that can be subclassed.
 */
package com.next.space.cflow.user.repo

open class QQResp(
    val access_token: String
)
