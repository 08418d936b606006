package com.next.space.cflow.user.ui.activity

import android.os.Bundle
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.user.R
import com.next.space.cflow.user.ui.fragment.ServerUpgradeTipFragment

/**
 * - @Description:  服务器升级提示
 */
class ServerUpgradeTipActivity : BaseActivity() {

    /**
     * The launching intent's extras are handed to the fragment unchanged, so whatever the caller
     * puts in the intent is what the fragment reads as its arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_upgrade)
        // This add runs only on the first onCreate, not on recreation, and is committed allowing state
        // loss, so it cannot throw after state has been saved.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.content,
                    ServerUpgradeTipFragment().also { it.arguments = intent.extras },
                    "ServerUpgradeTipFragment"
                )
                .commitAllowingStateLoss()
        }
    }
}
