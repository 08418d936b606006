package com.next.space.cflow.editor.appwidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.appwidgets.createnote.AppWidgetProviderCreateNote
import com.next.space.cflow.user.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Store

/**
 * The create-note widget from the start: added to the home screen while signed out it offers the
 * sign-in and leads there; once the user signed in, its button creates a page on the server.
 */
@RunWith(RobolectricTestRunner::class)
class AppWidgetJobsTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val manager get() = AppWidgetManager.getInstance(context)

    /** The home screen adds a widget of [provider]: it binds an id and sends the update broadcast. */
    private fun addWidget(id: Int, provider: Class<*>): View {
        val component = ComponentName(context, provider)
        shadowOf(manager).addBoundWidget(id, AppWidgetProviderInfo().apply { this.provider = component })
        update(id, component)
        return shadowOf(manager).getViewFor(id) ?: throw AssertionError("the widget shows nothing")
    }

    private fun update(id: Int, component: ComponentName) {
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        settle(500)
    }

    @Test
    fun signedOutItLeadsToSignInThenItCreatesAPage() {
        SignedInStart.server()
        UserRepository.logOut().blockingFirst()
        while (shadowOf(context).nextStartedActivity != null) Unit
        val signedOut = addWidget(7, AppWidgetProviderCreateNote::class.java)
        println("widget signed out: ${SignedInStart.texts(signedOut)}")
        signedOut.findViewById<View>(R.id.tv_content).performClick()
        val command = SignedInStart.nextStarted()
        assertEquals(AppWidgetCommandHandleActivity.ACTION_LOGIN, command.action)
        SignedInStart.open<AppWidgetCommandHandleActivity>(command)
        assertEquals(LoginActivity::class.java.name, SignedInStart.nextStarted().component?.className)

        SignedInStart.signIn("13800000274")
        update(7, ComponentName(context, AppWidgetProviderCreateNote::class.java))
        val widget = shadowOf(manager).getViewFor(7)
        val pages = { synchronized(Store) { Store.table("block").values.count { it.get("type")?.asString == "1" } } }
        val before = pages()
        widget.findViewById<View>(R.id.btn_create_note).performClick()
        val create = SignedInStart.nextStarted()
        assertEquals(AppWidgetCommandHandleActivity.ACTION_CREATE_NOTE, create.action)
        SignedInStart.open<AppWidgetCommandHandleActivity>(create)
        assertTrue("no page was created on the server", settle(10000) { pages() == before + 1 })
        println("opened after create: ${runCatching { SignedInStart.nextStarted(3000).component?.className }.getOrNull()}")
    }
}
