package com.next.space.cflow.user.repo

import com.next.space.cflow.arch.utils.UserSpService

import io.reactivex.rxjava3.functions.Consumer

/**
 * Error handler that restores the authorization token saved before the login attempt.
 */
internal class UserRepositoryPreviousTokenRestorer(private val previousToken: String) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        UserSpService.authorization = previousToken
    }
}
