package com.next.space.cflow.share

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.find
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.arch.http.HostConfig
import android.project.com.editor_provider.model.getDisplayTitle
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.ui.NoteActivity
import com.zenrorel.arch.http.ResponseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.next.space.cflow.user.Screens
import server.AuthRoutes
import server.Store
import server.str
import server.strings

/**
 * Sharing a page from its share sheet: public sharing (refused on a free space, on and off on a
 * paid one), a member added at a role, the invitation link page and its reset; a second user
 * joining by the link copied in another app (NoteActivity's check of a copied link).
 */
@RunWith(RobolectricTestRunner::class)
class ShareJobsTest {
    /** Text copied in another app (a chat), then the user comes back to the app. */
    private fun pasteFromAnotherApp(note: NoteActivity, text: String) {
        note.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("chat", text))
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(note)
        instrumentation.callActivityOnResume(note)
        settle(5000)
    }

    private fun permissionsOf(pageId: String) = synchronized(Store) { Store.get("block", pageId)!!.get("permissions")?.toString().orEmpty() }

    /** The invitation link that the link page shows. */
    private fun shownLink(note: NoteActivity): String? = Screens.texts(note).firstOrNull { it.startsWith("https://") && it.contains("cooperate=") }

    private fun publicRole(pageId: String) = synchronized(Store) {
        (Store.get("block", pageId)!!.get("permissions") as? com.google.gson.JsonArray)?.map { it.asJsonObject }?.firstOrNull { it.str("type") == "public" }?.str("role")
    }

    private fun invitations(pageId: String) = synchronized(Store) { Store.table("blockInvitation").values.filter { it.str("blockId") == pageId }.mapNotNull { it.str("uuid") } }

    /**
     * A paid space's page made public and private again from the share sheet; its invitation link
     * page: a reset cancelled keeps the link, a reset confirmed gives a new one; the second user
     * pastes the old link (refused: not joined) and the new one (joins as a guest, the page opens).
     */
    @Test
    fun aPaidSpaceSharesThePageInPublicAndBySomeResetInvitationLink() {
        SignedInStart.server()
        val ownerId = Screens.existingUser("13800002613")
        val otherId = Screens.existingUser("13800002614")
        val (spaceId, pages) = synchronized(Store) { AuthRoutes.spacesOf(ownerId).first().let { it.str("uuid")!! to it.get("subNodes").strings() } }
        val pageId = pages.first()
        // a second page of the space, which is not shared
        val closedPage = Store.newId()
        Screens.transact(ownerId, spaceId,
            mapOf("id" to closedPage, "table" to "block", "path" to emptyList<String>(), "command" to "set",
                "args" to mapOf("uuid" to closedPage, "spaceId" to spaceId, "parentId" to spaceId, "type" to 1, "status" to 1, "createdBy" to ownerId,
                    "data" to mapOf("segments" to listOf(mapOf("type" to "0", "text" to "Budget"))))),
            mapOf("id" to spaceId, "table" to "space", "path" to listOf("subNodes"), "command" to "listAfter", "args" to mapOf("uuid" to closedPage)))
        // the space's plan was bought earlier (public sharing needs a paid plan)
        synchronized(Store) {
            Store.put("order", "order-2613", com.google.gson.JsonObject().apply { addProperty("planId", "personal-month"); addProperty("spaceId", spaceId) })
            server.AccountRoutes.markPaid("order-2613")
        }
        val note = SignedInStart.signIn("13800002613")
        openPage(note, "Getting started")
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.shareBtn))
        val switch = Screens.view<com.kyleduo.switchbutton.SwitchButton>(note, com.next.space.cflow.R.id.shareSwitch)
        SignedInStart.click(switch)
        settle(3000) { permissionsOf(pageId).contains("\"type\":\"public\"") }
        println("public: ${permissionsOf(pageId)}; switch on: ${switch.isChecked}")
        assertEquals("reader", publicRole(pageId))
        assertTrue(switch.isChecked)
        SignedInStart.click(switch)
        settle(3000) { !permissionsOf(pageId).contains("\"type\":\"public\"") }
        Screens.printScreen(note)
        println("private again: ${permissionsOf(pageId)}; switch on: ${switch.isChecked}")
        assertEquals(null, publicRole(pageId))

        // the add-members screen's invitation link page
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.tvSearch))
        val addMembers = Screens.fragment(note, com.next.space.cflow.editor.permission.AddMembersFragment::class.java)
        SignedInStart.click(addMembers.requireView().findViewById<com.next.space.cflow.arch.widget.TitleBar>(com.next.space.cflow.R.id.title_bar).rightButton)
        settle(3000) { shownLink(note)?.contains("cooperate=null") == false }
        Screens.printScreen(note)
        val old = shownLink(note) ?: throw AssertionError("no link is shown: ${Screens.texts(note)}")
        val reset = note.getString(com.next.space.cflow.resources.R.string.cooperation_guest_reset)
        Screens.clickText(note, reset)
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.btnRight))
        assertEquals(old, shownLink(note))
        Screens.clickText(note, reset)
        Screens.confirm(note)
        settle(3000) { shownLink(note) != old }
        val link = shownLink(note)!!
        println("the link: $old, after the reset: $link; the server holds ${invitations(pageId)}")
        assertNotEquals(old, link)
        assertEquals(listOf(link.substringAfter("cooperate=")), invitations(pageId))

        val other = SignedInStart.signIn("13800002614")
        val refused = runCatching { EditorRepository.syncDocInfoToLocal(pageId).blockingLast() }.exceptionOrNull()
        println("before joining: $refused")
        assertEquals(1403, (refused as? ResponseException)?.code)
        pasteFromAnotherApp(other, old)
        println("after the old link: ${permissionsOf(pageId)}")
        assertFalse(permissionsOf(pageId).contains(otherId))
        pasteFromAnotherApp(other, link)
        println("after the new link: ${permissionsOf(pageId)}")
        assertTrue(permissionsOf(pageId).contains("\"userId\":\"$otherId\",\"role\":\"writer\",\"isGuest\":true"))
        // the page is the second user's to read now (the app's own read of it after joining)
        EditorRepository.syncDocInfoToLocal(pageId).blockingLast()
        assertEquals("Getting started", BlockRepository.getNoteInfo(pageId).blockingFirst().getDisplayTitle())
        println("the app then started: ${runCatching { SignedInStart.nextStarted(3000) }.getOrNull()}")
        // the space's other pages stay closed to them
        val closed = runCatching { EditorRepository.syncDocInfoToLocal(closedPage).blockingLast() }.exceptionOrNull()
        assertEquals(1403, (closed as? ResponseException)?.code)
    }

    /** Opens the page of [title] from the drawer, as the user does. */
    private fun openPage(note: NoteActivity, title: String) {
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.btnOpenDrawer))
        val drawer = note.binding.sideFragmentContainer
        settle(5000) { find(drawer, TextView::class.java) { it.text.toString() == title } != null }
        SignedInStart.click(find(drawer, TextView::class.java) { it.text.toString() == title }!!)
        settle(3000)
    }

    /**
     * The page's share sheet: public sharing of a free space's page asks for an upgrade and changes
     * nothing; the add-members screen finds the second user by phone and adds them at a role.
     */
    @Test
    fun theShareSheetAsksAFreeSpaceToUpgradeAndAddsAMemberAtARole() {
        SignedInStart.server()
        val ownerId = Screens.existingUser("13800002611")
        val otherId = Screens.existingUser("13800002612")
        val note = SignedInStart.signIn("13800002611")
        val pageId = synchronized(Store) { AuthRoutes.spacesOf(ownerId).first().get("subNodes").strings().first() }
        val before = permissionsOf(pageId)
        openPage(note, "Getting started")
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.shareBtn))
        val switch = Screens.view<com.kyleduo.switchbutton.SwitchButton>(note, com.next.space.cflow.R.id.shareSwitch)
        SignedInStart.click(switch)
        settle(2000)
        Screens.printScreen(note)
        assertFalse(switch.isChecked)
        assertEquals(before, permissionsOf(pageId))
        SignedInStart.roots(note).first().let { dialog -> find(dialog, TextView::class.java) { it.text.toString() == note.getString(com.next.space.cflow.resources.R.string.cancel) }?.let { SignedInStart.click(it) } }

        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.tvSearch))
        SignedInStart.type(Screens.view(note, com.next.space.cflow.R.id.tv_search), "13800002612")
        settle(3000) { Screens.texts(note).contains("User 2612") }
        Screens.printScreen(note)
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.tv_role))
        settle(2000)
        Screens.printScreen(note)
        val dialog = Screens.fragment(note, com.next.space.cflow.editor.permission.SetPermissionDialog::class.java)
        val roles = dialog.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.next.space.cflow.R.id.recycler_view)
        settle(2000) { roles.childCount > 1 }
        println("roles: ${(0 until roles.childCount).map { SignedInStart.texts(roles.getChildAt(it)) }}")
        SignedInStart.click(roles.getChildAt(1))
        settle(3000) { permissionsOf(pageId).contains(otherId) }
        println("the page's permissions: ${permissionsOf(pageId)}")
        assertTrue(permissionsOf(pageId).contains("\"userId\":\"$otherId\""))
    }
}
