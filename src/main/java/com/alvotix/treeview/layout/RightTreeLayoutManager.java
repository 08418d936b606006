/*
 * Positions tree node views in columns that grow to the right of the root, in two passes over the
 * container's children. performMeasure builds several tables: each node's cumulative x-offset per
 * floor, the widest item per floor and the tallest item per deep row. It also grows the content
 * box. onManagerFinishMeasureAllNodes then sizes and centers the container box and turns row
 * heights into each row's start y. performLayout places every view from those tables and then
 * clears them, so a measure pass must run before each layout. The last methods score how close a
 * dragged view is to a sibling.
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

public class RightTreeLayoutManager extends TreeLayoutManager {

    private final String TAG = "RightTreeLayoutManager";

    /**
     * When false, every Log.d call in this class is skipped.
     */
    private final Boolean DEBUG = false;

    public RightTreeLayoutManager(Context context, int winWidth, int winHeight, BaseLine mLine) {
        super(context, winWidth, winHeight, mLine);
    }

    @Override
    public void calculateByLayoutAlgorithm(TreeModel tm) {
        // The table is a local, so this pass only has effect through whatever reconstruction
        // changes on the model.
        Table table = new Table();
        table.reconstruction(tm, 0);
    }

    @Override
    public void performMeasure(TreeViewContainer container, TreeViewMeasureListener callBack) {
        TreeModel tm = container.getTreeModel();
        if (tm == null) return;

        int cacheSize = container.getChildCount();
        // Capacity hint for the caches below, never under 200 even for small trees.
        if (cacheSize < 200) {
            cacheSize = 200;
        }

        // With two or fewer child views no extra vertical shift is applied; otherwise every node's
        // top is pushed down by half the peer spacing.
        if (container.getChildCount() <= 2) {
            extraDeltaY = 0;
        } else {
            extraDeltaY = spacePeerToPeer / 2;
        }

        // itemWidth is created once and not cleared here; performLayout empties it, so each
        // measure starts from the state the last layout left.
        if (this.itemWidth == null) {
            itemWidth = new ArrayMap<>(cacheSize);
        }

        if (deepMax == null) {
            deepMax = new SparseIntArray(cacheSize);
        } else {
            deepMax.clear();
        }

        if (floorMax == null) {
            floorMax = new SparseIntArray(cacheSize);
        } else {
            floorMax.clear();
        }

        if (deepStart == null) {
            deepStart = new SparseIntArray(cacheSize);
        } else {
            deepStart.clear();
        }

        mContentViewBox.clear();

        View cn;
        int count = container.getChildCount();
        NodeModel node;
        NodeModel pn;

        // measure reads the parent's cumulative width from itemWidth, so a child only gets a
        // correct offset when its parent's view came earlier in this loop.
        for (int i = 0; i < count; i++) {
            cn = container.getChildAt(i);
            node = tm.getNode((String) cn.getTag(R.id.item_holder));
            if (node == null) continue;

            pn = tm.getNode(node.getParentNodeId());
            measure(cn, node, pn);
        }

        onManagerFinishMeasureAllNodes(container, callBack);


        // The widest-per-floor table is kept for the next pass only when node alignment is on.
        if (!getNodeAlignment()) {
            floorMax.clear();
        }
    }

    @Override
    public void onManagerFinishMeasureAllNodes(TreeViewContainer container, TreeViewMeasureListener callBack) {
        // With no window size yet the callback is never called and the row starts are not rebuilt.
        if (this.winHeight == 0 || this.winWidth == 0) {
            return;
        }

        int newFixedDx = 0;
        int newFixedDy = 0;

        // On an inserted view the container box tracks the content box exactly, never smaller than
        // the window, and the tree is centered inside it.
        if (isInsertView) {
            this.fixedViewBox.right = this.mContentViewBox.right;
            this.fixedViewBox.bottom = this.mContentViewBox.bottom;
            // 容器范围至少等于窗口大小
            if (fixedViewBox.getWidth() < winWidth) {
                fixedViewBox.right = winWidth;
            }

            if (fixedViewBox.getHeight() < winHeight) {
                fixedViewBox.bottom = winHeight;
            }

            // 居中的tree view的x,y坐标
            mFixedDx = (fixedViewBox.getWidth() - mContentViewBox.getWidth()) / 2;
            mFixedDy = (fixedViewBox.getHeight() - mContentViewBox.getHeight()) / 2;

        } else if ((this.mContentViewBox.getWidth() > this.fixedViewBox.getWidth() / 2) || (this.mContentViewBox.getHeight() > this.fixedViewBox.getHeight() / 2)) {

            //按 this.mContentViewBox 的两倍计算容器范围,而且长宽相同
            fixedViewBox.right = this.mContentViewBox.right * 2;
            // Reached when content exceeds half the container in either direction: the box becomes
            // twice the content, at least the window, squared to its longer side, plus mPadding on
            // each side.
            fixedViewBox.bottom = this.mContentViewBox.bottom * 2;

            // 容器范围至少等于窗口大小
            if (fixedViewBox.getWidth() < winWidth) {
                fixedViewBox.right = winWidth;
            }

            if (fixedViewBox.getHeight() < winHeight) {
                fixedViewBox.bottom = winHeight;
            }

            // 长宽取最大值
            if (fixedViewBox.right < fixedViewBox.bottom) {
                fixedViewBox.right = fixedViewBox.bottom;
            }

            if (fixedViewBox.bottom < fixedViewBox.right) {
                fixedViewBox.bottom = fixedViewBox.right;
            }

            // 加上两侧的内边距
            fixedViewBox.bottom += (this.mPadding << 1);
            fixedViewBox.right += (this.mPadding << 1);

            //居中的tree view的x坐标
            Pair<Integer, Integer> xy = getFixXY();
            // These are shifts from the previous center, not absolute positions, and are what the
            // callback receives.
            newFixedDx = xy.first;
            newFixedDy = xy.second;
        }


        // 尚未居中时重新计算偏移
        if (!isInsertView) {

            // Recenters when either offset is still zero, which covers the first pass.
            if ((mFixedDx == 0 || mFixedDy == 0)) {
                Pair<Integer, Integer> xy = getFixXY();
                newFixedDx = xy.first;
                newFixedDy = xy.second;
            }


        }


        // 修正 mFixedDy
        int centerDy = (fixedViewBox.getHeight() - mContentViewBox.getHeight()) / 2;
        // The vertical offset always ends at the vertical center, whatever the branches above set.
        if (mFixedDy != centerDy) {
            mFixedDy = centerDy;
        }

        if (DEBUG) {
            Log.d(TAG, "onManagerFinishMeasureAllNodes: fixedViewBox=" + fixedViewBox.getWidth() + ":" + fixedViewBox.getHeight() + ":w=" + winWidth + ":h=" + winHeight);
            Log.d(TAG, "onManagerFinishMeasureAllNodes: mContentViewBox=" + mContentViewBox.getWidth() + ":" + mContentViewBox.getHeight());

        }

        // 计算每层的Y起点
        int count;
        // keyAt yields rows in ascending order and one extra step runs past the last key, so each
        // row start is built from the previous row's start. E.g. heights 40 and 60, spacing 20,
        // mFixedDy 100 give starts 100, 160 and an end marker of 240.
        for (int i = 0; i <= deepMax.size(); i++) {
            if (i == deepMax.size()) {
                count = deepMax.size();
            } else {
                count = deepMax.keyAt(i);
            }

            int dn = count - 1;
            int preStart = this.deepStart.get(dn, 0);
            int preMax = deepMax.get(dn, 0);
            // For row 0 the lookups at -1 return 0, so the first row starts at mFixedDy.
            int s = preStart + preMax + (count == 0 ? mFixedDy : spacePeerToPeer);

            if (DEBUG)
                Log.d(TAG, "onManagerFinishMeasureAllNodes: dn=" + dn + " preStart=" + preStart + " preMax=" + preMax + " startPos=" + s);

            this.deepStart.put(count, s);
        }

        // newFixedDx and newFixedDy stay 0 on the insert path and when no recentering happened.
        callBack.onMeasureComplete(newFixedDx, newFixedDy);

    }

    /**
     * Computes centered offsets, stores them in mFixedDx/mFixedDy and returns how far each moved;
     * a move from a previous value of 0 reports 0.
     */
    private Pair<Integer, Integer> getFixXY() {
        int newFixedDx = 0;
        int newFixedDy = 0;
        int offsetX = 0;
        int offsetY = 0;

        newFixedDx = (this.fixedViewBox.getWidth() - this.mContentViewBox.getWidth()) / 2;
        //居中的tree view的x坐标

        ArrayMap<String, Integer> floors = itemWidth.get(0);
        if (floors != null) {
            // The root's entry is its width plus spaceParentToChild; subtracting the spacing back
            // centers the root item itself. E.g. box 1000, root 100 gives entry 150 and x
            // (1000-100)/2 = 450.
            Integer wd = floors.get(String.format(Locale.CANADA, "%d%d", 0, 0));
            if (wd != 0) {
                newFixedDx = (this.fixedViewBox.getWidth() - (wd - this.spaceParentToChild)) / 2;
            }
        }

        if (mFixedDx != 0) {
            offsetX = newFixedDx - mFixedDx;
        }

        mFixedDx = newFixedDx;


        newFixedDy = (this.fixedViewBox.getHeight() - this.mContentViewBox.getHeight()) / 2;
        if (mFixedDy != 0) {
            offsetY = newFixedDy - mFixedDy;
        }

        mFixedDy = newFixedDy;

        if (DEBUG)
            Log.d(TAG, "getFixXY: fixed=" + mFixedDx + ":" + mFixedDy + " offsetX=" + offsetX + " offsetY=" + offsetY);

        return new Pair<>(offsetX, offsetY);

    }

    /**
     * 节点宽度表 缓存  每层每个元素离根节点左侧的距离
     * 例如： floor0 ：  deep0: width1
     * floor1 :  deep0:width1  deep1:width2
     * floor2 :  deep0:width1  deep1:width2 deep2:width3
     * <p>
     * 宽度计算公式  父节点的距离 + 当前item 宽度 + spaceParentToChild
     *
     * @param contentView
     */
    private void measure(View contentView, NodeModel<?> node, NodeModel<?> pNode) {
        // The node's own item width; the entry stored below adds it to the parent's entry plus
        // spaceParentToChild.
        int width = contentView.getMeasuredWidth();

        ArrayMap<String, Integer> floors = itemWidth.get(node.floor);
        if (floors == null) {
            floors = new ArrayMap<>();
            itemWidth.put(node.floor, floors);
        }

        // Key is floor followed by deep with no separator; the same pattern is used to read
        // entries back in getFixXY and layoutNodes.
        String key = String.format(Locale.CANADA, "%d%d", node.floor, node.deep);
        if (pNode == null) {
            floors.put(key, width + spaceParentToChild);

        } else {
            int pFloor = pNode.floor;
            int pDeep = pNode.deep;

            ArrayMap<String, Integer> pFloors = itemWidth.get(pNode.floor);
            if (pFloors != null) {
                String pKey = String.format(Locale.CANADA, "%d%d", pFloor, pDeep);
                int pWidth = pFloors.get(pKey) == null ? 0 : pFloors.get(pKey);
                // E.g. root width 100 and spacing 50 store 150; a child of width 80 stores 280,
                // which becomes its own children's left offset.
                floors.put(key, pWidth + width + spaceParentToChild);
            }
        }

        ItemTreeView it = (ItemTreeView) contentView;
        View line = it.getLineView();

        // Content width grows only when this item is wider than any earlier item on its floor.
        int prevW = this.floorMax.get(node.floor, 0);
        if (DEBUG)
            Log.d(TAG, "mContentViewBox.right=" + width + " preMaxW=" + prevW + " floor=" + node.floor);
        // 比较出每楼最大宽度的元素
        if (prevW < width) {

            // 对齐
            if (this.getNodeAlignment()) {
                // Whether or not the line is visible, the floor maximum holds the full item width,
                // the same amount the right edge grows by.
                if (line != null && line.getVisibility() == View.VISIBLE) {
                    this.floorMax.put(node.floor, width);
                } else {
                    this.floorMax.put(node.floor, width);
                }
            } else {
                this.floorMax.put(node.floor, width);
            }

            // Floor 0 sets the right edge outright; deeper floors add their first item plus
            // spacing, then only the extra over the previous widest. E.g. 80 then 100 with spacing
            // 50 add 130 then 20.
            if (node.floor == 0) {
                mContentViewBox.right = width;
            } else {
                if (prevW == 0) {
                    width += spaceParentToChild;
                } else {
                    width = width - prevW;
                }

                mContentViewBox.right += width;
            }

            if (DEBUG)
                Log.d(TAG, "mContentViewBox.right=" + mContentViewBox.right + " floor=" + node.floor);
        }


        // The width variable is reused for the item's height from here on.
        width = contentView.getMeasuredHeight();

        // 比较出每层最大高度的元素
        if (node.floor == 0) {

            // A root with more than one leaf records no row height; other nodes in its row supply
            // it.
            if (node.leafCount <= 1) {
                this.deepMax.put(node.deep, width);
                mContentViewBox.bottom = width;
            }

        } else {
            int preMaxH = this.deepMax.get(node.deep, 0);
            if (preMaxH < width) {
                this.deepMax.put(node.deep, width);

                // First item in a row adds its height plus peer spacing to the bottom; a taller
                // later item adds only the difference.
                if (node.floor == 0 || preMaxH == 0) {
                    width = (width + spacePeerToPeer);
                } else {
                    width = width - preMaxH;
                }

                mContentViewBox.bottom += width;
            }
        }

    }

    @Override
    public void performLayout(TreeViewContainer container, TreeViewLayoutListener layoutListener) {
        // Children are laid out in container order against the tables from the last measure pass.
        TreeModel tm = container.getTreeModel();
        if (tm == null) return;
        View cn;
        int count = container.getChildCount();
        NodeModel node;
        NodeModel pn;

        for (int i = 0; i < count; i++) {
            cn = container.getChildAt(i);
            node = tm.getNode((String) cn.getTag(R.id.item_holder));
            if (node == null) continue;

            pn = tm.getNode(node.getParentNodeId());
            layoutNodes(cn, node, pn);
        }

        if (layoutListener != null) {
            layoutListener.onLayoutComplete();
        }

        // Clearing here forces a fresh performMeasure before the next layout; floorMax is kept.
        this.deepStart.clear();
        this.deepMax.clear();

        this.itemWidth.clear();
    }

    private void layoutNodes(View view, NodeModel<?> node, NodeModel<?> pNode) {
        int height;
        int deep = node.deep;
        int leaves = 0;

        // A collapsed node is treated like a leaf and is not centered over its descendants.
        if (node.expand) {
            leaves = node.leafCount;
        }

        int childWidth = view.getMeasuredWidth();
        int childHeight = view.getMeasuredHeight();

        if (DEBUG)
            Log.d(TAG, "layoutNodes: ===========================================================");
        if (DEBUG)
            Log.d(TAG, "layoutNodes: currentHeight=" + childHeight + " floor=" + node.floor + " deepMax.get(deep)=" + deepMax.get(deep));

        // 各层高低不同时，高度居中
        int horizonCenterFix = Math.abs(childHeight - deepMax.get(deep)) / 2;
        if (DEBUG)
            Log.d(TAG, "layoutNodes: leafCount=" + leaves + " deep=" + deep + " horizonCenterFix=" + horizonCenterFix);

        // 节点居中: 孩子节点里的高度的中间坐标-当前节点高度的中间坐标
        if (leaves > 1) {
            if (DEBUG)
                Log.d(TAG, "layoutNodes: deltaHeight=" + deepStart.get(deep + leaves));
            // Centers the item over the rows from deep to deep+leaves, using the end marker from
            // the row-start loop. horizonCenterFix is subtracted here and added back in top, so it
            // cancels for such nodes.
            height = (deepStart.get(deep + leaves) - deepStart.get(deep) - childHeight) / 2 - horizonCenterFix;
            if (DEBUG)
                Log.d(TAG, "layoutNodes: deltaHeight=" + height);
            // The span includes the trailing peer gap of the last row, so half a gap is removed.
            height -= (int) (Math.ceil(spacePeerToPeer / 2.0f));

        } else {
            height = 0;

        }

        int top;
        // 计算top
        if (DEBUG)
            Log.d(TAG, "layoutNodes: deltaHeight=" + height + " deepStart=" + deepStart.get(deep));

        // E.g. start 100, end 240, item and row height 40, spacing 20: height (240-100-40)/2-10 =
        // 40, so top is 140 plus extraDeltaY.
        top = deepStart.get(deep) + horizonCenterFix + height + extraDeltaY;

        int left = this.mFixedDx;

        if (pNode != null) {
            ArrayMap<String, Integer> floors = this.itemWidth.get(pNode.floor);
            if (floors != null) {
                Integer wd = floors.get(String.format(Locale.CANADA, "%d%d", pNode.floor, pNode.deep));
                if (wd == null) wd = 0;

                // Left is the fixed x plus the parent's cumulative width; a root stays at
                // mFixedDx.
                left += wd;
                if (DEBUG)
                    Log.d(TAG, "layoutNode: " + pNode.floor + ":" + pNode.deep + ":" + left);
            }

        }

        view.layout(left, top, left + childWidth, top + childHeight);

    }

    @Override
    public ViewBox getTreeLayoutBox() {
        // Returns the container box sized in onManagerFinishMeasureAllNodes.
        return this.fixedViewBox;
    }

    @Override
    public void onManagerLayoutNode(NodeModel<?> node, View view, ViewBox dataBox, TreeViewContainer container) {

        // Uses the supplied box as is, with no offsets from the tables.
        view.layout(dataBox.left, dataBox.top, dataBox.right, dataBox.bottom);
    }

    // Relative To SibingItemTreeView
    protected int getDistanceX(View contentView, View siblingView, float sourceMarginScale, int deep) {
        // Horizontal gap from the point on the sibling at sourceMarginScale of its width to the
        // dragged view's left edge.
        return (int) contentView.getX() - (int) (siblingView.getX() + siblingView.getWidth() * sourceMarginScale);
    }

    // Relative To SibingItemTreeView
    protected int getDistanceY(View contentView, View siblingView, float sourceMarginScale) {
        // Vertical difference between the two views' points at half of sourceMarginScale of their
        // heights.
        return (int) (contentView.getY() + contentView.getHeight() * sourceMarginScale / 2.0f -
                (siblingView.getY() + siblingView.getHeight() * sourceMarginScale / 2.0f));
    }

    @Override
    public final long draggingToHitTargetDistance(View contentView, View siblingView, float sourceMarginScale, int deep) {
        int x = getDistanceX(contentView, siblingView, sourceMarginScale, deep);
        // A view left of the sibling's reference point is rejected with the largest int.
        if (x < 0) return Integer.MAX_VALUE;
        int y = getDistanceY(contentView, siblingView, sourceMarginScale);

        // Euclidean distance truncated to long, e.g. x 30 and y 40 give 50.
        return (long) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean draggingShouldBeforeSibling(View contentView, View siblingView, float sourceMarginScale) {
        int y = getDistanceY(contentView, siblingView, sourceMarginScale);
        // A negative difference means the dragged view's point is above the sibling's, so it goes
        // before it.
        return y < 0;
    }

    @Override
    public int getTreeLayoutType() {
        return 0;
    }

    @Override
    public void onManagerFinishLayoutAllNodes(TreeViewContainer container) {

    }
}
