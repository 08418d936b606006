package com.next.space.cflow.editor.ui.widget

import android.graphics.Rect
import android.webkit.JavascriptInterface
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * The object CodeMirrorView adds to its page as "bridge": the page's script reports focus, content
 * and selection changes through it, and the view reads the last reported selection from it.
 * Script calls arrive on a WebView thread, so the fields are volatile and the subjects serialized.
 */
internal class JSBridge {

    /** The editor in the page took focus (a tap); the view then takes focus too. */
    val focusSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()

    /** The whole text after each edit. */
    val contentSubject: Subject<String> = PublishSubject.create<String>().toSerialized()

    /** The selection (or cursor) moved. */
    val selectionSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()

    /** Selection box in view pixels (left, top, right, bottom of the selected range). */
    @Volatile
    var selectionCoords: Rect = Rect()
        private set

    /** Selection as character offsets into the text: start to end. */
    @Volatile
    var selectionRange: Pair<Int, Int> = 0 to 0
        private set

    /** Selection as line/column: left/top = column/line of the start, right/bottom = of the end. */
    @Volatile
    var selectionPos: Rect = Rect()
        private set

    @Volatile
    var lineCount: Int = 1
        private set

    @JavascriptInterface
    fun onFocus() {
        focusSubject.onNext(Unit)
    }

    @JavascriptInterface
    fun onContentChange(content: String?, lineCount: Int) {
        this.lineCount = lineCount
        contentSubject.onNext(content.orEmpty())
    }

    /**
     * Called by the page with the selection as offsets, as line/column pairs and as the pixel box
     * of the selected range (CSS pixels; scaled by [density] to view pixels).
     */
    @JavascriptInterface
    fun onSelectionChange(
        start: Int, end: Int,
        startLine: Int, startCh: Int, endLine: Int, endCh: Int,
        left: Float, top: Float, right: Float, bottom: Float,
        density: Float,
    ) {
        selectionRange = start to end
        selectionPos = Rect(startCh, startLine, endCh, endLine)
        val scale = if (density > 0f) density else 1f
        selectionCoords = Rect(
            (left * scale).toInt(), (top * scale).toInt(),
            (right * scale).toInt(), (bottom * scale).toInt()
        )
        selectionSubject.onNext(Unit)
    }
}
