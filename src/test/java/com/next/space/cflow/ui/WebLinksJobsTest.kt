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
import server.AccountRoutes
import server.AuthRoutes
import server.Store
import server.str
import server.strings

/**
 * Links handed to the app's dispatcher (SchemeDispatcherActivity), as a link tapped in a page or
 * a notification hands them: signed out they lead to the start screen; signed in an invitation
 * says it is not supported yet, "create_page" makes a page on the server, and a link the app does
 * not know opens in the app's web page screen, which loads it; a payment link goes back to the open
 * main screen. A link on the app's own web host (its host list names it) opens the page it names, in
 * its space, from the dispatcher or from a web page's script in the web page screen; an invitation
 * link of the app's own form opens in the web page screen; a link to a space's messages opens them in
 * that space.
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

    /** The first of the app's own web hosts, as its host list names them (OpenAppLinkTest reads it alike). */
    private val host = Class.forName("com.next.space.kmm.net.core.AppHttpClientKtKt").getDeclaredField("hostRegex").apply { isAccessible = true }
        .let { (it.get(null) as Regex).pattern.substringAfterLast("(").substringBefore("|").replace("\\.", ".") }

    /**
     * A second of the device's clock since [routed]: the app's router takes a route to a screen once
     * a second (its guard against a double tap), so a link that follows another waits as long.
     */
    private fun aSecondAfter(routed: Long) = check(settle(10000) { android.os.SystemClock.elapsedRealtime() - routed >= 1000 }) {
        "the device's clock went on ${android.os.SystemClock.elapsedRealtime() - routed} ms since the last screen's route"
    }

    @Test
    fun pageLinksOpenThePageInItsSpace() {
        val phone = "13800002731"
        val note = SignedInStart.signIn(phone)
        // The user is a member of a second space, whose first page is "Team plan"; the switcher lists it.
        val (space, page) = synchronized(Store) {
            val created = AccountRoutes.createSpace(Store.userByAccount(phone)!!.str("uuid")!!, "Team B", "team")
            val page = created.get("subNodes").strings().single()
            Store.get("block", page)!!.add("data", com.google.gson.JsonObject().apply { add("segments", AuthRoutes.segments("Team plan")) })
            created.str("uuid")!! to page
        }
        com.next.space.cflow.user.Screens.openSwitcher(note)
        settle(2000)
        while (shadowOf(context).nextStartedActivity != null) Unit

        // A page id that no page has (one digit changed) opens nothing: the dispatcher closes.
        val wrong = page.replaceRange(0, 1, if (page[0] == '0') "1" else "0")
        val refused = dispatch("https://$host/$wrong")
        settle(3000)
        assertTrue(refused.isFinishing)
        assertEquals(null, shadowOf(context).nextStartedActivity)
        settle(1200)

        dispatch("https://team.$host/$page")
        val opened = SignedInStart.nextStarted()
        var routed = android.os.SystemClock.elapsedRealtime()
        assertEquals(NoteActivity::class.java.name, opened.component?.className)
        assertEquals(page, opened.getStringExtra("pageId"))
        val main = SignedInStart.open<NoteActivity>(opened)
        assertTrue("the page did not open: ${SignedInStart.texts(main.window.decorView)}", settle(10000) {
            SignedInStart.texts(main.window.decorView).contains("Team plan")
        })
        assertEquals(space, com.next.space.cflow.user.provider.UserProvider.getInstance().getSelectWorkspace().blockingFirst().uuid)

        // A link to the messages of the first space opens them in that space.
        val first = synchronized(Store) { AuthRoutes.spacesOf(Store.userByAccount(phone)!!.str("uuid")!!).first { it.str("uuid") != space }.str("uuid")!! }
        aSecondAfter(routed)
        dispatch("https://$host/app?open=messages&space_id=$first")
        val messages = SignedInStart.nextStarted()
        routed = android.os.SystemClock.elapsedRealtime()
        assertEquals("messages", messages.getStringExtra("open_dialog"))
        SignedInStart.open<NoteActivity>(messages)
        assertTrue(settle(5000) { com.next.space.cflow.user.provider.UserProvider.getInstance().getSelectWorkspace().blockingFirst().uuid == first })

        // An invitation link of the app's own form opens in the web page screen; there a page's
        // script asks the app to open a page (gotoPage).
        while (shadowOf(context).nextStartedActivity != null) Unit
        val invitation = "https://$host/login/?page=$page&cooperate=abc123"
        dispatch(invitation)
        val web = SignedInStart.open<WebViewActivity>(SignedInStart.nextStarted())
        val view = SignedInStart.find(web.window.decorView, android.webkit.WebView::class.java)!!
        assertEquals(invitation, shadowOf(view).lastLoadedUrl)
        val bridge = shadowOf(view).getJavascriptInterface("android")
        aSecondAfter(routed)
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }
            .invoke(bridge, """{"type":"gotoPage","page":"openBlockPage","param":{"data":{"uuid":"$page","spaceId":"$space"}}}""")
        val fromWeb = SignedInStart.nextStarted()
        assertEquals(NoteActivity::class.java.name, fromWeb.component?.className)
        assertEquals(page, fromWeb.getStringExtra("pageId"))
    }
}
