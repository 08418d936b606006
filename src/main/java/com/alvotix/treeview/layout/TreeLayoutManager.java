package com.alvotix.treeview.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.project.com.editor_provider.tree.NodeModel;
import android.project.com.editor_provider.tree.TreeModel;
import android.util.ArrayMap;
import android.util.SparseIntArray;
import android.view.View;

import com.alvotix.treeview.TreeViewContainer;
import com.alvotix.treeview.line.BaseLine;
import com.alvotix.treeview.listener.TreeViewLayoutListener;
import com.alvotix.treeview.listener.TreeViewMeasureListener;
import com.alvotix.treeview.util.DensityUtils;
import com.alvotix.treeview.util.ViewBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the mind-map layout managers. A manager measures the node views of a
 * {@link TreeViewContainer} into per-floor / per-row tables, sizes the canvas (fixedViewBox) around
 * the content (mContentViewBox), centres the content in it (mFixedDx, mFixedDy) and lays each
 * node out. The tables are filled by performMeasure and consumed by performLayout.
 */
public abstract class TreeLayoutManager {

    /** Padding added on each side of a grown canvas. */
    private static final float PADDING_DP = 20f;

    protected final Context context;
    /** Space between sibling rows (or columns in a tree growing down). */
    protected int spacePeerToPeer;
    /** Space between a parent and its children. */
    protected int spaceParentToChild;
    protected BaseLine baseline;

    /** Size of the window the tree is shown in; nothing is measured while it is 0. */
    protected int winWidth;
    protected int winHeight;
    protected int mPadding;

    /** The canvas the tree is drawn on; it grows with the content. */
    protected final ViewBox fixedViewBox = new ViewBox();
    /** The bounds of the nodes themselves. */
    protected final ViewBox mContentViewBox = new ViewBox();
    /** Offset of the content inside the canvas. */
    protected int mFixedDx;
    protected int mFixedDy;
    protected int extraDeltaX;
    protected int extraDeltaY;
    /** In insert mode the canvas only wraps the content and no view is animated. */
    protected boolean isInsertView;
    private boolean nodeAlignment;

    /** Tallest (or widest) node per row. */
    protected SparseIntArray deepMax;
    /** Start coordinate of each row. */
    protected SparseIntArray deepStart;
    /** Widest (or tallest) node per floor. */
    protected SparseIntArray floorMax;
    /** Per floor: key "floor" + "deep" to the distance from the root's edge past the node. */
    protected ArrayMap<Integer, ArrayMap<String, Integer>> itemWidth;
    protected ArrayMap<Integer, ArrayMap<String, Integer>> itemHeight;

    private final List<PendingMove> pendingMoves = new ArrayList<>();

    public TreeLayoutManager(Context context, int spacePeerToPeer, int spaceParentToChild, BaseLine baseline) {
        this.context = context;
        this.spacePeerToPeer = spacePeerToPeer;
        this.spaceParentToChild = spaceParentToChild;
        this.baseline = baseline;
        this.mPadding = DensityUtils.dp2px(context, PADDING_DP);
        this.deepMax = new SparseIntArray();
        this.deepStart = new SparseIntArray();
        this.floorMax = new SparseIntArray();
        this.itemWidth = new ArrayMap<>();
        this.itemHeight = new ArrayMap<>();
    }

    /** Numbers the nodes (floor, deep, leafCount) the way this layout reads them. */
    public abstract void calculateByLayoutAlgorithm(TreeModel treeModel);

    public abstract void performMeasure(TreeViewContainer container, TreeViewMeasureListener listener);

    public abstract void performLayout(TreeViewContainer container, TreeViewLayoutListener listener);

    /** The canvas the container is sized to. */
    public abstract ViewBox getTreeLayoutBox();

    public abstract void onManagerLayoutNode(NodeModel<?> node, View view, ViewBox dataBox, TreeViewContainer container);

    public abstract void onManagerFinishLayoutAllNodes(TreeViewContainer container);

    /** Distance from a dragged view to a possible new parent; Integer.MAX_VALUE when out of reach. */
    public abstract long draggingToHitTargetDistance(View contentView, View siblingView, float sourceMarginScale, int deep);

    /** Whether a dragged view belongs before the given sibling. */
    public abstract boolean draggingShouldBeforeSibling(View contentView, View siblingView, float sourceMarginScale);

    /** 0 right, 1 down, 3 left, 6 left and right. */
    public abstract int getTreeLayoutType();

    /**
     * Called when all nodes are measured; managers that size the canvas there override it. The
     * default reports no movement once the window size is known.
     */
    public void onManagerFinishMeasureAllNodes(TreeViewContainer container, TreeViewMeasureListener listener) {
        if (winWidth == 0 || winHeight == 0) {
            return;
        }
        if (listener != null) {
            listener.onMeasureComplete(0, 0);
        }
    }

    public BaseLine getBaseline() {
        return baseline;
    }

    public void setBaseline(BaseLine baseline) {
        this.baseline = baseline;
    }

    public void setViewport(int winWidth, int winHeight) {
        this.winWidth = winWidth;
        this.winHeight = winHeight;
    }

    public void setInsertView(boolean insertView) {
        this.isInsertView = insertView;
    }

    public boolean getNodeAlignment() {
        return nodeAlignment;
    }

    public void setNodeAlignment(boolean nodeAlignment) {
        this.nodeAlignment = nodeAlignment;
    }

    public int getFixedDx() {
        return mFixedDx;
    }

    public int getFixedDy() {
        return mFixedDy;
    }

    public ViewBox getContentViewBox() {
        return mContentViewBox;
    }

    /**
     * Lays a node that has been laid out before at its new box and, when the container animates
     * moves and the box changed, keeps it drawn at the old place until layoutAnimate slides it
     * over. Returns false when the caller has to lay the view out itself (first layout, insert
     * mode or no animation).
     */
    protected boolean layoutAnimatePrepare(NodeModel<?> node, View view, ViewBox box, TreeViewContainer container) {
        if (isInsertView || container == null || !container.isAnimateMove()) {
            return false;
        }
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            return false;
        }
        int oldLeft = view.getLeft();
        int oldTop = view.getTop();
        view.layout(box.left, box.top, box.right, box.bottom);
        int dx = oldLeft - box.left;
        int dy = oldTop - box.top;
        if (dx != 0 || dy != 0) {
            view.setTranslationX(dx);
            view.setTranslationY(dy);
            pendingMoves.add(new PendingMove(view, dx, dy));
        }
        return true;
    }

    /**
     * Slides the views prepared by layoutAnimatePrepare from their old places to the new ones.
     */
    protected void layoutAnimate(TreeViewContainer container) {
        if (pendingMoves.isEmpty()) {
            return;
        }
        final List<PendingMove> moves = new ArrayList<>(pendingMoves);
        pendingMoves.clear();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            for (PendingMove move : moves) {
                move.view.setTranslationX(move.dx * fraction);
                move.view.setTranslationY(move.dy * fraction);
            }
            if (container != null) {
                container.invalidate();
            }
        });
        animator.start();
    }

    /** Measure callback kept by a manager between passes. */
    public interface MeasureListener extends TreeViewMeasureListener {
    }

    private static final class PendingMove {
        final View view;
        final int dx;
        final int dy;

        PendingMove(View view, int dx, int dy) {
            this.view = view;
            this.dx = dx;
            this.dy = dy;
        }
    }
}
