package com.next.space.cflow.arch.activity

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zenrorel.application.lifecycle.findViewLifecycleOwner
import com.zenrorel.arch.component.BottomSheetWindowComponent
import com.zenrorel.arch.fragment.navigation.INavigationController
import com.zenrorel.arch.fragment.navigation.NavigationContainer
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

val View.associateLifecycleOwner: LifecycleOwner?
    get() = this.findViewLifecycleOwner()


val View.associateFragment: Fragment?
    get() {
        return associateLifecycleOwner as? Fragment
    }

/**
 * Lazy: each step reads parentFragment when advanced, so the sequence reflects the tree at
 * iteration time and excludes this fragment.
 */
val Fragment.ancestorFragments: Iterator<Fragment>
    get() {
        var currentFragment: Fragment? = this.parentFragment
        return iterator {
            while (currentFragment != null) {
                yield(currentFragment!!)
                currentFragment = currentFragment!!.parentFragment
            }
        }
    }

val LifecycleOwner.fragmentManager: FragmentManager?
    get() {
        return when (this) {
            is FragmentActivity -> this.supportFragmentManager
            is Fragment -> this.childFragmentManager
            else -> {
                null
            }
        }
    }

/**
 * Walks the owner, then the Dialog of a DialogFragment, then the parent Fragment or else the
 * Activity; returns the first match passing filter, or null at the top.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> LifecycleOwner.findAncestorWithType(clazz: Class<T>, filter: T.() -> Boolean = { true }): T? {
    // 情况 1: 当前 LifecycleOwner 本身就是我们想要找的类型 (比如 Dialog)
    if (clazz.isInstance(this) && (this as T).filter()) {
        return this as T
    }

    // 情况 2: 如果当前是 Fragment (包括 DialogFragment)，检查其内容是否是目标类型
    // 这一步是为了从 DialogFragment 中获取到内部的 Dialog 对象
    if (this is DialogFragment) {
        val dialog = this.dialog
        if (clazz.isInstance(dialog) && (dialog as T).filter()) {
            return clazz.cast(dialog)
        }
    }

    // 情况 3: 递归向上查找父级
    val host = if (this is Fragment) {
        // 如果是 Fragment，优先找它的父 Fragment，
        // 找不到再找 Activity
        this.parentFragment ?: this.activity
    } else {
        // 如果已经是 Activity，就没有更上层的了
        null
    }

    // 将宿主继续传递给递归函数自己处理
    return (host as? LifecycleOwner)?.findAncestorWithType(clazz, filter)
}

/**
 * A Dialog window wins over the Activity window, so content inside a dialog resolves to the
 * dialog's window; a Dialog with no window falls through to the Activity.
 */
fun LifecycleOwner.findAttachedWindow(): Window? {
    //dialog
    findAncestorWithType(clazz = Dialog::class.java)?.let {
        it.window?.let { window ->
            return window
        }
    }
    //activity
    findAncestorWithType(clazz = Activity::class.java)?.let {
        return it.window
    }

    return null
}
/**
 * Runs the given [action] when the lifecycle moves to the DESTROYED state.
 *
 * This is a convenience method for common destruction cleanup tasks.
 * The action is guaranteed to be executed on the main thread.
 *
 * @param action The callback to execute upon destruction.
 */
fun LifecycleOwner.doOnDestroy(action: () -> Unit): Job {
    val lifecycle = this.lifecycle
    // Simply delegate to the more 'native' extension function on Lifecycle
    return lifecycle.doOnDestroy(action)
}


/**
 * Runs an action when the Lifecycle reaches the DESTROYED state.
 *
 * If the lifecycle is already at or past DESTROYED, the action is executed immediately
 * in a coroutine dispatched on the main thread.
 *
 * @param action The callback to be executed on destruction.
 */
fun Lifecycle.doOnDestroy(action: () -> Unit): Job {
    // When already DESTROYED, lifecycle.coroutineScope is cancelled and would never run the
    // action, so a standalone main-thread scope runs it instead.
    return if (currentState == Lifecycle.State.DESTROYED) {
        CoroutineScope(Dispatchers.Main.immediate).launch(block = LifeCycleExtDestroyActionRunner(action))
    } else {
        this.coroutineScope.launch(block = LifeCycleExtDestroyAwaiter(this, action))
    }
}

inline fun View.findViewTreeViewModelStoreMap(): MutableMap<String, Any>? {
    return findViewTreeViewModelStoreOwner()?.findViewTreeViewModelStoreMap(associateLifecycleOwner)
}

/**
 * The map is one MapViewModel per ViewModelStoreOwner, so every caller with the same owner shares
 * the same entries.
 */
fun ViewModelStoreOwner.findViewTreeViewModelStoreMap(lifecycleOwner: LifecycleOwner?): MutableMap<String, Any> {
    val viewModel = ViewModelProvider(this)[MapViewModel::class.java]

    // 调用 setLifecycleOwner 来注册生命周期监听。
    // 1. 如果外部传入了 lifecycleOwner，就使用它。
    // 2. 如果没有传入，并且当前的 ViewModelStoreOwner 恰好也是一个 LifecycleOwner (例如 Activity/Fragment)，则将其自身作为监听源。
    val lifecycleToObserve: LifecycleOwner? = lifecycleOwner ?: this as? LifecycleOwner
    if (lifecycleToObserve != null) {
        viewModel.lifecycleOwner = lifecycleToObserve
    }

    return viewModel
}

/**
 * Entries are keyed by class name plus key, so the same key with different types stays apart; T
 * needs a public no-arg constructor or getConstructor throws.
 */
inline fun <reified T : Any> ViewModelStoreOwner.getSharedState(key: String = "default", lifecycleOwner: LifecycleOwner?): MutableStateFlow<T> {
    val viewModel = findViewTreeViewModelStoreMap(lifecycleOwner)
    val fullKey = "share_state_${T::class.java.name}_$key"

    // The first caller creates the state; later callers get the same flow, and a stored value of
    // another type under this key fails at the cast.
    return viewModel.getOrPut(fullKey) {
        val instance = T::class.java.getConstructor().newInstance()
        MutableStateFlow(instance)
    } as MutableStateFlow<T>
}


/**
 * 将 Lifecycle 的生命周期状态转换为一个 RxJava Observable。
 *
 * 当 Lifecycle 的生命周期达到指定状态时，此 Observable 会发射一个 `Unit` 并立即 `onComplete`。
 *
 * @param state 要观察的目标生命周期状态 (Lifecycle.State.*)。
 * @return 一个 Observable，它在满足条件时发射一个值，然后正常完成。
 */
fun Lifecycle.whenLifeCycleState(state: Lifecycle.State): Observable<Unit?> {
    return Observable.create<Unit> { emitter ->
        if (state == Lifecycle.State.DESTROYED) {
            if (this.currentState == state) {
                emitter.onNext(Unit)
                emitter.onComplete()
                return@create
            }

            // This check can never be true here, because the DESTROYED case returned above; only
            // the else branch runs.
            val job = if (this.currentState == Lifecycle.State.DESTROYED) {
                CoroutineScope(Dispatchers.Main.immediate).launch(
                    block = LifeCycleExtImmediateStateEmitter(emitter)
                )
            } else {
                this@whenLifeCycleState.coroutineScope.launch(
                    block = LifeCycleExtDestroyedStateEmitter(this@whenLifeCycleState, emitter)
                )
            }

            // Disposing the Observable cancels the waiting coroutine, so no emission reaches a
            // disposed emitter.
            emitter.setCancellable {
                job.cancel()
            }

            return@create
        }
        // The job lives in lifecycle.coroutineScope, so it is cancelled with the lifecycle even
        // when nobody disposes.
        val job = this.coroutineScope.launch(
            block = LifeCycleExtStateReachedEmitter(this@whenLifeCycleState, state, emitter)
        )

        emitter.setCancellable {
            job.cancel()
        }
    }
}

/**
 * Depth-first: a whole FragmentManager level is checked before descending, so a match near the top
 * wins; returns null when nothing matches.
 */
fun traverseFragmentTree(
    fragmentManager: FragmentManager,
    onEach: (Fragment) -> Boolean
): Fragment? {
    fragmentManager.fragments.firstOrNull(onEach)?.let {
        return it
    }
    return fragmentManager.fragments.firstNotNullOfOrNull {
        traverseFragmentTree(it.childFragmentManager, onEach)
    }
}

/**
 * Stops at the nearest INavigationController or NavigationContainer; an Activity that is neither
 * ends the search with null.
 */
fun LifecycleOwner.findNavController(): INavigationController? {
    return when {
        this is INavigationController -> this
        this is NavigationContainer -> this.navigationController
        else -> {
            // Not a navigator-related type, traverse up the hierarchy
            val parent = when (this) {
                is Fragment -> this.parentFragment ?: this.activity
                else -> null
            }
            (parent as? LifecycleOwner)?.findNavController()
        }
    }
}

val LifecycleOwner.hostActivity: Activity?
    get() {
        // 用同样的方式去获取宿主 Activity，可以处理 Fragment 嵌套和 Activity 的情况。
        return when (this) {
            is Fragment -> this.activity
            is Activity -> this
            else -> null
        }
    }

/**
 * Does nothing unless the navigation owner is a BottomSheetWindowComponent.
 */
fun LifecycleOwner.disableDragDismiss() {
    val navigationController = findNavController()
    val navigatorArch = navigationController?.navigationLifecycleOwner
    val bottomSheetComponent = navigatorArch as? BottomSheetWindowComponent ?: return

    // 记录下原始的可拖动状态
    val originalState = bottomSheetComponent.behavior?.isDraggable == true

    lifecycleScope.launch {
        // repeatOnLifecycle returns only when the lifecycle is destroyed, so the restore below
        // runs at destruction.
        repeatOnLifecycle(Lifecycle.State.RESUMED, LifeCycleExtDragDisabler(bottomSheetComponent))

        // 生命周期销毁后恢复原始的可拖动状态
        bottomSheetComponent.behavior?.isDraggable = originalState
    }


    lifecycleScope.launch {
        // 对于 `onStart` 而言，我们使用 `STARTED` 这个状态。
        // 这个协程将满足：
        // 1. 只要当前生命周期状态 **大于等于** STARTED，就执行下面的代码块。
        // 2. 当生命周期状态 **低于** STARTED 时，代码块会被取消。
        // 3. 当生命周期状态再次升至 STARTED 时，代码块会自动重启。
        repeatOnLifecycle(
            Lifecycle.State.STARTED,
            LifeCycleExtDragStateRestorer(bottomSheetComponent, originalState)
        )

    }
}
