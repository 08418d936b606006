/*
 * Renders TeX equations to bitmaps through one lazily built, off-screen KatexView, one equation at
 * a time. addTask answers at once from an LRU cache of finished bitmaps or from the set of
 * equations that failed before. Otherwise the request joins an insertion-ordered queue keyed by
 * equation. processQueue shows the head equation, and the view's listener completes that head,
 * pops it and moves on, so the queue, cache and failure set are shared state driven by these
 * callbacks.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView

import androidx.collection.LruCache

import com.calreren.katexview.KatexView
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.utils.getDp

@Deprecated("")
object TexRender {
    private data class Task(
        val equation: String,
        val onSuccess: (Bitmap) -> Unit,
        val onFailed: () -> Unit
    )

    /**
     * Holds at most 100 finished bitmaps, keyed by equation text.
     */
    private val renderCache = LruCache<String, Bitmap>(100)
    private val texView by lazy {
        KatexView(XXF.getApplication()).apply {
            WebView.enableSlowWholeDocumentDraw()
            setDisplayMode(false)
            // Sizes and lays out the view itself to at most 400 by 800 dp, so it has bounds to
            // draw into.
            measure(
                View.MeasureSpec.makeMeasureSpec(getDp(400), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(getDp(800), View.MeasureSpec.AT_MOST)
            )
            layout(
                0,
                0,
                maxOf(getDp(400), getDp(1)),
                maxOf(getDp(800), getDp(1))
            )

            setOnErrorMessageListener(object : KatexView.ErrorMessageListener {
                override fun onError(message: String) {
                    // A failure removes the head task and remembers its equation, so later
                    // requests for it fail at once, then starts the next task.
                    taskQueue.popFirst()?.also { task ->
                        failedTask.add(task.equation)
                        task.onFailed()
                        processQueue()
                    }
                }

                // Renders still to be discarded (re-rendered) before a result is cached
                private var dryRunNeeded = 5
                override fun onSuccess(result: KatexView.ShowResult) {
                    if (result.bounds.width() == 0 || result.bounds.height() == 0) {
                        onError(getApplicationContext().getString(R.string.formulainsertdialog_kt_str_2))
                        return
                    }

                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    val bitmap = Bitmap.createBitmap(
                        result.bounds.width(),
                        result.bounds.height(),
                        Bitmap.Config.ARGB_8888
                    )

                    val canvas = Canvas(bitmap)
                    // Shifts the canvas by the scroll offset and the result's top-left, so the
                    // equation's bounds land at the bitmap origin.
                    canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
                    canvas.translate(-result.bounds.left.toFloat(), -result.bounds.top.toFloat())
                    draw(canvas)

                    // The first five successes are discarded and the head is shown again.
                    // Afterwards the counter resets to one, so each later equation is cached on
                    // its second success (1→0, then 0→1).
                    if (dryRunNeeded > 0) {
                        dryRunNeeded--
                        processQueue()
                        return
                    }
                    dryRunNeeded++
                    renderCache.put(result.equation, bitmap)
                    // The bitmap goes only to a head task with the same equation, which is popped
                    // after its callback runs.
                    taskQueue.values
                        .firstOrNull()
                        ?.takeIf { it.equation == result.equation }
                        ?.also { it.onSuccess(bitmap) }
                        ?.also { taskQueue.popFirst() }
                        ?.also { processQueue() }
                }
            })
        }
    }

    private val taskQueue = linkedMapOf<String, Task>()
    private val failedTask = mutableSetOf<String>()

    /**
     * Removes and returns the earliest entry; removing through keys also drops it from the map.
     */
    private fun <K, V> LinkedHashMap<K, V>.popFirst(): V? {
        val key = keys.firstOrNull() ?: return null
        val value = get(key)
        keys.remove(key)
        return value
    }

    fun addTask(
        equation: String,
        onSuccess: (Bitmap) -> Unit,
        onFailed: () -> Unit
    ) {
        val cache = renderCache[equation]
        if (cache != null) {
            onSuccess(cache)
            return
        }
        if (failedTask.contains(equation)) {
            onFailed()
            return
        }
        // Only an empty queue starts rendering here; other tasks wait for the listener to finish
        // those ahead.
        if (taskQueue.isEmpty()) {
            taskQueue[equation] = Task(equation, onSuccess, onFailed)
            processQueue()
            return
        }

        // A repeated request keeps its queue place, since replacing a LinkedHashMap value keeps
        // insertion order, and chains both callbacks.
        val oldTask = taskQueue[equation]
        if (oldTask != null) {
            taskQueue[equation] = Task(
                equation,
                {
                    oldTask.onSuccess(it)
                    onSuccess(it)
                },
                {
                    oldTask.onFailed()
                    onFailed()
                }
            )
        } else {
            taskQueue[equation] = Task(equation, onSuccess, onFailed)
        }
    }

    private fun processQueue() {
        val currentTask = taskQueue.values.firstOrNull()
                ?.equation ?: return
        texView.rawText = currentTask
    }


}
