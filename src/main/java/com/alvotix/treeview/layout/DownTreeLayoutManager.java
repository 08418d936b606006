/*
 * Lays out tree nodes growing downward: each floor forms a row below its parent, and each deep
 * index gets its own column slot. performMeasure walks the container's child views and records
 * per-floor heights in floorMax, per-column widths in deepMax and each node's cumulative vertical
 * offset in itemHeight, while growing mContentViewBox. It then sizes fixedViewBox, computes the
 * centering offsets and turns the column widths into column left edges in deepStart. performLayout
 * places every view from those caches, runs the layout animation, and then empties deepStart,
 * deepMax and itemHeight, so each layout needs a fresh measure before it.
 */
package com.alvotix.treeview.layout;

import android.content.Context;
import android.project.com.editor_provider.tree.NodeModel;
import android.project.com.editor_provider.tree.TreeModel;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;

import com.alvotix.treeview.ItemTreeView;
import com.alvotix.treeview.R;
import com.alvotix.treeview.TreeViewContainer;
import com.alvotix.treeview.algorithm.table.Table;
import com.alvotix.treeview.line.BaseLine;
import com.alvotix.treeview.listener.TreeViewLayoutListener;
import com.alvotix.treeview.listener.TreeViewMeasureListener;
import com.alvotix.treeview.util.ViewBox;

import java.util.Locale;

/**
 * 树状图（向下生长）拓扑结构布局
 */

public class DownTreeLayoutManager extends TreeLayoutManager {
    private static final String TAG = "DownTreeLayoutManager";
    protected MeasureListener measureListener = null;

    public DownTreeLayoutManager(Context context, int spacePeerToPeer, int spaceParentToChild, BaseLine lineDrawer) {
        super(context, spacePeerToPeer, spaceParentToChild, lineDrawer);
    }

    @Override
    public void calculateByLayoutAlgorithm(TreeModel treeModel) {
        new Table().reconstruction(treeModel, 0);
    }

    public void performMeasureAndListen(final TreeViewContainer parent, TreeViewMeasureListener l) {
        TreeModel treeModel = parent.getTreeModel();
        if (treeModel != null) {
            //1. 测量结果缓存重置
            mContentViewBox.clear();

            int size = parent.getChildCount();
            // Capacity hint for the sparse arrays below: the child count, but never less than 200.
            if(size < 200) {
                size = 200;
            }

            //2. 树类型边距补偿
            if (parent.getChildCount() <= 2) {
                // With two or fewer child views no shift is added; otherwise layoutNodes moves
                // every node right by half the peer gap.
                extraDeltaX = 0;
            } else {
                extraDeltaX = spacePeerToPeer / 2;
            }

            //3. 创建或清空测量缓存
            if (itemHeight == null) {
                // itemHeight is created once and is not cleared here; performLayout empties it
                // after placing the views.
                itemHeight = new ArrayMap<>(200);
            }
            if (floorMax == null) {
                floorMax = new SparseIntArray(size);
            } else {
                floorMax.clear();
            }
            if (deepMax == null) {
                deepMax = new SparseIntArray(size);
            } else {
                deepMax.clear();
            }
            if (deepStart == null) {
                deepStart = new SparseIntArray(size);
            } else {
                deepStart.clear();
            }

            //4. 自上而下的深度遍历
            int length = parent.getChildCount();
            View itemView;
            NodeModel nodeModel;
            // Children are measured in container order, and measure reads the parent's itemHeight
            // entry, so a parent view must come before its children for the vertical offsets to
            // add up.
            for (int i = 0; i < length; i++) {
                itemView = parent.getChildAt(i);
                nodeModel = treeModel.getNode((String) itemView.getTag(R.id.item_holder));
                if (nodeModel != null) {
                    measure(nodeModel, itemView, treeModel.getNode(nodeModel.getParentNodeId()));
                }
            }

            // Sizing and centering run only once the window size is known; otherwise the listener
            // gets a zero shift and deepStart stays empty, so layoutNodes places the columns from
            // zero.
            if (winHeight != 0 && winWidth != 0) {
                int dx = 0;
                int dy = 0;
                if (isInsertView) {
                    // In insert mode the fixed box is at least as large as both the content and
                    // the window, and the stored offsets center the content inside it.
                    fixedViewBox.right = mContentViewBox.right;
                    fixedViewBox.bottom = mContentViewBox.bottom;
                    if (fixedViewBox.getWidth() < winWidth) {
                        fixedViewBox.right = winWidth;
                    }
                    if (fixedViewBox.getHeight() < winHeight) {
                        fixedViewBox.bottom = winHeight;
                    }
                    mFixedDx = (fixedViewBox.getWidth() - mContentViewBox.getWidth()) / 2;
                    mFixedDy = (fixedViewBox.getHeight() - mContentViewBox.getHeight()) / 2;
                } else {
                    // If the content takes more than half of the fixed box in either direction,
                    // the box grows. For example, content right 300 and bottom 200 give 600 and
                    // 400; with a 1080x1920 window these rise to 1080 and 1920, the right edge is
                    // raised to 1920 to make the box square, and 2*mPadding is then added to both
                    // edges.
                    if (mContentViewBox.getWidth() > fixedViewBox.getWidth() / 2 || mContentViewBox.getHeight() > fixedViewBox.getHeight() / 2) {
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

                        fixedViewBox.bottom += mPadding * 2;
                        fixedViewBox.right += mPadding * 2;
                        Pair<Integer, Integer> p = getFixXY();
                        dx = p.first;
                        dy = p.second;
                    }
                }
                // Outside insert mode the offsets are recomputed whenever either stored offset is
                // still zero, as on a first measure that needed no growth.
                if (!isInsertView && (mFixedDx == 0 || mFixedDy == 0)) {
                    Pair<Integer, Integer> p = getFixXY();
                    dx = p.first;
                    dy = p.second;
                }
                //树图水平居中
                int dx1 = (fixedViewBox.getWidth() - mContentViewBox.getWidth()) / 2;
                // Horizontal centering is always reapplied, whatever the branches above stored.
                if (mFixedDx != dx1) {
                    mFixedDx = dx1;
                }

                //5. 缓存同层节点累计最大宽度
                int endIndex;
                int preEnd;
                int maxWidth;
                int realStart;
                // Turns column widths into left edges, with one extra entry past the last column.
                // With deepMax keys 0, 1, 2 holding widths 100, 80, 120, a peer gap of 20 and
                // mFixedDx 50, this gives deepStart[0]=50, [1]=170, [2]=270 and [3]=410; the
                // lookups at index -1 fall back to 0.
                for (int i = 0; i <= deepMax.size(); i++) {
                    if (i == deepMax.size()) {
                        endIndex = deepMax.size();
                    } else {
                        endIndex = deepMax.keyAt(i);
                    }
                    preEnd = deepStart.get(endIndex - 1, 0);
                    maxWidth = deepMax.get(endIndex - 1, 0);
                    realStart = preEnd + (endIndex == 0 ? mFixedDx : spacePeerToPeer) + maxWidth;
                    deepStart.put(endIndex, realStart);
                }

                if (l != null) {
                    l.onMeasureComplete(dx, dy);
                }
            } else {
                if (l != null) {
                    l.onMeasureComplete(0, 0);
                }
            }
        }
    }

    /**
     * Stores new centering offsets and returns how far they moved since the last call.
     */
    private Pair<Integer, Integer> getFixXY() {
        int dx;
        int dy;
        int dy1 = (fixedViewBox.getHeight() - mContentViewBox.getHeight()) / 2;

        ArrayMap<String, Integer> level = itemHeight.get(0);
        if (level != null) {
            // "00" is the root's entry (floor 0, deep 0), which holds the root height plus
            // spaceParentToChild; subtracting the gap centers the root row alone in the box
            // height.
            int height = level.get("00");
            if (height != 0) {
                dy1 = (fixedViewBox.getHeight() - (height - spaceParentToChild)) / 2;
            }
        }
        // The first computation reports no vertical shift; later ones report the change from the
        // stored offset. The new offset is stored either way.
        if (mFixedDy == 0) {
            dy = 0;
            mFixedDy = dy1;
        } else {
            dy = dy1 - mFixedDy;
            mFixedDy = dy1;
        }

        int dx1 = (fixedViewBox.getWidth() - mContentViewBox.getWidth()) / 2;
        if (mFixedDx == 0) {
            dx = 0;
        } else {
            dx = dx1 - mFixedDx;
        }
        mFixedDx = dx1;
        Log.d(TAG, "onManagerFinishMeasureAllNodes: fixed=" + mFixedDx + ":" + mFixedDy + " offsetX=" + dx + " offsetY=" + dy);
        return new Pair<>(dx, dy);
    }

    @Override
    public void performMeasure(TreeViewContainer container, TreeViewMeasureListener l) {
        performMeasureAndListen(container, l);
    }

    /**
     * Records cumulative heights and grows the per-floor and per-column maxima and the content box
     * for one node.
     */
    public void measure(NodeModel<?> nodeModel, View itemView, NodeModel<?> parentNode) {
        int currH = itemView.getMeasuredHeight();
        ArrayMap<String, Integer> map = itemHeight.get(nodeModel.floor);
        if (map == null) {
            map = new ArrayMap<>();
            itemHeight.put(nodeModel.floor, map);
        }
        // Keys join floor and deep as decimal digits with no separator, so floor 1 and deep 2
        // become "12".
        String key = String.format(Locale.CANADA, "%d%d", nodeModel.floor, nodeModel.deep);
        // A root stores gap plus its own height; a child adds its parent's stored value. With a
        // gap of 40, a root 60 high stores 100 and its child 50 high stores 190, which is where
        // the grandchildren's tops will start.
        if (parentNode == null) {
            map.put(key, spaceParentToChild + currH);
        } else {
            int floor = parentNode.floor;
            int deep = parentNode.deep;

            // If the parent's floor has no map yet, nothing is stored for this node, and its own
            // children then find no entry and use an offset of 0.
            ArrayMap<String, Integer> preLevel = itemHeight.get(floor);
            if (preLevel != null) {
                int preH = 0;
                String key1 = String.format(Locale.CANADA, "%d%d", floor, deep);
                if (preLevel.get(key1) != null)
                    preH = preLevel.get(key1);

                map.put(key, spaceParentToChild + preH + currH);
            }
        }

        ItemTreeView tree = (ItemTreeView) itemView;
        View lineView = tree.getLineView();
        // Content bottom grows only when a node is taller than its floor's current maximum; for a
        // first item 50 high on floor 1 with a gap of 40, the bottom grows by 90.
        int preMaxH = floorMax.get(nodeModel.floor);
        Log.d(TAG, "performMeasure: preMaxH=" + preMaxH + " curW=" + currH + " floor=" + nodeModel.floor);
        if (preMaxH < currH) {
            // Whether or not the line view is visible, the floor maximum holds the full item
            // height, the same amount the bottom grows by.
            if (lineView == null || lineView.getVisibility() != View.VISIBLE) {
                floorMax.put(nodeModel.floor, currH);
            } else {
                floorMax.put(nodeModel.floor, currH);
            }
            //根节点没有父节点，无法确定与父节点的间距
            int diff;
            // The root adds only its height, because no gap lies above it.
            if (nodeModel.floor == 0) {
                diff = currH - preMaxH;
            } else {
                diff = spaceParentToChild + currH - preMaxH;
            }
            mContentViewBox.bottom += diff;
        }

        int currW = itemView.getMeasuredWidth();
        // Each non-root column keeps its widest node, and the content width grows whenever that
        // maximum rises.
        if (nodeModel.floor != 0) {
            int preMaxW = deepMax.get(nodeModel.deep);
            if (preMaxW < currW) {
                deepMax.put(nodeModel.deep, currW);
                int diff = spacePeerToPeer + currW - preMaxW;
                mContentViewBox.right += diff;
            }
        } else {
            //仅有一个子节点时才更新
            if (nodeModel.leafCount <= 1) {
                deepMax.put(nodeModel.deep, currW);
                mContentViewBox.right = currW;
            }
        }
    }

    @Override
    public void performLayout(TreeViewContainer container, TreeViewLayoutListener l) {
        TreeModel treeModel = container.getTreeModel();
        if (treeModel != null) {
            //自上而下的深度遍历
            int length = container.getChildCount();
            View itemView;
            NodeModel nodeModel;
            for (int i = 0; i < length; i++) {
                itemView = container.getChildAt(i);
                nodeModel = treeModel.getNode((String) itemView.getTag(R.id.item_holder));
                if (nodeModel != null) {
                    layoutNodes(nodeModel, itemView, treeModel.getNode(nodeModel.getParentNodeId()));
                }
            }
            onManagerFinishLayoutAllNodes(container);

            // These caches are filled by measure and cleared only here; floorMax is cleared by the
            // next measure instead.
            deepStart.clear();
            deepMax.clear();
            itemHeight.clear();
        }
    }

    @Override
    public ViewBox getTreeLayoutBox() {
        return fixedViewBox;
    }

    private void layoutNodes(NodeModel<?> nodeModel, View itemView, NodeModel<?> parentNode) {
        // A node's deep index picks its column in deepStart and deepMax.
        int start = nodeModel.deep;
        // A collapsed node counts as having no leaves, so it is not centered over its hidden
        // subtree.
        int leafCount = nodeModel.expand ? nodeModel.leafCount : 0;
        int itemW = itemView.getMeasuredWidth();
        int itemH = itemView.getMeasuredHeight();
        // Half the gap between this item and its column's widest item, which centers the item in
        // its column.
        int wgap = Math.abs(itemW - deepMax.get(start)) / 2;
        int extra = 0;
        if (leafCount > 1) {
            //子树的宽度范围：分支中最后一个子梯队的右边界-分支中第一个梯队的左边界-当前节点的宽度
            extra = (deepStart.get(start + leafCount) - deepStart.get(start) - itemW) / 2;
            //偏转到分支子树中间
            extra -= wgap;
            //微调间距
            extra -= spacePeerToPeer / 2;
        }

        // The top is the vertical offset plus the parent's cumulative height, which already
        // includes the gap below the parent; a root sits at mFixedDy.
        int bias = mFixedDy;
        if (parentNode != null) {
            ArrayMap<String, Integer> level = itemHeight.get(parentNode.floor);
            if (level != null) {
                int realH = 0;
                String key = String.format(Locale.CANADA, "%d%d", parentNode.floor, parentNode.deep);
                if (level.get(key) != null) realH = level.get(key);
                bias += realH;

                Log.d(TAG, "layoutNode: " + parentNode.floor + ":" + parentNode.deep + ":" + bias);
            }
        }

        // Left edge is the column start plus the in-column centering, the subtree centering and
        // the tree-type shift.
        int _l = deepStart.get(start) + wgap + extra + extraDeltaX;

        // ViewBox takes top, left, bottom, right in that order, as the layout call below shows.
        ViewBox viewBox = new ViewBox(bias, _l, bias + itemH, _l + itemW);
        itemView.layout(viewBox.left, viewBox.top, viewBox.right, viewBox.bottom);
    }

    @Override
    public void onManagerLayoutNode(NodeModel<?> nodeModel, View itemView, ViewBox fixedBox, TreeViewContainer container) {
        // When layoutAnimatePrepare returns false, the view is placed at its final box at once.
        if (!layoutAnimatePrepare(nodeModel, itemView, fixedBox, container)) {
            itemView.layout(fixedBox.left, fixedBox.top, fixedBox.right, fixedBox.bottom);
        }
    }

    @Override
    public void onManagerFinishLayoutAllNodes(TreeViewContainer container) {
        layoutAnimate(container);
    }

    @Override
    public long draggingToHitTargetDistance(View dragging, View hit, float markRatio, int cacheValue) {
        // Only targets whose mark line (top plus markRatio of its height) lies above the dragged
        // view's top count; the rest get Integer.MAX_VALUE. With markRatio 1, a hit at y 100 and
        // 50 high and a dragged view at y 180 give y=30, and a horizontal mark gap of 40 gives 50.
        int y = (int) dragging.getY() - (int) (hit.getY() + hit.getHeight() * markRatio);
        if (y < 0) {
            return Integer.MAX_VALUE;
        }
        float x1 = dragging.getX() + dragging.getWidth() * markRatio / 2;
        float x2 = hit.getX() + hit.getWidth() * markRatio / 2;
        float x = x1 - x2;
        return (long) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean draggingShouldBeforeSibling(View dragging, View older, final float markRatio) {
        // The dragged view goes before the sibling when its horizontal mark point lies left of the
        // sibling's.
        return dragging.getX() + dragging.getWidth() * markRatio / 2 < older.getX() + older.getWidth() * markRatio / 2;
    }

    @Override
    public int getTreeLayoutType() {
        return 1;
    }
}
