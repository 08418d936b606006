package com.alvotix.treeview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.project.com.editor_provider.tree.NodeModel;
import android.project.com.editor_provider.tree.TreeModel;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.alvotix.treeview.adapter.DrawInfo;
import com.alvotix.treeview.adapter.TreeViewAdapter;
import com.alvotix.treeview.adapter.TreeViewHolder;
import com.alvotix.treeview.layout.TreeLayoutManager;
import com.alvotix.treeview.line.BaseLine;
import com.alvotix.treeview.listener.ItemViewChangeListener;
import com.alvotix.treeview.listener.TreeDiffListener;
import com.alvotix.treeview.listener.TreeViewControlListener;
import com.alvotix.treeview.listener.TreeViewNotifier;
import com.alvotix.treeview.util.TreeViewLog;
import com.alvotix.treeview.util.ViewBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The canvas of the mind map: one child view per visible node (created and bound by the
 * {@link TreeViewAdapter}, tagged with its node id under R.id.item_holder), placed by the
 * {@link TreeLayoutManager}, with the connecting lines drawn under them. GysoTreeView pans and
 * scales it through its translation and scale.
 */
public class TreeViewContainer extends ViewGroup implements TreeViewNotifier {

    private static final String TAG = "TreeViewContainer";

    private TreeViewAdapter<?> adapter;
    private TreeLayoutManager treeLayoutManager;
    private TreeDiffListener treeDiffListener;
    private TreeViewControlListener controlListener;

    /** Node id to its view holder, for the nodes shown now. */
    private final ArrayMap<String, TreeViewHolder> holders = new ArrayMap<>();

    private final DrawInfo drawInfo = new DrawInfo();
    private final Paint linePaint = new Paint();
    private final Path linePath = new Path();

    private boolean animateAdd;
    private boolean animateRemove;
    private boolean animateMove;
    private boolean insertView;

    private int viewportWidth;
    private int viewportHeight;
    private int widthPixels;
    private int statusBarHeight;
    private int screenWidth;
    private int screenHeight;
    private int bottomMargin;

    /** Scale the user left the tree at; kept over full refreshes. */
    private float userScale = 1f;
    private String breathingNodeId;
    private final List<ItemViewChangeListener> pendingChangeListeners = new ArrayList<>();
    private boolean centerPending = true;
    private ValueAnimator translationAnimator;

    public TreeViewContainer(Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
        setWillNotDraw(false);
        drawInfo.setPaint(linePaint);
        drawInfo.setPath(linePath);
    }

    // ---- configuration ----

    public void setAnimateAdd(boolean animateAdd) {
        this.animateAdd = animateAdd;
    }

    public void setAnimateRemove(boolean animateRemove) {
        this.animateRemove = animateRemove;
    }

    public void setAnimateMove(boolean animateMove) {
        this.animateMove = animateMove;
    }

    public boolean isAnimateMove() {
        return animateMove && !insertView;
    }

    public void setControlListener(TreeViewControlListener listener) {
        this.controlListener = listener;
    }

    public void setOnTreeDiffListener(TreeDiffListener listener) {
        this.treeDiffListener = listener;
    }

    public void setInsertView(boolean insertView) {
        this.insertView = insertView;
        if (treeLayoutManager != null) {
            treeLayoutManager.setInsertView(insertView);
        }
        requestLayout();
    }

    public void setStatusBarHeight(int statusBarHeight, int screenWidth, int screenHeight, int bottomMargin) {
        this.statusBarHeight = statusBarHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.bottomMargin = bottomMargin;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public void setUserScale() {
        userScale = getScaleX();
    }

    public TreeViewAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TreeViewAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.setNotifier(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setNotifier(this);
        }
        onDataSetChange(false);
    }

    public TreeLayoutManager getTreeLayoutManager() {
        return treeLayoutManager;
    }

    public void setTreeLayoutManager(TreeLayoutManager layoutManager) {
        this.treeLayoutManager = layoutManager;
        if (layoutManager != null) {
            layoutManager.setInsertView(insertView);
            if (viewportWidth > 0 && viewportHeight > 0) {
                layoutManager.setViewport(viewportWidth, viewportHeight);
            }
            TreeModel treeModel = getTreeModel();
            if (treeModel != null) {
                layoutManager.calculateByLayoutAlgorithm(treeModel);
            }
        }
        // A new layout starts centred again.
        centerPending = true;
        requestLayout();
        invalidate();
    }

    public TreeModel getTreeModel() {
        return adapter == null ? null : adapter.getTreeModel();
    }

    public View findNodeView(String nodeId) {
        if (nodeId == null) return null;
        TreeViewHolder holder = holders.get(nodeId);
        return holder == null ? null : holder.getView();
    }

    public void setShowBreathing(String nodeId) {
        View view = findNodeView(nodeId);
        if (view instanceof ItemTreeView) {
            ((ItemTreeView) view).setShowBreathing(true);
            breathingNodeId = null;
        } else {
            // Shown once the node's view exists.
            breathingNodeId = nodeId;
        }
    }

    // ---- TreeViewNotifier ----

    @Override
    public void onDataSetChange(boolean keepExpanded) {
        TreeModel treeModel = getTreeModel();
        removeAllViews();
        holders.clear();
        if (treeModel == null || adapter == null) {
            requestLayout();
            invalidate();
            return;
        }
        if (treeLayoutManager != null) {
            treeLayoutManager.calculateByLayoutAlgorithm(treeModel);
        }
        treeModel.traverseExpandNode(treeModel.getRootNode(), node -> addNodeView(node, animateAdd && keepExpanded));
        setScaleX(userScale);
        setScaleY(userScale);
        requestLayout();
        invalidate();
    }

    @Override
    public void onItemViewChange(String nodeId) {
        TreeModel treeModel = getTreeModel();
        if (treeModel == null) return;
        NodeModel<?> node = treeModel.getNode(nodeId);
        if (node != null) {
            bindNode(node);
            requestLayout();
        }
    }

    @Override
    public void onItemViewChange(NodeModel<?> nodeModel, String type, ItemViewChangeListener listener) {
        TreeModel treeModel = getTreeModel();
        if (treeModel == null) return;
        // A selection change: the two rows are redrawn, their content is not bound again.
        if (nodeModel != null) {
            bindNode(nodeModel, false);
        }
        if (type != null && !type.isEmpty()) {
            NodeModel<?> other = treeModel.getNode(type);
            if (other != null) {
                bindNode(other, false);
            }
        }
        if (listener != null) {
            pendingChangeListeners.add(listener);
        }
        requestLayout();
    }

    @Override
    public void onExpandCollapseNodes(NodeModel<?> nodeModel, Boolean isSelected) {
        TreeModel treeModel = getTreeModel();
        if (treeModel == null || nodeModel == null) return;
        treeModel.setExpand(nodeModel, isSelected);
        syncViewsWithModel(treeModel);
    }

    @Override
    public void submitList(TreeModel treeModel) {
        if (adapter == null) return;
        TreeModel old = getTreeModel();
        setAdapterModel(treeModel);
        if (old == null || treeModel == null) {
            onDataSetChange(false);
            return;
        }
        if (treeLayoutManager != null) {
            treeLayoutManager.calculateByLayoutAlgorithm(treeModel);
        }
        Set<String> visible = new HashSet<>();
        treeModel.traverseExpandNode(treeModel.getRootNode(), node -> {
            visible.add(node.nodeId);
            TreeViewHolder holder = holders.get(node.nodeId);
            if (holder == null) {
                addNodeView(node, animateAdd);
                return;
            }
            NodeModel<?> oldNode = old.getNode(node.nodeId);
            String result = (oldNode == null || treeDiffListener == null)
                    ? TreeDiffListener.REFRESH : treeDiffListener.diff(oldNode, node);
            if (TreeDiffListener.CREATE_NEW.equals(result)) {
                removeNodeView(node.nodeId, false);
                addNodeView(node, animateAdd);
            } else if (TreeDiffListener.REFRESH.equals(result)) {
                bindNode(node);
            }
        });
        removeViewsNotIn(visible);
        requestLayout();
        invalidate();
    }

    @Override
    public void onUpdateItemView(NodeModel<?> nodeModel) {
        if (nodeModel == null) return;
        bindNode(nodeModel);
        requestLayout();
        invalidate();
    }

    @Override
    public void onRemoveNode(NodeModel<?> nodeModel) {
        TreeModel treeModel = getTreeModel();
        if (treeModel == null || nodeModel == null) return;
        NodeModel<?> parent = treeModel.getNode(nodeModel.getParentNodeId());
        if (parent != null) {
            parent.removeChildNode(nodeModel.nodeId);
        }
        syncViewsWithModel(treeModel);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setAdapterModel(TreeModel treeModel) {
        ((TreeViewAdapter) adapter).setTreeModel(treeModel);
    }

    /**
     * After an expand, collapse or removal: renumbers the tree, creates the views of nodes that
     * became visible and drops those of nodes that are no longer.
     */
    private void syncViewsWithModel(TreeModel treeModel) {
        if (treeLayoutManager != null) {
            treeLayoutManager.calculateByLayoutAlgorithm(treeModel);
        }
        Set<String> visible = new HashSet<>();
        treeModel.traverseExpandNode(treeModel.getRootNode(), node -> {
            visible.add(node.nodeId);
            if (holders.get(node.nodeId) == null) {
                addNodeView(node, animateAdd);
            } else {
                bindNode(node);
            }
        });
        removeViewsNotIn(visible);
        requestLayout();
        invalidate();
    }

    private void removeViewsNotIn(Set<String> visible) {
        List<String> gone = new ArrayList<>();
        for (int i = 0; i < holders.size(); i++) {
            if (!visible.contains(holders.keyAt(i))) {
                gone.add(holders.keyAt(i));
            }
        }
        for (String id : gone) {
            removeNodeView(id, animateRemove);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addNodeView(NodeModel<?> node, boolean animate) {
        if (adapter == null) return;
        ViewBinding binding = ((TreeViewAdapter) adapter).onCreateViewHolder(this, (NodeModel) node);
        TreeViewHolder holder = new TreeViewHolder(binding, node.nodeId);
        View view = holder.getView();
        view.setTag(R.id.item_holder, node.nodeId);
        holders.put(node.nodeId, holder);
        addView(view);
        bindHolder(holder, node, true);
        if (animate) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(250).start();
        }
        if (node.nodeId != null && node.nodeId.equals(breathingNodeId) && view instanceof ItemTreeView) {
            ((ItemTreeView) view).setShowBreathing(true);
            breathingNodeId = null;
        }
    }

    private void removeNodeView(String nodeId, boolean animate) {
        TreeViewHolder holder = holders.remove(nodeId);
        if (holder == null) return;
        final View view = holder.getView();
        if (animate) {
            view.animate().alpha(0f).setDuration(200).withEndAction(() -> removeView(view)).start();
        } else {
            removeView(view);
        }
    }

    private void bindNode(NodeModel<?> node) {
        bindNode(node, true);
    }

    private void bindNode(NodeModel<?> node, boolean refreshData) {
        TreeViewHolder holder = holders.get(node.nodeId);
        if (holder != null) {
            bindHolder(holder, node, refreshData);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindHolder(TreeViewHolder holder, NodeModel<?> node, boolean refreshData) {
        ((TreeViewAdapter) adapter).onBindViewHolder(holder.getBinding(), (NodeModel) node, refreshData);
    }

    // ---- measure, layout, draw ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > 0 && height > 0) {
            viewportWidth = widthPixels > 0 ? Math.min(width, widthPixels) : width;
            viewportHeight = height;
        } else if (screenWidth > 0 && screenHeight > 0) {
            viewportWidth = screenWidth;
            viewportHeight = screenHeight - statusBarHeight - Math.max(bottomMargin, 0);
        }
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(unspecified, unspecified);
            }
        }
        if (treeLayoutManager == null) {
            setMeasuredDimension(width, height);
            return;
        }
        treeLayoutManager.setViewport(viewportWidth, viewportHeight);
        treeLayoutManager.performMeasure(this, (dx, dy) -> {
            // The content moved inside the grown canvas; shift the view back by as much so the
            // nodes stay where the user sees them.
            if (!centerPending && (dx != 0 || dy != 0)) {
                setTranslationX(getTranslationX() - dx * getScaleX());
                setTranslationY(getTranslationY() - dy * getScaleY());
            }
        });
        ViewBox box = treeLayoutManager.getTreeLayoutBox();
        int measuredWidth = Math.max(box.getWidth(), width);
        int measuredHeight = Math.max(box.getHeight(), height);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (treeLayoutManager == null || getTreeModel() == null) {
            return;
        }
        treeLayoutManager.performLayout(this, () -> {
            if (!pendingChangeListeners.isEmpty()) {
                final List<ItemViewChangeListener> listeners = new ArrayList<>(pendingChangeListeners);
                pendingChangeListeners.clear();
                post(() -> {
                    for (ItemViewChangeListener listener : listeners) {
                        listener.onChange();
                    }
                });
            }
        });
        if (centerPending && getChildCount() > 0 && viewportWidth > 0) {
            centerPending = false;
            post(this::translationPointCenter);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawLines(canvas);
        super.dispatchDraw(canvas);
    }

    /** Draws the line from every shown node to each of its shown children. */
    private void drawLines(Canvas canvas) {
        TreeModel treeModel = getTreeModel();
        if (treeModel == null || adapter == null) return;
        int layoutType = treeLayoutManager == null ? 0 : treeLayoutManager.getTreeLayoutType();
        for (int i = 0; i < holders.size(); i++) {
            NodeModel<?> node = treeModel.getNode(holders.keyAt(i));
            if (node == null || node.getParentNodeId() == null) continue;
            View from = findNodeView(node.getParentNodeId());
            View to = holders.valueAt(i).getView();
            if (from == null || to == null) continue;
            drawInfo.setFromView(from);
            drawInfo.setToView(to);
            drawInfo.setLayoutType(layoutType);
            drawInfo.setThemeColor(node.getThemeColor());
            drawInfo.setPaint(linePaint);
            drawInfo.setPath(linePath);
            // The adapter may adjust drawInfo and give its own line; null means the manager's.
            BaseLine line = adapter.onDrawLine(drawInfo);
            if (line == null && treeLayoutManager != null) {
                line = treeLayoutManager.getBaseline();
            }
            if (line != null) {
                line.draw(canvas, drawInfo);
            }
        }
    }

    // ---- translation ----

    /** Centres the root node in the viewport at once. */
    public void translationPointCenter() {
        TreeModel treeModel = getTreeModel();
        if (treeModel == null || treeModel.getRootNode() == null) return;
        View root = findNodeView(treeModel.getRootNode().nodeId);
        if (root == null) return;
        float[] target = centerTranslation(root);
        setTranslationX(target[0]);
        setTranslationY(target[1]);
    }

    /** Slides the given node view, or the root when null, to the centre of the viewport. */
    public void focusMidLocation(View nodeView) {
        View target = nodeView;
        if (target == null) {
            TreeModel treeModel = getTreeModel();
            if (treeModel == null || treeModel.getRootNode() == null) return;
            target = findNodeView(treeModel.getRootNode().nodeId);
        }
        if (target == null) return;
        float[] translation = centerTranslation(target);
        animateTranslationTo(translation[0], translation[1]);
    }

    /**
     * Translation that puts the centre of the child view at the viewport centre, taking the
     * scale around the pivot into account.
     */
    private float[] centerTranslation(View child) {
        float scale = getScaleX();
        float px = getPivotX();
        float py = getPivotY();
        float cx = child.getLeft() + child.getWidth() / 2f;
        float cy = child.getTop() + child.getHeight() / 2f;
        float tx = viewportWidth / 2f - getLeft() - px - scale * (cx - px);
        float ty = viewportHeight / 2f - getTop() - py - scale * (cy - py);
        return new float[]{tx, ty};
    }

    /**
     * Keeps the content reachable after a pan or fling: when the scaled content fits the viewport
     * it is kept fully inside, otherwise it is kept covering the viewport.
     */
    public void changeTranslationRange() {
        if (getChildCount() == 0 || viewportWidth == 0 || viewportHeight == 0) return;
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            left = Math.min(left, child.getLeft());
            top = Math.min(top, child.getTop());
            right = Math.max(right, child.getRight());
            bottom = Math.max(bottom, child.getBottom());
        }
        float scale = getScaleX();
        float px = getPivotX();
        float py = getPivotY();
        float tx = getTranslationX();
        float ty = getTranslationY();
        float screenLeft = getLeft() + px + tx + scale * (left - px);
        float screenRight = getLeft() + px + tx + scale * (right - px);
        float screenTop = getTop() + py + ty + scale * (top - py);
        float screenBottom = getTop() + py + ty + scale * (bottom - py);
        float newTx = tx + rangeShift(screenLeft, screenRight, viewportWidth);
        float newTy = ty + rangeShift(screenTop, screenBottom, viewportHeight);
        if (newTx != tx || newTy != ty) {
            TreeViewLog.d(TAG, "changeTranslationRange: " + tx + "," + ty + " -> " + newTx + "," + newTy);
            animateTranslationTo(newTx, newTy);
        }
    }

    private static float rangeShift(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            if (start < 0) return -start;
            if (end > size) return size - end;
            return 0;
        }
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    private void animateTranslationTo(final float toX, final float toY) {
        if (translationAnimator != null) {
            translationAnimator.cancel();
        }
        final float fromX = getTranslationX();
        final float fromY = getTranslationY();
        translationAnimator = ValueAnimator.ofFloat(0f, 1f);
        translationAnimator.setDuration(300);
        translationAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            setTranslationX(fromX + (toX - fromX) * fraction);
            setTranslationY(fromY + (toY - fromY) * fraction);
        });
        translationAnimator.start();
    }
}
