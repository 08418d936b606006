package com.zenrorel.arch.activity

import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.zenrorel.activityresult.ActivityResult

/**
 * Base activity: an optional content layout, and the last activity result it received, kept in its
 * intent under [KEY_ACTIVITY_RESULT] until someone removes that extra.
 */
open class XXFActivity(@LayoutRes contentLayoutId: Int = 0) : AppCompatActivity(contentLayoutId) {

    companion object {
        const val KEY_ACTIVITY_RESULT = "KEY_XXF_ACTIVITY_RESULT"
        private const val KEY_REQUEST_CODE = "requestCode"
        private const val KEY_RESULT_CODE = "resultCode"
        private const val KEY_DATA = "data"
    }

    /**
     * The last result delivered to this activity, or null once [KEY_ACTIVITY_RESULT] is removed.
     */
    val activityResult: ActivityResult?
        get() {
            val bundle = intent?.getBundleExtra(KEY_ACTIVITY_RESULT) ?: return null
            @Suppress("DEPRECATION")
            return ActivityResult(
                bundle.getInt(KEY_REQUEST_CODE),
                bundle.getInt(KEY_RESULT_CODE),
                bundle.getParcelable(KEY_DATA)
            )
        }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        intent?.putExtra(KEY_ACTIVITY_RESULT, Bundle().apply {
            putInt(KEY_REQUEST_CODE, requestCode)
            putInt(KEY_RESULT_CODE, resultCode)
            putParcelable(KEY_DATA, data)
        })
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
    }
}
