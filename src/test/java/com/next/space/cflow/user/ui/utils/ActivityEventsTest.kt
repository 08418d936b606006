package com.next.space.cflow.user.ui.utils

import android.app.Application
import com.next.space.block.model.user.activity.ActivityDetailDTO
import com.next.space.block.model.user.activity.ActivityDetailDTO.ActivityState
import com.next.space.block.model.user.activity.Platform
import com.next.space.cflow.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The activity centre's rows (ActivityEventAdapter): whether an activity can be joined here, the
 * "web only" tag and the status text of its button.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityEventsTest {

    private fun activity(state: ActivityState?, on: Platform?) =
        ActivityDetailDTO().apply { status = state; platform = on }

    @Test
    fun onlyRunningActivitiesOfThisClientCanBeJoined() {
        for (state in ActivityState.values()) {
            val open = state == ActivityState.READY || state == ActivityState.UNDO || state == ActivityState.DOING
            assertEquals(open, activity(state, Platform.CLIENT).isAvailable())
            assertEquals(open, activity(state, null).isAvailable())
            // web-only activities are shown with a tag and cannot be joined from the app
            assertFalse(activity(state, Platform.WEB).isAvailable())
        }
        assertFalse(activity(null, Platform.ALL).isAvailable())
        assertTrue(activity(ActivityState.DOING, Platform.ALL).isSupportPlatform())
        assertFalse(activity(ActivityState.DOING, Platform.WEB).isSupportPlatform())
    }

    @Test
    fun theButtonTellsWhatTheActivityIsDoing() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(context.getString(R.string.activityevents_kt_str_4), activity(ActivityState.COMPLETED, null).getStatusText())
        // a running web-only activity says so instead of inviting to join
        assertNotEquals(activity(ActivityState.DOING, Platform.CLIENT).getStatusText(), activity(ActivityState.DOING, Platform.WEB).getStatusText())
        assertEquals(context.getString(R.string.activityevents_kt_str_3), activity(ActivityState.DOING, Platform.WEB).getStatusText())
    }
}
