package com.next.space.cflow

import android.view.View
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.nextStarted
import com.next.space.cflow.SignedInStart.open
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.show
import com.next.space.cflow.SignedInStart.type
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.R
import com.next.space.cflow.user.ui.activity.LoginPhoneActivity
import com.next.space.cflow.user.ui.activity.SplashActivity
import com.didi.drouter.api.DRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.Store
import server.str
import server.strings

/**
 * The program's start as the launcher runs it, against the server stand-in: SpaceApplication, the
 * splash, the guide, the login and the phone sign-in with the code the server printed, a new user's
 * profile, to the main screen, with nothing reaching the thread's crash handler; a later start with the saved sign-in; and the sign-in's own message
 * for an empty or malformed phone field. Prints each screen it reaches and what that screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun aNewUserSignsInByPhoneToTheMainScreenAndALaterStartGoesStraightThere() {
        val phone = "13800000011"
        // What reaches the thread's crash handler (on a device: the end of the app).
        val uncaught = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        val route = SignedInStart.signInRoute(phone)
        Thread.currentThread().uncaughtExceptionHandler = null
        assertTrue("the sign-up reached the crash handler: $uncaught", uncaught.isEmpty())

        // The server holds the new user, the personal space it made and that space's first page.
        val (user, space, page) = synchronized(Store) {
            val user = Store.userByAccount(phone)!!
            val space = Store.table("space").values.single { s -> s.get("permissions").toString().contains(user.str("uuid")!!) }
            Triple(user, space, Store.get("block", space.get("subNodes").strings().first())!!)
        }
        println("server: user ${user.str("nickname")} (${user.str("phone")}), space \"${space.str("title")}\", pages ${space.get("subNodes").strings().map { Store.get("block", it)?.get("data") }}")
        assertEquals("User 0011", user.str("nickname"))
        assertEquals(user.str("uuid"), UserSpService.loginId)
        assertTrue(UserSpService.authorization.isNotEmpty())

        val main = open<NoteActivity>(route)
        settle(2000)
        show(main)
        // The workspace and its page tree are in the drawer that the bottom bar opens.
        click(main.findViewById(com.next.space.cflow.R.id.btnOpenDrawer))
        settle(1500)
        show(main)
        val shown = SignedInStart.texts(main.window.decorView)
        assertTrue("the main screen shows the workspace: $shown", shown.any { it.contains(space.str("title")!!) })
        assertTrue("the main screen shows its page: $shown", shown.any { it.contains("Getting started") })
        println("server page: ${page.str("uuid")}")

        // A later start: the saved sign-in goes straight to the main screen (the router drops a
        // repeat of the same route within a second).
        settle(1200)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(NoteActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun aSignedInStartWhoseLookupEndsBeforeTheSplashIsResumedOpensTheMainScreen() {
        SignedInStart.signInRoute("13800000012")
        settle(1200)
        // The splash's look-up ends before it is resumed: it stays, and routes once resumed.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().start()
        settle(3000)
        assertFalse("the splash closed before it was resumed, opening no screen", splash.get().isFinishing)
        splash.resume()
        assertEquals(NoteActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun anEmptyPhoneFieldCannotGoOnAndAMalformedOneShowsTheAppsMessage() {
        SignedInStart.server()
        DRouter.build("/user/loginPhone").putExtra("login_workflow", 1).start()
        val signIn = open<LoginPhoneActivity>(nextStarted())
        val next = signIn.findViewById<View>(R.id.next)
        assertFalse("Continue with an empty phone field", next.isEnabled)

        type(signIn.findViewById(R.id.accountName), "1380000")
        click(next)
        val message = signIn.getString(com.next.space.cflow.resources.R.string.user_invalid_account_format)
        val toast = ShadowToast.getLatestToast()
        assertNotNull("the app showed no message", toast)
        val shown = ShadowToast.getTextOfLatestToast() ?: toast.view?.let { SignedInStart.texts(it).joinToString() }
        println("toast: $shown")
        assertEquals(message, shown)
        assertFalse(signIn.findViewById<View>(R.id.verification_code).isShown)
    }
}
