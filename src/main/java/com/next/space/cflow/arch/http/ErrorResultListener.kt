/*
 * Callback taking a BaseResultDto, registered per integer code in the listener map.
 */
package com.next.space.cflow.arch.http

import com.next.space.cflow.arch.http.model.BaseResultDto

interface ErrorResultListener {

    fun onResult(base: BaseResultDto<*>)

}
