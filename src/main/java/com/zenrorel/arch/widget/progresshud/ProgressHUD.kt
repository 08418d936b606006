package com.zenrorel.arch.widget.progresshud

/**
 * A loading indicator that a stream shows while it runs.
 */
interface ProgressHUD {

    fun showLoadingDialog(notice: String?)

    fun dismissLoadingDialog()

    /**
     * Ends the loading as a success, showing the notice if any; delayTime is how long the indicator
     * stays before it goes.
     */
    fun dismissLoadingDialogWithSuccess(notice: String?, delayTime: Long = 1000L)

    fun dismissLoadingDialogWithFail(notice: String?, delayTime: Long = 1000L)

    fun updateStateText(notice: String?)

    fun isShowLoading(): Boolean
}
