/*
 * Identity mapping for the watermark flag, which returns the boolean unchanged.
 */
package com.next.space.cflow.cloud.ui.dialog

import io.reactivex.rxjava3.functions.Function

internal object ExportMindFragmentWatermarkFlagPassThrough : Function<Boolean, Boolean>
{
    override fun apply(it: Boolean) = it
}
