/*
 * A FrameLayout root that stacks a pannable, zoomable tree container under a floating action popup
 * for one node, and splits touches between a GestureDetector, its own fling animations and a
 * TouchEventHandler. A fling animates the container's translationX and translationY. Any new
 * finger down cancels those animations. The container's translation range is re-applied when the
 * faster axis finishes, or on the last finger up when no fling started. To show the popup, callers
 * first run updatePopupView, which counts the visible items, then showPopupView, which uses that
 * count plus the metrics from setWidthPixels to place the popup and its arrow above or below the
 * node. Most other methods forward to the container or the gesture handler.
 */
package com.alvotix.treeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FlingAnimation;

import com.alvotix.treeview.adapter.TreeViewAdapter;
import com.alvotix.treeview.cache_pool.PointPool;
import com.alvotix.treeview.layout.TreeLayoutManager;
import com.alvotix.treeview.listener.TreeDiffListener;
import com.alvotix.treeview.listener.TreeViewControlListener;
import com.alvotix.treeview.listener.TreeViewMultiWindowListener;
import com.alvotix.treeview.listener.TreeViewSingClick;
import com.alvotix.treeview.touch.TouchEventHandler;
import com.alvotix.treeview.util.DensityUtils;
import com.alvotix.treeview.util.TreeViewLog;

import java.util.Arrays;

/**
 * GysoTreeView 思维导图根容器控件。
 * <p>
 * 职责：作为 treeview 模块的根视图，承载 {@link TreeViewContainer} 内容容器与
 * 浮层 popupView（transform / shrink / 编辑节点 / 编辑注释 / 删除节点等浮层），
 * 并接管手势事件分发到 {@link TouchEventHandler}。
 * <p>
 * View 层级：
 * <pre>
 *  GysoTreeView  (FrameLayout)
 *   ├── TreeViewContainer  (TreeViewAdapter 内容承载，带 translation 平移/缩放)
 *   └── popupView           (节点浮层，绝对定位跟随选中节点)
 * </pre>
 */
public class GysoTreeView extends FrameLayout {

    /**
     * Holds the node views; created once in the constructor. Its translation and scale are what
     * flings, gestures and centring move.
     */
    private final TreeViewContainer treeViewContainer;
    /**
     * Wraps the container and receives interception and touch events after this class has done its
     * own fling and tap handling.
     */
    private final TouchEventHandler treeViewGestureHandler;
    /**
     * Built in initView before the container field is assigned; its callbacks read
     * treeViewContainer only when events arrive, which is after construction has finished.
     */
    private GestureDetector mGestureDetector;
    public static final String TAG = "GysoTreeView";

    /**
     * Inflated from mind_map_popup and added after the container, so it draws above it;
     * showPopupView places it with setX/setY in this view's coordinates.
     */
    private View popupView;
    /**
     * Fling 动画更新监听器，每帧检查边界
     */
    private DynamicAnimation.OnAnimationUpdateListener flingAnimateListener = (animation, value, velocity) -> keepWithinBoundaries();

    /**
     * popup 上当前显示的浮层项目个数
     */
    private int showPopupViewCount;

    /**
     * popup 尖角箭头向下 drawId
     */
    private int reverseTriangleDrawable;
    /**
     * popup 尖角箭头向上 drawId
     */
    private int triangleDrawable;
    /**
     * 浮层项目点击监听器
     */
    private OnPopupListener mOnPopupListener;

    /**
     * Window width supplied by setWidthPixels, used to shift screen coordinates into this view's
     * space in showPopupView and onTranslationCenter; it stays 0 until that call.
     */
    private int mWidthPixels;

    /**
     * Stores the value passed as screenHeight to setWidthPixels; compared against this view's
     * bottom edge to detect which part of a split screen it sits in.
     */
    private int mHeightPixels;
    /**
     * 单击监听器
     */
    private TreeViewSingClick mTreeViewSingClick;

    // Fling动画X轴，Y轴
    private FlingAnimation flingY = null;

    /**
     * Both fling animations are replaced on every fling and kept only so clearFling can cancel
     * them.
     */
    private FlingAnimation flingX = null;
    // 插入模式下子节点不接收事件
    private boolean isInsertView = false;
    /**
     * 为 true 时下一次触摸事件交由父类处理并复位
     */
    private boolean isShowDialog = false;

    /**
     * Set in onFling and cleared by the end listener of the faster axis; while set, ACTION_UP
     * leaves the translation range to the fling end, and the flag is handed to the gesture
     * handler.
     */
    private boolean mFlingAnimationStart = false;

    /**
     * Pointer count captured at each down or pointer-down and reset to 0 on ACTION_UP; a finished
     * fling re-applies the translation range only when it is 0, meaning no finger is down.
     */
    private int mEventPointerCount = 0;

    /**
     * One-shot flag: the next onTouchEvent goes to FrameLayout's default handling and then clears
     * it.
     */
    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }
    /**
     * Receives the five popup item clicks, plus onDismiss on every ACTION_DOWN that reaches
     * onTouchEvent.
     */
    public void setPopupListener(OnPopupListener listener) {
        mOnPopupListener = listener;
    }


    public GysoTreeView(Context context) {
        this(context, null, 0);
    }

    public GysoTreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 三参构造：根 view 初始化入口。
     * <p>
     * @param context  上下文
     * <p>
     * @param attrs    自定义 attr 集合
     * <p>
     * @param defStyle 默认样式
     */
    public GysoTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Match-parent params for the container, so it fills this view before any translation or
        // scale.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        /*  设置ViewGroup内的View是否允许被剪裁。    */
        setClipChildren(false);

        /*  设置子View是否允许在padding区域绘制，其实即是设置ViewGroup是否真正的占用空间。   */
        setClipToPadding(false);

        /*  该方法主要名如其意"初始化"。 */
        initView(context);

        /*  画布容器。  */
        treeViewContainer = new TreeViewContainer(context);
        // Added first, so the container is child 0 and the popup added later draws over it.
        treeViewContainer.setLayoutParams(layoutParams);
        addView(treeViewContainer);

        // Keep-in-viewport is switched off in the handler; this class re-applies the container's
        // range itself through changeTranslationRange once a gesture or fling ends.
        treeViewGestureHandler = new TouchEventHandler(context, treeViewContainer);
        treeViewGestureHandler.setKeepInViewport(false);
        // Turns on animated add, remove and move of node views inside the container.
        treeViewContainer.setAnimateAdd(true);
        treeViewContainer.setAnimateRemove(true);
        treeViewContainer.setAnimateMove(true);

        //添加节点PopupView
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the layout root's own params are dropped and replaced by
        // the WRAP_CONTENT params passed to addView.
        popupView = inflater.inflate(R.layout.mind_map_popup, null);
        addView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Stays hidden until showPopupView makes it visible.
        popupView.setVisibility(View.GONE);

        // Must run after inflation, because it looks up the item views inside popupView.
        setListener();
    }

    private void initView(Context context) {
        // onDown returns true, and onFling, onSingleTapUp and onDoubleTap react to completed
        // gestures.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                TreeViewLog.d(TAG, "onFling: velocityX=" + velocityX + " velocityY=" + velocityY + " mEventPointerCount=" + mEventPointerCount);
                // Starts two independent animations from the fling velocity; each frame runs
                // flingAnimateListener on both axes.
                mFlingAnimationStart = true;
                flingX = new FlingAnimation(treeViewContainer, DynamicAnimation.TRANSLATION_X);
                flingX.setStartVelocity(velocityX)
                        .addUpdateListener(flingAnimateListener)
                        .addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                                // Only the axis with the larger absolute velocity clears the flag
                                // and re-applies the range, so it happens once per fling. Example:
                                // velocityX=-2000 and velocityY=300 make the X listener act, and
                                // the Y listener's end is ignored.
                                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                                    mFlingAnimationStart = false;
                                    TreeViewLog.d(TAG, "onFling: velocityX mEventPointerCount=" + mEventPointerCount);
                                    // clearFling stores the new pointer count before it cancels,
                                    // and a cancel also fires this listener. A fling stopped by a
                                    // new touch therefore sees a count above 0 and does not
                                    // re-apply the range here.
                                    if (mEventPointerCount == 0) {
                                        treeViewContainer.changeTranslationRange();
                                    }
                                }
                            }
                        })
                        .start();

                flingY = new FlingAnimation(treeViewContainer, DynamicAnimation.TRANSLATION_Y);
                flingY.setStartVelocity(velocityY)
                        .addUpdateListener(flingAnimateListener)
                        .addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                                    mFlingAnimationStart = false;
                                    TreeViewLog.d(TAG, "onFling:  velocityY mEventPointerCount=" + mEventPointerCount);
                                    if (mEventPointerCount == 0) {
                                        treeViewContainer.changeTranslationRange();
                                    }
                                }
                            }
                        })
                        .start();
                //不使用滑动处理
                return false;
            }

            //用户轻触触摸屏后抬起时触发
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Fires on the up of a plain tap, including the first tap of a double tap.
                TreeViewLog.d(TAG, "onSingleTapUp: 单击");
                if (mTreeViewSingClick != null) {
                    mTreeViewSingClick.onClick();
                }
                return true;
            }

            //用户双击触摸屏时触发
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                TreeViewLog.d(TAG, "onDoubleTap: 双击");
                // Re-centres the tree through focusMidLocation(null) only when one pointer is
                // down.
                if (e.getPointerCount() == 1) {
                    //屏幕居中
                    treeViewContainer.focusMidLocation(null);
                }
                return true;

            }
        });
    }

    /**
     * Each of the five popup items hides the popup, calls setUserScale on the container and then
     * forwards to mOnPopupListener if one is set.
     */
    private void setListener() {
        // transform and shrink are cast to TextView, so the layout must declare them as TextView;
        // updatePopupView also sets the shrink text.
        TextView transform = (TextView) popupView.findViewById(R.id.transform);
        TextView shrink = (TextView) popupView.findViewById(R.id.shrink);
        View deleteNode = popupView.findViewById(R.id.deleteNode);
        View editNode = popupView.findViewById(R.id.editNode);
        View editComment = popupView.findViewById(R.id.editComment);

        transform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView.setVisibility(View.GONE);
                treeViewContainer.setUserScale();
                if (mOnPopupListener != null) {
                    mOnPopupListener.onConversion();
                }
            }
        });

        shrink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView.setVisibility(View.GONE);
                treeViewContainer.setUserScale();
                if (mOnPopupListener != null) {
                    mOnPopupListener.onExpandNode();
                }
            }
        });

        deleteNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView.setVisibility(View.GONE);
                treeViewContainer.setUserScale();
                if (mOnPopupListener != null) {
                    mOnPopupListener.onDeleteNode();
                }
            }
        });

        editNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView.setVisibility(View.GONE);
                treeViewContainer.setUserScale();
                if (mOnPopupListener != null) {
                    mOnPopupListener.onEditNode();
                }
            }
        });

        editComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupView.setVisibility(View.GONE);
                treeViewContainer.setUserScale();
                if (mOnPopupListener != null) {
                    mOnPopupListener.onCommentNode();
                }
            }
        });
    }

    /**
     * In insert mode every event is intercepted and onTouchEvent returns false, so neither the
     * children nor this view handle the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isInsertView) return true;
        // Runs before delegating, so a touch that lands on a child node still stops a running
        // fling.
        clearFling(ev);
        return treeViewGestureHandler.detectInterceptTouchEvent(ev);
    }

    /**
     * 点击屏幕停止fling动作
     *
     * @param ev 触摸事件
     */
    private void clearFling(MotionEvent ev) {
        // Masking the action keeps the pointer-index bits from hiding ACTION_POINTER_DOWN; other
        // actions leave the flings running.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The count includes the new pointer. Example: putting down a second finger stores
                // 2.
                mEventPointerCount = ev.getPointerCount();
                if (flingX != null) {
                    flingX.cancel();
                }
                if (flingY != null) {
                    flingY.cancel();
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isInsertView) return false;
        clearFling(event);
        // When the dialog flag is set, this event skips the detector, the popup hide and the
        // gesture handler.
        if (isShowDialog) {
            // 使用后立刻还原
            isShowDialog = false;
            return super.onTouchEvent(event);
        }

        // The detector sees every event, and its callbacks do the work; its return value is not
        // used.
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture tells the listener to dismiss, even when no popup is visible.
                if (mOnPopupListener != null) {
                    mOnPopupListener.onDismiss();
                }
                break;

            case MotionEvent.ACTION_UP:
                // onFling runs inside the detector call above for this same ACTION_UP, so the flag
                // already shows whether a fling started. Without a fling the range is applied now;
                // otherwise it is deferred to the fling's end listener.
                mEventPointerCount = 0;
                if (!mFlingAnimationStart) {
                    //处理translation的范围。
                    treeViewContainer.changeTranslationRange();
                }
                break;
        }
        // 触摸时隐藏浮层popup
        if (popupView.getVisibility() == View.VISIBLE) {
            // Any touch on the tree hides the popup.
            popupView.setVisibility(View.GONE);
        }
        // The fling flag tells the handler that a fling animation now owns the translation.
        return treeViewGestureHandler.onTouchEvent(event, mFlingAnimationStart);
    }

    public void setShowBreathing(String nodeId) {
        treeViewContainer.setShowBreathing(nodeId);
    }

    public TreeViewContainer getContainer() {
        return treeViewContainer;
    }

    public void setOnTreeDiffListener(TreeDiffListener listener) {
        treeViewContainer.setOnTreeDiffListener(listener);
    }

    public void setOnSingClickListener(TreeViewSingClick listener) {
        mTreeViewSingClick = listener;
    }

    //设置浮层背景与尖角箭头
    public void addPopupVewBackGround(int topBackground, int reverseTriangle, int triangle) {
        // Sets the popup body and arrow backgrounds and keeps both arrow ids for showPopupView to
        // swap. Until this is called both ids are 0, and setBackgroundResource(0) leaves the arrow
        // without a background.
        View llTopRootView = popupView.findViewById(R.id.llTopRootView);
        View popupPointView = popupView.findViewById(R.id.popupPoint);
        llTopRootView.setBackgroundResource(topBackground);
        popupPointView.setBackgroundResource(reverseTriangle);
        reverseTriangleDrawable = reverseTriangle;
        triangleDrawable = triangle;
    }

    //缩放百分比指示器
    public void setScalePercentView(TextView scaleTV) {
        // The handler updates this TextView with the current zoom percentage.
        treeViewGestureHandler.setScalePercentView(scaleTV);
    }

    /**
     * Sets which of the five items are visible and the dividers between them, and stores the
     * visible count used for the popup width. The arguments are boxed Booleans that are unboxed
     * directly, so none may be null.
     */
    public void updatePopupView(Boolean isRootNode, Boolean haveChild, Boolean isOpen, Boolean editable, Boolean notice, Boolean delete, Boolean trans) {
        TextView transform = (TextView) popupView.findViewById(R.id.transform);
        View shrinkLine = popupView.findViewById(R.id.shrinkLine);
        TextView shrink = (TextView) popupView.findViewById(R.id.shrink);
        View editNodeLine = popupView.findViewById(R.id.intoNodeLine);
        TextView editNode = (TextView) popupView.findViewById(R.id.editNode);
        View deleteNodeLine = popupView.findViewById(R.id.deleteLine);
        View deleteNode = popupView.findViewById(R.id.deleteNode);
        View editCommentLine = popupView.findViewById(R.id.commentLine);
        View editComment = popupView.findViewById(R.id.editComment);

        // 浮层项目总数
        showPopupViewCount = 5;

        // Transform is shown only when the node is editable and trans is true; otherwise the count
        // drops by one.
        if (editable && trans) {
            transform.setVisibility(VISIBLE);
        } else {
            showPopupViewCount--;
            transform.setVisibility(GONE);
        }

        // Expand/collapse is only offered for a non-root node with children; its label depends
        // on isOpen.
        if (isRootNode || !haveChild) {
            showPopupViewCount--;
            shrink.setVisibility(GONE);
            shrinkLine.setVisibility(GONE);
        } else {
            shrink.setVisibility(VISIBLE);
            if (isOpen) {
                shrink.setText(getContext().getString(com.next.space.cflow.resources.R.string.mind_map_popup_text_1));
            } else {
                shrink.setText(getContext().getString(com.next.space.cflow.resources.R.string.mindmappopupwindow_kt_str_1));
            }
            // The shrink divider is shown only when transform is also visible.
            if (editable && trans) {
                shrinkLine.setVisibility(VISIBLE);
            } else {
                shrinkLine.setVisibility(GONE);
            }
        }

        // Each later divider checks the running count, which still includes the items not yet
        // decided. Example: transform and shrink hidden gives 3, so the comment divider hides (3>3
        // is false); with editable false the count is 2, and with delete true its divider shows
        // (2>1).
        if (!notice) {
            showPopupViewCount--;
            editComment.setVisibility(GONE);
            editCommentLine.setVisibility(GONE);
        } else {
            editComment.setVisibility(VISIBLE);
            if (showPopupViewCount > 3) {
                editCommentLine.setVisibility(VISIBLE);
            } else {
                editCommentLine.setVisibility(GONE);
            }
        }

        if (!editable) {
            showPopupViewCount--;
            editNode.setVisibility(GONE);
            editNodeLine.setVisibility(GONE);
        } else {
            editNode.setVisibility(VISIBLE);

            if (showPopupViewCount > 2) {
                editNodeLine.setVisibility(VISIBLE);
            } else {
                editNodeLine.setVisibility(GONE);
            }
        }

        if (!delete) {
            showPopupViewCount--;
            deleteNode.setVisibility(GONE);
            deleteNodeLine.setVisibility(GONE);
        } else {
            deleteNode.setVisibility(VISIBLE);

            if (showPopupViewCount > 1) {
                deleteNodeLine.setVisibility(VISIBLE);
            } else {
                deleteNodeLine.setVisibility(GONE);
            }
        }
    }

    /**
     * 显示浮层PopupView
     */
    public void showPopupView(String nodeId, int statusBarHeight, int navigationBarHeight, int screenWidth, int screenHeight, boolean multiWindow, TreeViewMultiWindowListener listener) {
        treeViewContainer.setUserScale();
        // A count of 0 means no items to offer, so the popup is hidden. setUserScale has already
        // run above.
        if (showPopupViewCount == 0) {
            hidePopupView();
            return;
        }
        // findNodeView must return an ItemTreeView. For an unknown id this returns early and
        // leaves the popup's visibility unchanged.
        ItemTreeView treeItemView = (ItemTreeView) treeViewContainer.findNodeView(nodeId);

        if (treeItemView == null) {
            return;
        }

        View contentView = treeItemView.getContentView();
        if (contentView == null) {
            return;
        }

        int[] locationNode = new int[2];
        // The node's screen position; the branches below turn it into this view's coordinates for
        // the current window mode and navigation bar side.
        contentView.getLocationOnScreen(locationNode);
        View editNode = popupView.findViewById(R.id.editNode);

        TreeViewLog.d(TAG, "showPopupView: ----------------------------------------");
        TreeViewLog.d(TAG, "showPopupView: locationX=" + locationNode[0] + " locationY=" + locationNode[1]);
        int[] popViewScreenLocation = new int[2];
        // This view's own screen origin, used to tell which part of a split screen or centred
        // window it occupies.
        getLocationOnScreen(popViewScreenLocation);
        int addHeight = 0;
        // listener is called without a null check: always when multiWindow is false, and when
        // multiWindow is true, the navigation bar height is not negative and the window spans the
        // full screen width.
        if (multiWindow) {
            if (navigationBarHeight >= 0) {
                if (mWidthPixels > getMeasuredWidth()) {
                    locationNode[0] -= (mWidthPixels - getMeasuredWidth());
                    TreeViewLog.d(TAG, "showPopupView: locationX11 =" + locationNode[0]);
                }
                //不能超出屏幕右边
                if (getMeasuredWidth() + popViewScreenLocation[0] > mWidthPixels) {
                    // Example: screenWidth 2400, mWidthPixels 1200, this view at x 1200 with width
                    // 1200 gives 2400 > 1200, so x drops by 1200.
                    locationNode[0] -= screenWidth - mWidthPixels;
                }

                //导航栏在右侧的情况*****************************************************************
                if (popViewScreenLocation[1] == 0) {
                    // A view at screen top gives a negative addHeight, so the subtraction at the
                    // end moves the popup down by statusBarHeight.
                    addHeight = -statusBarHeight;
                } else if (popViewScreenLocation[1] > statusBarHeight) {
                    //上分屏差10像素
                    if (getMeasuredHeight() + popViewScreenLocation[1] - mHeightPixels < statusBarHeight + 10) {
                        // This view's bottom is compared with the window height, allowing
                        // statusBarHeight plus 10 px of slack.
                        addHeight = popViewScreenLocation[1] - statusBarHeight;
                    } else {
                        addHeight = screenHeight - getMeasuredHeight() - statusBarHeight;
                    }
                }
                // 上分屏还是下分屏
                if (mWidthPixels == screenWidth) {
                    // The upper or lower split is reported only when the window spans the full
                    // screen width.
                    if (getMeasuredHeight() + popViewScreenLocation[1] - mHeightPixels < statusBarHeight + 10) {
                        listener.multiWindowTop(true);
                        TreeViewLog.d(TAG, "showPopupView: 上分屏");
                    } else {
                        listener.multiWindowTop(false);
                        TreeViewLog.d(TAG, "showPopupView: 下分屏");
                    }
                }
                //导航栏在右侧的情况*****************************************************************
            } else { // 导航栏底部的情况*****************************************************************
                // When the view's origin lies past a third of the screen width, x also drops by
                // the unused screen width; in both cases it drops by half of the window-minus-view
                // width.
                if (popViewScreenLocation[0] > screenWidth / 3) {//导航栏在底部居中显示的时候
                    int distance = screenWidth - mWidthPixels;
                    locationNode[0] = locationNode[0] - distance - (mWidthPixels - getMeasuredWidth()) / 2;
                } else {
                    locationNode[0] -= (mWidthPixels - getMeasuredWidth()) / 2;
                }
                if (popViewScreenLocation[1] > screenHeight / 3) {
                    int distance = screenHeight - mHeightPixels;
                    locationNode[1] = locationNode[1] - distance - statusBarHeight;
                } else {
                    locationNode[1] = locationNode[1] - popViewScreenLocation[1] + statusBarHeight;
                }
            }
        } else {
            TreeViewLog.d(TAG, "showPopupView: locationX2=" + popViewScreenLocation[0] + " locationY2=" + popViewScreenLocation[1]);
            listener.multiWindowTop(false);
            // Example: screen 1080x2340, view 1000x2200, status bar 90 gives x -= 40 and y -= 70 +
            // 30, a total of 100.
            if (navigationBarHeight < 0) {
                locationNode[0] -= (screenWidth - getMeasuredWidth()) / 2;
                locationNode[1] = locationNode[1] - (screenHeight - getMeasuredHeight()) / 2 - statusBarHeight / 3;

            } else {
                if (mWidthPixels > getMeasuredWidth()) {
                    locationNode[0] -= (mWidthPixels - getMeasuredWidth());
                }
                // Only a view lying more than 10 px below the status bar gets a vertical
                // correction.
                if (popViewScreenLocation[1] > statusBarHeight + 10) {
                    addHeight = popViewScreenLocation[1] - statusBarHeight;
                }
            }

        }
        TreeViewLog.d(TAG, "showPopupView: measuredWidth=" + getMeasuredWidth() + " MeasuredHeight=" + getMeasuredHeight());
        TreeViewLog.d(TAG, "showPopupView: mWidthPixels=" + mWidthPixels + " mHeightPixels=" + mHeightPixels);
        TreeViewLog.d(TAG, "showPopupView: screenWidth=" + screenWidth + " screenHeight=" + screenHeight);
        TreeViewLog.d(TAG, "showPopupView: multiWindow=" + multiWindow);
        TreeViewLog.d(TAG, "showPopupView: statusBarHeight=" + statusBarHeight + " diffY=" + addHeight);
        TreeViewLog.d(TAG, "showPopupView: bottomMargin=" + navigationBarHeight);
        // addHeight is 0 unless one of the branches above set it.
        locationNode[1] -= addHeight;
        TreeViewLog.d(TAG, "showPopupView: PointX=" + locationNode[0] + " PointY=" + locationNode[1]);


        //获取宽
        int popupWidth = editNode.getMeasuredWidth();
        // editNode's measured width serves as the width of one item; before the first measure it
        // falls back to 54dp. The popup width is this times the visible count.
        popupWidth = (popupWidth == 0) ? DensityUtils.dp2px(getContext(), 54) : popupWidth;//防止一开始的时候没有测量值
        //获取高
        int popupHeight = popupView.getMeasuredHeight();
        // The status bar height is added to the popup height, whether measured or the 40dp
        // fallback, so it is also subtracted when computing top.
        popupHeight = statusBarHeight + ((popupHeight == 0) ? DensityUtils.dp2px(getContext(), 40) : popupHeight);

        //偏移量矫正（popup弹窗宽的0.5倍）,使点击的节点居中
        float offsetX = (contentView.getWidth() * treeViewContainer.getScaleX() - popupWidth * showPopupViewCount) / 2;
        // Example for offsetX above: node width 200 at scale 1.5 is 300 px; 3 items of 150 make
        // 450, so offsetX = (300 - 450) / 2 = -75, centring the popup over the node.
        int offsetY = popupHeight; //popup弹窗高

        // left and right hold this popup's horizontal extent before clamping; top places it above
        // the node.
        float left = offsetX + locationNode[0];
        float top = locationNode[1] - offsetY;
        float right = left + popupWidth * showPopupViewCount;

        TreeViewLog.d(TAG, "showPopupView: offsetX=" + offsetX + " offsetY=" + offsetY);
        TreeViewLog.d(TAG, "showPopupView: left=" + left + " top=" + top + " right=" + right);

        View popupPointView = popupView.findViewById(R.id.popupPoint);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) popupPointView.getLayoutParams();
        // Horizontal clamp. Past the left edge the popup pins at 10 px with the arrow 23dp from
        // the left. Past the right edge, e.g. width 1000, left 700 and right 1150, left becomes
        // 700 - 160 = 540, so the popup ends 10 px inside.
        if (left < 0) {
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = DensityUtils.dp2px(getContext(), 23f);
            left = 10;
        } else if (right > getMeasuredWidth()) {
            left -= right - getMeasuredWidth() + 10;
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 23f);
        } else {
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        }


        View llTopRootView = popupView.findViewById(R.id.llTopRootView);
        FrameLayout.LayoutParams params = (LayoutParams) llTopRootView.getLayoutParams();

        //上方空间不足，显示在节点下方
        if (top < 0) {
            // No room above, so the popup moves below the node by its unscaled measured height.
            // The arrow switches to the upward drawable, and the body gets an 8dp top margin.
            top += contentView.getMeasuredHeight();
            layoutParams.topMargin = 0;
            params.topMargin = DensityUtils.dp2px(getContext(), 8);
            popupPointView.setBackgroundResource(triangleDrawable);
        } else {
            popupPointView.setBackgroundResource(reverseTriangleDrawable);
            // Above the node the arrow gets a 30dp top margin and the body none.
            layoutParams.topMargin = DensityUtils.dp2px(getContext(), 30);
            params.topMargin = 0;
        }
        // Coordinates are in this FrameLayout's space, so the popup follows the node without
        // moving with the container's translation.
        popupView.setX(left);
        popupView.setY(top);
        popupView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏浮层PopupView
     */
    public void hidePopupView() {
        popupView.setVisibility(GONE);
    }

    public void setStatusBarHeight(int statusBarHeight, int screenWidth, int screenHeight, int bottomMargin) {
        treeViewContainer.setStatusBarHeight(statusBarHeight, screenWidth, screenHeight, bottomMargin);
    }

    /**
     * Must be called before showPopupView and onTranslationCenter, since both read these values;
     * the width is also passed on to the container.
     */
    public void setWidthPixels(int widthPixels, int screenHeight) {
        mWidthPixels = widthPixels;
        mHeightPixels = screenHeight;
        treeViewContainer.setWidthPixels(widthPixels);
    }

    //节点对齐
    public void nodeAlignment(Boolean enable) {
        treeViewContainer.requestLayout();
    }

    /**
     * onDismiss comes from every ACTION_DOWN in onTouchEvent. The other five come from popup item
     * clicks, after the popup is hidden and setUserScale has run.
     */
    public interface OnPopupListener {
        void onConversion();

        void onExpandNode();

        void onDeleteNode();

        void onEditNode();

        void onCommentNode();

        void onDismiss();
    }

    public void setEditable(Boolean editable) {
    }

    private void doBlur(Bitmap bmp) {
        int count = 10;
        for (int i = 0; i < count; i++) {
            bmp = goBlur(bmp, 20f, getContext());
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size holding src blurred by radius r, leaving src
     * as it is. ScriptIntrinsicBlur takes a radius above 0 and at most 25. Each call creates its
     * own RenderScript context and destroys it before returning.
     */
    public static Bitmap goBlur(Bitmap src, float r, Context cxt) {
        TreeViewLog.d(TAG, "goBlur: ");
        Bitmap.Config c = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), c);
        RenderScript rs = RenderScript.create(cxt);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation alloIn = Allocation.createFromBitmap(rs, src);
        Allocation alloOut = Allocation.createFromBitmap(rs, bmp);
        blurScript.setRadius(r);
        blurScript.setInput(alloIn);
        blurScript.forEach(alloOut);
        alloOut.copyTo(bmp);
        rs.destroy();
        return bmp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The handler works with the new visible size on every resize.
        treeViewGestureHandler.setViewport(w, h);//设置了可视化区域大小
    }

    public void setAdapter(TreeViewAdapter adapter) {
        treeViewContainer.setAdapter(adapter);
    }

    public TreeViewAdapter getAdapter() {
        return treeViewContainer.getAdapter();
    }

    public void setTreeLayoutManager(TreeLayoutManager layoutManager) {
        treeViewContainer.setTreeLayoutManager(layoutManager);
    }

    public TreeLayoutManager getTreeLayoutManager() {
        return treeViewContainer.getTreeLayoutManager();
    }

    public void setTreeViewControlListener(TreeViewControlListener listener) {
        // The container and the gesture handler share the same control listener.
        treeViewContainer.setControlListener(listener);
        treeViewGestureHandler.setTreeViewControlListener(listener);
    }

    public void translationPointCenter() {
        treeViewContainer.translationPointCenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the PointPool through its static freeAll call whenever this view leaves the
        // window.
        PointPool.freeAll();
        TreeViewLog.d(TAG, "onDetachedFromWindow: ");
    }

    public void onTranslationCenter(View contentView) {
        // Does nothing for a null view; otherwise it moves the tree so the node's scaled centre
        // lands on this view's centre.
        if (contentView == null) return;
        //nodeView相对于屏幕位置
        int[] locationNode = new int[2];
        contentView.getLocationOnScreen(locationNode);
        //treeViewContainer相对于屏幕位置
        int[] locationScreen = new int[2];
        getLocationOnScreen(locationScreen);
        //nodeView中心点相对于屏幕位置
        int centerX = (int) (locationNode[0] + contentView.getMeasuredWidth() * treeViewContainer.getScaleX() / 2);
        int centerY = (int) (locationNode[1] + contentView.getMeasuredHeight() * treeViewContainer.getScaleY() / 2);
        //treeViewContainer中心点相对于屏幕位置
        int centerXCon = locationScreen[0] + getMeasuredWidth() / 2;
        int centerYCon = locationScreen[1] + getMeasuredHeight() / 2;
        TreeViewLog.d(TAG, "onTranslationCenter: location1=" + Arrays.toString(locationNode)
                + ", center1=" + Arrays.asList(centerX, centerY)
                + ", location2=" + Arrays.toString(locationScreen)
                + ", center2=" + Arrays.asList(centerXCon, centerYCon));
        //中心点修正
        treeViewGestureHandler.focusMidPoint(centerXCon - centerX, centerYCon - centerY);
    }

    /**
     * 文本视图居中 详情页自适应
     */
    public void onTranslationCenter(View contentView, int statusBarHeight, int navigationBarHeight, int screenWidth, int screenHeight, boolean multiWindow, int bottomMargin) {
        // Builds an anchor point at the node's horizontal centre, placed down its height by at
        // most 200dp, and hands it to the handler with the usable height. Example: a 500 px node
        // with a 200dp cap of 400 px, at scale 2, gives an offset of 800.
        if (contentView == null) return;
        int nodeTop = DensityUtils.dp2px(getContext(), 200f);//最多取200dp，不足200dp时取文本高度

        int contentViewHeight = contentView.getMeasuredHeight();

        //获取指定View的相对于整个Screen的坐标即(该View左上角的像素Px)
        int[] locationNode = new int[2];

        // Caps the offset at 200dp or the node height, whichever is smaller.
        nodeTop = contentViewHeight > nodeTop ? nodeTop : contentViewHeight;

        contentView.getLocationOnScreen(locationNode);

        int[] locationScreen = new int[2];
        getLocationOnScreen(locationScreen);
        TreeViewLog.d(TAG, "onTranslationCenter: multiWindow=" + multiWindow);
        //多分屏适配
        if (multiWindow) {
            TreeViewLog.d(TAG, "onTranslationCenter: locationX=" + locationNode[0] + " locationY=" + locationNode[1]);
            TreeViewLog.d(TAG, "onTranslationCenter: locationX2=" + locationScreen[0] + " locationY2=" + locationScreen[1]);
            TreeViewLog.d(TAG, "onTranslationCenter: measuredWidth=" + getMeasuredWidth() + " MeasuredHeight=" + getMeasuredHeight());
            TreeViewLog.d(TAG, "onTranslationCenter: mWidthPixels=" + mWidthPixels + " mHeightPixels=" + mHeightPixels);
            TreeViewLog.d(TAG, "onTranslationCenter: screenWidth=" + screenWidth + " screenHeight=" + screenHeight);

            //nodeView相对于屏幕位置
            if (locationNode[0] > mWidthPixels) {
                // A node right of the window drops by the unused screen width and, when the window
                // is wider than this view, by that difference too.
                int distance = screenWidth - mWidthPixels;
                locationNode[0] = locationNode[0] - distance;
                TreeViewLog.d(TAG, "onTranslationCenter: locationX11 =" + locationNode[0]);
                if (mWidthPixels > getMeasuredWidth()) {
                    locationNode[0] -= (mWidthPixels - getMeasuredWidth());
                }
            } else if (getMeasuredWidth() + locationScreen[0] - mWidthPixels > 10) {
                int distance = screenWidth - mWidthPixels;
                locationNode[0] -= distance;
                TreeViewLog.d(TAG, "onTranslationCenter: locationX22 =" + locationNode[0]);

            } else if (mWidthPixels > getMeasuredWidth()) {
                locationNode[0] -= (mWidthPixels - getMeasuredWidth());
                TreeViewLog.d(TAG, "onTranslationCenter: locationX33 =" + locationNode[0]);
            }

            // A vertical shift applies only when this view is shorter than the screen and its
            // bottom lies at least bottomMargin plus 10 px beyond mHeightPixels.
            if (getMeasuredHeight() < screenHeight) {
                if ((getMeasuredHeight() + locationScreen[1] - mHeightPixels >= bottomMargin + 10)) {
                    int distance = screenHeight - mHeightPixels;
                    locationNode[1] = locationNode[1] - distance;
                }
            }
        } else {
            if (mWidthPixels > getMeasuredWidth()) {
                locationNode[0] -= (mWidthPixels - getMeasuredWidth());
            }
        }

        // A negative y falls back to the parent's screen position, which replaces both
        // coordinates, including any x shift made above.
        if (locationNode[1] < 0) {
            View v = (View) contentView.getParent();
            v.getLocationOnScreen(locationNode);
        }
        TreeViewLog.d(TAG, "onTranslationCenter: locationX=" + locationNode[0] + " locationY=" + locationNode[1]);

        //偏移量矫正（nodeView的0.5倍）,使点击的节点居中
        int offsetY = (int) (nodeTop * treeViewGestureHandler.getScaleFactor());
        // Uses the gesture handler's scale factor, not the container's scaleX, for the horizontal
        // centre and the vertical offset.
        locationNode[0] = (int) (locationNode[0] + contentView.getMeasuredWidth() * treeViewGestureHandler.getScaleFactor() / 2);
        locationNode[1] += offsetY;
        //中心点修正
        treeViewGestureHandler.onTranslationCenter(getMeasuredWidth(), getMeasuredHeight() - statusBarHeight, locationNode, navigationBarHeight);
    }

    /**
     * While set, onInterceptTouchEvent claims every event and onTouchEvent refuses it; the
     * container receives the same flag.
     */
    public void setInsertView(boolean insertView) {
        isInsertView = insertView;
        treeViewContainer.setInsertView(isInsertView);
    }


    private void keepWithinBoundaries() {
    }
}
