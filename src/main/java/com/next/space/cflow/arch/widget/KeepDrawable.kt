package com.next.space.cflow.arch.widget

import android.graphics.drawable.DrawableWrapper

/*
 * 该类作为一个特定类，来表示和原有目标相同
 */
object KeepDrawable: DrawableWrapper(null)
