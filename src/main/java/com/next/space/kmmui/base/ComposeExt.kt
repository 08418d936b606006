/*
 * Builds Compose state from flows or suspend calls, plus a keyed state holder and a side effect
 * that catches errors. asyncAsState turns one suspend result into a one-value flow and passes it
 * to collectAsStateLazy. collectAsStateLazy builds that flow inside produceState, so it is rebuilt
 * only when initial, key or context change. It then resets the state to the latest initial and
 * launches collection at once.
 */
package com.next.space.kmmui.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember

import com.next.space.kmm.base.AppCoroutineExceptionHandler
import com.next.space.kmm.base.catchWithAppDefault

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * remember is keyed on value, so when the caller passes a different value (by equals) the state is
 * replaced and earlier writes to it are dropped.
 */
@Composable
public fun <T> rememberStateWith(value: T): MutableState<T> = remember(value) {
    mutableStateOf(value)
}

/**
 * 用于把 suspend block 直接接到异步状态上。
 */
@Composable
public inline fun <T : R, R> asyncAsState(
    initial: R,
    key: Any? = null,
    context: CoroutineContext = EmptyCoroutineContext,
    catchError: Boolean = true,
    crossinline asyncBlock: suspend () -> T
): MutableState<R> = collectAsStateLazy(
    initial = initial,
    key = key,
    context = context,
    catchError = catchError
) {
    // crossinline lets asyncBlock run inside the flow builder; the flow emits one value and
    // completes.
    flow { emit(asyncBlock()) }
}

/**
 * Flow在重组时，流会被重新创建，如果不用remember包装，流会被重新创建，导致产生新的流对象，Compose 会取消旧流并启动新流，出现流重新收集
 * 只有在 [key]/[context] 变化时才重建 Flow，调用方传进来的 lambda 可以安全地每次重组都重新创建。
 */
@Composable
public fun <T : R, R> collectAsStateLazy(
    initial: R,
    key: Any? = null,
    context: CoroutineContext = EmptyCoroutineContext,
    catchError: Boolean = true,
    flowProvider: () -> Flow<T>
): MutableState<R> {
    /**
     * produceState 只处理 key 变化后的状态产出即可，
     * 为了保持不中断，这里把“最新的 initial”保存到这个中间状态里。
     */
    val initialState: MutableState<R> = remember { mutableStateOf(initial) }
    var previousFlow: Job? = null
    // produceState restarts this producer when initial, key or context change, and flowProvider is
    // called only here, so a new lambda each recomposition does not restart collection.
    return produceState(initial, key, context) {
        // Key 变化时，把可观察状态重置回“最新的 initial”。
        if (initialState.value != initial) {
            // produceState keeps its value across restarts, so the old result would otherwise stay
            // visible; e.g. initial going from 0 to 5 sets both to 5 until the new flow emits.
            initialState.value = initial
            value = initial
        }
        // With catchError true, errors from the flow go through catchWithAppDefault.
        val innerFlow = if (catchError) flowProvider().catchWithAppDefault() else flowProvider()
        /**
         * flow数据收集前，判断之前是否有流未收集完成，如果有则需要先取消之前的流，并等待收集完成
         */

        // 取消可能正在执行的流。
        previousFlow?.apply {
            cancel()
            join()
        }
        // 立即启动流的收集
        previousFlow = launch(
            start = CoroutineStart.UNDISPATCHED,
            block = ComposeExtCollectAsStateLazyProducer(context, innerFlow, this)
        )
    } as MutableState<R>
}

/**
 * 统一副作用协程里的兜底异常收口。
 */
@Composable
public fun LaunchedEffectWithCatch(
    key1: Any?,
    errorHandler: (Throwable) -> Unit = AppCoroutineExceptionHandler.Default.errorHandler,
    block: suspend CoroutineScope.() -> Unit
) {
    // The effect restarts whenever key1 changes; any Throwable thrown by block is handed to
    // errorHandler instead of escaping the coroutine.
    LaunchedEffect(key1) {
        try {
            this.block()
        } catch (e: Throwable) {
            errorHandler(e)
        }
    }
}
