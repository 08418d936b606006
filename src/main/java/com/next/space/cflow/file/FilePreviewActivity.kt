/*
 * Opens a file preview screen. getIntent packs a page id and an optional anchor id into Intent
 * extras, and launch starts the activity with that Intent. onCreate then passes those same extras
 * as arguments to a FilePreviewFragment pushed onto the navigation controller.
 */
package com.next.space.cflow.file

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.next.space.cflow.arch.activity.BaseNavigationActivity
import com.next.space.cflow.file.fragment.FilePreviewFragment
import com.zenrorel.arch.fragment.navigation.INavigationController

class FilePreviewActivity : BaseNavigationActivity() {
    companion object {
        const val ACTION_DATA_KEY_PAGE_ID = "page_id"
        const val ACTION_DATA_KEY_ANCHOR_ID = "anchor_id"

        @JvmStatic
        fun getIntent(context: Context, uuid: String, anchorId: String? = null): Intent {
            val intent = Intent(context, FilePreviewActivity::class.java)
            intent.putExtra(ACTION_DATA_KEY_PAGE_ID, uuid)
            // A null anchorId is still stored, so the key is present with a null value.
            intent.putExtra(ACTION_DATA_KEY_ANCHOR_ID, anchorId)
            return intent
        }

        @JvmStatic
        fun launch(context: Context, uuid: String, anchorId: String? = null) {
            context.startActivity(getIntent(context, uuid, anchorId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getNavController().navigation(FilePreviewFragment().apply {
            // The fragment receives the activity's extras unchanged, so it sees the same two keys.
            arguments = intent.extras
        })
    }
}
