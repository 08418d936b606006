/*
 * Lays out a tree that grows leftward from its root, using the row and level data from
 * RightTreeLayoutManager but anchoring each node by its right edge. onManagerFinishMeasureAllNodes
 * sizes fixedViewBox, sets mFixedDx and mFixedDy and fills deepStart. performLayout then places
 * every child view of the container from that data and clears deepMax, deepStart and itemWidth, so
 * a new measure must run before the next layout. mFixedDx marks the root's right edge, and deeper
 * levels step left from it by itemWidth offsets.
 */
package com.alvotix.treeview.layout;

import android.content.Context;
import android.project.com.editor_provider.tree.NodeModel;
import android.project.com.editor_provider.tree.TreeModel;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.alvotix.treeview.R;
import com.alvotix.treeview.TreeViewContainer;
import com.alvotix.treeview.line.BaseLine;
import com.alvotix.treeview.listener.TreeViewLayoutListener;
import com.alvotix.treeview.listener.TreeViewMeasureListener;
import com.alvotix.treeview.util.ViewBox;

import java.util.Locale;

public class LeftTreeLayoutManager extends RightTreeLayoutManager {

    private static final String TAG = "LeftTreeLayoutManager";

    public LeftTreeLayoutManager(Context context, int w, int h, BaseLine baseLine) {
        super(context, w, h, baseLine);
    }

    @Override
    public void performLayout(TreeViewContainer mTreeViewGroup, TreeViewLayoutListener listener) {
        TreeModel treeModel = mTreeViewGroup.getTreeModel();
        if (treeModel == null) {
            return;
        }
        int cc = mTreeViewGroup.getChildCount();
        for (int i = 0; i < cc; i++) {
            View currentNodeView = mTreeViewGroup.getChildAt(i);
            // Each view's node id comes from its item_holder tag; views whose id has no node are
            // skipped.
            String id = (String) currentNodeView.getTag(R.id.item_holder);
            NodeModel<?> nodeModel = treeModel.getNode(id);
            if (nodeModel == null) continue;
            String pId = nodeModel.getParentNodeId();
            NodeModel<?> pNode = treeModel.getNode(pId);
            layoutNodes(currentNodeView, nodeModel, pNode);
        }
        // Finishing runs once every node has a position, before the listener is told layout is
        // complete.
        onManagerFinishLayoutAllNodes(mTreeViewGroup);
        if (listener != null) {
            listener.onLayoutComplete();
        }
        // Per-measure data is discarded after notification, so layout cannot be repeated without
        // measuring again.
        deepMax.clear();
        deepStart.clear();
        itemWidth.clear();
    }


    @Override
    public void onManagerFinishMeasureAllNodes(TreeViewContainer viewGroup, TreeViewMeasureListener listener) {
        if (winHeight == 0 || winWidth == 0) {
            return;
        }

        Log.d(TAG, "onManagerFinishMeasureAllNodes: fixedViewBox=" + fixedViewBox.getWidth() + ":" + fixedViewBox.getHeight() + ":w=" + winWidth + ":h=" + winHeight);
        Log.d(TAG, "onManagerFinishMeasureAllNodes: mContentViewBox=" + mContentViewBox.getWidth() + ":" + mContentViewBox.getHeight());

        int deltaX;
        int deltaY;
        if (isInsertView) {
            // Inserting a view keeps the box at the content's far edges, but at least the window
            // size. mFixedDx becomes the right edge of the centered content: a box of 1080 and
            // content of 600 give 240 + 600 = 840.
            fixedViewBox.right = mContentViewBox.right;
            fixedViewBox.bottom = mContentViewBox.bottom;
            if (fixedViewBox.getWidth() < winWidth) {
                fixedViewBox.right = winWidth;
            }
            if (fixedViewBox.getHeight() < winHeight) {
                fixedViewBox.bottom = winHeight;
            }
            //记录初始位置
            mFixedDx = (fixedViewBox.getWidth() - mContentViewBox.getWidth()) / 2 + mContentViewBox.getWidth();
            if (fixedViewBox.getWidth() == mContentViewBox.getWidth()) {
                mFixedDx = mContentViewBox.getWidth();
            }
            mFixedDy = (fixedViewBox.getHeight() - mContentViewBox.getHeight()) / 2;
            deltaX = 0;
            deltaY = 0;
        } else if (mContentViewBox.getWidth() > (fixedViewBox.getWidth() / 2) || mContentViewBox.getHeight() > (fixedViewBox.getHeight() / 2)) {
            // When the content fills more than half the box in either direction, the box doubles
            // to the content's far edges, stays at least the window size, is squared on its larger
            // side and is padded by mPadding on each edge.
            fixedViewBox.right = mContentViewBox.right * 2;
            fixedViewBox.bottom = mContentViewBox.bottom * 2;
            if (fixedViewBox.getWidth() < winWidth) {
                fixedViewBox.right = winWidth;
            }
            if (fixedViewBox.getHeight() < winHeight) {
                fixedViewBox.bottom = winHeight;
            }
            if (fixedViewBox.right < fixedViewBox.bottom) {
                fixedViewBox.right = fixedViewBox.bottom;
            }

            if (fixedViewBox.bottom < fixedViewBox.right) {
                fixedViewBox.bottom = fixedViewBox.right;
            }

            fixedViewBox.bottom += (mPadding * 2);
            fixedViewBox.right += (mPadding * 2);
            //记录初始位置
            Pair<Integer, Integer> xy = getFixXY();
            deltaX = xy.first;
            deltaY = xy.second;
        } else {
            deltaX = 0;
            deltaY = 0;
        }
        // An anchor left at 0 counts as unset; getFixXY fills it and returns delta 0 for it.
        if (!isInsertView && (mFixedDx == 0 || mFixedDy == 0)) {
            Pair<Integer, Integer> xy = getFixXY();
            deltaX = xy.first;
            deltaY = xy.second;
        }
        // mFixedDy always ends as the vertical centering offset of the content in the box.
        int fixDy = (fixedViewBox.getHeight() - mContentViewBox.getHeight()) / 2;
        if (mFixedDy != fixDy) {
            mFixedDy = fixDy;
        }

        // A row's top is the previous top plus the previous row's tallest node, plus mFixedDy for
        // row 0 or spacePeerToPeer after that. The entry added at index deepMax.size() bounds the
        // last row for leaf-span lookups.
        for (int i = 0; i <= deepMax.size(); i++) {
            int deep;
            if (i == deepMax.size()) {
                deep = deepMax.size();
            } else {
                deep = deepMax.keyAt(i);
            }
            int preStartY = deepStart.get(deep - 1, 0);
            int preMaxHeight = deepMax.get(deep - 1, 0);
            int startY = preStartY + preMaxHeight;
            startY += ((deep == 0) ? mFixedDy : spacePeerToPeer);
            deepStart.put(deep, startY);
        }
        listener.onMeasureComplete(deltaX, deltaY);
    }

    /**
     * With a nonzero "00" width on floor 0, the x anchor is the box center plus half of that width
     * less spaceParentToChild, giving the root's right edge. A box of 2000, width 300 and spacing
     * 100 give 1100. Deltas are the moves from the stored anchors, or 0 when a stored value is 0.
     */
    private Pair<Integer, Integer> getFixXY() {
        int deltaX;
        int deltaY;
        int fX = (fixedViewBox.getWidth() - mContentViewBox.getWidth()) / 2;
        ArrayMap<String, Integer> layerMap = itemWidth.get(0);
        if (layerMap != null) {
            int layerWidth = layerMap.get("00");
            if (layerWidth != 0) {
                fX = fixedViewBox.getWidth() / 2 + (layerWidth - spaceParentToChild) / 2;
            }
        }

        if (mFixedDx == 0) {
            deltaX = 0;
            mFixedDx = fX;
        } else {
            deltaX = fX - mFixedDx;
            mFixedDx = fX;
        }

        int fY = (fixedViewBox.getHeight() - mContentViewBox.getHeight()) / 2;
        if (mFixedDy == 0) {
            deltaY = 0;
            mFixedDy = fY;
        } else {
            deltaY = fY - mFixedDy;
            mFixedDy = fY;
        }
        Log.d(TAG, "onManagerFinishMeasureAllNodes: fixed=" + mFixedDx + ":" + mFixedDy + " offsetX=" + deltaX + " offsetY=" + deltaY);
        return new Pair<>(deltaX, deltaY);
    }


    /**
     * y follows the row rule: the row's top, centering within the row, and, for an expanded node
     * with several leaves, centering over the rows those leaves span. x starts at mFixedDx and
     * moves left by the parent level's itemWidth offset, and the view's right edge sits at that x.
     */
    private void layoutNodes(View nodeView, NodeModel<?> nodeModel, NodeModel<?> pNodeModel) {
        int deep = nodeModel.deep;
        int floor = nodeModel.floor;
        int preNodeLeafCount = 0;
        if (nodeModel.expand) {
            preNodeLeafCount = nodeModel.leafCount;
        }
        int width = nodeView.getMeasuredWidth();
        int height = nodeView.getMeasuredHeight();
        int diff = Math.abs((height - deepMax.get(deep))) / 2;
        int deltaHeight = 0;
        Log.d(TAG, "layoutNodes: leafCount=" + preNodeLeafCount + " deep=" + deep);
        if (preNodeLeafCount > 1) {
            deltaHeight = ((deepStart.get(preNodeLeafCount + deep) - deepStart.get(deep)) - height) / 2 - diff;
            Log.d(TAG, "layoutNodes: deltaHeight=" + deltaHeight);
            deltaHeight = deltaHeight - (spacePeerToPeer / 2);
        }
        Log.d(TAG, "layoutNodes: deltaHeight=" + deltaHeight + " horizonCenterFix=" + diff);
        int startY = deepStart.get(deep) + diff + deltaHeight + extraDeltaY;
        int startX = mFixedDx;
        if (pNodeModel != null) {
            ArrayMap<String, Integer> layerMap = itemWidth.get(pNodeModel.floor);
            if (layerMap != null) {
                int deltaX = layerMap.get(String.format(Locale.CANADA, "%d%d", pNodeModel.floor, pNodeModel.deep)) == null ?
                        0 :
                        layerMap.get(String.format(Locale.CANADA, "%d%d", pNodeModel.floor, pNodeModel.deep));

                startX -= deltaX;
                Log.d(TAG, "layoutNode: " + pNodeModel.floor + ":" + pNodeModel.deep + ":" + startX);
            }
        }
        nodeView.layout(startX - width, startY, startX, startY + height);
    }

    /**
     * Reflects the left edge about cx and keeps the top, then routes the box through
     * onManagerLayoutNode so the animation check applies. A missing view throws
     * NullPointerException.
     */
    private void mirrorByCx(NodeModel<?> nodeModel, TreeViewContainer mTreeViewGroup, int cx) {
        View currentNodeView = mTreeViewGroup.findNodeView(nodeModel.nodeId);
        if (currentNodeView == null) {
            throw new NullPointerException(" currentNodeView can not be null");
        }
        int width = currentNodeView.getMeasuredWidth();
        int height = currentNodeView.getMeasuredHeight();
        int l = 2 * cx - currentNodeView.getLeft();
        int t = currentNodeView.getTop();
        int rl = l + width;
        int b = t + height;
        onManagerLayoutNode(nodeModel, currentNodeView, new ViewBox(t, l, b, rl), mTreeViewGroup);
    }

    @Override
    protected int getDistanceX(View nodeView, View pNodeView, float scale, int type) {
        // Children sit left of the parent, so the gap is the parent's left minus the child's right
        // edge with its width scaled.
        int x1 = (int) pNodeView.getX();
        int x2 = (int) (nodeView.getX() + nodeView.getWidth() * scale);
        return x1 - x2;
    }

    @Override
    public int getTreeLayoutType() {
        return 3;
    }
}
