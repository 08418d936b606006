/*
 * Event bus in which sendEvent pushes any object into one shared flow and subscribers filter it by
 * class; register starts a collector in the app global scope and keeps its Job under an increasing
 * id, so unregister can cancel it.
 */
package com.next.space.kmm.common

import com.next.space.kmm.base.AppAtomicLong
import com.next.space.kmm.base.appGlobalScope
import com.next.space.kmm.base.launchInWithCatchError
import io.ktor.util.collections.ConcurrentMap
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach

/**
 * 事件总线
 * 注意:
 * 数据状态建议使用StateFlow
 * 事件监听的处理不要太重，防止在主线程里分发的事件影响其它监听做处理
 */
object AppBus {

    /**
     * With no replay, events sent while nobody collects are dropped, and the unbounded extra
     * buffer lets tryEmit succeed without suspending.
     */
    private val bus: MutableSharedFlow<Any> = MutableSharedFlow<Any>(
        extraBufferCapacity = Int.MAX_VALUE,
    )

    private val listeners = ConcurrentMap<Long, Job>()
    private val idGenerator = AppAtomicLong(0L)

    /**
     * 注册监听
     * @param cls 事件类型
     * @return 监听id, 用于解除监听
     */
    fun <T : Any> register(cls: KClass<T>, listener: (T) -> Unit): Long {
        val id = idGenerator.getAndIncrement()

        listeners[id] = subscribe(cls)
            .onEach {
                listener(it)
            }
            .launchInWithCatchError(appGlobalScope)

        logd { "注册监听: $cls， $listener, $id" }
        return id
    }

    /**
     * 解除监听
     */
    fun unregister(id: Long) {
        // An unknown id is ignored, because remove returns null.
        listeners.remove(id)?.cancel()
        logd { "解除监听: $id, rest listeners: ${listeners.keys}" }
    }

    fun <T : Any> subscribe(cls: KClass<T>): Flow<T> {
        // filterIsInstance also passes subclasses of cls.
        return bus.filterIsInstance(cls)
    }

    inline fun <reified T : Any> subscribeAppEvent(): Flow<T> {
        return subscribe(T::class)
    }

    fun sendEvent(event: Any) {
        bus.tryEmit(event)
    }
}
