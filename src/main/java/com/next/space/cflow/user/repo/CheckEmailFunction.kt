/*
 * Checks an email address. The format is tested locally with RegexUtils.isEmail, and only a valid
 * address is sent to UserApiService.checkEmail, whose BaseResultDto is passed on without
 * unwrapping.
 */
package com.next.space.cflow.user.repo

import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.arch.regex.RegexUtils
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.api.UserApiService
import com.next.space.cflow.user.model.CheckUserDto
import com.next.space.cflow.user.model.EmailEntity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.apiService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object CheckEmailFunction : Function<String, ObservableSource<out BaseResultDto<CheckUserDto>>> {
    override fun apply(it: String): ObservableSource<out BaseResultDto<CheckUserDto>> {
        return if (RegexUtils.isEmail(it)) {
            apiService(UserApiService::class.java)
                .checkEmail(EmailEntity(it))
        } else {
            // An invalid address makes no request. The stream fails at once with a
            // RuntimeException that carries a localized message, so subscribers get onError and no
            // result.
            Observable.error(
                RuntimeException(
                    applicationContext.getString(
                        R.string.loginrepository_kt_str_5
                    )
                )
            )
        }
    }
}
