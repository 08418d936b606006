package com.next.space.kmm.base

import com.next.space.kmm.net.core.HttpRestfulException
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * kmm 的原子 Long（Android 上即 AtomicLong）
 */
typealias AppAtomicLong = AtomicLong

/**
 * 全局协程作用域（同 AppGlobalScope）：不随页面结束，异常交给 AppCoroutineExceptionHandler.Default
 */
val appGlobalScope: CoroutineScope
    get() = AppGlobalScope

/**
 * kmm 侧共用的 Json：忽略未知字段、宽松解析、枚举未知值按默认值处理
 */
val jsonKmm: Json = Json {
    ignoreUnknownKeys = true
    isLenient = true
    coerceInputValues = true
    explicitNulls = false
    encodeDefaults = true
}

/**
 * 协程异常处理：取消不算错误，其余异常交给 errorHandler
 */
class AppCoroutineExceptionHandler(
    val errorHandler: (Throwable) -> Unit,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (exception is CancellationException) return
        errorHandler(exception)
    }

    companion object {
        /**
         * 默认处理：打印异常；接口返回的业务错误（HttpRestfulException）以 toast 提示其信息
         */
        val Default = AppCoroutineExceptionHandler { e ->
            if (e is CancellationException) return@AppCoroutineExceptionHandler
            e.printStackTrace()
            if (e is HttpRestfulException) {
                e.message?.takeIf { it.isNotBlank() }?.let { toast(it) }
            }
        }
    }
}

/**
 * 启动协程，块内未捕获的异常交给 exceptionHandler，不会让作用域崩溃
 */
fun CoroutineScope.launchWithCatchError(
    context: CoroutineContext = EmptyCoroutineContext,
    exceptionHandler: AppCoroutineExceptionHandler = AppCoroutineExceptionHandler.Default,
    block: suspend CoroutineScope.() -> Unit,
): Job {
    return launch(context + exceptionHandler) {
        try {
            block()
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            exceptionHandler.errorHandler(e)
        }
    }
}

/**
 * 在 scope 中收集此 flow，异常交给 exceptionHandler（相当于 catch + launchIn）
 */
fun <T> Flow<T>.launchInWithCatchError(
    scope: CoroutineScope,
    exceptionHandler: AppCoroutineExceptionHandler = AppCoroutineExceptionHandler.Default,
): Job {
    return scope.launchWithCatchError(exceptionHandler = exceptionHandler) {
        collect { }
    }
}

/**
 * 上游异常交给默认处理后结束此 flow（不再向下游抛出）
 */
fun <T> Flow<T>.catchWithAppDefault(): Flow<T> = catch { e ->
    if (e is CancellationException) throw e
    AppCoroutineExceptionHandler.Default.errorHandler(e)
}
