/*
 * Touch listener for a TextView with spanned text that finds the character under the finger and
 * consumes the event when a ClickableSpan covers it. onTouch uses getTouchedIndex to map the touch
 * point to a text offset, then getClickableSpanByIndex to look up a span there. The click fires
 * only on ACTION_UP, while an ACTION_DOWN on a span is consumed without clicking.
 */
package android.project.com.editor_provider;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickableSpanTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView textView = (TextView) v;
        if (!(textView.getText() instanceof Spanned)) {
            return false;
        }
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int touchedIndex = getTouchedIndex(textView, event);
        ClickableSpan clickableSpan = getClickableSpanByIndex(textView, touchedIndex);
        if (clickableSpan != null) {
            if (action == MotionEvent.ACTION_UP) {
                clickableSpan.onClick(textView);
            }
            return true;
        }
        return false;
    }

    public static ClickableSpan getClickableSpanByIndex(TextView textView, int index) {
        if (textView == null || index < 0) {
            return null;
        }
        CharSequence text = textView.getText();
        if (!(text instanceof Spanned)) {
            return null;
        }
        // The range index..index+1 covers exactly one character; when several spans overlap it,
        // the first one returned is used.
        ClickableSpan[] spans = ((Spanned) text).getSpans(index, index + 1, ClickableSpan.class);
        if (spans == null || spans.length <= 0) {
            return null;
        } else {
            return  spans[0];
        }
    }


    public static int getTouchedIndex(TextView textView, MotionEvent event) {
        if (textView == null || event == null) {
            return -1;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts view coordinates to layout coordinates by subtracting padding and adding
        // scroll; for example, x=50 with 10 px padding and 20 px scroll gives 60.
        int fixX = x - textView.getTotalPaddingLeft();
        int fixY = y - textView.getTotalPaddingTop();
        int scrollX = fixX + textView.getScrollX();
        int scrollY = fixY + textView.getScrollY();
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(scrollY);
        // A touch outside the line's text bounds, such as past the end of a short line, returns -1
        // instead of snapping to the nearest offset.
        if (scrollX >= layout.getLineLeft(line) && scrollX <= layout.getLineRight(line) && scrollY >= layout.getLineTop(line) && scrollY <= layout.getLineBottom(line)) {
            int touchedIndex = layout.getOffsetForHorizontal(line, scrollX);
            // Offsets beyond the text length minus this line's ellipsized count lie in the hidden
            // tail, so they are rejected.
            if (touchedIndex > textView.getText().length() - layout.getEllipsisCount(line)) {
                return -1;
            } else {
                float primaryHorizontal = layout.getPrimaryHorizontal(touchedIndex);
                // getOffsetForHorizontal returns the nearest character boundary, which can lie
                // right of the touch; if that boundary is at 105 px for a touch at 100, stepping
                // back one picks the character whose body contains x.
                if (primaryHorizontal > scrollX) {
                    touchedIndex = touchedIndex - 1;
                }
                return touchedIndex;
            }
        } else {
            return -1;
        }
    }
}
