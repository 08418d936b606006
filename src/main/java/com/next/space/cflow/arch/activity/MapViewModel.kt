/*
 * Acts as a ViewModel that is also a string-keyed mutable map, passing every map call to the
 * backing map, and empties that map when the ViewModel is cleared or when an attached lifecycle
 * owner is destroyed. Assigning lifecycleOwner stores it weakly and cancels the previous watcher.
 * It then clears at once if the lifecycle is already destroyed, or otherwise launches a coroutine
 * in the lifecycle's scope that waits for cancellation.
 */
package com.next.space.cflow.arch.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.coroutineScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

internal class MapViewModel(
    private val map: MutableMap<String, Any> = mutableMapOf()
) : ViewModel(), MutableMap<String, Any> by map {

    // 1. 使用 WeakReference 防止内存泄漏
    private var lifecycleOwnerRef = WeakReference<LifecycleOwner?>(null)

    private var watcherJob: Job? = null

    internal var lifecycleOwner: LifecycleOwner?
        get() = lifecycleOwnerRef.get()
        set(value) {
            // Assigning the same owner again returns early, so the running watcher is kept rather
            // than restarted.
            if (value == lifecycleOwnerRef.get()) return
            lifecycleOwnerRef = WeakReference(value)
            watcherJob?.cancel()
            watcherJob = null

            value?.lifecycle?.let { lifecycle ->
                // 2. 检查生命周期是否已经结束
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    // 如果已经结束，直接在主线程触发清理（lifecycle 的 scope 已不可用）
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        clear()
                    }
                } else {
                    // 3. 生命周期未结束时，在 lifecycle 的 scope 中等待其取消
                    watcherJob = lifecycle.coroutineScope.launch {
                        try {
                            // 保持挂起直到 Scope 被取消
                            awaitCancellation()
                        } finally {
                            // 4. 这里只有在 Scope 被取消（通常是 Lifecycle 销毁）时才会执行
                            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                                clear()
                            }
                        }
                    }
                }
            }
        }

    override fun onCleared() {
        map.clear()
    }
}
