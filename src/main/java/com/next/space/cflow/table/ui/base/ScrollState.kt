/*
 * Keeps a group of RecyclerViews scrolled horizontally in step and holds their shared scroll
 * position in one Bundle. When a registered view scrolls, its layout manager writes its state into
 * the Bundle, listeners are told, and each other registered view is moved by the same dx or
 * restored from the Bundle. Width changes are debounced and saved again, and scrollToState
 * replaces the Bundle and restores every view. Views join through addRecycleView, and destruction
 * of the lifecycle owner detaches them all.
 */
package com.next.space.cflow.table.ui.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.table.ui.boardlayout.BoardLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

class ScrollState(
    val group: String,
    val lifecycleOwner: LifecycleOwner
) {
    val recyclerViewScrolledMap = mutableSetOf<RecyclerView>()
    private val saveState = Bundle()

    private val listeners =
        CopyOnWriteArrayList<HorizonScrollRecycleViewSyncHelper.ScrollStateChangeListener>()

    /**
     * If the owner is already destroyed, clearState is launched at once on the main dispatcher;
     * otherwise a coroutine in the lifecycle scope suspends until that scope is cancelled and
     * clears only if the state is then DESTROYED.
     */
    init {
        val lifecycle = lifecycleOwner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            CoroutineScope(Dispatchers.Main.immediate).launch { clearState() }
        } else {
            lifecycle.coroutineScope.launch {
                try {
                    awaitCancellation()
                } finally {
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                        clearState()
                    }
                }
            }
        }
    }

    /**
     * Sum of dx from the view that started each scroll; synced scrollBy calls are filtered out by
     * selfScrolling, so scrolls of 30 then -10 leave 20.
     */
    var totalScrolled: Int = 0
        private set

    // Guards against re-entrant scroll callbacks while the other views are being synced.
    private var selfScrolling = false
    private val scrollChangeListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A dx of 0 means a purely vertical scroll, which needs no syncing.
            if (selfScrolling || dx == 0) {
                return
            }
            selfScrolling = true
            totalScrolled += dx
            saveScroll(recyclerView)
            recyclerViewScrolledMap.forEach {
                if (it == recyclerView) return@forEach
                // A view with pending adapter updates gets the saved Bundle restored instead of a
                // relative scrollBy.
                if (it.hasPendingAdapterUpdates()) {
                    setScroll(it)
                } else {
                    val layoutManager = it.layoutManager as? BoardLayoutManager
                    // The BoardLayoutManager flag is on only for the span of this scrollBy and
                    // switched back right after.
                    layoutManager?.tmpEnableHorizonScroll = true
                    it.scrollBy(dx, 0)
                    layoutManager?.tmpEnableHorizonScroll = false
                }
            }
            selfScrolling = false
        }
    }

    /**
     * A burst of width changes collapses into one save 500 ms after the last one, run on the main
     * thread.
     */
    private val saveStateWhenLayoutChangeSubj: PublishSubject<RecyclerView> = PublishSubject.create<RecyclerView>()
        .apply {
            this.debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(
                    AndroidSchedulers.mainThread(), false
                )
                .subscribe { saveScroll(it) }
        }
    // Saves the scroll state again once the width of a view has changed.
    private val layoutChangeListener =
        object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Only a width change counts; a move or a height change with the same width is
                // ignored.
                if (right - left != oldRight - oldLeft) {
                    saveStateWhenLayoutChangeSubj.onNext((v as RecyclerView))
                }
            }
        }

    fun addScrollStateChangeListener(listener: HorizonScrollRecycleViewSyncHelper.ScrollStateChangeListener) {
        // A listener already present is not added again, so it is called once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeScrollStateChangeListener(listener: HorizonScrollRecycleViewSyncHelper.ScrollStateChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Copies the saved entries into outState when given, otherwise into a new Bundle.
     */
    fun getSaveState(outState: Bundle? = null): Bundle {
        val state = outState ?: Bundle()
        state.putAll(saveState)
        return state
    }

    /**
     * The Bundle is replaced, not merged, before all views are restored and listeners notified.
     */
    fun scrollToState(state: Bundle) {
        saveState.clear()
        saveState.putAll(state)
        syncAllState()
        listeners.forEach {
            it.onScrollStateChanged(saveState)
        }
    }

    fun syncAllState() {
        recyclerViewScrolledMap.forEach { setScroll(it) }
    }

    fun addRecycleView(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
            as? HorizonScrollRecycleViewSyncHelper.HorizonScrollLayoutManager
            ?: return
        // The first view added while the Bundle is empty seeds it from its own layout manager, so
        // later views restore to that position.
        if (saveState.isEmpty) {
            layoutManager.initialHorizonScrollState(saveState)
        }
        setScroll(recyclerView)
        // add returns false for a view already registered, so its listeners are not attached twice
        // while setScroll still runs.
        if (recyclerViewScrolledMap.add(recyclerView)) {
            recyclerView.addOnScrollListener(scrollChangeListener)
            recyclerView.addOnLayoutChangeListener(layoutChangeListener)
        }
    }

    fun removeRecycleView(recyclerView: RecyclerView) {
        recyclerViewScrolledMap.remove(recyclerView)
        recyclerView.removeOnScrollListener(scrollChangeListener)
        recyclerView.removeOnLayoutChangeListener(layoutChangeListener)
    }

    /**
     * saveState is kept, so views added afterwards still restore to the last saved position.
     */
    internal fun clearState() {
        recyclerViewScrolledMap.forEach {
            it.removeOnScrollListener(scrollChangeListener)
            it.removeOnLayoutChangeListener(layoutChangeListener)
        }
        recyclerViewScrolledMap.clear()

    }

    private fun saveScroll(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
            as? HorizonScrollRecycleViewSyncHelper.HorizonScrollLayoutManager
            ?: return
        // Cleared first so keys from an earlier state do not linger.
        saveState.clear()
        layoutManager.saveHorizonScrollState(saveState)
        listeners.forEach {
            it.onScrollStateChanged(saveState)
        }
    }

    private fun setScroll(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager
            as? HorizonScrollRecycleViewSyncHelper.HorizonScrollLayoutManager
        // A view whose layout manager is not a HorizonScrollLayoutManager is left as it is.
        layoutManager?.restoreHorizonScrollState(saveState)
    }
}
