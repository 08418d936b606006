package com.next.space.cflow

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.widget.TitleBar
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.R
import com.next.space.cflow.user.ui.activity.GuideActivity
import com.next.space.cflow.user.ui.activity.ImproveUserInfoActivity
import com.next.space.cflow.user.ui.activity.LoginActivity
import com.next.space.cflow.user.ui.activity.LoginPhoneActivity
import com.next.space.cflow.user.ui.activity.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.zenrorel.utils.RAUtils
import server.FileRoutes
import server.SpaceServer
import server.Store
import java.io.File
import java.net.URI
import java.util.concurrent.TimeUnit
import java.util.WeakHashMap

/**
 * The start shared by the tests: the server stand-in, and a user signed in through the app's own
 * screens (splash, guide, login, phone sign-in with the code the server printed, the new user's
 * profile) up to NoteActivity. Small helpers to run the looper, read what a screen shows, click and
 * type as a user does.
 */
object SignedInStart {
    /** The password that signIn gives a new user. */
    const val PASSWORD = "abc12345"

    /**
     * The server stand-in, started once per JVM on the port of cflow.apiHost; gives its base URL. It
     * serves files from the folder where the storage stand-in puts uploads: under the application
     * context that the app keeps. Call it first in a test: it also makes the test a new start of the
     * app (see newProcess).
     */
    fun server(): String {
        val host = System.getProperty("cflow.apiHost") ?: throw AssertionError("cflow.apiHost is not set (pom: test.port)")
        newProcess()
        FileRoutes.storage = File(com.zenrorel.application.applicationContext.filesDir, "cos")
        return SpaceServer.start(URI(host).port)
    }

    /**
     * Runs the main looper, its clock going on with the time that background work takes, and draws
     * the resumed activity's window as a device does (a DrawerLayout slides in computeScroll, on
     * draw), until [done] holds or [timeoutMs] passes.
     */
    fun settle(timeoutMs: Long = 1500, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            draw()
            if (done()) return true
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
        return done()
    }

    /** Draws the windows of the resumed activities. */
    private fun draw() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
        .forEach { it.window?.peekDecorView()?.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) }

    /**
     * Each test is a new start of the app, but the JVM keeps the app's static objects: the route
     * guard (RAUtils) would take a route of this start for a repeat of the last test's one, and the
     * activity list, registered by androidx startup once per JVM, would follow the first test's app,
     * and the undo history would go on from the last test's edits. Compose's frame dispatcher, the
     * JVM's too, waits for a frame that it asked for as the last test ended, which Robolectric's reset
     * of the Choreographer dropped: no compose screen would recompose then, so it is asked for again.
     * The last tests' screens, never destroyed, would still answer the app's events (RxBus is the
     * JVM's too): their NoteActivity opened the file that this test opens in a viewer of its own, and
     * the password dialog found could be that viewer's. Their lifecycles end here, as with their process.
     */
    private fun newProcess() {
        com.zenrorel.application.activity.AndroidActivityStackProvider.getAllActivity()
            .filter { it.application !== RuntimeEnvironment.getApplication() }
            .forEach { ((it as? androidx.lifecycle.LifecycleOwner)?.lifecycle as? androidx.lifecycle.LifecycleRegistry)?.currentState = androidx.lifecycle.Lifecycle.State.DESTROYED }
        com.zenrorel.application.ApplicationInitializer.init(RuntimeEnvironment.getApplication())
        val compose = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor] as androidx.compose.ui.platform.AndroidUiDispatcher
        compose.choreographer.postFrameCallback(compose.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(compose) as android.view.Choreographer.FrameCallback)
        com.next.space.cflow.undo.UndoRedoManager.clearRecords()
        val guard = RAUtils::class.java.getDeclaredField("lastTimes").apply { isAccessible = true }
        (guard.get(RAUtils) as MutableMap<*, *>).clear()
    }

    /** The next activity that the app started. */
    fun nextStarted(timeoutMs: Long = 15000): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        settle(timeoutMs) { app.nextStartedActivity?.also { intent = it } != null }
        return intent ?: throw AssertionError("no screen was started")
    }

    /** Creates, starts and resumes the activity of [intent], as the system would; prints what it shows. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T {
        val cls = Class.forName(intent.component!!.className) as Class<T>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        settle(300)
        show(activity)
        return activity
    }

    /** Prints the screen (and its open dialogs) with the texts it shows. */
    fun show(activity: Activity) {
        println("screen ${activity.javaClass.simpleName}: ${texts(activity.window.decorView)}")
        fun fragments(fm: androidx.fragment.app.FragmentManager): List<String> =
            fm.fragments.flatMap { f -> listOf("${f.javaClass.simpleName}${if (f.isVisible) "" else "(hidden)"}") + fragments(f.childFragmentManager) }
        (activity as? FragmentActivity)?.supportFragmentManager?.let { fm -> fragments(fm).takeIf { it.isNotEmpty() }?.let { println("  fragments: $it") } }
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<DialogFragment>()?.forEach { dialog ->
            dialog.dialog?.window?.decorView?.let { println("  dialog ${dialog.javaClass.simpleName}: ${texts(it)}") }
        }
    }

    /** The texts that the visible views under [view] show. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The first shown view of [type] under [view] for which [test] holds. */
    fun <T : View> find(view: View, type: Class<T>, test: (T) -> Boolean = { true }): T? {
        if (type.isInstance(view) && view.isShown && test(type.cast(view)!!)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type, test)?.let { return it }
        return null
    }

    /** Every fragment of [manager], down the child managers. */
    fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + (if (it.isAdded) fragments(it.childFragmentManager) else emptyList()) }

    /** The windows' roots: the activity's open dialogs (the latest first), then its own. */
    fun roots(activity: FragmentActivity): List<View> =
        (listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView) +
            fragments(activity.supportFragmentManager).filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }.reversed() +
            activity.window.decorView).distinct()

    /** A tap on the row or button that shows [text] in [activity] or its dialogs: the nearest view to it that takes clicks. */
    fun tap(activity: FragmentActivity, text: String, timeoutMs: Long = 8000) {
        var found: TextView? = null
        settle(timeoutMs) { roots(activity).firstNotNullOfOrNull { r -> find(r, TextView::class.java) { it.text.toString() == text } }?.also { found = it } != null }
        val view: View = found ?: throw AssertionError("no \"$text\" is shown: ${roots(activity).map { texts(it) }}")
        click(generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view, view)
    }

    private val lastClick = WeakHashMap<View, Long>()

    /**
     * A finger's tap on a view that the user can see and use: shown, enabled, scrolled into view as a
     * person scrolls, with a part inside its window that has a size; the tap goes down and up at the
     * middle of that part of [at] (the text of a row, say), and reaches whatever view stands there.
     * The app throttles repeated taps: a second is left between two.
     */
    fun click(view: View, at: View = view) {
        check(view.isShown) { "${name(view)} is not shown" }
        check(view.isEnabled) { "${name(view)} is not enabled" }
        lastClick[view]?.let { Thread.sleep((it + 1100 - System.currentTimeMillis()).coerceAtLeast(0)) }
        touch(at, 300)
        lastClick[view] = System.currentTimeMillis()
    }

    /**
     * A finger's tap on [v]: scrolled into view, down and up at the middle of its part inside its
     * window, through the window as the screen delivers them. A finger can't land on a part less than
     * 8 px high (widths stay as measured: legacy text measuring gives 1 px a character). Within [area]
     * (in the window's pixels) only, where given: a row that a Compose view draws, say. A [settleMs] of
     * 0 leaves the looper to the caller (the click that the tap posts has not run yet).
     */
    fun touch(v: View, settleMs: Long = 600, area: Rect? = null) {
        v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
        val part = Rect()
        check(v.getGlobalVisibleRect(part) && (area == null || part.intersect(area)) && !part.isEmpty) { "${name(v)} (${v.width}x${v.height}) has no part inside its window to tap" }
        check(part.height() >= 8) { "${name(v)} (${v.width}x${v.height}) is ${part.height()} px high inside its window, too low for a finger" }
        val t = android.os.SystemClock.uptimeMillis()
        for (a in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            android.view.MotionEvent.obtain(t, t + 40, a, part.exactCenterX(), part.exactCenterY(), 0).also { v.rootView.dispatchTouchEvent(it) }.recycle()
        if (settleMs > 0) settle(settleMs)
    }

    /**
     * A finger's drag through [view]'s window: across it, left to right (or right to left where [left]),
     * or, where [up], up from near its bottom to its middle, held there before it is lifted (no fling).
     * The window is drawn as the looper runs after it.
     */
    fun swipe(view: View, left: Boolean = false, up: Boolean = false) {
        val part = Rect()
        check(view.getGlobalVisibleRect(part) && (if (up) part.height() else part.width()) > 40) { "${view.javaClass.simpleName} (${view.width}x${view.height}) has no part inside the window to swipe" }
        val t = android.os.SystemClock.uptimeMillis()
        val at = (0..10).map { if (up) part.exactCenterX() to part.bottom - 20 - (part.height() / 2f - 20) * it / 10f else part.left + 20 + (part.width() - 40) * (if (left) 10 - it else it) / 10f to part.exactCenterY() }
        val points = if (up) at + at.last() + at.last() else at
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> android.view.MotionEvent.ACTION_DOWN; points.lastIndex -> android.view.MotionEvent.ACTION_UP; else -> android.view.MotionEvent.ACTION_MOVE }
            android.view.MotionEvent.obtain(t, t + 16L * i + (if (i > 10) 150 else 0), action, x, y, 0).also { view.rootView.dispatchTouchEvent(it) }.recycle()
        }
        settle(500) { view.rootView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); false }
    }

    /** [v]'s box in its window's pixels. */
    fun box(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** The window of [v] as it is drawn (whole: in native graphics a view outside the canvas is not drawn, so a pager there would not slide on). */
    fun drawn(v: View): Bitmap = v.rootView.let { r -> Bitmap.createBitmap(r.width, r.height, Bitmap.Config.ARGB_8888).also { r.draw(Canvas(it)) } }

    /** Types [text] into a field the user can see, in place of what it held. */
    fun type(field: EditText, text: String) {
        check(field.isShown) { "${name(field)} is not shown" }
        field.requestFocus()
        field.setText(text)
        settle(200)
    }

    /** Checks that [view] shows words and takes room on the screen, [what] naming it when it does not. */
    fun checkWorded(view: TextView, what: String) =
        check(view.text.isNotBlank() && view.width > 0 && view.height > 0) { "$what reads \"${view.text}\" (${view.width}x${view.height})" }

    private fun name(view: View) = runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.toString())

    /** The dialog that [activity] shows as a fragment of [type], once it is there. */
    fun <T : DialogFragment> dialog(activity: FragmentActivity, type: Class<T>): T {
        var found: T? = null
        settle(5000) { activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()?.takeIf { it.dialog?.isShowing == true }?.also { found = it } != null }
        return found ?: throw AssertionError("no ${type.simpleName} is shown")
    }

    /**
     * [fragment] made anew from the state it saved, as the system restores it when the screen turns or
     * the app comes back after its process was killed (in a screen that keeps its fragments:
     * NoteActivity keeps none), and put back in place by [show]; gives the new one.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> restored(fragment: T, show: (again: T) -> Unit): T {
        val manager = fragment.parentFragmentManager
        val again = manager.fragmentFactory.instantiate(fragment.javaClass.classLoader!!, fragment.javaClass.name) as T
        again.arguments = fragment.arguments
        again.setInitialSavedState(manager.saveFragmentInstanceState(fragment))
        show(again)
        settle(1500)
        return again
    }

    /** [dialog] restored as [restored] says, and shown again. */
    fun restored(dialog: DialogFragment): DialogFragment = restored(dialog) { it.show(dialog.parentFragmentManager, "restored") }

    fun Dialog.view(id: Int): View = window!!.decorView.findViewById(id)

    /**
     * The start as a user: SplashActivity; the guide on a first start; the login (a user signed in
     * as another phone comes there the way the app's sign-out does); the phone sign-in with the code
     * the server printed; a new user's profile; gives the NoteActivity intent that the app started.
     */
    fun signInRoute(phone: String = "13800000001"): Intent {
        server()
        show(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        var intent = nextStarted()
        if (intent.component?.className == GuideActivity::class.java.name) {
            val guide = open<GuideActivity>(intent)
            click(guide.findViewById(R.id.finishBtn))
            intent = nextStarted()
        }
        if (intent.component?.className == NoteActivity::class.java.name) {
            if (UserSpService.loginPhone == phone) return intent
            DRouter.build("/user/LoginActivity").start()
            intent = nextStarted()
        }
        val login = open<LoginActivity>(intent)
        if (!UserSpService.displayedAgreementDialog) {
            val agreement = dialog(login, com.next.space.cflow.user.ui.fragment.UserAgreementDialogFragment::class.java)
            show(login)
            click(agreement.dialog!!.view(R.id.commit_btn))
        }
        val checkBox = login.findViewById<android.widget.CheckBox>(R.id.agreement_cb)
        if (!checkBox.isChecked) click(checkBox)
        click(listOf(R.id.login_phone, R.id.login_phone_2).map { login.findViewById<View>(it) }.first { it.isShown })

        val signIn = open<LoginPhoneActivity>(nextStarted())
        click(signIn.findViewById(R.id.login_by_code))
        type(signIn.findViewById(R.id.accountName), phone)
        show(signIn)
        click(signIn.findViewById(R.id.next))
        val codeField = signIn.findViewById<EditText>(R.id.verification_code)
        val sendCode = signIn.findViewById<View>(R.id.send_code)
        // (shown, it stands on the screen once the window is laid out again)
        check(settle(10000) { codeField.isShown && sendCode.height > 0 }) { "the code field never showed" }
        show(signIn)
        val password = signIn.findViewById<EditText>(R.id.password)
        val newUser = password.isShown
        if (newUser) click(sendCode)
        var code: String? = null
        check(settle(10000) { synchronized(Store) { Store.codes[phone] }?.also { code = it } != null }) { "the server sent no code" }
        type(codeField, code!!)
        if (newUser) type(password, PASSWORD)
        show(signIn)
        click(signIn.findViewById(R.id.next))

        intent = nextStarted()
        if (intent.component?.className == ImproveUserInfoActivity::class.java.name) {
            val profile = open<ImproveUserInfoActivity>(intent)
            type(profile.findViewById(R.id.nickname_et), "User ${phone.takeLast(4)}")
            click(profile.findViewById(R.id.occupation))
            val occupations = dialog(profile, com.next.space.cflow.user.ui.fragment.OccupationSelectionDialog::class.java)
            val list = occupations.dialog!!.view(R.id.occupation_list) as RecyclerView
            check(settle(5000) { list.childCount > 0 }) { "no occupation to choose" }
            show(profile)
            click(list.getChildAt(0))
            click((occupations.dialog!!.view(R.id.title_bar) as TitleBar).rightButton)
            show(profile)
            click(profile.findViewById(R.id.confirm_btn))
            intent = nextStarted()
        }
        check(intent.component?.className == NoteActivity::class.java.name) { "the sign-in ended at ${intent.component?.className}" }
        return intent
    }

    /** [signInRoute], then NoteActivity opened and settled. */
    fun signIn(phone: String = "13800000001"): NoteActivity = open<NoteActivity>(signInRoute(phone)).also { settle(1500) }
}
