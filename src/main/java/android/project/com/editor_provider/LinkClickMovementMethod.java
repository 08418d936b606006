/*
 * Movement method for TextViews that delivers clicks to ClickableSpans while keeping arrow-key
 * caret movement. Key handling is forwarded to a private ArrowKeyMovementMethod subclass, which
 * redeclares handleMovementKey as public so that this class can call it. Touch handling maps the
 * point to a text offset and checks that x lies within a span's drawn extent on that line. It then
 * selects the span on DOWN and clicks it on UP. getInstance creates one shared instance on first
 * use.
 */
package android.project.com.editor_provider;

import android.project.com.editor_provider.widget.IPreventClickView;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkClickMovementMethod extends LinkMovementMethod {
    private final InnerArrowKeyMovementMethod arrowKeyMovementMethod = new InnerArrowKeyMovementMethod();

    /**
     * Typed as ScrollingMovementMethod, an ancestor of LinkMovementMethod, and filled on the first
     * getInstance call.
     */
    private static ScrollingMovementMethod sInstance = null;

    private static class InnerArrowKeyMovementMethod extends ArrowKeyMovementMethod {
        @Override
        public boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
            return super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
        }
    }

    @Override
    protected boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {
        // Arrow keys move the caret as ArrowKeyMovementMethod does, instead of
        // LinkMovementMethod's own key handling.
        return arrowKeyMovementMethod.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        //return true 阻止了父View的OnTouch事件

        int action = event.getAction();
        // Only DOWN and UP are inspected; MOVE, CANCEL and other actions fall through to false.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            //如果想拦截父View的OnTouch事件
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            int lineStartOffset = layout.getLineStart(line);
            int lineEndOffset = layout.getLineEnd(line);
            // A zero-length query can return a span that merely starts or ends at the offset, so
            // the horizontal check below filters out such neighbours.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length != 0){
                for (ClickableSpan link : links) {
                    int spanStart = buffer.getSpanStart(link);
                    int spanEnd = buffer.getSpanEnd(link);
                    float startHorizontal;
                    // A span that began on an earlier line is clipped to this line's left edge,
                    // and one continuing past the line end is clipped to its right edge.
                    if (spanStart < lineStartOffset) {
                        startHorizontal = layout.getLineLeft(line);
                    } else {
                        startHorizontal = layout.getPrimaryHorizontal(spanStart);
                    }
                    float endHorizontal;
                    if (spanEnd >= lineEndOffset) {
                        endHorizontal = layout.getLineRight(line);
                    } else {
                        endHorizontal = layout.getPrimaryHorizontal(spanEnd);
                    }
                    // For example, a span drawn from 40 to 90 px accepts x=60 but not x=95.
                    if (x >= startHorizontal && x <= endHorizontal) {
                        if (action == MotionEvent.ACTION_UP) {
                            link.onClick(widget);
                            // On UP the selection used as the pressed highlight is cleared, and a
                            // view implementing IPreventClickView is notified through
                            // preventClick.
                            Selection.removeSelection(buffer);
                            if (widget instanceof IPreventClickView) {
                                ((IPreventClickView) widget).preventClick();
                            }
                        } else {
                            // On DOWN the touched offset is recorded in TextClickSelection and the
                            // whole span is selected, highlighting it until UP.
                            TextClickSelection.INSTANCE.setClickSelect(off);
                            Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link));
                        }
                        // Only the first span whose extent contains x is handled.
                        break;
                    }
                }
                // Returns true whenever any span sits at the offset, even if x missed every
                // extent, so the event is still consumed.
                return true;
            }
        }
        return false;
    }

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkClickMovementMethod();
        }
        return sInstance;
    }
}
