// Stand-in for TitleBar (com.hjq.bar.OnTitleBarListener): told of clicks on the left, title and
// right parts of a TitleBar.
package com.hjq.bar;

public interface OnTitleBarListener {
    default void onLeftClick(TitleBar titleBar) {
    }

    default void onTitleClick(TitleBar titleBar) {
    }

    default void onRightClick(TitleBar titleBar) {
    }
}
