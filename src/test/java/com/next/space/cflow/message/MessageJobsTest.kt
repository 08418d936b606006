package com.next.space.cflow.message

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AccountRoutes
import server.AuthRoutes
import server.Store
import server.str

/** Job 4: the message centre lists what the server holds for the user, and reading clears the counts. */
@RunWith(RobolectricTestRunner::class)
class MessageJobsTest {

    private fun userId(phone: String) = synchronized(Store) { Store.userByAccount(phone)!!.str("uuid")!! }

    private fun unread(userId: String, spaceId: String, channel: String) =
        synchronized(Store) { AccountRoutes.messages(userId).count { it.str("spaceId") == spaceId && it.str("channel") == channel && !it.get("read").asBoolean } }

    /** The unread counts the centre's tabs show, in tab order (mentions, inbox, subscriptions). */
    private fun tabCounts(note: NoteActivity): List<String> {
        val tabs = Screens.view<TabLayout>(note, R.id.tab)
        return (0 until tabs.tabCount).map { i ->
            tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.unread_count).let { if (it.isShown) it.text.toString() else "" }
        }
    }

    @Test
    fun aMentionACommentAndAnInvitationAreListedAndReadingClearsThem() {
        val peer = "13800002542"
        Screens.existingUser(peer)
        val phone = "13800002541"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        val me = userId(phone)
        val other = userId(peer)
        val mySpace = synchronized(Store) { AuthRoutes.spacesOf(me).first() }
        val myPage = mySpace.get("subNodes").asJsonArray.first().asString

        // The other user, on their own device: comments on my page, makes a team space, shares a
        // page of it with me, makes me a member and mentions me there.
        val discussion = Store.newId()
        val comment = Store.newId()
        val now = System.currentTimeMillis()
        Screens.transact(other, mySpace.str("uuid")!!,
            mapOf("id" to discussion, "table" to "discussion", "path" to emptyList<String>(), "command" to "set",
                "args" to mapOf("uuid" to discussion, "spaceId" to mySpace.str("uuid"), "parentId" to myPage, "comments" to listOf(comment), "createdBy" to other, "createdAt" to now)),
            mapOf("id" to comment, "table" to "comment", "path" to emptyList<String>(), "command" to "set",
                "args" to mapOf("uuid" to comment, "spaceId" to mySpace.str("uuid"), "parentId" to discussion, "createdBy" to other, "createdAt" to now,
                    "text" to listOf(mapOf("type" to "0", "text" to "Nice page")))))
        val team = Screens.asUser(other, "POST", "users/$other/spaces", mapOf("title" to "Peer team", "planType" to "freeTeam")).asJsonObject.get("uuid").asString
        val teamPage = synchronized(Store) { Store.get("space", team)!!.get("subNodes").asJsonArray.first().asString }
        Screens.transact(other, team, mapOf("id" to teamPage, "table" to "block", "path" to listOf("permissions"), "command" to "setPermission",
            "args" to mapOf("type" to "user", "userId" to me, "role" to "reader")))
        Screens.asUser(other, "PUT", "spaces/$team/members", mapOf("userId" to me))
        // (13 mentions, more than the window holds)
        for (i in 1..13) {
            val mention = Store.newId()
            Screens.transact(other, team,
                mapOf("id" to mention, "table" to "block", "path" to emptyList<String>(), "command" to "set",
                    "args" to mapOf("uuid" to mention, "spaceId" to team, "parentId" to teamPage, "type" to 0, "status" to 1, "createdBy" to other,
                        "data" to mapOf("segments" to listOf(mapOf("type" to "0", "text" to "Ask "), mapOf("type" to "7", "uuid" to me, "text" to "@me"), mapOf("type" to "0", "text" to " #$i"))))),
                mapOf("id" to teamPage, "table" to "block", "path" to listOf("subNodes"), "command" to "listAfter", "args" to mapOf("uuid" to mention)))
        }
        assertEquals(1, unread(me, mySpace.str("uuid")!!, "inbox"))
        assertEquals(13, unread(me, team, "mentions"))
        assertEquals(1, unread(me, team, "inbox"))

        // My own space, from the settings' row that names the message centre: no mention there, so
        // its mentions tab says it is empty; the comment waits in the inbox.
        Screens.openSettings(note)
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.messagecenterfragment_kt_str_0))
        fun empty() = SignedInStart.roots(note).firstNotNullOfOrNull { r -> SignedInStart.find(r, TextView::class.java) { it.id == R.id.empty_view && it.isShown } }
        check(settle(8000) { empty()?.let { it.text.isNotEmpty() && it.width > 0 && it.height > 0 } == true }) { "the mentions tab's empty view: ${empty()?.let { "\"${it.text}\" ${it.width}x${it.height}" }}" }
        check(settle(8000) { tabCounts(note).getOrNull(1) == "1" }) { "the inbox tab shows ${tabCounts(note)}" }
        // the count stands inside its tab, beside the tab's title
        fun box(v: android.view.View) = IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val inbox = Screens.view<TabLayout>(note, R.id.tab).getTabAt(1)!!.view
        val (title, count) = listOf(R.id.title, R.id.unread_count).map { box(inbox.findViewById<TextView>(it)) }
        check(!count.isEmpty && box(inbox).contains(count) && title.right <= count.left && title.top < count.bottom && count.top < title.bottom) { "the inbox tab ${box(inbox)}: its title at $title, its count at $count" }
        click(Screens.view<TabLayout>(note, R.id.tab).getTabAt(1)!!.view)
        check(settle(8000) { Screens.texts(note).any { it.contains("Nice page") } }) { "the comment is not listed: ${Screens.texts(note)}" }
        check(settle(8000) { unread(me, mySpace.str("uuid")!!, "inbox") == 0 }) { "the inbox was not read" }
        check(settle(5000) { tabCounts(note).getOrNull(1) == "" }) { "the inbox tab still shows ${tabCounts(note)}" }
        assertTrue(unread(me, team, "mentions") == 13)

        // The centre's close; the team space from the switcher; its centre from the bottom bar
        // opens on the mentions, which lists the mention and reads it.
        click(Screens.fragment(note, com.next.space.cflow.message.ui.fragment.MessageCenterFragment::class.java).requireView().findViewById<com.next.space.cflow.arch.widget.TitleBar>(R.id.title_bar).leftButton)
        Screens.openSwitcher(note)
        click(Screens.row(note, R.id.recyclerView, "Peer team"))
        check(settle(5000) { com.next.space.cflow.user.repo.WorkspaceRepository.getSelectedSync()?.uuid == team }) { "the team space is not selected" }
        // the drawer, left open, is closed by a tap on the page beside it
        SignedInStart.touch(note.findViewById(R.id.content_container), 1000)
        // (a tap on the bottom bar while the drawer still slides is taken by the drawer)
        val drawer = note.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.phone_drawer_layout)
        check(settle(20000) { !drawer.isDrawerVisible(androidx.core.view.GravityCompat.START) }) { "the drawer stays open over the page" }
        click(note.findViewById(R.id.btnMessage))
        check(settle(8000) { Screens.texts(note).let { t -> t.any { it.startsWith("User 2542") } && t.any { it.startsWith("Ask ") && it.endsWith(" #13") } } }) { "the mention is not listed: ${Screens.texts(note)}" }
        check(settle(8000) { unread(me, team, "mentions") == 0 }) { "the mention was not read" }
        // The oldest (the list's last row) is brought whole into view by a finger's drags up the
        // list, its sender's avatar small beside its title.
        val list = Screens.roots(note).firstNotNullOf { r -> SignedInStart.find(r, RecyclerView::class.java) { l -> SignedInStart.texts(l).any { it.startsWith("Ask ") } } }
        fun oldest() = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)?.itemView
        fun whole(row: android.view.View?) = row != null && android.graphics.Rect().let { row.getGlobalVisibleRect(it) && it.height() == row.height }
        repeat(20) { if (!whole(oldest())) SignedInStart.swipe(list, up = true) }
        check(list.adapter!!.itemCount == 13 && whole(oldest())) { "the oldest of ${list.adapter!!.itemCount} mentions ${oldest()?.let { SignedInStart.texts(it) + "${it.height} px high at ${box(it)}" }} in a window ${box(note.window.decorView)}; the list at ${box(list)} lays out rows ${(0 until list.childCount).map { list.getChildAt(it).let { r -> "${list.getChildAdapterPosition(r)}: ${r.height} px" } }}" }
        val (avatar, said) = listOf(R.id.sender, R.id.title).map { box(oldest()!!.findViewById(it)) }
        val dp24 = 24 * note.resources.displayMetrics.density
        check(avatar.height() in (dp24 * 0.8).toInt()..(dp24 * 1.2).toInt() && avatar.right <= said.left && avatar.top < said.bottom && said.top < avatar.bottom) { "the oldest mention's avatar at $avatar ($dp24 px is 24dp), its title at $said" }
        check(settle(5000) { tabCounts(note).getOrNull(0) == "" }) { "the mentions tab still shows ${tabCounts(note)}" }
        // Its inbox holds the invitation to the page: read there, no count is left.
        click(Screens.view<TabLayout>(note, R.id.tab).getTabAt(1)!!.view)
        check(settle(8000) { unread(me, team, "inbox") == 0 }) { "the invitation was not read" }
        check(settle(5000) { tabCounts(note).all { it == "" } }) { "the tabs still show ${tabCounts(note)}" }
        // A finger on a mention closes the centre and opens the team page, the mentioned block shown.
        SignedInStart.touch(Screens.view<TabLayout>(note, R.id.tab).getTabAt(0)!!.view)
        fun mention() = Screens.roots(note).firstNotNullOfOrNull { r -> SignedInStart.find(r, RecyclerView::class.java) { it.isShown } }
            ?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { whole(it) && SignedInStart.texts(it).let { t -> t.any { it.startsWith("User 2542") } && t.any { it.startsWith("Ask ") } } } }
        check(settle(8000) { mention() != null }) { "no mention is shown whole: ${Screens.texts(note)}" }
        val n = SignedInStart.texts(mention()!!).firstNotNullOf { Regex("^Ask .* #(\\d+)$").find(it)?.groupValues?.get(1) }
        SignedInStart.touch(mention()!!)
        fun page() = Screens.fragments(note.supportFragmentManager).filterIsInstance<NoteFragment>().firstOrNull { it.isResumed }
        check(settle(10000) { page()?.pageId == teamPage && SignedInStart.texts(page()!!.requireView()).any { it.endsWith("#$n") } }) {
            "a finger on mention #$n left page ${page()?.pageId} (the team page is $teamPage) showing ${Screens.texts(note)}"
        }
    }
}
