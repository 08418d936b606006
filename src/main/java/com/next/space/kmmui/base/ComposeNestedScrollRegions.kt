/*
 * Tracks rectangles keyed by id and reports whether a point falls inside any of them.
 */
package com.next.space.kmmui.base

import android.graphics.RectF

class ComposeNestedScrollRegions {


    private val regions: MutableMap<String, RectF> = mutableMapOf()



    /**
     * Reusing an id replaces its earlier rectangle.
     */
    internal fun addRegion(id: String, region: RectF) {
        regions[id] = region
    }
    internal fun removeRegion(id: String) {
        regions.remove(id)
    }

    /**
     * With no regions registered this returns false.
     */
    fun inRegions(x:Float, y:Float): Boolean {
        return regions.values.any { it.contains(x,y) }
    }
}
