/*
 * Hosts the team workspace creation form as one TeamWorkspaceCreateFragment in the container,
 * passing it the plan type and the isAppInnerJump flag read from the intent. The title bar is
 * shown only when isAppInnerJump is false. When the fragment emits on componentObservable, the
 * activity builds the "/app/NoteActivity" route with withClearTask and starts it. Any change to
 * the fragment back stack finishes the activity, and each resume calls forcePhonePortrait before
 * the base class runs.
 */
package com.next.space.cflow.user.ui.activity

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import com.didi.drouter.api.DRouter
import com.next.space.block.model.space.PlanType
import com.next.space.cflow.arch.activity.BaseActivity
import com.next.space.cflow.arch.responsive.ResponsiveConstraintContentLayout
import com.next.space.cflow.arch.router.withClearTask
import com.next.space.cflow.arch.utils.forcePhonePortrait
import com.next.space.cflow.user.R
import com.next.space.cflow.user.databinding.UserActivityWorkspaceTeamCreateBinding
import com.next.space.cflow.user.ui.fragment.TeamWorkspaceCreateFragment
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra

class WorkspaceTeamCreateActivity : BaseActivity(R.layout.user_activity_workspace_team_create) {
    private val binding by viewBinding<UserActivityWorkspaceTeamCreateBinding>()
    /**
     * Falls back to false when the intent carries no "isAppInnerJump" extra.
     */
    private var isAppInnerJump by bindExtra("isAppInnerJump", false)
    /**
     * Falls back to PlanType.FREE_TEAM when the intent carries no "planType" extra.
     */
    private val planType by bindExtra("planType", PlanType.FREE_TEAM)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView()
    }

    private fun initView() {
        if (isAppInnerJump) {
            binding.titleBar.visibility = View.GONE
        } else {
            binding.titleBar.visibility = View.VISIBLE
        }

        binding.titleBar.leftButton.setOnClickListener {
            onBackPressed()
        }
        binding.responsiveContentLayout.style = ResponsiveConstraintContentLayout.Style.FORM_PAGE
        // After recreation the fragment manager has already restored the form into R.id.container,
        // so it is reused rather than adding a second copy; the extras and subscription are still
        // applied, since this activity instance is new.
        val restored = supportFragmentManager.findFragmentById(R.id.container) as? TeamWorkspaceCreateFragment
        val fragment = restored ?: TeamWorkspaceCreateFragment()
        fragment.putExtra("planType", planType)
        fragment.putExtra("isAppInnerJump", isAppInnerJump)
        fragment.componentObservable.subscribe {
            DRouter.build("/app/NoteActivity")
                .withClearTask()
                .start()
        }

        // Only a freshly built fragment is added; committing the restored one again would attach
        // it twice.
        if (restored == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
        }
        // Any back stack change at all, in either direction, ends the activity.
        supportFragmentManager.addOnBackStackChangedListener {
            finish()
        }
    }

    override fun onResume() {
        // forcePhonePortrait runs before super.onResume, so the orientation request is made first.
        forcePhonePortrait()
        super.onResume()
    }
}
