package com.zenrorel.activityresult

import android.app.Activity
import android.content.Intent

/**
 * The result an activity started for result came back with.
 */
class ActivityResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
) {
    val isOk: Boolean
        get() = resultCode == Activity.RESULT_OK

    override fun toString(): String {
        return "ActivityResult(requestCode=$requestCode, resultCode=$resultCode, data=$data)"
    }
}
