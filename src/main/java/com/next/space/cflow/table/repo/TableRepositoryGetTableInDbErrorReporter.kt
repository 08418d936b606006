package com.next.space.cflow.table.repo

import com.next.space.cflow.arch.utils.MonitorUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reports the error to monitoring and does not handle it.
 */
object TableRepositoryGetTableInDbErrorReporter : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        //异常监控 上报数据
        MonitorUtils.sendException(error)
    }
}
