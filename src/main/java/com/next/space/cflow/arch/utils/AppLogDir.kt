@file:JvmName("AppLogDir")

package com.next.space.cflow.arch.utils

import android.content.Context
import java.io.File

/**
 * The directory the app's local logs are written to (function form of Context?.getAppLogDir).
 */
fun getAppLogDir(context: Context?): File = context.getAppLogDir()
