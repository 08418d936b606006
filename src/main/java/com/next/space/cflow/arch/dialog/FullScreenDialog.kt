package com.next.space.cflow.arch.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.core.view.WindowCompat
import com.next.space.cflow.resources.R
import com.zenrorel.arch.dialog.XXFDialog

/**
 * A dialog covering the whole window, drawn under the status and navigation bars (the content
 * handles the insets itself): the phone form of a page shown from a sheet without fitting the
 * system windows.
 */
class FullScreenDialog<T>(
    context: Context,
    @StyleRes theme: Int = R.style.BottomSheetDialog_cflow_fullScreen,
) : XXFDialog<T>(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            WindowCompat.setDecorFitsSystemWindows(this, false)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
        }
    }
}
