/*
 * Implements one node of a tree view as a ConstraintLayout that decides whether touches on its
 * content block go to its children or are handled by the node itself, and detects long presses and
 * short taps. A long press is a delayed Runnable posted on ACTION_DOWN and cancelled by movement
 * beyond the touch slop or by the gesture ending. A tap is timed from the down time recorded in
 * onInterceptTouchEvent to the up seen in onTouchEvent, so both methods share the timing fields. A
 * one-shot breathing highlight fades over the content in dispatchDraw. onChangeViewLayout rewires
 * the constraints of the line, add, count and click views, which setContentView and setChildView
 * must supply first.
 */
package com.alvotix.treeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.CombinedVibration;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvotix.treeview.listener.OnDismissPopupListener;
import com.alvotix.treeview.util.DensityUtils;

public class ItemTreeView extends ConstraintLayout {
    private final static String TAG = "ItemTreeView";

    private final static int TOUCH_MOVE = 1;
    private final static int TOUCH_DOUBLE_CLICK = 2;
    /**
     * Upper bound in milliseconds for a press to count as a tap; both onTouchEvent and
     * customTouchType compare against it.
     */
    private final int singleClickDurationTime = 200;

    private View.OnLongClickListener onLongClickListener;// 长按事件
    private ClickListener mClickListener;// 短按事件
    private View mline; //连接线
    private View mContentView;// 内容展示视图和编辑视图
    private View mAddView; //添加子节点
    private View mCountView; //子节点数量
    private View mClickView; //连接线可点击部分
    private boolean showBreathing;
    private Paint mPaint;
    private ArgbEvaluator mArgbEvaluator;
    private ValueAnimator mBreathingAnimator;
    private OnDismissPopupListener mDismissPopupListener;
    private float mDownX;
    private float mDownY;
    private float mTouchSlop;
    /**
     * -1 means no press is being timed. onInterceptTouchEvent sets it on ACTION_DOWN, and
     * onTouchEvent resets it to -1 when the gesture ends.
     */
    private long touchDownTime = -1;
    private long touchUpTime = -1;
    private long lastSingleClickTime = -1; // 点击时间

    /**
     * Starts at 0, the right-side value, so a first onChangeViewLayout(0) returns early without
     * applying any constraints.
     */
    private int mLayoutType = 0;
    private Boolean isEditable = true;// 是否可以编辑
    private String mSelectId;

    public ItemTreeView(Context context) {
        super(context);
        initView(context);
    }

    public ItemTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ItemTreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 设置长按事件
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    /**
     * 设置隐藏评论弹窗监听
     */
    public void setDismissPopupListener(OnDismissPopupListener dismissPopupListener) {
        this.mDismissPopupListener = dismissPopupListener;
    }

    /**
     * 自定义短按事件的回调
     *
     * @param clickListener 短按回调
     */
    public void setClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }


    /**
     * The scaled touch slop is the distance in pixels a finger may drift before the gesture counts
     * as a move and cancels the long press.
     */
    private void initView(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置震动
     */
    private void startVibrator() {
        // API 31+ goes through VibratorManager, API 26–30 uses a 200 ms one-shot effect, and older
        // releases play the timing pattern once, since repeat index -1 means no repeat. Below API
        // 31 nothing happens on devices without a vibrator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = (VibratorManager) getContext().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            CombinedVibration vibration = CombinedVibration.createParallel(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
            vibratorManager.vibrate(vibration);
        } else {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));//API 26
                } else {
                    long[] pattern = {1000, 10, 100, 1000};
                    vibrator.vibrate(pattern, -1);
                }
            }
        }

    }

    private boolean isLongPress;

    /**
     * Runs 800 ms after a qualifying ACTION_DOWN. The popup is dismissed only when a long-click
     * listener is set, and that happens before the callback. Vibration fires whether or not a
     * listener is set.
     */
    private final Runnable mCheckLongPress = new Runnable() {
        @Override
        public void run() {
            isLongPress = true;
            if (onLongClickListener != null) {
                if (mDismissPopupListener != null) {
                    mDismissPopupListener.onDismiss();
                }
                onLongClickListener.onLongClick(ItemTreeView.this);
            }
            startVibrator();
        }
    };

    /**
     * Stays true after the finger lifts, because onTouchEvent returns early while it is set. It is
     * cleared only by the next ACTION_DOWN in onInterceptTouchEvent or by resetLongPress.
     */
    public boolean isLongPress() {
        return isLongPress;
    }

    /**
     * Also cancels a long-press check that is still pending, so a caller can abort it before it
     * fires.
     */
    public void resetLongPress() {
        isLongPress = false;
        removeCallbacks(mCheckLongPress);
    }

    //判断 X、Y 坐标点是否在 操作块内
    private boolean pointInContentView(float x, float y) {
        // Coordinates are in this view's space and are compared with the child's layout bounds,
        // with left and top inclusive and right and bottom exclusive. For example, with left=20
        // and right=120, x=120 is outside. With no content view set, nothing is ever intercepted.
        if (mContentView == null) return false;
        return x >= mContentView.getLeft()
                && x < mContentView.getRight()
                && y >= mContentView.getTop()
                && y < mContentView.getBottom();
    }


    /**
     * 事件拦截方法
     * 按下时开始长按检测,触点在内容块内且满足拦截条件时拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true moves the rest of the gesture to this view's onTouchEvent, and the
        // children receive ACTION_CANCEL.
        boolean intercept = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                isLongPress = false;

                // This is the start time that the tap check in onTouchEvent measures against.
                touchDownTime = System.currentTimeMillis();
                if (pointInContentView(event.getX(), event.getY())) {
                    intercept = isInterceptData();
                    // No long-press check is scheduled while this view or a descendant holds
                    // focus, for example while a child is being edited.
                    if (!hasFocus()) {
                        removeCallbacks(mCheckLongPress);
                        postDelayed(mCheckLongPress, 800);
                    }
                }

                // The popup is dismissed when the press is outside the content block, or when the
                // node has an id and is editable so the touch goes to the children.
                if (!intercept) {
                    if (mDismissPopupListener != null) {
                        mDismissPopupListener.onDismiss();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone can exceed the slop. With a slop of 24 px, dx=10 and dy=30
                // counts as moved.
                boolean isMoved = Math.abs(mDownX - event.getX()) > mTouchSlop || Math.abs(mDownY - event.getY()) > mTouchSlop;
                Log.d(TAG, "onInterceptTouchEvent: 滑动 =" + isMoved);
                if (isMoved) {
                    removeCallbacks(mCheckLongPress);
                } else {
                    // A gesture first passed to the children can still be taken over here on a
                    // move that stays within the slop.
                    if (pointInContentView(event.getX(), event.getY())) {
                        intercept = isInterceptData();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling before 800 ms drops the pending long-press check, so no
                // long press fires.
                removeCallbacks(mCheckLongPress);
                break;
        }
        Log.d(TAG, "onInterceptTouchEvent: event= " + MotionEvent.actionToString(event.getAction()) + " intercept=" + intercept);
        if (intercept) return true;

        return super.onInterceptTouchEvent(event);
    }

    /**
     * 未设置选中ID或不可编辑时拦截事件,优先自己处理
     */
    private boolean isInterceptData() {
        // TextUtils.isEmpty is true for null or zero length. An unset id or a non-editable node
        // makes the node handle the touch instead of its children.
        if (TextUtils.isEmpty(mSelectId) || !isEditable) {
            return true;
        }
        return false;
    }

    /**
     * 处理事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once a long press has fired, every remaining event goes to the default handling, so no
        // tap is reported for that gesture.
        if (isLongPress) {
            return super.onTouchEvent(event);
        }
        boolean isResult = false;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                isLongPress = false;

                // If this returns false and super does not claim the DOWN, the view receives no
                // further events for the gesture.
                if (pointInContentView(event.getX(), event.getY())) {
                    isResult = isInterceptData();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean isMoved = Math.abs(mDownX - event.getX()) > mTouchSlop || Math.abs(mDownY - event.getY()) > mTouchSlop;
                Log.d(TAG, "onTouchEvent: 滑动 =" + isMoved);
                if (isMoved) {
                    removeCallbacks(mCheckLongPress);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                removeCallbacks(mCheckLongPress);

                // Clearing here means the next gesture starts without a stale long-press state.
                isLongPress = false;

                touchUpTime = System.currentTimeMillis();
                // CANCEL never counts as a tap. Example: down at 1000 and up at 1150 gives 150 ≤
                // 200, which is a tap, while an up at 1250 gives 250, which is not. If
                // touchDownTime is still -1, the difference equals the current time plus one, so
                // no tap is reported.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && touchUpTime - touchDownTime <= singleClickDurationTime) {
                    // 判断点击的是否为Item
                    if (pointInContentView(event.getX(), event.getY()) && isInterceptData()) {
                        if (mClickListener != null) {
                            mClickListener.onSingleClick();
                        }
                        isResult = true;
                    }
                }
                // Resetting both times to -1 keeps a later gesture from reusing this one's timing.
                touchDownTime = -1;
                touchUpTime = -1;
                break;
        }

        Log.d(TAG, "onTouchEvent: action=" + MotionEvent.actionToString(event.getAction()) + " isResult=" + isResult);
        if (isResult) return true;

        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the highlight on top of the children.
        super.dispatchDraw(canvas);
        // mPaint is non-null only while a breathing animation is running or until it ends, and
        // mContentView must be set whenever showBreathing is true.
        if (showBreathing && mPaint != null) {
            // The rectangle is the content bounds inset by 10 px on every side. Content at (0,0)
            // measuring 200x80 gives the rectangle (10,10,190,70).
            canvas.drawRect(new RectF(mContentView.getLeft() + 10, mContentView.getTop() + 10, mContentView.getLeft() + mContentView.getMeasuredWidth() - 10, mContentView.getTop() + mContentView.getMeasuredHeight() - 10), mPaint);
        }
    }

    /**
     * 设置时候显示呼吸型动画
     */
    public void setShowBreathing(boolean showBreathing) {
        // Passing false only clears the flag, which stops the drawing in dispatchDraw. Any running
        // animator keeps invalidating until it ends.
        this.showBreathing = showBreathing;
        if (showBreathing) {
            startBreathingAnimator();
        }
    }

    /****
     * 开启呼吸动画
     */
    public void startBreathingAnimator() {
        // The field is cleared before cancel() because cancel triggers onAnimationEnd, and that
        // listener then sees a different animator and leaves the shared paint and flag alone.
        if (mBreathingAnimator != null) {
            ValueAnimator previous = mBreathingAnimator;
            mBreathingAnimator = null;
            previous.cancel();
        }
        if (mPaint == null) {
            mPaint = new Paint();
        }
        if (mArgbEvaluator == null) {
            mArgbEvaluator = new ArgbEvaluator();
        }

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 2));

        //先定义一些颜色
        final int startColor = Color.parseColor("#B36EB1F7");

        // The value rises 0→1 and falls back to 0 over 1500 ms linearly, so the highlight fades
        // out by 750 ms and returns to the start color at 1500 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (float) animation.getAnimatedValue();
                if (mArgbEvaluator != null && mPaint != null) {
                    // The color is interpolated per ARGB channel from startColor toward 0, which
                    // is fully transparent. At rate 0.5, each channel, including alpha, is halfway
                    // between the two.
                    int evaluate = (int) mArgbEvaluator.evaluate(rate, startColor, 0);
                    mPaint.setColor(evaluate);
                    invalidate();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the current animator may clear the state. The reset makes the pulse run
                // once and stops dispatchDraw from drawing.
                if (animation != mBreathingAnimator) return;
                mBreathingAnimator = null;
                showBreathing = false;
                mPaint = null;
                mArgbEvaluator = null;
            }
        });
        mBreathingAnimator = animator;
        animator.start();
    }

    /**
     * These views must be set before onChangeViewLayout, which only checks the add view for null
     * and dereferences the line, count and click views directly.
     */
    public void setChildView(View line, View mAddView, View countView, View clickView) {
        this.mline = line;
        this.mAddView = mAddView;
        this.mCountView = countView;
        this.mClickView = clickView;
    }

    // 获取节点添加按钮
    public View getAddView() {
        return mAddView;
    }

    public View getContentView() {
        return mContentView;
    }

    // 获取连线
    public View getLineView() {
        return mline;
    }


    public void setContentView(View mContentView) {
        this.mContentView = mContentView;
    }

    /**
     * 修改连线View 位置
     *
     * @param type 布局位置: 3 左侧, 0 右侧, 1 顶端
     */
    public void onChangeViewLayout(int type) {
        // Nothing happens if the add view is unset, if the layout already matches, or if the type
        // is anything other than 3, 0 or 1.
        if (mAddView == null || mLayoutType == type) return;

        if (type == 3) {
            // 更新到左侧布局
            updateLeftLayoutParams();
        } else if (type == 0) {
            // 更新到右侧布局
            updateRightLayoutParams();
        } else if (type == 1) {
            // 更新到顶端视图布局
            ConstraintLayout.LayoutParams contentLp = (ConstraintLayout.LayoutParams) mContentView.getLayoutParams();
            // A value of -1 clears a constraint in ConstraintLayout. Dropping startToEnd undoes
            // the left layout, which places the content after the line.
            contentLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            contentLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            contentLp.startToEnd = -1;
            mContentView.setLayoutParams(contentLp);

            // The add view is centered horizontally under the content block, with 8 dp of top
            // padding as the gap.
            ConstraintLayout.LayoutParams addLp = (ConstraintLayout.LayoutParams) mAddView.getLayoutParams();
            addLp.leftToRight = -1;
            addLp.topToTop = -1;
            addLp.bottomToBottom = -1;
            addLp.leftToLeft = mContentView.getId();
            addLp.rightToRight = mContentView.getId();
            addLp.topToBottom = mContentView.getId();

            int paddingSize = DensityUtils.dp2px(getContext(), 8);
            mAddView.setPadding(0, paddingSize, 0, 0);
            mAddView.setLayoutParams(addLp);

            ConstraintLayout.LayoutParams countLp = (ConstraintLayout.LayoutParams) mCountView.getLayoutParams();
            countLp.leftToRight = -1;
            countLp.topToTop = -1;
            countLp.bottomToBottom = -1;
            countLp.leftToLeft = mContentView.getId();
            countLp.rightToRight = mContentView.getId();
            countLp.topToBottom = mline.getId();

            mCountView.setLayoutParams(countLp);

            // The line becomes a vertical 2x8 dp connector centered under the content. The count
            // view, constrained earlier to the line's bottom, hangs below it.
            ConstraintLayout.LayoutParams lineLp = (ConstraintLayout.LayoutParams) mline.getLayoutParams();
            lineLp.leftToRight = -1;
            lineLp.rightToLeft = -1;
            lineLp.goneLeftMargin = 0;
            lineLp.topToTop = -1;
            lineLp.bottomToBottom = -1;
            lineLp.rightToRight = mContentView.getId();
            lineLp.leftToLeft = mContentView.getId();
            lineLp.topToBottom = mContentView.getId();
            lineLp.width = DensityUtils.dp2px(getContext(), 2);
            lineLp.height = DensityUtils.dp2px(getContext(), 8);

            mline.setLayoutParams(lineLp);

            // Fresh LayoutParams replace the click view's old ones entirely. The result is a 40 dp
            // wide band from the line's top to the bottom of the parent, centered horizontally.
            LayoutParams clickVLp = new LayoutParams(DensityUtils.dp2px(getContext(), 40), 0);
            clickVLp.topToTop = mline.getId();
            clickVLp.bottomToBottom = LayoutParams.PARENT_ID;
            clickVLp.leftToLeft = LayoutParams.PARENT_ID;
            clickVLp.rightToRight = LayoutParams.PARENT_ID;
            mClickView.setLayoutParams(clickVLp);

            mLayoutType = 1;
        }
    }

    /**
     * 更新位置到右二布局位置
     */
    private void updateRightLayoutParams() {
        // Content is pinned to the parent's start and top. The add view, line and count view then
        // chain rightward from it, vertically centered.
        ConstraintLayout.LayoutParams contentLp = (ConstraintLayout.LayoutParams) mContentView.getLayoutParams();
        contentLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        contentLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        contentLp.startToEnd = -1;
        mContentView.setLayoutParams(contentLp);

        // An 8 dp left padding on the add view separates it from the content's right edge.
        ConstraintLayout.LayoutParams addLp = (ConstraintLayout.LayoutParams) mAddView.getLayoutParams();
        addLp.leftToRight = mContentView.getId();
        addLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        addLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addLp.leftToLeft = -1;
        addLp.rightToRight = -1;
        addLp.topToBottom = -1;

        int paddingSize = DensityUtils.dp2px(getContext(), 8);
        mAddView.setPadding(paddingSize, 0, 0, 0);
        mAddView.setLayoutParams(addLp);

        ConstraintLayout.LayoutParams countLp = (ConstraintLayout.LayoutParams) mCountView.getLayoutParams();
        countLp.leftToRight = mline.getId();
        countLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        countLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        countLp.leftToLeft = -1;
        countLp.rightToRight = -1;
        countLp.topToBottom = -1;

        mCountView.setLayoutParams(countLp);

        // The line becomes a horizontal 8x2 dp connector, and the count view sits after it.
        ConstraintLayout.LayoutParams lineLp = (ConstraintLayout.LayoutParams) mline.getLayoutParams();
        lineLp.leftToRight = mContentView.getId();
        lineLp.rightToLeft = -1;
        lineLp.goneLeftMargin = 0;
        lineLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lineLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lineLp.rightToRight = -1;
        lineLp.leftToLeft = -1;
        lineLp.topToBottom = -1;
        lineLp.width = DensityUtils.dp2px(getContext(), 8);
        lineLp.height = DensityUtils.dp2px(getContext(), 2);

        mline.setLayoutParams(lineLp);

        // The click area is 40 dp tall and runs from the line's left edge to the parent's end, so
        // touches on the connector region land on it.
        LayoutParams clickVLp = new LayoutParams(0, DensityUtils.dp2px(getContext(), 40));
        clickVLp.leftToLeft = mline.getId();
        clickVLp.rightToRight = LayoutParams.PARENT_ID;
        clickVLp.topToTop = LayoutParams.PARENT_ID;
        clickVLp.bottomToBottom = LayoutParams.PARENT_ID;
        mClickView.setLayoutParams(clickVLp);

        mLayoutType = 0;
    }

    /**
     * 更新位置到左二布局位置
     */
    private void updateLeftLayoutParams() {
        // This mirrors the right layout: the add and count views sit at the parent's left, then
        // come the line and finally the content.
        ConstraintLayout.LayoutParams addLp = (ConstraintLayout.LayoutParams) mAddView.getLayoutParams();
        addLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        addLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        addLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addLp.leftToRight = -1;
        addLp.rightToRight = -1;
        addLp.topToBottom = -1;

        int paddingSize = DensityUtils.dp2px(getContext(), 8);
        mAddView.setPadding(0, 0, paddingSize, 0);
        mAddView.setLayoutParams(addLp);

        ConstraintLayout.LayoutParams countLp = (ConstraintLayout.LayoutParams) mCountView.getLayoutParams();
        countLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        countLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        countLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        countLp.leftToRight = -1;
        countLp.rightToRight = -1;
        countLp.topToBottom = -1;

        mCountView.setLayoutParams(countLp);

        ConstraintLayout.LayoutParams lineLp = (ConstraintLayout.LayoutParams) mline.getLayoutParams();
        lineLp.leftToRight = mCountView.getId();
        // goneLeftMargin applies only when the count view is GONE, which keeps a 20 dp offset from
        // the parent's left in that case.
        lineLp.goneLeftMargin = DensityUtils.dp2px(getContext(), 20);
        lineLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lineLp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lineLp.rightToLeft = -1;
        lineLp.rightToRight = -1;
        lineLp.leftToLeft = -1;
        lineLp.topToBottom = -1;
        lineLp.width = DensityUtils.dp2px(getContext(), 8);
        lineLp.height = DensityUtils.dp2px(getContext(), 2);

        mline.setLayoutParams(lineLp);

        // Setting startToEnd and clearing startToStart makes the content follow the line instead
        // of the parent's start.
        ConstraintLayout.LayoutParams contentLp = (ConstraintLayout.LayoutParams) mContentView.getLayoutParams();
        contentLp.startToEnd = mline.getId();
        contentLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        contentLp.startToStart = -1;
        mContentView.setLayoutParams(contentLp);

        // The click band spans from the parent's left to the line's right edge, covering the count
        // view and the connector.
        LayoutParams clickVLp = new LayoutParams(0, DensityUtils.dp2px(getContext(), 40));
        clickVLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        clickVLp.rightToRight = mline.getId();
        clickVLp.topToTop = LayoutParams.PARENT_ID;
        clickVLp.bottomToBottom = LayoutParams.PARENT_ID;
        mClickView.setLayoutParams(clickVLp);

        mLayoutType = 3;
    }

    /**
     * Returns TOUCH_MOVE for a move more than 200 ms after the down and TOUCH_DOUBLE_CLICK for a
     * short up within 200 ms of the previous short up, otherwise -1. It shares touchDownTime and
     * touchUpTime with the touch handlers.
     */
    private int customTouchType(MotionEvent event) {
        int eventAction = event.getAction();

        switch (eventAction) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                long singleClickTimePeriod = System.currentTimeMillis() - touchDownTime;
                if (singleClickTimePeriod > singleClickDurationTime) {
                    // 为移动事件
                    return TOUCH_MOVE;
                }
                break;
            case MotionEvent.ACTION_UP:
                touchUpTime = System.currentTimeMillis();
                long singleTouchTimePeriod = touchUpTime - touchDownTime;
                if (singleTouchTimePeriod <= singleClickDurationTime) {
                    // Example: a short up at 5000 follows an earlier short up at 4850, giving 150
                    // ≤ 200, so this is a double click. All timestamps reset so a third tap cannot
                    // chain onto it.
                    if (touchUpTime - lastSingleClickTime <= singleClickDurationTime) {
                        // 高速多次点击，会判断为归位到最初数值
                        lastSingleClickTime = -1;
                        touchDownTime = -1;
                        touchUpTime = -1;
                        // 双击事件
                        return TOUCH_DOUBLE_CLICK;
                    }
                    lastSingleClickTime = touchUpTime;
                }
                break;
        }
        return -1;
    }


    // 设置此Item的ID
    public void setSelectId(String selectId) {
        // Together with setEditable, this decides in isInterceptData whether touches on the
        // content go to the children or are handled by the node.
        mSelectId = selectId;
    }

    // 设置是否可以编辑
    public void setEditable(Boolean editable) {
        isEditable = editable;
    }

    public Boolean getEditable() {
        return isEditable;
    }

    public String getSelectId() {
        return mSelectId;
    }

    /**
     * Invoked from onTouchEvent only for an UP within 200 ms inside the content block, and only
     * when the node has no id or is not editable.
     */
    public interface ClickListener {

        void onSingleClick();
    }

}
