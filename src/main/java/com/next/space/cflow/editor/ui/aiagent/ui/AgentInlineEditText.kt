/*
 * Hosts an editable field where each chip sits inline as a one-character span, kept in step with a
 * draft string and chip list supplied from outside. render reconciles that input against what the
 * spans currently hold, and rebuilds the text only when they differ or styling or width changed.
 * User edits flow back out through a TextWatcher that publishes the draft and reports chips whose
 * keys vanished. The suppress flag stops rebuilds from echoing as user edits, and publishedKeys is
 * the shared baseline both paths update. Icon drawables are tracked so their callbacks can follow
 * window attachment.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromBlockIcon
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerChip
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerDocument
import com.next.space.cflow.editor.ui.aiagent.model.AgentPlacedChip

/** 行内 chip 模型对应的可编辑输入框。它只发布纯 draft；chip 位置由 span 实时维护。 */
internal class AgentInlineEditText(
    context: Context
) : AppCompatEditText(context) {

    var onDraftChange: (String) -> Unit = {}
    var onTap: () -> Unit = {}
    var onRemoveChip: (String) -> Unit = {}

    private var suppress = false
    /**
     * Keys of chips last known to be in the text; afterTextChanged diffs against this, e.g.
     * baseline {a, b} with only b still spanned reports "a" as removed.
     */
    private var publishedKeys: Set<String> = emptySet()
    private var lastFocusRequest = 0
    private var foreground = 0
    private var secondary = 0
    private var chipBackground = 0
    /**
     * Width the current spans were built with; AgentChipSpan receives the width, so a change
     * forces a rebuild in render.
     */
    private var spanWidth = 0
    private val iconDrawables = mutableListOf<Drawable>()
    /**
     * Lets icon drawables redraw and schedule frames through this view; a deadline already past
     * gets a delay of zero, so it runs on the next message.
     */
    private val iconCallback = object : Drawable.Callback {
        override fun invalidateDrawable(who: Drawable) = postInvalidate()
        override fun scheduleDrawable(who: Drawable, what: Runnable, whenMillis: Long) {
            postDelayed(what, (whenMillis - SystemClock.uptimeMillis()).coerceAtLeast(0L))
        }
        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            removeCallbacks(what)
        }
    }

    private val density = resources.displayMetrics.density

    init {
        background = null
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setPadding(0, (4 * density).toInt(), 0, (4 * density).toInt())
        gravity = Gravity.TOP or Gravity.START
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        maxLines = 6
        minLines = 1
        setLineSpacing(6 * density, 1f)
        isVerticalScrollBarEnabled = false
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Set only while render swaps in rebuilt text, so programmatic changes are not
                // published as user edits.
                if (suppress) return
                val document = document()
                val keys = document.chips.map { it.chip.key }.toSet()
                val removed = publishedKeys - keys
                publishedKeys = keys
                // The draft goes out before removals, and the baseline is updated first so a
                // callback that re-renders sees the new keys.
                onDraftChange(document.draft)
                removed.forEach(onRemoveChip)
            }
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Fires onTap on every press and still passes the event on, so cursor placement and focus
        // keep working.
        if (event.actionMasked == android.view.MotionEvent.ACTION_DOWN) onTap()
        return super.onTouchEvent(event)
    }

    /**
     * Rebuilds the model from the spans: each AgentChipSpan becomes a placed chip at its start
     * offset, spans with no start are dropped, and chips are sorted by offset. The cursor is
     * clamped because selectionStart is -1 without a selection.
     */
    private fun document(): AgentComposerDocument {
        val editable = text ?: return AgentComposerDocument("")
        val spans = editable.getSpans(0, editable.length, AgentChipSpan::class.java)
        val chips = spans.mapNotNull { span ->
            val start = editable.getSpanStart(span).takeIf { it >= 0 } ?: return@mapNotNull null
            AgentPlacedChip(start, span.chip)
        }.sortedBy { it.offset }
        return AgentComposerDocument(editable.toString(), chips, selectionStart.coerceAtLeast(0))
    }

    fun render(
        draft: String,
        chips: List<AgentComposerChip>,
        hint: String,
        foreground: Int,
        secondary: Int,
        chipBackground: Int,
    ) {
        this.hint = hint
        setTextColor(foreground)
        setHintTextColor(secondary)
        // Colors and width are baked into each span, so any change needs new spans even when text
        // and chips match.
        val spanStateChanged = this.foreground != foreground ||
            this.secondary != secondary ||
            this.chipBackground != chipBackground ||
            spanWidth != width
        spanWidth = width
        this.foreground = foreground
        this.secondary = secondary
        this.chipBackground = chipBackground
        val current = document()
        val expected = current.reconcile(draft, chips)
        // Leaves the editable untouched when nothing differs, which keeps the IME composition and
        // cursor steady while typing.
        if (current.text != expected.text || current.chips != expected.chips || spanStateChanged) {
            suppress = true
            // Old drawables are detached first so dropped spans stop requesting redraws of this
            // view.
            iconDrawables.forEach { it.callback = null }
            iconDrawables.clear()
            val content = SpannableStringBuilder(expected.text)
            expected.chips.forEach { placed ->
                val page = placed.chip.page
                // A page's own icon wins; otherwise the chip's resource drawable is mutated so
                // setting its callback does not touch the shared instance.
                val loadedIcon = page?.let { MixedIconDrawable.fromBlockIcon(agentMentionBlock(it)) }
                val icon = (loadedIcon ?: ContextCompat.getDrawable(context, placed.chip.icon)?.mutate())?.also {
                    it.callback = iconCallback
                    iconDrawables += it
                }
                content.setSpan(
                    AgentChipSpan(placed.chip, icon, density, foreground, secondary, chipBackground, width),
                    placed.offset,
                    placed.offset + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            // Replaces the content in place, so watchers fire once and are muted by suppress.
            text?.replace(0, text?.length ?: 0, content)
            // The reconciled cursor may lie past the new text length, so it is clamped before use.
            setSelection(expected.cursor.coerceIn(0, content.length))
            suppress = false
        }
        // Reset even when nothing was rebuilt, so chips removed by the caller are not later
        // reported as user deletions.
        publishedKeys = expected.chips.map { it.chip.key }.toSet()
    }

    fun focus(request: Int) {
        // Each positive request number acts once; repeating the last number does nothing.
        if (request <= 0 || request == lastFocusRequest) return
        lastFocusRequest = request
        // Deferred to the message queue and skipped if the view was detached meanwhile.
        post {
            if (!isAttachedToWindow) return@post
            requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posts a rebuild from the current state with the same colors; render then sees the width
        // differ from spanWidth and recreates the spans.
        if (w != oldw && w > 0) {
            post {
                val document = document()
                render(
                    draft = document.draft,
                    chips = document.chips.map { it.chip },
                    hint = hint?.toString().orEmpty(),
                    foreground = foreground,
                    secondary = secondary,
                    chipBackground = chipBackground,
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Drawables stay listed but stop calling into a detached view; onAttachedToWindow hooks
        // them back up.
        iconDrawables.forEach { it.callback = null }
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        iconDrawables.forEach { it.callback = iconCallback }
    }
}
