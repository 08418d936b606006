package com.next.space.cflow.message.push

import android.widget.EditText
import cn.jpush.android.api.NotificationMessage
import com.google.gson.JsonObject
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.ui.NoteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AccountRoutes
import server.AuthRoutes
import server.Store
import server.jsonArray
import server.str
import server.strings

/**
 * A push opened from the notification shade (the push stand-in delivers none, so the test hands
 * PushReceiver the message the push service would): a mention of the user opens the page it is
 * in and marks the message read on the server; one for another account opens nothing; one with no
 * page opens the message centre.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    private fun push(userId: String, spaceId: String, pageId: String?, notificationId: String) {
        val extras = JsonObject().apply {
            addProperty("channel", "mentions")
            add("body", JsonObject().apply {
                addProperty("userId", userId); addProperty("spaceId", spaceId)
                pageId?.let { addProperty("navigableBlockId", it) }; addProperty("notificationId", notificationId)
            })
        }
        PushReceiver().onNotifyMessageOpened(context, NotificationMessage().apply { notificationExtras = extras.toString() })
        settle(300)
    }

    @Test
    fun aMentionOpensItsPageAndIsRead() {
        val phone = "13800000275"
        val note = SignedInStart.signIn(phone)
        // Another user mentioned this one in a new block of the user's first page.
        val (me, space, page, block) = synchronized(Store) {
            val me = Store.userByAccount(phone)!!.str("uuid")!!
            val space = AuthRoutes.spacesOf(me).first()
            val page = space.get("subNodes").strings().first()
            val id = Store.newId()
            Store.put("block", id, AuthRoutes.record(id, space.str("uuid")!!, page, 0, "someone-else", System.currentTimeMillis()).apply {
                add("data", JsonObject().apply {
                    add("segments", AuthRoutes.segments("Look here ").apply { add(JsonObject().apply { addProperty("type", "7"); addProperty("uuid", me) }) })
                })
            })
            Store.get("block", page)!!.add("subNodes", jsonArray(id))
            listOf(me, space.str("uuid")!!, page, id)
        }
        val unread = { synchronized(Store) { AccountRoutes.messages(me).filter { it.get("read")?.asBoolean == false }.map { it.str("uuid") } } }
        val message = "mention-$block-$me"
        assertEquals(listOf(message), unread())
        while (shadowOf(context).nextStartedActivity != null) Unit

        // A push for another account is left alone.
        push("another-user", space, page, message)
        assertEquals(null, shadowOf(context).nextStartedActivity)
        assertEquals(listOf(message), unread())

        push(me, space, page, message)
        val opened = SignedInStart.nextStarted()
        assertEquals(NoteActivity::class.java.name, opened.component?.className)
        assertEquals(page, opened.getStringExtra("pageId"))
        assertTrue("the message is still unread", settle(5000) { unread().isEmpty() })
        val main = SignedInStart.open<NoteActivity>(opened)
        val root = main.window.decorView
        assertTrue("the page did not open: ${SignedInStart.texts(root)}", settle(10000) {
            SignedInStart.texts(root).any { it.startsWith("Look here") }
        })

        // A mention with no page to open brings up the message centre (the router drops a repeat of a route within a second).
        settle(1200)
        push(me, space, null, message)
        val centre = SignedInStart.nextStarted()
        assertEquals("messages", centre.getStringExtra("open_dialog"))
        println("screens: ${note.javaClass.simpleName}, push to ${centre.extras?.keySet()}")
        assertFalse(main.isFinishing)
    }
}
