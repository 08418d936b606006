/*
 * Lets a LinearLayoutManager adjust its start and end offsets: each helper delegates to the
 * manager when it implements ILinearLayoutOffsetFix, and otherwise returns the offset unchanged.
 */
package androidx.recyclerview.widget;

public class LinearLayoutManagerOffsetFix {

    static int fixStartOffset(LinearLayoutManager layoutManager, int startOffset) {
        if (layoutManager instanceof ILinearLayoutOffsetFix) {
            return ((ILinearLayoutOffsetFix) layoutManager).fixStartOffset(startOffset);
        }
        return startOffset;
    }

    static int fixEndOffset(LinearLayoutManager layoutManager, int endOffset) {
        if (layoutManager instanceof ILinearLayoutOffsetFix) {
            return ((ILinearLayoutOffsetFix) layoutManager).fixEndOffset(endOffset);
        }
        return endOffset;
    }

}
