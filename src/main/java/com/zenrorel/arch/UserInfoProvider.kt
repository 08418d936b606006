package com.zenrorel.arch

/**
 * Tells the framework who is signed in; caches and stores are kept per user.
 */
interface UserInfoProvider {
    val userId: String?
}
