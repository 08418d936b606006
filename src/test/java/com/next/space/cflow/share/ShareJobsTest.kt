package com.next.space.cflow.share

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.arch.http.HostConfig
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
 * Sharing a page with a second user: the page's invitation link (asked for and reset as the
 * invitation page does), the second user refused the page before joining, the old link refused
 * after the reset, and the new link, copied in another app, joining the second user as a guest
 * reader (NoteActivity's check of a copied link).
 */
@RunWith(RobolectricTestRunner::class)
class ShareJobsTest {
    private val owner = "13800000001"
    private val other = "13800000002"

    private fun find(view: View, test: (TextView) -> Boolean): TextView? {
        if (view is TextView && view.isShown && test(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), test)?.let { return it }
        return null
    }

    /** Text copied in another app (a chat), then the user comes back to the app. */
    private fun pasteFromAnotherApp(note: NoteActivity, text: String) {
        note.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("chat", text))
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(note)
        instrumentation.callActivityOnResume(note)
        settle(5000)
    }

    private fun permissionsOf(pageId: String) = synchronized(Store) { Store.get("block", pageId)!!.get("permissions")?.toString().orEmpty() }

    @Test
    fun aSecondUserJoinsByTheInvitationLinkAndAnOldLinkIsRefused() {
        SignedInStart.signIn(other)
        SignedInStart.signIn(owner)
        val (pageId, otherId) = synchronized(Store) {
            val ownerId = Store.userByAccount(owner)!!.str("uuid")!!
            AuthRoutes.spacesOf(ownerId).first().get("subNodes").strings().first() to Store.userByAccount(other)!!.str("uuid")!!
        }
        // the link the invitation page asks for, then the one its reset gives
        val old = BlockRepository.getDocInvitation(pageId, PermissionDTO.PermissionRole.READER).blockingFirst()
        val link = BlockRepository.getDocInvitation(pageId, PermissionDTO.PermissionRole.READER, reset = true).blockingFirst()
        assertNotEquals(old.uuid, link.uuid)

        val note = SignedInStart.signIn(other)
        val refused = runCatching { EditorRepository.syncDocInfoToLocal(pageId).blockingLast() }.exceptionOrNull()
        println("before joining: $refused")
        assertEquals(1403, (refused as? ResponseException)?.code)

        pasteFromAnotherApp(note, "https://${HostConfig.HOST}/login/?page=$pageId&cooperate=${old.uuid}")
        println("after the old link: ${permissionsOf(pageId)}")
        assertFalse(permissionsOf(pageId).contains(otherId))

        pasteFromAnotherApp(note, "https://${HostConfig.HOST}/login/?page=$pageId&cooperate=${link.uuid}")
        println("after the new link: ${permissionsOf(pageId)}")
        assertTrue(permissionsOf(pageId).contains("\"userId\":\"$otherId\",\"role\":\"reader\",\"isGuest\":true"))
        settle(3000) { find(note.binding.contentFragmentContainer) { it.text.toString() == "Getting started" } != null }
        println("the second user's screen: ${SignedInStart.texts(note.binding.contentFragmentContainer)}")
    }

    /** Opens the page of [title] from the drawer, as the user does. */
    private fun openPage(note: NoteActivity, title: String) {
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.btnOpenDrawer))
        val drawer = note.binding.sideFragmentContainer
        settle(5000) { find(drawer) { it.text.toString() == title } != null }
        SignedInStart.click(find(drawer) { it.text.toString() == title }!!)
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
        Screens.roots(note).first().let { dialog -> find(dialog) { it.text.toString() == note.getString(com.next.space.cflow.resources.R.string.cancel) }?.let { SignedInStart.click(it) } }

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
