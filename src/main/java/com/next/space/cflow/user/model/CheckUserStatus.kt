/*
 * Int status codes: CAN_LOGIN is 1 and CAN_SIGN is 0.
 */
package com.next.space.cflow.user.model

object CheckUserStatus {
    const val CAN_LOGIN = 1

    // 可以注册
    const val CAN_SIGN = 0

}
