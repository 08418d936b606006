/*
 * Declares three icon categories: block, workspace and user.
 */
package com.next.space.kmm.common

enum class AppIconType {
    Block,
    Workspace,
    User
}
