package com.next.space.cflow.arch.kotlin

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class CallableMerged<R>(
    mergeScope: CoroutineScope,
    internal val strategy: MergeStrategy,
    private val callable: suspend (List<@JvmSuppressWildcards Any?>) -> R,
) {

    private val idx = AtomicLong(0)
    private val completeId = AtomicLong(-1)

    /**
     * True when the last issued id has finished, since idx is always one ahead of the highest id
     * handed out; with no calls yet, 0 == -1 + 1 holds, so this is true.
     */
    val isComplete get() = idx.get() == completeId.get() + 1

    internal data class InvokeItem<R>(
        val id: Long,
        val args: List<@JvmSuppressWildcards Any?>,
    ) {
        /**
         * Stays a success holding null until process sets the real result.
         */
        var result = RESULT_EMPTY
        override fun toString(): String {
            return "InvokeItem(id=$id, args=$args, result=$result)"
        }
    }

    /**
     * Shares the caller's context under a child Job, so cancel() here cancels only this scope.
     */
    private val innerScope = CoroutineScope(mergeScope.coroutineContext + Job(mergeScope.coroutineContext[Job]))

    internal suspend fun process(item: InvokeItem<R>) {
        try {
            val r = callable(item.args)
            item.result = Result.success(r)
            // completeId is set before emitting so that isComplete reads true by the time a
            // waiting caller resumes.
            completeId.set(item.id)
            // A newer request may cancel this job once completeId is set; the result still goes out.
            withContext(NonCancellable) { resultSharedFlow.emit(item) }
        } catch (e: Throwable) {
            completeId.set(item.id)
            // A request replaced by a newer one emits a failure, so its own caller, and duplicates
            // with the same args, are not left without a result.
            if (e is CancelByTransformLatest) {
                // Frame 2 of the stack trace is used as the log tag; the tag shifts if the call
                // depth here changes.
                val tag = Thread.currentThread().stackTrace[2].run { "$fileName-$methodName" }
                if (saveLogForTag(tag)) {
                    enqueueLog(
                        LogLevel.D,
                        tag,
                        "launch cancel by latest request: cancel $item"
                    )
                }
                withContext(NonCancellable) {
                    item.result = Result.failure(e)
                    resultSharedFlow.emit(item)
                }
            } else {
                item.result = Result.failure(e)
                resultSharedFlow.emit(item)
            }
        } finally {
            Thread.currentThread().stackTrace[2].run { "$fileName-$methodName" }.also { tag ->
                if (saveLogForTag(tag)) {
                    enqueueLog(
                        LogLevel.D,
                        tag,
                        "launch finish: $item"
                    )
                }
            }
        }
    }

    private val requestChannel = Channel<InvokeItem<R>>().also { channel ->
        innerScope.launch {
            (if (strategy == MergeStrategy.KeepOld) {
                channel.receiveAsFlow()
                    .mapLatestThrottleWithPredicate(predicate = ::mergeable) {
                        process(it)
                    }
            } else {
                channel.receiveAsFlow()
                    .mapLatestWithPredicate(predicate = ::mergeable){
                        process(it)
                    }
            }).retry { true }
                .collect()
        }
    }

    private val resultSharedFlow = MutableSharedFlow<InvokeItem<R>>()

    /**
     * Equal args merge only into a request whose result is not out yet: a caller merged into one
     * whose result was already emitted would wait for nothing.
     */
    private fun mergeable(old: InvokeItem<R>, new: InvokeItem<R>) = old.args == new.args && completeId.get() < old.id

    class NoArgs<R>(
        mergeScope: CoroutineScope,
        strategy: MergeStrategy,
        callable: suspend () -> R
    ) : CallableMerged<R>(mergeScope, strategy, { callable() }) {
        suspend operator fun invoke() = super.invoke(arrayOf())
    }


    class OneArgs<T, R>(
        mergeScope: CoroutineScope,
        strategy: MergeStrategy,
        callable: suspend (T) -> R
    ) : CallableMerged<R>(mergeScope, strategy, { callable(it[0] as T) }) {
        suspend operator fun invoke(arg1: T) = super.invoke(arrayOf(arg1))
    }


    class TwoArgs<T1, T2, R>(
        mergeScope: CoroutineScope,
        strategy: MergeStrategy,
        callable: suspend (T1, T2) -> R
    ) : CallableMerged<R>(mergeScope, strategy, { callable(it[0] as T1, it[1] as T2) }) {
        suspend operator fun invoke(arg1: T1, arg2: T2) = super.invoke(arrayOf(arg1, arg2))
    }


    class ThreeArgs<T1, T2, T3, R>(
        mergeScope: CoroutineScope,
        strategy: MergeStrategy,
        callable: suspend (T1, T2, T3) -> R
    ) : CallableMerged<R>(mergeScope, strategy, { callable(it[0] as T1, it[1] as T2, it[2] as T3) }) {
        suspend operator fun invoke(arg1: T1, arg2: T2, arg3: T3) =
            super.invoke(arrayOf(arg1, arg2, arg3))
    }


    class FourArgs<T1, T2, T3, T4, R>(
        mergeScope: CoroutineScope,
        strategy: MergeStrategy,
        callable: suspend (T1, T2, T3, T4) -> R
    ) : CallableMerged<R>(mergeScope, strategy, { callable(it[0] as T1, it[1] as T2, it[2] as T3, it[3] as T4) }) {
        suspend operator fun invoke(arg1: T1, arg2: T2, arg3: T3, arg4: T4) =
            super.invoke(arrayOf(arg1, arg2, arg3, arg4))
    }

    /**
     * Ids start at 0 and grow by one per call; a request is matched to its result by id, or by
     * equal args when it was merged into another request.
     */
    protected suspend operator fun invoke(args: Array<Any?>): R = coroutineScope {
        val id = idx.getAndIncrement()
        val list = args.toList()
        val request = InvokeItem<R>(id, list)
        // The result flow has no replay, so the caller listens before it sends: a result emitted
        // as soon as the collector takes the request (a rendezvous channel) is still seen.
        // a skipped duplicate request receives the result of the request with the same arguments
        val result = async(start = CoroutineStart.UNDISPATCHED) {
            resultSharedFlow.filter { it.id == id || it.args == list }.first()
        }
        requestChannel.send(request)
        result.await().result.getOrThrow() as R
    }

    fun cancel() {
        innerScope.cancel()
    }

    internal object CancelByTransformLatest:
            CancellationException("cancel by transform latest with predicate new request")

    fun<T, R> Flow<T>.mapLatestWithPredicate(
        predicate: (T, T) -> Boolean,
        transform: suspend (value: T) -> R
    ): Flow<R> = channelFlow {
        var previous: T? = null
        var job: Job? = null
        collect { value ->
            var shouldTransform = true
            previous?.let {
                // KeepNew drops a request with the same args as the last accepted one only while
                // that request is still running; once it finishes, the same args start a new run.
                if (predicate(it, value) && job?.isActive == true) shouldTransform = false
            }
            if (shouldTransform) {
                previous = value
                // The old job is joined before the new one starts, so at most one transform runs
                // at a time and results are never emitted out of order.
                job?.cancel(CancelByTransformLatest)
                job?.join()
                job = launch { send(transform(value)) }
            }
        }
    }

    fun<T, R> Flow<T>.mapLatestThrottleWithPredicate(
        predicate: (T, T) -> Boolean,
        transform: suspend (value: T) -> R
    ):Flow<R> = channelFlow {
        var previous: T? = null
        var job: Job? = null
        collect { value ->
            var shouldTransform = true
            previous?.let {
                // KeepOld merges equal args only while the earlier job is still running; once it
                // finishes, the same args start a new run.
                if (predicate(it, value) && job?.isActive == true) shouldTransform = false
            }
            if (shouldTransform) {
                previous = value
                job?.cancel(CancelByTransformLatest)
                job?.join()
                job = launch { send(transform(value)) }
            }
        }
    }

    enum class MergeStrategy {
        /**
         * 保留旧请求，发现有新的请求时会直接取消新的请求
         */
        KeepOld,
        /**
         * 保留新的请求，一旦发现有新的请求时直接取消旧的请求，重新发射新的请求
         */
        KeepNew
    }

    companion object {
        private val RESULT_EMPTY = Result.success<Any?>(null)
    }
}
