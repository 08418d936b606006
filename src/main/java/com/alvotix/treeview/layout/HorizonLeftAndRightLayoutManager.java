/*
 * Lays out a tree with the root in the middle and its children split to the right and left.
 * Measuring sizes fixedViewBox around the content, sets the anchors mFixedDx and mFixedDy, and
 * fills deepStart with per-row tops. Layout then places each node from those rows and from
 * per-level offsets in itemWidth. onManagerFinishMeasureAllNodes must run before performLayout,
 * because layoutRightNodes and layoutLeftNodes read the values it sets. performLayout places nodes
 * by their layout type, then moves the subtrees of the first and second halves of the root's
 * children so each half is centered vertically on the root, and records the moved nodes' bounds in
 * contentRect.
 */
package com.alvotix.treeview.layout;

import android.content.Context;
import android.graphics.Point;
import android.project.com.editor_provider.tree.NodeModel;
import android.project.com.editor_provider.tree.TreeModel;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.alvotix.treeview.TreeViewContainer;
import com.alvotix.treeview.line.BaseLine;
import com.alvotix.treeview.listener.TreeViewLayoutListener;
import com.alvotix.treeview.listener.TreeViewMeasureListener;
import com.alvotix.treeview.util.ViewBox;

import java.util.ArrayList;
import java.util.Locale;

public class HorizonLeftAndRightLayoutManager extends RightTreeLayoutManager {

    private static final String TAG = "HorizonLeftAndRightLayoutManager";
    /**
     * Bounding box of the root children's shifted subtrees; performLayout zeroes it at the start
     * of its second pass, so between passes it holds the last layout's extent.
     */
    private ViewBox contentRect=new ViewBox();


    public HorizonLeftAndRightLayoutManager(Context context, int w, int h, BaseLine baseLine) {
        super(context, w, h, baseLine);
    }

    @Override
    public void onManagerFinishMeasureAllNodes(TreeViewContainer viewGroup, TreeViewMeasureListener listener) {
        // Without a window size nothing is computed and the listener is never called.
        if (winHeight == 0 || winWidth == 0) {
            return;
        }
        int deltaX;
        int deltaY;
        // When a view is being inserted, the box grows to twice the content's far edges and stays
        // at least the window size. getFixXY runs only to record the new anchors; the reported
        // deltas stay 0.
        if (isInsertView) {
            fixedViewBox.right = mContentViewBox.right * 2;
            fixedViewBox.bottom = mContentViewBox.bottom * 2;
            if (fixedViewBox.getWidth() < winWidth) {
                fixedViewBox.right = winWidth;
            }
            if (fixedViewBox.getHeight() < winHeight) {
                fixedViewBox.bottom = winHeight;
            }
            //记录初始位置
            getFixXY();
            deltaX = 0;
            deltaY = 0;
        } else if (mContentViewBox.getWidth() > (fixedViewBox.getWidth() / 2) || mContentViewBox.getHeight() > (fixedViewBox.getHeight() / 2)) {
            // Reached when the content fills more than half the box in either direction. The box
            // doubles to the content's far edges, stays at least the window size, is squared on
            // its larger side and gains mPadding on each edge. For example, edges 800 by 500 in a
            // 1080 by 1920 window give 1600 by 1920, then 1920 by 1920 before padding.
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
            // The deltas are how far the anchors moved since the previous measure; they are passed
            // to onMeasureComplete below.
            deltaX = xy.first;
            deltaY = xy.second;
        } else {
            deltaX = 0;
            deltaY = 0;
        }
        // An anchor still at 0 counts as never recorded, so getFixXY sets it here and returns
        // delta 0 for it.
        if (!isInsertView && (mFixedDx == 0 || mFixedDy == 0)) {
            Pair<Integer, Integer> xy = getFixXY();
            deltaX = xy.first;
            deltaY = xy.second;
        }
        // mFixedDy is reset to the vertical centering offset on every path, whatever getFixXY
        // stored; a box height of 2000 and content height of 600 give 700.
        int fixDy = (fixedViewBox.getHeight() - mContentViewBox.getHeight()) / 2;
        if (mFixedDy != fixDy) {
            mFixedDy = fixDy;
        }

        Log.d(TAG, "onManagerFinishMeasureAllNodes: fixedViewBox=" + fixedViewBox.getWidth() + ":" + fixedViewBox.getHeight() + ":w=" + winWidth + ":h=" + winHeight);
        Log.d(TAG, "onManagerFinishMeasureAllNodes: mContentViewBox=" + mContentViewBox.getWidth() + ":" + mContentViewBox.getHeight());

        // Each row's top is the previous row's top plus its tallest node, plus mFixedDy for row 0
        // or spacePeerToPeer otherwise. With mFixedDy 400, row 0 max 60 and spacing 20, rows start
        // at 400 and 480. The extra pass at i == deepMax.size() stores one entry past the last
        // row, which the leaf-span lookups in the layout methods read.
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
            Log.d(TAG, "onManagerFinishMeasureAllNodes: dn=" + (deep - 1) + " preStart=" + preStartY + " preMax=" + preMaxHeight + " startPos=" + startY);
            deepStart.put(deep, startY);
        }

        listener.onMeasureComplete(deltaX, deltaY);
    }

    /**
     * Computes both anchors, stores them, and returns how far each moved from the stored value; a
     * stored 0 counts as unset and yields delta 0. When floor 0 has a nonzero "00" width, x
     * centers that width less spaceParentToChild in the box. A box width of 2000, width 300 and
     * spacing 100 give (2000 - 200) / 2 = 900, and a stored 850 would yield deltaX 50.
     */
    private Pair<Integer, Integer> getFixXY() {
        int deltaX;
        int deltaY;
        int fX = (fixedViewBox.getWidth() - mContentViewBox.getWidth()) / 2;

        ArrayMap<String, Integer> layerMap = itemWidth.get(0);
        if (layerMap != null) {
            int layerWidth = layerMap.get("00");
            if (layerWidth != 0) {
                fX = (fixedViewBox.getWidth() - (layerWidth - spaceParentToChild)) / 2;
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
        Log.d(TAG, "getFixXY: fixed=" + mFixedDx + ":" + mFixedDy + " offsetX=" + deltaX + " offsetY=" + deltaY);
        return new Pair<>(deltaX, deltaY);
    }


    @Override
    public void performLayout(TreeViewContainer mTreeViewGroup, TreeViewLayoutListener listener) {
        TreeModel treeModel = mTreeViewGroup.getTreeModel();
        if (treeModel == null) {
            return;
        }
        NodeModel<?> root = treeModel.getRootNode();
        View currentNodeView = mTreeViewGroup.findNodeView(root.nodeId);
        if (currentNodeView == null) {
            return;
        }
        // The root takes the right-side rule with no parent, so its left edge sits at mFixedDx.
        layoutRightNodes(currentNodeView, root, null);
        ArrayList<String> nodeIds = root.getChildNodeIds();
        // Children below index size / 2 form the first half and the rest the second; 5 children
        // split as 2 and 3.
        int divider = nodeIds.size() / 2;
        int cx = (fixedViewBox.getWidth() - mContentViewBox.getWidth()) / 2;
        ArrayMap<String, Integer> layerMap = itemWidth.get(0);
        if (layerMap != null) {
            int layerWidth = layerMap.get("00");
            if (layerWidth != 0) {
                // cx mirrors mFixedDx about the box center. With box 2000, width 300 and spacing
                // 100, mFixedDx is 900 and cx is 1000 + 100 = 1100.
                cx = fixedViewBox.getWidth() / 2 + (layerWidth - spaceParentToChild) / 2;
            }
        }
        // A separate variable is needed because the lambda can capture only effectively final
        // locals, and cx may be reassigned above.
        int leftCx = cx;
        for (String id : nodeIds) {
            NodeModel<?> nodeModel = treeModel.getNode(id);
            treeModel.traverseExpandNode(nodeModel, nodeModel1 -> {
                View childView = mTreeViewGroup.findNodeView(nodeModel1.nodeId);
                if (childView != null) {
                    String pId = nodeModel1.getParentNodeId();
                    NodeModel<?> pNode = treeModel.getNode(pId);
                    // Layout type 1 takes the right-side rule; any other value is placed leftward
                    // from leftCx.
                    if (nodeModel1.getLayoutType() == 1) {
                        layoutRightNodes(childView, nodeModel1, pNode);
                    } else {
                        layoutLeftNodes(childView, nodeModel1, pNode, leftCx);
                    }
                }
            });
        }

        // The vertical centers of the two halves of the root's direct children, taken from the
        // placement just made.
        Point p = getDivideDy(root, mTreeViewGroup);
        int cy1 = currentNodeView.getTop() + (currentNodeView.getMeasuredHeight() / 2);
        int cy = cy1;
        // Each half moves by the gap between the root's center and its own center. A root center
        // of 500 and a half spanning 100 to 300 give dyA 300, which centers that half on the root.
        int dyA = cy - p.x;
        int dyB = cy - p.y;
        // The bounds restart at zero so only this pass's nodes count.
        contentRect.left = 0;
        contentRect.top = 0;
        contentRect.right = 0;
        contentRect.bottom = 0;
        int i = 0;
        for (String id : nodeIds) {
            NodeModel<?> nodeModel = treeModel.getNode(id);
            if (i < divider) {
                // Every node visited by traverseExpandNode under a first-half child moves by the
                // same dyA, so the subtree keeps its shape.
                treeModel.traverseExpandNode(nodeModel, nodeModel1 -> {
                    View childView = mTreeViewGroup.findNodeView(nodeModel1.nodeId);
                    if (childView != null) {
                        int width = childView.getMeasuredWidth();
                        int height = childView.getMeasuredHeight();
                        int l = childView.getLeft();
                        int rl = l + width;
                        // Only the top changes; the left edge and measured size come from the
                        // first placement.
                        int t = childView.getTop() + dyA;
                        int b = t + height;
                        childView.layout(l, t, rl, b);
                        // contentRect is reset before each layout pass; a zero edge counts as not
                        // yet set, so the first node here overwrites it.
                        if(contentRect.left>l || contentRect.left==0){
                            contentRect.left=l;
                        }
                        if(contentRect.top>t || contentRect.top==0){
                            contentRect.top=t;
                        }
                        if(contentRect.right<rl){
                            contentRect.right=rl;
                        }
                        if(contentRect.bottom<b){
                            contentRect.bottom=b;
                        }
                    }
                });
            } else {
                // Second-half subtrees move by dyB and feed the same bounding-box rule.
                treeModel.traverseExpandNode(nodeModel, nodeModel1 -> {
                    View childView = mTreeViewGroup.findNodeView(nodeModel1.nodeId);
                    if (childView != null) {
                        int width = childView.getMeasuredWidth();
                        int height = childView.getMeasuredHeight();
                        int l = childView.getLeft();
                        int rl = l + width;
                        int t = childView.getTop() + dyB;
                        int b = t + height;
                        childView.layout(l, t, rl, b);
                        if(contentRect.left>l || contentRect.left==0){
                            contentRect.left=l;
                        }
                        if(contentRect.top>t || contentRect.top==0){
                            contentRect.top=t;
                        }
                        if(contentRect.right<rl){
                            contentRect.right=rl;
                        }
                        if(contentRect.bottom<b){
                            contentRect.bottom=b;
                        }
                    }
                });
            }
            i++;
        }
    }


    /**
     * @param parent
     * @param mTreeViewGroup
     * @return x, y are the vertical centers of the first and the second half of the children
     */
    private Point getDivideDy(NodeModel<?> parent, TreeViewContainer mTreeViewGroup) {
        // Each half's center is the midpoint of its topmost top and lowest bottom; a child whose
        // view is missing throws NullPointerException.
        ArrayList<String> list = parent.getChildNodeIds();
        int divider = list.size() / 2;
        Log.d(TAG, "getDivideDy: divider=" + divider);
        int minYA = Integer.MAX_VALUE;
        int maxYA = Integer.MIN_VALUE;
        int minYB = Integer.MAX_VALUE;
        int maxYB = Integer.MIN_VALUE;
        int i = 0;
        for (String id : list) {
            View currentNodeView = mTreeViewGroup.findNodeView(id);
            if (currentNodeView == null) {
                throw new NullPointerException(" currentNodeView can not be null");
            }
            int top = currentNodeView.getTop();
            int height = currentNodeView.getMeasuredHeight();
            // The index split matches performLayout, so these centers belong to the halves shifted
            // there.
            if (i < divider) {
                minYA = Math.min(minYA, top);
                maxYA = Math.max(maxYA, top + height);
            } else {
                minYB = Math.min(minYB, top);
                maxYB = Math.max(maxYB, top + height);
            }
            i++;
        }
        Log.d(TAG, "getDivideDy: minA=" + minYA + " maxA=" + maxYA);
        Log.d(TAG, "getDivideDy: minB=" + minYB + " maxB=" + maxYB);
        return new Point(((maxYA + minYA) / 2), ((maxYB + minYB) / 2));
    }

    /**
     * Moves a node's view vertically by dy, keeping its left edge and measured size; a node
     * without a view is skipped.
     */
    private void moveDy(NodeModel<?> parent, TreeViewContainer mTreeViewGroup, int dy) {
        View currentNodeView = mTreeViewGroup.findNodeView(parent.nodeId);
        if (currentNodeView == null) {
            return;
        }
        int width = currentNodeView.getMeasuredWidth();
        int height = currentNodeView.getMeasuredHeight();
        int l = currentNodeView.getLeft();
        int rl = l + width;
        int t = currentNodeView.getTop() + dy;
        int b = t + height;
        currentNodeView.layout(l, t, rl, b);
    }


    /**
     * Reflects the left edge about cx, less spaceParentToChild and half the width, and moves the
     * view down by dy. cx 1000, left 1200, spacing 100 and width 200 give left 600. A missing view
     * throws.
     */
    private void mirrorByCxDy(NodeModel<?> nodeModel, TreeViewContainer mTreeViewGroup, int cx, int dy) {
        View currentNodeView = mTreeViewGroup.findNodeView(nodeModel.nodeId);
        if (currentNodeView == null) {
            throw new NullPointerException(" currentNodeView can not be null");
        }
        int width = currentNodeView.getMeasuredWidth();
        int height = currentNodeView.getMeasuredHeight();
        int l = (2 * cx) - currentNodeView.getLeft() - spaceParentToChild - width / 2;
        int t = currentNodeView.getTop() + dy;
        int rl = l + width;
        int b = t + height;
        currentNodeView.layout(l, t, rl, b);
    }


    @Override
    public void onManagerLayoutNode(NodeModel<?> nodeModel, View nodeView, ViewBox layoutBox, TreeViewContainer mTreeViewGroup) {
        // When layoutAnimatePrepare returns true the view is not laid out here; otherwise it goes
        // straight to layoutBox.
        if (!layoutAnimatePrepare(nodeModel, nodeView, layoutBox, mTreeViewGroup)) {
            nodeView.layout(layoutBox.left, layoutBox.top,
                    layoutBox.right, layoutBox.bottom);
        }
    }

    /**
     * Places a node right of its parent's level. y comes from its row in deepStart, and x is
     * mFixedDx plus the offset stored for the parent's level.
     */
    private void layoutRightNodes(View nodeView, NodeModel<?> nodeModel, NodeModel<?> pNodeModel) {
        int deep = nodeModel.deep;
        int floor = nodeModel.floor;
        int preNodeLeafCount = 0;
        if (nodeModel.expand) {
            preNodeLeafCount = nodeModel.leafCount;
        }
        int width = nodeView.getMeasuredWidth();
        int height = nodeView.getMeasuredHeight();
        // diff centers the node within the height of its row's tallest node.
        int diff = Math.abs((height - deepMax.get(deep))) / 2;
        int deltaHeight = 0;
        // An expanded node with more than one leaf is centered over the rows its leaves span. With
        // rows 80 apart, height 60 and 3 leaves, (240 - 60) / 2 - 0 - 10 = 80, so the node spans
        // 80 to 140, centered on the 0 to 220 block the leaves fill.
        if (preNodeLeafCount > 1) {
            deltaHeight = (deepStart.get(preNodeLeafCount + deep) - deepStart.get(deep)) - height;
            deltaHeight = deltaHeight / 2 - diff - (spacePeerToPeer / 2);
        }
        int startY = deepStart.get(deep) + diff + deltaHeight + extraDeltaY;
        int startX = mFixedDx;
        if (pNodeModel != null) {
            // Offsets are keyed by the parent's floor, then by floor and deep written together as
            // digits; floor 1 and deep 2 give "12". A missing entry adds nothing.
            ArrayMap<String, Integer> layerMap = itemWidth.get(pNodeModel.floor);
            if (layerMap != null) {
                int deltaX = layerMap.get(String.format(Locale.CANADA, "%d%d", pNodeModel.floor, pNodeModel.deep)) == null ?
                        0 :
                        layerMap.get(String.format(Locale.CANADA, "%d%d", pNodeModel.floor, pNodeModel.deep));

                startX += deltaX;
            }
        }
        nodeView.layout(startX, startY, startX + width, startY + height);
    }

    /**
     * Uses the same vertical rule as layoutRightNodes, but x runs leftward: the right edge is cx
     * minus the parent level's offset, and the view extends its width to the left of it.
     */
    private void layoutLeftNodes(View nodeView, NodeModel<?> nodeModel, NodeModel<?> pNodeModel, int cx) {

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
        if (preNodeLeafCount > 1) {
            deltaHeight = (deepStart.get(preNodeLeafCount + deep) - deepStart.get(deep)) - height;
            deltaHeight = deltaHeight / 2 - diff - (spacePeerToPeer / 2);
        }
        int startY = deepStart.get(deep) + diff + deltaHeight + extraDeltaY;

        if (pNodeModel != null) {
            ArrayMap<String, Integer> layerMap = itemWidth.get(pNodeModel.floor);
            if (layerMap != null) {
                int deltaX = layerMap.get(String.format(Locale.CANADA, "%d%d", pNodeModel.floor, pNodeModel.deep)) == null ?
                        0 :
                        layerMap.get(String.format(Locale.CANADA, "%d%d", pNodeModel.floor, pNodeModel.deep));

                cx -= deltaX;
            }
        }
        nodeView.layout(cx - width, startY, cx, startY + height);
    }

    @Override
    protected int getDistanceX(View nodeView, View pNodeView, float scale, int type) {
        int x1;
        int x2;
        if (type == 1) {
            x1 = (int) nodeView.getX();
            x2 = (int) (pNodeView.getX() + pNodeView.getWidth() * scale);
        } else {
            x1 = (int) pNodeView.getX();
            x2 = (int) (nodeView.getX() + nodeView.getWidth() * scale);
        }
        return x1 - x2;
    }

    /**
     * Returns the field itself, which the next performLayout resets and refills.
     */
    public ViewBox getContentRect(){
        return contentRect;
    }

    @Override
    public int getTreeLayoutType() {
        return 6;
    }
}
