@file:JvmName("LayoutInflaterFunctions")

package com.next.space.cflow.arch.widget

import android.view.LayoutInflater
import android.view.View

/**
 * The inflater of the given view's context.
 */
fun getLayoutInflater(view: View): LayoutInflater = view.layoutInflater
