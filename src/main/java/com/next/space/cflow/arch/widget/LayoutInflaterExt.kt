@file:JvmName("LayoutInflaterExt")

package com.next.space.cflow.arch.widget

import android.view.LayoutInflater
import android.view.View

/**
 * The inflater of this view's context, as a call.
 */
fun View.getLayoutInflater(): LayoutInflater = layoutInflater
