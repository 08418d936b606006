/*
 * Adapter contract that `StickHeaderDecoration` queries for section starts, titles and counts.
 */
package com.next.space.adapter;

public interface StickHeader {
    /**
     * 分组开始时为true，表示需要显示头部，其他情况为false，不显示头部。
     */
    boolean isItemHeader(int position);

    /**
     * 下一个位置是否为头部
     */
    boolean nextIsItemHeader(int position);

    String getGroupName(int position);

    int getItemCount();
}
