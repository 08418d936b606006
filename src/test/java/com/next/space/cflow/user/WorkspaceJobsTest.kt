package com.next.space.cflow.user

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.type
import com.next.space.cflow.arch.widget.TitleBar
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.repo.WorkspaceRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AccountRoutes
import server.AuthRoutes
import server.Store
import server.str
import server.strings
import server.SubscriptionRoutes

/**
 * Job 3: spaces from the drawer's switcher: create a team space (its pages in the drawer) and a
 * personal space, switch, members (a role change and a removal shown in the list), leave.
 */
@RunWith(RobolectricTestRunner::class)
class WorkspaceJobsTest {

    private fun userId(phone: String) = synchronized(Store) { Store.userByAccount(phone)!!.str("uuid")!! }

    private fun spaceNamed(userId: String, title: String) =
        synchronized(Store) { AuthRoutes.spacesOf(userId).firstOrNull { it.str("title") == title } }

    /** Picks the first choice of a dropdown's list and confirms it. */
    private fun pickFirst(note: NoteActivity) {
        val list = Screens.view<RecyclerView>(note, R.id.list)
        check(settle(5000) { list.childCount > 0 }) { "the dropdown lists nothing" }
        click(list.getChildAt(0))
        click(SignedInStart.roots(note).first().findViewById<TitleBar>(R.id.title_bar).rightButton)
    }

    @Test
    fun createATeamAndAPersonalSpaceFromTheSwitcherAndSwitchBetweenThem() {
        val phone = "13800002521"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        val me = userId(phone)

        Screens.openSwitcher(note)
        Screens.printScreen(note)
        click(Screens.view(note, R.id.create_work_space))
        click(Screens.view(note, R.id.team_workspace))
        type(Screens.view<EditText>(note, R.id.team_name), "Design team")
        click(Screens.view(note, R.id.commit))
        val refused = Screens.toast()
        println("team space without industry and size: toast $refused")
        assertTrue(refused != null && spaceNamed(me, "Design team") == null)

        click(Screens.view(note, R.id.industry))
        pickFirst(note)
        click(Screens.view(note, R.id.size))
        pickFirst(note)
        click(Screens.view(note, R.id.commit))
        check(settle(8000) { spaceNamed(me, "Design team") != null }) { "the server holds no team space" }
        val team = spaceNamed(me, "Design team")!!
        assertEquals("freeTeam", team.str("planType"))
        assertEquals("editor", synchronized(Store) { AccountRoutes.role(team, me) })
        Screens.printScreen(note)
        check(settle(5000) { WorkspaceRepository.getSelectedSync()?.uuid == team.str("uuid") }) { "the team space is not selected" }

        // Its drawer lists its first page, and a page made there with the drawer's button.
        val drawer = Screens.fragment(note, com.next.space.cflow.editor.ui.fragment.DrawerSideFragment::class.java).requireView()
        fun tree() = SignedInStart.texts(drawer.findViewById(com.next.space.cflow.R.id.recyclerView))
        Screens.drawerView<android.view.View>(note, com.next.space.cflow.R.id.create_btn)
        check(settle(5000) { "Getting started" in tree() }) { "the team space's drawer lists ${tree()}" }
        fun pages() = synchronized(Store) { Store.get("space", team.str("uuid")!!)!!.get("subNodes").strings() }
        click(drawer.findViewById(com.next.space.cflow.R.id.create_btn))
        check(settle(8000) { pages().size == 2 }) { "the server holds no new page: ${pages()}" }
        settle(3000) // the new page opens, the drawer closes
        Screens.drawerView<android.view.View>(note, com.next.space.cflow.R.id.create_btn)
        check(settle(5000) { "Untitled" in tree() }) { "the team space's drawer lists ${tree()}" }
        println("team space's drawer: ${tree()}")

        // A personal space, made from the switcher that lists the two spaces: an empty name keeps Complete off; "My notes" is made and selected.
        Screens.openSwitcher(note)
        val two = synchronized(Store) { AuthRoutes.spacesOf(me).map { it.str("title")!! } }
        assertEquals(2, two.size)
        two.forEach { Screens.row(note, R.id.recyclerView, it) }
        click(Screens.view(note, R.id.create_work_space))
        click(Screens.view(note, R.id.personal_workspace))
        val name = Screens.view<EditText>(note, R.id.name_et)
        check(settle(5000) { name.text.isNotEmpty() }) { "no name is proposed" }
        type(name, "")
        assertTrue(!Screens.view<android.view.View>(note, R.id.commit_btn).isEnabled)
        type(name, "My notes")
        click(Screens.view(note, R.id.commit_btn))
        check(settle(8000) { spaceNamed(me, "My notes") != null }) { "the server holds no personal space" }
        val personal = spaceNamed(me, "My notes")!!
        assertEquals("freePersonal", personal.str("planType"))
        check(settle(5000) { WorkspaceRepository.getSelectedSync()?.uuid == personal.str("uuid") }) { "the personal space is not selected" }
    }

    @Test
    fun guestsBecomeMembersRolesChangeAMemberIsRemovedAndTheAdminLeaves() {
        val (phone, peer, third) = listOf("13800002522", "13800002523", "13800002524")
        val p = Screens.existingUser(peer)
        val q = Screens.existingUser(third)
        val me = Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        // A team space of mine (made on another device), a page of it shared with two people.
        val team = Screens.asUser(me, "POST", "users/$me/spaces", mapOf("title" to "Team A", "planType" to "freeTeam")).asJsonObject.get("uuid").asString
        val page = synchronized(Store) { Store.get("space", team)!!.getAsJsonArray("subNodes").first().asString }
        for (guest in listOf(p, q)) Screens.transact(me, team, mapOf("id" to page, "table" to "block", "path" to listOf("permissions"),
            "command" to "setPermission", "args" to mapOf("type" to "user", "userId" to guest, "role" to "reader")))
        fun role(user: String) = synchronized(Store) { AccountRoutes.role(Store.get("space", team)!!, user) }

        // Switch to it, then its settings: the guests, both made members.
        Screens.openSwitcher(note)
        click(Screens.row(note, R.id.recyclerView, "Team A"))
        check(settle(5000) { WorkspaceRepository.getSelectedSync()?.uuid == team }) { "the team space is not selected" }
        Screens.openSwitcher(note)
        click(Screens.row(note, R.id.recyclerView, "Team A").findViewById(R.id.workspace_settings))
        val income = Screens.view<TextView>(note, R.id.incomeTitle)
        check(settle(5000) { income.text.endsWith(" 0.00") }) { "the wallet shows '${income.text}'" }
        click(Screens.view(note, R.id.workspace_external_collaborators))
        for ((guest, name) in listOf(p to "User 2523", q to "User 2524")) {
            click(Screens.row(note, R.id.recyclerView, name).findViewById(R.id.user_guest_page_size_tv))
            click(Screens.view(note, R.id.upgrade_member_layout))
            check(settle(5000) { role(guest) != null }) { "$name is not a member" }
        }
        Screens.printScreen(note)
        click(Screens.view<TitleBar>(note, R.id.title_bar).leftButton)
        settle(500)

        // The only admin cannot leave.
        click(Screens.view(note, R.id.leave_btn))
        Screens.printScreen(note)
        assertTrue(Screens.texts(note).any { it.contains(note.getString(com.next.space.cflow.resources.R.string.cannot_leave_space)) })
        Screens.confirm(note)

        // Members: one made an admin, the other removed; the invitation link.
        click(Screens.view(note, R.id.workspace_members))
        click(Screens.row(note, R.id.recycler_view, "User 2523"))
        // a tap on the role's word reaches its row
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.user_role_name_manager))
        check(settle(5000) { role(p) == "editor" }) { "the role is ${role(p)}" }
        // The list shows the new role and then no removed member, without being opened again.
        val admin = note.getString(com.next.space.cflow.resources.R.string.user_role_name_manager)
        check(settle(5000) { SignedInStart.texts(Screens.row(note, R.id.recycler_view, "User 2523")).contains(admin) }) { "the list shows ${Screens.texts(note)}" }
        click(Screens.row(note, R.id.recycler_view, "User 2524"))
        click(Screens.view(note, R.id.remove))
        Screens.confirm(note)
        check(settle(5000) { role(q) == null }) { "User 2524 is still a member" }
        check(settle(5000) { Screens.texts(note).none { it.contains("User 2524") } }) { "the list shows ${Screens.texts(note)}" }
        Screens.view<RecyclerView>(note, R.id.recycler_view).scrollToPosition(0)
        settle(300)
        click(Screens.view(note, R.id.invite))
        val invitationId = synchronized(Store) { Store.table("invitation").values.first { it.str("spaceId") == team }.str("uuid")!! }
        val link = Screens.view<TextView>(note, R.id.invitation_detail)
        check(settle(5000) { link.text.contains(invitationId) }) { "the invitation shows ${link.text}" }
        val expiresAt = synchronized(Store) { Store.get("invitation", invitationId)!!.get("expirationAt").asLong }
        assertEquals("Expires " + java.text.SimpleDateFormat("yyyy/MM/dd HH:mm").format(expiresAt), Screens.view<TextView>(note, R.id.expiration_time).text.toString())

        // Now I can leave: the space's settings again, from the switcher.
        Screens.openSwitcher(note)
        click(Screens.row(note, R.id.recyclerView, "Team A").findViewById(R.id.workspace_settings))
        click(Screens.view(note, R.id.leave_btn))
        Screens.confirm(note)
        check(settle(5000) { role(me) == null }) { "I am still a member" }
        assertEquals("editor", role(p))
    }

    /**
     * The space's settings list its public pages (not a closed one), each with its subscribers'
     * count; the count opens the page's subscribers (one subscribed on the page's web share page),
     * and one is removed there.
     */
    @Test
    fun theSpacesPublicPagesShowTheirSubscribersAndOneIsRemoved() {
        val (phone, reader) = listOf("13800002525", "13800002526")
        val r = Screens.existingUser(reader)
        val me = Screens.existingUser(phone)
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(me).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        Screens.addBlock(me, spaceId, spaceId, "Budget", type = 1)
        // "Getting started" was made public earlier, open to subscription; the reader subscribed on its web share page
        Screens.transact(me, spaceId, mapOf("id" to pageId, "table" to "block", "path" to listOf("permissions"), "command" to "setPermission",
            "args" to mapOf("type" to "public", "role" to "reader", "allowSubscribe" to true)))
        synchronized(Store) { SubscriptionRoutes.subscribe(pageId, r) }
        fun subscribers() = synchronized(Store) { Store.table("subscription").values.filter { it.str("pageId") == pageId && it.get("cancelledAt") == null }.map { it.str("userId") } }
        val note = SignedInStart.signIn(phone)

        Screens.openSwitcher(note)
        click(Screens.row(note, R.id.recyclerView, "$phone's space").findViewById(R.id.workspace_settings))
        click(Screens.view(note, R.id.sharePageItem))
        val row = Screens.row(note, com.next.space.cflow.R.id.recyclerView, "Getting started")
        Screens.printScreen(note)
        val count = note.getString(com.next.space.cflow.resources.R.string.subscribe_count, 1L)
        assertTrue(SignedInStart.texts(row).toString(), count in SignedInStart.texts(row))
        assertTrue(Screens.texts(note).none { it == "Budget" })

        click(row.findViewById(com.next.space.cflow.R.id.subscriptionInfo))
        val subscriber = Screens.row(note, com.next.space.cflow.R.id.recyclerView, "User 2526")
        Screens.printScreen(note)
        // the reader is neither a member nor a guest of the space: no tag
        assertTrue(SignedInStart.texts(subscriber).toString(), reader in SignedInStart.texts(subscriber) &&
            listOf(com.next.space.cflow.resources.R.string.external_collaborators, com.next.space.cflow.resources.R.string.user_workspace_members).none { note.getString(it) in SignedInStart.texts(subscriber) })
        click(subscriber.findViewById(com.next.space.cflow.R.id.tvRole))
        click(Screens.view(note, com.next.space.cflow.R.id.delete_btn))
        check(settle(5000) { subscribers().isEmpty() }) { "the server still holds ${subscribers()}" }
        check(settle(5000) { Screens.texts(note).none { it.contains("User 2526") } }) { "the list shows ${Screens.texts(note)}" }
        // the count above the list says as many as the rows left
        val page = Screens.fragment(note, com.next.space.cflow.editor.permission.PageSubscriptionManagerFragment::class.java).binding
        check(settle(5000) { page.listCount.text.filter(Char::isDigit).toString() == "${page.recyclerView.adapter!!.itemCount}" }) { "the count says \"${page.listCount.text}\" for ${page.recyclerView.adapter!!.itemCount} rows" }
    }

    /**
     * The space's AI usage, as the AI pages open it for the selected space, made anew from the
     * state it saved as the system restores it (the screen turned, or the app came back after its
     * process was killed): it shows the same space again.
     */
    @Test
    fun theAiUsageTheSystemRestoresShowsTheSameSpace() {
        val phone = "13800009061"
        val me = Screens.existingUser(phone)
        val spaceId = synchronized(Store) { AuthRoutes.spacesOf(me).first().str("uuid")!! }
        val note = SignedInStart.signIn(phone)
        check(settle(5000) { WorkspaceRepository.getSelectedSync()?.uuid == spaceId }) { "the space is not selected" }
        com.next.space.cflow.KmmDependenciesProviderImpl().navNativeDestination(com.next.space.kmm.navigation.NavDestination.AiUsageDetail, null)
        val usage = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.WorkspaceAiQuotaFragment::class.java)
        val again = Screens.restored(usage) as com.next.space.cflow.user.ui.fragment.WorkspaceAiQuotaFragment
        assertTrue("the restored usage shows space \"${again.spaceId}\"", again.isResumed && again.spaceId == spaceId)
    }

    /**
     * The space's settings with its comments at the bottom: a move to the top that fails to be
     * saved puts the comment switch back at the bottom and leaves the backlink switch as it was.
     */
    @Test
    fun aCommentPositionThatFailsToBeSavedGoesBackOnTheCommentSwitch() {
        val phone = "13800009062"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        Screens.openSwitcher(note)
        click(Screens.row(note, R.id.recyclerView, "$phone's space").findViewById(R.id.workspace_settings))
        val binding = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.WorkspaceDetailsFragment::class.java).binding
        val backlinks = binding.refSwitch.isChecked
        click(binding.commentTop)
        // the space as it is stored, its comments at the bottom; the save's error comes as the fragment takes it
        val stored = com.next.space.block.model.BlockDTO().apply { setting = com.next.space.block.model.SpaceSettingDTO(commentAlignment = com.next.space.block.model.Alignment.BOTTOM) }
        com.next.space.cflow.user.ui.fragment.WorkspaceDetailsFragmentCommentAlignErrorReverter(binding, stored).accept(IllegalStateException("not saved"))
        assertEquals(1, binding.commentSwitch.selectedIndex)
        assertEquals(backlinks, binding.refSwitch.isChecked)
    }

    /**
     * The space's inline page icon setting made anew from the state it saved as the system
     * restores it: no one takes its choice any more, so it closes.
     */
    @Test
    fun theInlinePageIconSettingTheSystemRestoresCloses() {
        val phone = "13800009063"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        Screens.openSwitcher(note)
        click(Screens.row(note, R.id.recyclerView, "$phone's space").findViewById(R.id.workspace_settings))
        click(Screens.view(note, R.id.inline_page_icon_container))
        val setting = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.InlinePageIconShowTypeSettingsFragment::class.java)
        val again = Screens.restored(setting)
        check(settle(5000) { !again.isAdded }) { "the restored setting stays open" }
    }
}
