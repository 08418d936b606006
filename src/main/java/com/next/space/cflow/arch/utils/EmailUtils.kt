package com.next.space.cflow.arch.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the user's mail app with a message filled in.
 */
object EmailUtils {
    /**
     * Returns false when no mail app can take the message.
     */
    fun sendEmail(context: Context, emailTo: String, subject: String? = null, content: String? = null): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailTo")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(emailTo))
            if (subject != null) putExtra(Intent.EXTRA_SUBJECT, subject)
            if (content != null) putExtra(Intent.EXTRA_TEXT, content)
            if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
