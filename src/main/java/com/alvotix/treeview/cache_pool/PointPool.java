/*
 * Reuses PointF objects from one shared pool that holds up to 20 released points, creating a new
 * point whenever the pool is empty.
 */
package com.alvotix.treeview.cache_pool;

import android.graphics.PointF;

import androidx.core.util.Pools;

public class PointPool extends Pools.SimplePool<PointF> {

    public static final int DEFAULT_SIZE = 20;

    private static final PointPool POOL = new PointPool();

    private PointPool() {
        super(DEFAULT_SIZE);
    }

    public static PointF obtain() {
        PointF point = POOL.acquire();
        return point == null ? new PointF() : point;
    }

    public static PointF obtain(float x, float y) {
        PointF point = POOL.acquire();
        if (point == null) {
            return new PointF(x, y);
        } else {
            point.set(x, y);
            return point;
        }
    }

    public static void free(PointF point) {
        POOL.release(point);
    }

    /**
     * Drains the pool by acquiring until it returns null, so the removed points are dropped rather
     * than reused.
     */
    public static void freeAll() {
        while (POOL.acquire() != null) ;
    }
}
