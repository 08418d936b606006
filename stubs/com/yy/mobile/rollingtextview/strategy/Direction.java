// Stand-in for RollingText (com.yy.mobile.rollingtextview.strategy.Direction): which way a column
// of a RollingTextView rolls.
package com.yy.mobile.rollingtextview.strategy;

public enum Direction {
    SCROLL_UP, SCROLL_DOWN
}
