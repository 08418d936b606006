package com.next.space.cflow.arch.http

import com.next.space.cflow.arch.http.model.BaseResultDto
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.functions.Function

/**
 * Unwraps an API envelope into its payload. A failed envelope is thrown as a ResponseException; a
 * successful one without data gives [defaultValue], and without a default that is an error.
 */
class HttpResultFunction<T>(private val defaultValue: T? = null) : Function<BaseResultDto<T>, T> {

    override fun apply(result: BaseResultDto<T>): T {
        if (!result.isSuccess) {
            throw ResponseException(result.code, result.msg, result, null)
        }
        return result.data
            ?: defaultValue
            ?: throw NullPointerException("response data is null, code=${result.code}, msg=${result.msg}")
    }
}
