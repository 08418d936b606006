package com.next.space.cflow.ui

import android.content.Intent
import android.net.Uri
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.user.repo.UserRepository
import com.next.space.cflow.arch.activity.WebViewActivity
import com.next.space.cflow.user.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Store

/**
 * Links handed to the app's dispatcher (SchemeDispatcherActivity), as a link tapped in a page or
 * a notification hands them: signed out they lead to the start screen; signed in an invitation
 * says it is not supported yet, "create_page" makes a page on the server, and a link the app does
 * not know opens in the app's web page screen, which loads it; a payment link goes back to the open
 * main screen.
 */
@RunWith(RobolectricTestRunner::class)
class WebLinksJobsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    private fun dispatch(link: String): SchemeDispatcherActivity =
        SignedInStart.open(Intent(context, SchemeDispatcherActivity::class.java).putExtra("uri", Uri.parse(link)))

    @Test
    fun linksOpenWhatTheyName() {
        SignedInStart.server()
        UserRepository.logOut().blockingFirst()
        while (shadowOf(context).nextStartedActivity != null) Unit
        dispatch("https://example.org/docs")
        assertEquals(SplashActivity::class.java.name, SignedInStart.nextStarted().component?.className)

        SignedInStart.signIn("13800000273")
        // An invitation is not handled yet (the app says so in a toast): the dispatcher closes, opening nothing.
        while (shadowOf(context).nextStartedActivity != null) Unit
        val invite = dispatch("app://invite/abc")
        assertTrue(invite.isFinishing)
        assertEquals(null, shadowOf(context).nextStartedActivity)

        val pages = { synchronized(Store) { Store.table("block").values.count { it.get("type")?.asString == "1" } } }
        val before = pages()
        dispatch("app://create_page")
        assertTrue("no page was created on the server", settle(10000) { pages() == before + 1 })

        while (shadowOf(context).nextStartedActivity != null) Unit
        dispatch("https://example.org/docs")
        val web = SignedInStart.nextStarted()
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://example.org/docs", web.getStringExtra(WebViewActivity.KYE_URL))
        val screen = SignedInStart.open<WebViewActivity>(web)
        val page = SignedInStart.find(screen.window.decorView, android.webkit.WebView::class.java) ?: throw AssertionError("the web page screen shows no page")
        assertEquals("https://example.org/docs", shadowOf(page).lastLoadedUrl)

        // A payment link while the main screen is open returns to it: nothing new is started.
        while (shadowOf(context).nextStartedActivity != null) Unit
        assertTrue(dispatch("app://pay").isFinishing)
        assertEquals(null, shadowOf(context).nextStartedActivity)
    }
}
