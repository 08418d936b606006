// Stand-in for ENViews (moe.codeest.enviews.ENPlayView): a round play/pause button that morphs
// between the play triangle and the pause bars when told to play or pause.
package moe.codeest.enviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ENPlayView extends View {
    public static final int STATE_PLAY = 0;
    public static final int STATE_PAUSE = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mState = STATE_PAUSE;
    private float mFraction = 0f; // 0: play triangle shown, 1: pause bars shown

    public ENPlayView(Context context) {
        this(context, null);
    }

    public ENPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(0x66000000);
    }

    public int getCurrentState() {
        return mState;
    }

    /** Shows the pause bars: the video is playing. */
    public void play() {
        if (mState == STATE_PLAY) return;
        mState = STATE_PLAY;
        animateTo(1f);
    }

    /** Shows the play triangle: the video is paused. */
    public void pause() {
        if (mState == STATE_PAUSE) return;
        mState = STATE_PAUSE;
        animateTo(0f);
    }

    private void animateTo(float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(mFraction, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            mFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2f, mBgPaint);
        float h = size * 0.4f;
        float w = h * 0.9f;
        float left = cx - w / 2f, top = cy - h / 2f;
        // left half: a triangle's left part turning into the left bar
        float barW = w * 0.35f;
        float mid = left + w / 2f;
        mPath.reset();
        mPath.moveTo(left, top);
        mPath.lineTo(lerp(mid, left + barW, mFraction), lerp(top + h / 4f, top, mFraction));
        mPath.lineTo(lerp(mid, left + barW, mFraction), lerp(top + h * 3f / 4f, top + h, mFraction));
        mPath.lineTo(left, top + h);
        mPath.close();
        // right half: the triangle's tip turning into the right bar
        mPath.moveTo(lerp(mid, left + w - barW, mFraction), lerp(top + h / 4f, top, mFraction));
        mPath.lineTo(lerp(left + w, left + w, mFraction), lerp(cy, top, mFraction));
        mPath.lineTo(left + w, lerp(cy, top + h, mFraction));
        mPath.lineTo(lerp(mid, left + w - barW, mFraction), lerp(top + h * 3f / 4f, top + h, mFraction));
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    private static float lerp(float a, float b, float f) {
        return a + (b - a) * f;
    }
}
