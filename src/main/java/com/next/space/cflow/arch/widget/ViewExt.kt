/*
 * Extension helpers for Android views: visibility and enabled state, compound drawables, margins,
 * touch handling, coordinate mapping and drop-target lookup. The resource-id `setDrawable` turns
 * ids into drawables and hands them to the `Drawable` overload, which sizes them and keeps current
 * drawables where asked. `setErrorBackground` and `removeErrorBackground` share the
 * `tag_background` view tag and are meant to be called as a pair. `getNotAttachViewScreenShot`
 * waits on `whenLayoutStable` before drawing its bitmap. `findDropChild` measures children with
 * `getBoundsInAncestor` into the shared `tmpRect`, so it should only run on one thread at a time.
 */
package com.next.space.cflow.arch.widget

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.Px
import androidx.viewbinding.ViewBinding
import com.jakewharton.rxbinding4.view.layoutChanges
import com.next.space.cflow.arch.R
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Same value as `Int.MAX_VALUE`, which the resource-id `setDrawable` reads as "keep the drawable
 * already on that side".
 */
const val KEEP_DRAWABLE_ID: Int = 0x7FFFFFFF

/**
 * Returns a per-view random UUID stored in a view tag, created on first use and reused afterwards;
 * a blank string or a tag of any other type is replaced by a new UUID.
 */
fun View.identityId(): String {
    val tag = getTag(R.id.tag_view_identity_id)
    return when (tag) {
        is String -> {
            if (tag.isBlank()) {
                val newTag = UUID.randomUUID().toString()
                setTag(R.id.tag_view_identity_id, newTag)
                newTag
            } else {
                tag
            }
        }

        else -> {
            val newTag = UUID.randomUUID().toString()
            setTag(R.id.tag_view_identity_id, newTag)
            newTag
        }
    }
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

/**
 * True only if this view and every View ancestor are VISIBLE; the walk stops with true at the
 * first parent that is not a View.
 */
fun View.isVisibleFromRoot(): Boolean {
    if (visibility != View.VISIBLE) {
        return false
    }
    return (parent as? View)?.isVisibleFromRoot() ?: true
}

val View.layoutInflater: LayoutInflater get() = LayoutInflater.from(context)

fun TextView.setDrawable(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0,
    iconSize: Int = 0,
) {
    // 0 表示无图标，Int.MAX_VALUE 表示保留当前图标
    val toDrawable: (Int) -> DrawableWrapper? = { resId ->
        when (resId) {
            // 0 clears that side; any other id except the keep marker is wrapped in a
            // `DrawableInSkin`.
            0 -> null
            Int.MAX_VALUE -> KeepDrawable
            else -> DrawableInSkin(resId, context)
        }
    }
    setDrawable(
        left = toDrawable(left),
        top = toDrawable(top),
        right = toDrawable(right),
        bottom = toDrawable(bottom),
        iconSize = iconSize,
    )
}

/**
 * Sizes each non-null drawable, then replaces `KeepDrawable` entries with the drawable currently
 * at the same position before applying all four.
 */
fun TextView.setDrawable(
    left: Drawable? = null,
    top: Drawable? = null,
    right: Drawable? = null,
    bottom: Drawable? = null,
    iconSize: Int = 0,
) = with(arrayOf(left, top, right, bottom)) {
    // 如果 iconSize > 0
    // 直接指定大小.
    // 否则设置自身宽高
    if (iconSize > 0) {
        // A positive iconSize forces square bounds on every drawable, overwriting bounds the
        // caller set.
        forEach { drawable ->
            drawable?.setBounds(
                /* left = */0,
                /* top = */ 0,
                /* right = */ iconSize,
                /* bottom =  */ iconSize,
            )
        }
    } else {
        forEach { drawable ->
            drawable?.run {
                // Bounds the caller already set are kept; only empty bounds fall back to the
                // intrinsic size.
                if (bounds.isEmpty) {
                    setBounds(
                        0,
                        0,
                        intrinsicWidth,
                        intrinsicHeight,
                    )
                }
            }
        }
    }

    // Indices 0 to 3 are left, top, right, bottom, which is also the order of `compoundDrawables`,
    // so a kept side takes its current drawable.
    withIndex().map { (index, drawable) -> if (drawable == KeepDrawable) compoundDrawables[index] else drawable }
}.run {
    setCompoundDrawables(
        get(0), get(1), get(2), get(3)
    )
}

/**
 * 禁用状态
 */
fun View.disable(alpha: Float = 0.3f) {
    setAlpha(alpha)
    setEnabled(false)
}

/**
 * 启用状态
 */
fun View.enable() {
    setAlpha(1f)
    setEnabled(true)
}

/**
 * 遍历ViewGroup的子View
 * @param reverse 是否逆向遍历
 */
inline fun ViewGroup.traverseChildren(
    reverse: Boolean = false,
    action: (child: View) -> Boolean,
) {
    // The action returns true to continue and false to stop at that child; with reverse the last
    // child is visited first.
    val iterator = if (reverse) {
        (childCount - 1).downTo(0)
    } else {
        0 until childCount
    }
    for (index in iterator) {
        if (!action(getChildAt(index))) {
            break
        }
    }
}

/**
 * 获取当前 View 相对于指定祖先 View 坐标系的边界矩形。
 *
 * 支持 `translationX/Y`、`scrollX/Y`。
 *
 * @param ancestor 目标祖先 View。
 * @param bounds 输出参数，用于接收计算出的边界矩形。
 * @param noReset 是否在未命中祖先时保留计算过程修改过的 `bounds` 结果。
 *
 * - `true`：不重置 `bounds`，即使未找到目标祖先，也会保留最终累计坐标结果。
 * - `false`：未找到目标祖先时，将 `bounds` 置为空矩形。
 *
 * 说明：不论 `noReset` 为何值，只要成功找到目标祖先，函数都会返回包含祖先链变换后的边界矩形。
 * @return 当前 View 是否可追溯到指定祖先。
 */
fun View.getBoundsInAncestor(
    ancestor: View,
    bounds: Rect,
    noReset: Boolean = false,
): Boolean {
    // Starts from the view's own size at its own origin and adds each level's x/y (which include
    // translation) minus the scroll of each level above the view until the ancestor is reached. Example: a 100x40 view at x=20
    // in a parent at x=30 whose scrollX is 5 gives left = 20 + 30 - 5 = 45 in the grandparent.
    bounds.set(0, 0, width, height)

    var childView: Any? = this // 从 this 开始
    while (childView is View) {
        // The check comes before the offset, so the ancestor's own position and scroll are not
        // added and the result is in the ancestor's coordinate space.
        if (childView === ancestor) return true

        bounds.offset(
            (childView.x.toInt() - if (childView === this) 0 else childView.scrollX),
            (childView.y.toInt() - if (childView === this) 0 else childView.scrollY),
        )

        // A parent that is not a View, such as the window root, ends the loop and the ancestor
        // counts as not found.
        childView = childView.parent
    }

    if (!noReset) {
        bounds.setEmpty()
    }

    return false
}

inline fun <T : ViewBinding> ViewGroup.inflateViewBinding(
    noinline inflate: (LayoutInflater, ViewGroup, Boolean) -> T,
    attachToParent: Boolean = false,
): T = inflate(layoutInflater, this, attachToParent)

fun View.disableInteract() {
    isEnabled = false
    isClickable = false
    isLongClickable = false
    isFocusable = false
    isFocusableInTouchMode = false
}

/**
 * Each margin getter reads 0 and each setter does nothing when the layout params are not
 * `MarginLayoutParams`.
 */
var View.marginTop
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = value
    }

var View.marginLeft
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = value
    }

var View.marginRight
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = value
    }

var View.marginBottom
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
    set(value) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = value
    }

/**
 * Marker stored when the view had no background, so a saved empty background differs from a tag
 * that was never set.
 */
private val NO_BACKGROUND = Any()

fun View.setErrorBackground(drawable: Drawable) {
    val originalBackground = background
    // 设置新背景
    background = drawable

    // 保存原始背景到 Tag
    if (getTag(R.id.tag_background) == null) {
        // Only the first call saves, so stacked error backgrounds still restore the very first
        // original background.
        setTag(R.id.tag_background, originalBackground ?: NO_BACKGROUND)
    }
}

fun View.removeErrorBackground() {
    // 从 Tag 中恢复原始背景
    val originalBackground = getTag(R.id.tag_background)

    // A view that had no background is saved with a marker, so clearing the error also clears
    // the background.
    if (originalBackground != null) {
        // The `NO_BACKGROUND` marker is not a Drawable, so the cast gives null and the background
        // is cleared.
        background = originalBackground as? Drawable
        // 清除保存的 Tag（可选）
        setTag(R.id.tag_background, null)
    }
}

inline fun @receiver:Px Int.makeMeasureSpecAtMost(): Int {
    return View.MeasureSpec.makeMeasureSpec(this, View.MeasureSpec.AT_MOST)
}

inline fun @receiver:Px Int.makeMeasureSpecExactly(): Int {
    return View.MeasureSpec.makeMeasureSpec(this, View.MeasureSpec.EXACTLY)
}

/**
 * One shared listener that returns true, consuming every touch event before the view's own touch
 * handling sees it.
 */
private val EMPTY_TOUCH_LISTENER = View.OnTouchListener { view, motionEvent -> true }

/**
 * 允许 View 接收 Touch 事件 但消费掉所有事件。
 */
fun View.disableTouch() {
    setOnTouchListener(EMPTY_TOUCH_LISTENER)
}

/**
 * 禁用之前的配置.
 * @see disableTouch
 */
fun View.enableTouch() {
    // Clearing the touch listener also removes any listener set by `setGestureListener`.
    setOnTouchListener(null)
}

/**
 * 遍历父布局。返回一个iterator
 */
fun View.parents(includeSelf: Boolean = false) = sequence {
    // Lazily yields the parent chain upward and stops at the first parent that is not a View.
    var currentView: View? = if (includeSelf) this@parents else parent as? View

    while (currentView != null) {
        yield(currentView)
        currentView = currentView.parent as? View
    }
}.iterator()

fun getNotAttachViewScreenShot(
    attachedParentView: ViewGroup,
    contentView: View,
    width: Int,
    height: Int,
    delayTime: Long = 500L,
    onSetContent: () -> Observable<Unit> = { Observable.just(Unit) },
): Observable<Bitmap> {
    // 创建不可见的悬浮窗口
    val window = PopupWindow(width, height).apply {
        // The popup is shown at x offset 10000 with clipping disabled, so the content is attached
        // and laid out in a window that takes no touch or focus.
        setContentView(contentView)
        setOutsideTouchable(false)
        isFocusable = false
        isTouchable = false
        isClippingEnabled = false
        showAtLocation(attachedParentView, Gravity.NO_GRAVITY, 10000, 0)
    }

    // After `onSetContent` emits, the chain waits for layout to settle, draws the view, and
    // completes empty when no bitmap is produced; the window is dismissed on completion, error or
    // disposal.
    return onSetContent()
        .flatMap { contentView.whenLayoutStable(waitTimeMillis = delayTime) }
        .flatMap {
            val bitmap = BitmapUtils.createBitmap(contentView, -1)
            if (bitmap == null) {
                Observable.empty<Bitmap>()
            } else {
                Observable.just(bitmap)
            }
        }
        .doOnDispose { window.dismiss() }
        .doOnTerminate { window.dismiss() }
}

/**
 * 监听布局稳定。内部计时逻辑会在 布局没有更新 [waitTimeMillis] 后触发
 * @param timeout 最多等待多久，如果此之前还是没有稳定，则会走 error 回调。
 */
fun View.whenLayoutStable(
    waitTimeMillis: Long = 500L,
    timeout: Long? = null,
) = layoutChanges()
    .map { false }
    .mergeWith(Observable.just(false))
    .let {
        // The timeout sits before debounce, so it fires when no layout change arrives within that
        // many milliseconds; its error is turned into a false item by `onErrorReturn`.
        if (timeout != null && timeout > 0L) {
            it.timeout(timeout, TimeUnit.MILLISECONDS)
        } else {
            it
        }
    }
    .debounce(waitTimeMillis, TimeUnit.MILLISECONDS)
    .onErrorReturn { false }
    .take(1L)
    .observeOn(AndroidSchedulers.mainThread(), false)

/**
 * 通过临时修改 padding 强制 TextView 重新布局。
 */
fun TextView.forceInvalidate() {
    val paddingTop = paddingTop
    var paddingRight = paddingRight
    if (verticalScrollbarPosition == 0) {
        paddingRight -= verticalScrollbarWidth
    }
    // Raising the top padding by 1 and restoring it forces a new layout pass while leaving the
    // padding values read above.
    setPadding(paddingLeft, paddingTop + 1, paddingRight, paddingBottom)
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
}

/**
 * 判断 当前View 是否是 [view] 的后代。
 */
fun View.isDescendantOf(view: View): Boolean {
    // Starts from this view itself, so a view counts as its own descendant.
    var parent: Any? = this
    while (parent is View) {
        if (parent === view) {
            return true
        }
        parent = parent.parent
    }
    return false
}

fun View.removeFromParent() {
    val viewGroup = parent as? ViewGroup ?: return
    viewGroup.removeView(this)
}

fun View.setGestureListener(listener: GestureDetector.OnGestureListener?) {
    if (listener == null) {
        this.setOnTouchListener(null)
        return
    }
    val detector = GestureDetector(context, listener)
    // Replaces any existing touch listener; the detector's result decides whether each event is
    // consumed.
    setOnTouchListener { _, event -> detector.onTouchEvent(event) }
}

fun ViewGroup.findDropChild(
    x: Int,
    y: Int,
    candidateDropAnchors: Array<ViewDropAnchor>,
    getDropAnchor: (View, ViewDropAnchorInfo) -> Unit,
): Triple<View?, ViewDropAnchor, Float> {
    // With no matching child the result is a null view, `ViewDropAnchor.NONE` and
    // `Float.MAX_VALUE`.
    var minDistanceAnchor = ViewDropAnchor.NONE
    var minDistanceView: View? = null
    val viewDropAnchorInfo = ViewDropAnchorInfo(ViewDropAnchor.NONE)
    var minDistance = Float.MAX_VALUE
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        viewDropAnchorInfo.reset()
        viewDropAnchorInfo.anchorView = child
        // The callback sets which anchors the child accepts and may point `anchorView` at another
        // view whose bounds are used instead.
        getDropAnchor(child, viewDropAnchorInfo)

        if (viewDropAnchorInfo.anchor == ViewDropAnchor.NONE) {
            continue
        }

        (viewDropAnchorInfo.anchorView ?: child).getBoundsInAncestor(this, tmpRect)

        // Each candidate is masked with the child's anchors and, when it matches, measured along
        // one axis, vertical for CENTER/TOP/BOTTOM and horizontal for LEFT/RIGHT. Example: a child
        // with top 100 and bottom 200 accepting TOP and BOTTOM, with y 180, gives 80 and 20, so
        // BOTTOM wins.
        candidateDropAnchors.forEach { dropAnchor ->
            val distance = when (viewDropAnchorInfo.anchor and dropAnchor) {
                ViewDropAnchor.CENTER -> abs(tmpRect.centerY() - y)
                ViewDropAnchor.TOP -> abs(tmpRect.top - y)
                ViewDropAnchor.BOTTOM -> abs(tmpRect.bottom - y)
                ViewDropAnchor.LEFT -> abs(tmpRect.left - x)
                ViewDropAnchor.RIGHT -> abs(tmpRect.right - x)
                else -> {
                    // 跳过
                    return@forEach
                }
            }.toFloat()
            // Strict less-than keeps the first child and candidate on ties.
            if (distance < minDistance) {
                minDistance = distance
                minDistanceView = child
                minDistanceAnchor = dropAnchor
            }
        }
    }
    return Triple(minDistanceView, minDistanceAnchor, minDistance)
}

/**
 * findDropChild 复用的临时矩形
 */
private val tmpRect = Rect()
