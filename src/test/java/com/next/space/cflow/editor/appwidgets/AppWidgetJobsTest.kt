package com.next.space.cflow.editor.appwidgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.app.PendingIntent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.next.space.cflow.editor.appwidgets.notelist.AppWidgetProviderNoteList
import com.next.space.cflow.editor.appwidgets.notelist.NoteListWidgetConfigDialog
import com.next.space.cflow.editor.appwidgets.notelist.NoteListWidgetsService
import com.next.space.cflow.ui.NoteActivity
import org.robolectric.Robolectric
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
import server.str
import server.strings

/**
 * The create-note widget from the start: added to the home screen while signed out it offers the
 * sign-in and leads there; once the user signed in, its button creates a page on the server and
 * opens it. Then the note-list widget of the same user, whose settings still save after the screen
 * turned while they were open.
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
        val command = tap(signedOut.findViewById(R.id.tv_content))
        assertEquals(AppWidgetCommandHandleActivity.ACTION_LOGIN, command.action)
        SignedInStart.open<AppWidgetCommandHandleActivity>(command)
        assertEquals(LoginActivity::class.java.name, SignedInStart.nextStarted().component?.className)

        val note = SignedInStart.signIn("13800000274")
        update(7, ComponentName(context, AppWidgetProviderCreateNote::class.java))
        val widget = shadowOf(manager).getViewFor(7)
        val pages = { synchronized(Store) { Store.table("block").values.filter { it.get("type")?.asString == "1" }.map { it.str("uuid") } } }
        val before = pages()
        val create = tap(widget.findViewById(R.id.btn_create_note))
        assertEquals(AppWidgetCommandHandleActivity.ACTION_CREATE_NOTE, create.action)
        SignedInStart.open<AppWidgetCommandHandleActivity>(create)
        assertTrue("no page was created on the server", settle(10000) { pages().size == before.size + 1 })
        val opened = SignedInStart.nextStarted(5000)
        assertEquals(NoteActivity::class.java.name, opened.component?.className)
        assertEquals((pages() - before.toSet()).single(), opened.getStringExtra("pageId"))
        theNoteListShowsTheVisitedPagesAndOpensOne(note, "13800000274")
        theNoteListSettingsOpenAsTheScreenTurnsStillSave()
    }

    /** (Goes on from the signed-in start above.) A note-list widget's settings open as the screen turns: the screen comes back with one settings dialog, which saves for the widget. */
    private fun theNoteListSettingsOpenAsTheScreenTurnsStillSave() {
        var widget = addWidget(11, AppWidgetProviderNoteList::class.java)
        val config = Robolectric.buildActivity(AppWidgetCommandHandleActivity::class.java, tap(widget.findViewById(R.id.btn_settings))).setup()
        SignedInStart.dialog(config.get(), NoteListWidgetConfigDialog::class.java)
        config.recreate()
        settle(1000)
        val shown = SignedInStart.fragments(config.get().supportFragmentManager).filterIsInstance<NoteListWidgetConfigDialog>().filter { it.dialog?.isShowing == true }
        assertEquals(listOf(11), shown.map { it.widgetId })
        SignedInStart.click(shown.single().binding.itemFavorite)
        SignedInStart.click(shown.single().binding.btnSave)
        widget = shadowOf(manager).getViewFor(11)
        assertEquals(context.getString(com.next.space.cflow.resources.R.string.quick_access), widget.findViewById<TextView>(R.id.tv_display_type).text.toString())
    }

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * A finger's tap on [view] of a widget on the home screen (the launcher shows the widget in a
     * host view, in its window across the screen); the launcher sends the PendingIntent that the
     * view holds. Gives the intent it started.
     */
    private fun tap(view: View): Intent {
        val widget = generateSequence(view) { it.parent as? View }.last()
        if (!widget.isAttachedToWindow) {
            context.getSystemService(android.view.WindowManager::class.java).addView(FrameLayout(context).apply { addView(widget) },
                android.view.WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, android.graphics.PixelFormat.TRANSLUCENT))
            settle(300)
        }
        SignedInStart.click(view)
        return SignedInStart.nextStarted()
    }

    /**
     * (The app keeps its application in statics, so each start of it is a test of its own: this part
     * goes on from the signed-in start above.)
     * The note-list widget: added, it shows the recently visited pages (a page the user opened from
     * the drawer); configured to the quick-access list through its settings it shows that; a tap on
     * a note opens its page in the main screen. A command for a widget the home screen no longer
     * has opens nothing.
     */
    private fun theNoteListShowsTheVisitedPagesAndOpensOne(note: NoteActivity, phone: String) {
        val page = synchronized(Store) { Store.table("space").values.single { it.get("permissions").toString().contains(Store.userByAccount(phone)!!.str("uuid")!!) }.get("subNodes").strings().first() }
        val root = note.window.decorView
        views(root).filterIsInstance<DrawerLayout>().first().openDrawer(GravityCompat.START, false)
        settle(1000)
        SignedInStart.tap(note, "Getting started")
        settle(4000)
        while (shadowOf(context).nextStartedActivity != null) Unit

        var widget = addWidget(9, AppWidgetProviderNoteList::class.java)
        println("note list widget: ${SignedInStart.texts(widget)}")
        assertEquals(context.getString(com.next.space.cflow.resources.R.string.dialog_note_list_widget_config_text_3), widget.findViewById<TextView>(R.id.tv_display_type).text.toString())

        // The list, as the home screen fills it from the widget's service.
        fun rows(): List<View> {
            val intent = Intent(context, NoteListWidgetsService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9)
            val factory = Robolectric.buildService(NoteListWidgetsService::class.java, intent).create().get().onGetViewFactory(intent)
            factory.onCreate()
            factory.onDataSetChanged()
            // the home screen marks each row as a collection's child (FLAG_WIDGET_IS_COLLECTION_CHILD)
            return (0 until factory.count).map { factory.getViewAt(it).apply { javaClass.getMethod("addFlags", Int::class.java).invoke(this, 2) }.apply(context, FrameLayout(context)) }
        }
        assertTrue("the visited page is not listed", settle(5000) { rows().any { SignedInStart.texts(it).contains("Getting started") } })

        // Its settings: the quick-access list (the user starred no page: it is empty).
        val config = SignedInStart.open<AppWidgetCommandHandleActivity>(tap(widget.findViewById(R.id.btn_settings)))
        val dialog = SignedInStart.dialog(config, NoteListWidgetConfigDialog::class.java)
        SignedInStart.click(dialog.binding.itemFavorite)
        SignedInStart.click(dialog.binding.btnSave)
        widget = shadowOf(manager).getViewFor(9)
        println("note list widget configured: ${SignedInStart.texts(widget)}")
        assertEquals(context.getString(com.next.space.cflow.resources.R.string.quick_access), widget.findViewById<TextView>(R.id.tv_display_type).text.toString())
        assertEquals(0, rows().size)

        // Back to the visited pages; a tap on the page's row opens it.
        val again = SignedInStart.open<AppWidgetCommandHandleActivity>(tap(widget.findViewById(R.id.btn_settings)))
        SignedInStart.dialog(again, NoteListWidgetConfigDialog::class.java).binding.apply {
            SignedInStart.click(itemLatest); itemFavorite.isChecked = false; SignedInStart.click(btnSave)
        }
        widget = shadowOf(manager).getViewFor(9)
        val row = rows().first { SignedInStart.texts(it).contains("Getting started") }
        val template = widget.findViewById<ListView>(R.id.note_list).tag as PendingIntent
        // the row's response, which the list's click merges into the template
        val response = row.getTag(Class.forName("com.android.internal.R\$id").getField("fillInIntent").getInt(null))
        val fillIn = response.javaClass.getDeclaredField("mFillIntent").apply { isAccessible = true }.get(response) as Intent
        val open = Intent(shadowOf(template).savedIntent).apply { fillIn(fillIn, 0) }
        SignedInStart.open<AppWidgetCommandHandleActivity>(open)
        val opened = SignedInStart.nextStarted()
        println("opened from the list: ${opened.component?.className} ${opened.extras?.keySet()?.associateWith { opened.extras?.get(it) }}")
        assertEquals(NoteActivity::class.java.name, opened.component?.className)
        assertEquals(page, opened.getStringExtra("pageId"))

        // A command of a widget the home screen removed opens nothing.
        SignedInStart.open<AppWidgetCommandHandleActivity>(Intent(open).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 99))
        assertEquals(null, shadowOf(context).nextStartedActivity)
    }
}
