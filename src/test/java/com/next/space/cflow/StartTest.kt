package com.next.space.cflow

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.user.ui.activity.GuideActivity
import com.next.space.cflow.user.ui.activity.LoginActivity
import com.next.space.cflow.user.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The program's start as the launcher runs it: SpaceApplication, then SplashActivity, which routes
 * through DRouter to the guide on a first start and to the login once the guide has been finished.
 * Prints each screen it reaches and the texts that screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun nextStarted(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        repeat(200) {
            ShadowLooper.idleMainLooper()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("the splash routed nowhere")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun open(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        println("started ${activity.javaClass.simpleName}: ${texts(activity.window.decorView)}")
        return activity
    }

    @Test
    fun splashRoutesToGuideThenTheGuideAndLaterStartsToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() is SpaceApplication)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val guide = nextStarted()
        assertEquals(GuideActivity::class.java.name, guide.component?.className)
        val guideActivity = open(guide)
        assertTrue(texts(guideActivity.window.decorView).isNotEmpty())

        guideActivity.findViewById<View>(com.next.space.cflow.user.R.id.finishBtn).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component?.className)
        assertTrue(UserSpService.appGuided)

        // A later start: the router drops a repeat of the same route within a second.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val login = nextStarted()
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(texts(open(login).window.decorView).isNotEmpty())
    }
}
