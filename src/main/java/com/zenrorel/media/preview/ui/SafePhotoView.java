package com.zenrorel.media.preview.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

/**
 * A PhotoView that does not take the app down when its picture cannot be drawn (a recycled or
 * too large bitmap): that frame is skipped and logged.
 */
public class SafePhotoView extends PhotoView {

    private static final String TAG = "SafePhotoView";

    public SafePhotoView(Context context) {
        super(context);
    }

    public SafePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            Log.e(TAG, "can not draw the picture", e);
        }
    }
}
