package com.next.space.cflow.share

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.next.space.cflow.editor.bean.isComment
import com.next.space.cflow.editor.permission.PermissionDesc
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import androidx.test.platform.app.InstrumentationRegistry
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.find
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.arch.http.HostConfig
import android.project.com.editor_provider.model.getDisplayTitle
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
        // as the system brings it back: the activity and its fragments resumed (callActivityOnResume calls onResume alone)
        android.app.Activity::class.java.getDeclaredMethod("performResume", Boolean::class.javaPrimitiveType, String::class.java)
            .apply { isAccessible = true }.invoke(note, false, "back from another app")
        settle(5000)
    }

    /**
     * The share sheet's collaboration tab tapped: its page slides in as the screen draws the sheet
     * (PageScreens.settle draws it: a pager slides only while it is drawn).
     */
    private fun collaborationTab(note: NoteActivity) {
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.invite_collaboration, 1))
        val pager = Screens.view<androidx.viewpager.widget.ViewPager>(note, com.next.space.cflow.R.id.viewPager)
        check(com.next.space.cflow.PageScreens.settle(note, 5000) { pager.currentItem == 1 && pager.scrollX == pager.width }) { "the collaboration tab did not open (page ${pager.currentItem} at ${pager.scrollX})" }
    }

    /** The page [pageId] open in the app's editor, once it is there (not the web share page). */
    private fun openedPage(note: NoteActivity, pageId: String): NoteFragment {
        var page: NoteFragment? = null
        check(settle(8000) { SignedInStart.fragments(note.supportFragmentManager).filterIsInstance<NoteFragment>().firstOrNull { it.pageId == pageId && it.isVisible }?.also { page = it } != null }) {
            "the page did not open in the app (${SignedInStart.fragments(note.supportFragmentManager).filterIsInstance<NoteFragment>().map { "${it.pageId} ${it.lifecycle.currentState} ${it.isVisible}" }} ${note.lifecycle.currentState}; the app started ${runCatching { SignedInStart.nextStarted(100) }.getOrNull()}; pages ${SignedInStart.fragments(note.supportFragmentManager).filterIsInstance<NoteFragment>().map { it.pageId }}; " +
                "spaces ${runCatching { com.next.space.cflow.user.repo.WorkspaceRepository.getAll().blockingFirst().map { it.uuid + " " + it.title } }}; server views ${synchronized(Store) { Store.table("spaceView").values.toList() }})"
        }
        return page!!
    }

    private fun permissionsOf(pageId: String) = synchronized(Store) { Store.get("block", pageId)!!.get("permissions")?.toString().orEmpty() }

    /** The invitation link that the link page shows. */
    private fun shownLink(note: NoteActivity): String? = Screens.texts(note).firstOrNull { it.startsWith("https://") && it.contains("cooperate=") }

    private fun publicRole(pageId: String, type: String = "public") = synchronized(Store) {
        (Store.get("block", pageId)!!.get("permissions") as? com.google.gson.JsonArray)?.map { it.asJsonObject }?.firstOrNull { it.str("type") == type }?.str("role")
    }

    /** [v] scrolled into view as a person scrolls: whole inside its window, not under [bar]. */
    private fun seen(v: View, bar: View): Boolean {
        v.requestRectangleOnScreen(android.graphics.Rect(0, 0, v.width, v.height), true)
        val part = android.graphics.Rect()
        val under = android.graphics.Rect()
        return v.getGlobalVisibleRect(part) && part.width() > 0 && part.height() == v.height && !(bar.getGlobalVisibleRect(under) && android.graphics.Rect.intersects(part, under))
    }

    private fun invitations(pageId: String) = synchronized(Store) { Store.table("blockInvitation").values.filter { it.str("blockId") == pageId }.mapNotNull { it.str("uuid") } }

    /**
     * A paid space's page made public (its link settings: the domain dialog, the commenter role) and
     * private again from the share sheet; its invitation link page: a reset cancelled keeps the
     * link, a reset confirmed gives a new one; the second user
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
        val closedPage = Screens.addBlock(ownerId, spaceId, spaceId, "Budget", type = 1)
        // the space's plan was bought earlier (public sharing needs a paid plan)
        synchronized(Store) {
            Store.put("order", "order-2613", com.google.gson.JsonObject().apply { addProperty("planId", "personal-month"); addProperty("spaceId", spaceId) })
            server.AccountRoutes.markPaid("order-2613")
        }
        synchronized(Store) { AuthRoutes.spacesOf(otherId).first().addProperty("domain", "acme-notes") }
        val note = SignedInStart.signIn("13800002613")
        Screens.openPage(note, "Getting started")
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.shareBtn))
        val switch = Screens.view<com.kyleduo.switchbutton.SwitchButton>(note, com.next.space.cflow.R.id.shareSwitch)
        SignedInStart.click(switch)
        settle(3000) { permissionsOf(pageId).contains("\"type\":\"public\"") }
        println("public: ${permissionsOf(pageId)}; switch on: ${switch.isChecked}")
        assertEquals("reader", publicRole(pageId))
        assertTrue(switch.isChecked)
        // the link settings' rows, by finger: the link's domain dialog, then the commenter role
        val domain = note.getString(com.next.space.cflow.resources.R.string.space_domain)
        fun domains() = Screens.texts(note).count { it == domain } // the row's title, and the dialog's
        val shown = domains()
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.setLinkLayer))
        check(settle(3000) { domains() > shown }) { "no domain dialog: ${Screens.texts(note)}" }
        // a domain that another space holds is refused, a free one may be taken
        val input = org.robolectric.shadows.ShadowDialog.getLatestDialog() as com.next.space.cflow.arch.dialog.InputDialog
        for ((name, free) in listOf("acme-notes" to false, "my-notes" to true)) {
            SignedInStart.type(input.binding.inputEt, name)
            val word = note.getString(if (free) com.next.space.cflow.resources.R.string.user_workspace_domain_available else com.next.space.cflow.resources.R.string.user_workspace_domain_disable)
            check(settle(5000) { input.binding.statusText.text.toString() == word }) { "$name: the dialog says \"${input.binding.statusText.text}\"" }
            assertEquals(name, free, input.binding.rightBtn.isEnabled)
        }
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.cancel))
        check(settle(3000) { domains() == shown }) { "the domain dialog stays open" }
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.permissionCommentView))
        settle(3000) { publicRole(pageId) == "commenter" }
        assertEquals("commenter", publicRole(pageId))
        // the rows show their words, no tap layer draws over them, the chosen role's check shows
        val bar = Screens.view<View>(note, R.id.bottomView) // the share targets below the rows
        val faults = listOf(R.id.permissionRead, R.id.permissionReadTitle, R.id.permissionComment, R.id.permissionCommentTitle,
            R.id.setLinkTitle, R.id.setLinkText, R.id.linkTime, R.id.passwordTitle, R.id.passwordDesc, R.id.operatingTitle, R.id.operatingContent,
            R.id.copyTextTitle, R.id.downloadPermissionTitle, R.id.showLeftMenuTitle, R.id.showLeftMenuContent, R.id.showTopPath, R.id.subscriptionTitle, R.id.seoTitle)
            .map { Screens.view<TextView>(note, it) }.filter { it.text.isBlank() || !seen(it, bar) }.map { "${note.resources.getResourceEntryName(it.id)} \"${it.text}\" (${it.width}x${it.height}) is not seen with its words" } +
            listOf(R.id.setLinkLayer, R.id.permissionLayer, R.id.passwordLayer).map { Screens.view<android.widget.ImageView>(note, it) }
                .filter { it.background != null || it.drawable != null }.map { "${note.resources.getResourceEntryName(it.id)} draws ${it.background ?: it.drawable} over its row" } +
            listOf(Screens.view<android.widget.ImageView>(note, R.id.permissionCommentCheck)).filter { !it.isShown || it.width == 0 || it.height == 0 || it.drawable == null }.map { "the commenter's check is ${it.width}x${it.height}, drawing ${it.drawable}" }
        assertEquals(emptyList<String>(), faults)
        for (id in listOf(com.next.space.cflow.R.id.permissionLayer, com.next.space.cflow.R.id.permissionReadView, com.next.space.cflow.R.id.passwordLayer)) {
            val row = Screens.view<View>(note, id).apply { requestRectangleOnScreen(android.graphics.Rect(0, 0, width, height), true) }
            val part = android.graphics.Rect().also { row.getGlobalVisibleRect(it) }
            assertTrue("${note.resources.getResourceEntryName(id)} is ${part.height()} px high in its window", part.height() >= 8)
        }
        SignedInStart.click(switch)
        settle(3000) { !permissionsOf(pageId).contains("\"type\":\"public\"") }
        Screens.printScreen(note)
        println("private again: ${permissionsOf(pageId)}; switch on: ${switch.isChecked}")
        assertEquals(null, publicRole(pageId))

        // the add-members screen's invitation link page, from the sheet's collaboration tab
        collaborationTab(note)
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.tvSearch))
        val addMembers = Screens.fragment(note, com.next.space.cflow.editor.permission.AddMembersFragment::class.java)
        SignedInStart.click(addMembers.requireView().findViewById<com.next.space.cflow.arch.widget.TitleBar>(com.next.space.cflow.R.id.title_bar).rightButton)
        check(settle(10000) { shownLink(note)?.contains("cooperate=null") == false }) { "no invitation link is shown: ${Screens.texts(note)}" }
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
        // the page opens in the app (the guest's view of the owner's space lists it)
        openedPage(other, pageId)
        // the space's other pages stay closed to them
        val closed = runCatching { EditorRepository.syncDocInfoToLocal(closedPage).blockingLast() }.exceptionOrNull()
        assertEquals(1403, (closed as? ResponseException)?.code)
    }

    /**
     * The page's share sheet: public sharing of a free space's page asks for an upgrade and changes
     * nothing.
     */
    @Test
    fun theShareSheetAsksAFreeSpaceToUpgrade() {
        SignedInStart.server()
        val ownerId = Screens.existingUser("13800002611")
        val note = SignedInStart.signIn("13800002611")
        val pageId = synchronized(Store) { AuthRoutes.spacesOf(ownerId).first().get("subNodes").strings().first() }
        val before = permissionsOf(pageId)
        Screens.openPage(note, "Getting started")
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.shareBtn))
        // the sheet's tab titles show their words: a size, and a colour that is not the sheet's behind them
        val tabs = Screens.view<com.flyco.tablayout.SlidingTabLayout>(note, com.next.space.cflow.R.id.tableLayout)
        val sheet = generateSequence(tabs as View) { it.parent as? View }.firstNotNullOfOrNull { ((it.background as? android.graphics.drawable.ColorDrawable)?.color
            ?: (it.background as? android.graphics.drawable.GradientDrawable)?.color?.defaultColor)?.takeIf { c -> android.graphics.Color.alpha(c) == 0xFF } } ?: android.graphics.Color.WHITE
        val titles = (0 until tabs.tabCount).map { tabs.getTitleView(it) }
        assertEquals(2, titles.size)
        assertEquals(emptyList<String>(), titles.filter { it.text.isBlank() || it.width == 0 || it.height == 0 || android.graphics.Color.alpha(it.currentTextColor) < 0x40 || (it.currentTextColor or 0xFF000000.toInt()) == (sheet or 0xFF000000.toInt()) }
            .map { "\"${it.text}\" (${it.width}x${it.height}) is drawn #${Integer.toHexString(it.currentTextColor)} on #${Integer.toHexString(sheet)}" })
        val switch = Screens.view<com.kyleduo.switchbutton.SwitchButton>(note, com.next.space.cflow.R.id.shareSwitch)
        SignedInStart.click(switch)
        settle(2000)
        Screens.printScreen(note)
        assertFalse(switch.isChecked)
        assertEquals(before, permissionsOf(pageId))

        // the page left with no editor (its space's members made readers of it on another device):
        // its share sheet offers "Reset permissions", which gives it back to them
        note.onBackPressedDispatcher.onBackPressed()
        settle(1000)
        val spaceId = synchronized(Store) { AuthRoutes.spacesOf(ownerId).first().str("uuid")!! }
        Screens.transact(ownerId, spaceId, mapOf("id" to pageId, "table" to "block", "path" to listOf("permissions"), "command" to "setPermission",
            "args" to mapOf("type" to "space", "role" to "reader")))
        check(settle(5000) { com.next.space.cflow.block.BlockRepository.getNoteInDb(pageId).blockingFirst().permissions?.any { it.type == PermissionDTO.PermissionType.SPACE && it.role == PermissionDTO.PermissionRole.READER } == true }) { "the app did not get the change" }
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.shareBtn))
        collaborationTab(note)
        val reset = Screens.view<TextView>(note, R.id.resetPermission)
        val word = note.getString(com.next.space.cflow.resources.R.string.reset_permissions)
        check(settle(5000) { reset.isShown && reset.text.contains(word) }) { "no \"$word\" is shown: ${Screens.texts(note)}" }
        // a finger on the link's words
        val start = reset.text.indexOf(word)
        val line = reset.layout.getLineForOffset(start)
        val at = IntArray(2).also { reset.getLocationInWindow(it) }
        val left = at[0] + reset.totalPaddingLeft + reset.layout.getPrimaryHorizontal(start).toInt()
        val top = at[1] + reset.totalPaddingTop + reset.layout.getLineTop(line)
        SignedInStart.touch(reset, area = android.graphics.Rect(left, top, left + reset.paint.measureText(word).toInt(), top + reset.layout.getLineBottom(line) - reset.layout.getLineTop(line)))
        Screens.confirm(note)
        check(settle(5000) { publicRole(pageId, "space") == "editor" }) { "the space holds ${publicRole(pageId, "space")}" }
        check(settle(5000) { !reset.isShown }) { "\"$word\" is still shown" }
    }

    /**
     * A paid space's public page: its link password turned on, then off, by a finger hides the
     * password, its text and Copy password; "Show AI chat" (a PDF's) is not offered on a plain page.
     */
    @Test
    fun theLinkPasswordTurnedOffHidesItsFieldAndAPlainPageHasNoAiChat() {
        SignedInStart.server()
        val ownerId = Screens.existingUser("13800002619")
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(ownerId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        synchronized(Store) {
            Store.put("order", "order-2619", com.google.gson.JsonObject().apply { addProperty("planId", "personal-month"); addProperty("spaceId", spaceId) })
            server.AccountRoutes.markPaid("order-2619")
        }
        fun password() = synchronized(Store) {
            (Store.get("block", pageId)!!.get("permissions") as? com.google.gson.JsonArray)?.map { it.asJsonObject }?.firstOrNull { it.str("type") == "public" }?.str("password")
        }
        val note = SignedInStart.signIn("13800002619")
        Screens.openPage(note, "Getting started")
        SignedInStart.click(Screens.view(note, R.id.shareBtn))
        SignedInStart.click(Screens.view(note, R.id.shareSwitch))
        check(settle(3000) { publicRole(pageId) == "reader" }) { "not public: ${permissionsOf(pageId)}" }
        val settings = Screens.fragment(note, com.next.space.cflow.editor.permission.PermissionSettingFragment::class.java).requireView()
        val toggle = settings.findViewById<View>(R.id.passwordEnableToggle)
        val field = settings.findViewById<TextView>(R.id.password)
        SignedInStart.click(toggle)
        check(settle(5000) { !password().isNullOrEmpty() && field.isShown && field.text.toString() == password() }) { "the password \"${password()}\" is not shown: \"${field.text}\"" }
        SignedInStart.click(toggle)
        check(settle(5000) { password() == "" }) { "the password stays: ${permissionsOf(pageId)}" }
        val hidden = listOf(R.id.password, R.id.passwordContent, R.id.copyPasswordBtn, R.id.showAIChatContent, R.id.showAIChatToggle)
        fun shown() = hidden.map { settings.findViewById<View>(it) }.filter { it.isShown }.map { "${note.resources.getResourceEntryName(it.id)} ${(it as? TextView)?.text ?: ""}".trim() }
        settle(3000) { shown().isEmpty() }
        assertEquals(emptyList<String>(), shown())
    }

    /**
     * The page's poster from the share sheet, made anew from the state it saved as the system
     * restores it when the screen turns or the app comes back after its process was killed (in a
     * screen that keeps its fragments: NoteActivity keeps none): it shows the page's poster again.
     */
    @Test
    fun aPagesPosterTheSystemRestoresShowsThePageAgain() {
        SignedInStart.server()
        val ownerId = Screens.existingUser("13800002620")
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(ownerId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        synchronized(Store) {
            Store.put("order", "order-2620", com.google.gson.JsonObject().apply { addProperty("planId", "personal-month"); addProperty("spaceId", spaceId) })
            server.AccountRoutes.markPaid("order-2620")
        }
        val note = SignedInStart.signIn("13800002620")
        Screens.openPage(note, "Getting started")
        SignedInStart.click(Screens.view(note, R.id.shareBtn))
        // (the share row, and its poster, stand under a page shared in public)
        SignedInStart.click(Screens.view(note, R.id.shareSwitch))
        check(settle(3000) { publicRole(pageId) == "reader" }) { "not public: ${permissionsOf(pageId)}" }
        SignedInStart.tap(note, com.next.space.cflow.editor.permission.ShareEnum.PosterShare.title)
        val poster = SignedInStart.dialog(note, com.next.space.cflow.editor.ui.dialog.SharePagePosterDialog::class.java)
        fun shown(dialog: androidx.fragment.app.DialogFragment) = (dialog.takeIf { it.isAdded }?.childFragmentManager?.findFragmentByTag(com.next.space.cflow.editor.ui.dialog.SharePosterDialog.FRAGMENT_TAG) as? com.next.space.cflow.editor.ui.dialog.SharePagePosterDialog.PagePosterFragment)?.page?.uuid
        check(settle(8000) { shown(poster) == pageId }) { "no poster of the page" }
        val again = SignedInStart.restored(poster)
        assertTrue("the restored poster shows ${shown(again)}", settle(8000) { shown(again) == pageId })
    }

    /**
     * A public page's sub-page, its link set to comment by a finger (the page holds its own
     * permissions from then on, and the sheet shows the lines of the inheritance it broke): dragged
     * by a finger, the link settings' last switch (SEO) and the share row stand whole in the window.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // a phone's window, as the other job tests' (the default is smaller than any)
    fun aSubPagesLinkSettingsAreDraggedToTheirLastRows() {
        SignedInStart.server()
        val ownerId = Screens.existingUser("13800002621")
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(ownerId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        val subPage = Screens.addBlock(ownerId, spaceId, pageId, "Minutes", type = 1)
        synchronized(Store) {
            Store.put("order", "order-2621", com.google.gson.JsonObject().apply { addProperty("planId", "personal-month"); addProperty("spaceId", spaceId) })
            server.AccountRoutes.markPaid("order-2621")
        }
        Screens.transact(ownerId, spaceId, mapOf("id" to pageId, "table" to "block", "path" to listOf("permissions"), "command" to "setPermission",
            "args" to mapOf("type" to "public", "role" to "reader")))
        val note = SignedInStart.signIn("13800002621")
        val drawer = note.binding.sideFragmentContainer.also { Screens.drawerView<View>(note, R.id.preferences_btn) }
        fun row() = find(drawer, TextView::class.java) { it.id == R.id.tvPageName && it.text.toString() == "Getting started" }
        fun triangle() = Screens.drawerTriangle(drawer, "Getting started")
        check(settle(5000) { row() != null }) { "the drawer shows ${SignedInStart.texts(drawer)}" }
        // the drawer shows the local tree first, where the page has no sub-page yet and its triangle is off (a tap on it does
        // nothing); the start's sync brings "Minutes" and turns it on: a person taps the triangle once it is on
        check(settle(30000) { triangle()?.isEnabled == true }) { "the triangle of \"Getting started\" stays off: the drawer shows no sub-page under it" }
        SignedInStart.touch(triangle()!!)
        Screens.openPage(note, "Minutes")
        SignedInStart.click(Screens.view(note, R.id.shareBtn))
        SignedInStart.click(Screens.view(note, R.id.permissionCommentView))
        Screens.confirm(note) // the change of inherited settings, confirmed
        val inherited = Screens.fragment(note, com.next.space.cflow.editor.permission.PermissionSettingFragment::class.java).requireView().findViewById<TextView>(R.id.extendsTitle1)
        check(settle(5000) { inherited.isShown }) { "no inheritance lines: ${permissionsOf(subPage)}" }
        val rows = listOf(Screens.view<View>(note, R.id.seoSwitch), Screens.view(note, R.id.bottomView))
        fun cut() = rows.map { v -> android.graphics.Rect().takeIf { v.getGlobalVisibleRect(it) } to v }
            .filter { (part, v) -> part == null || part.height() != v.height || part.bottom > v.rootView.height }
            .map { (part, v) -> "${note.resources.getResourceEntryName(v.id)} (${part?.let { "$it of ${v.height} px" } ?: "not in view"}) in a window ${v.rootView.height} high" }
        repeat(6) { if (cut().isNotEmpty()) SignedInStart.swipe(Screens.view(note, R.id.scrollView), up = true) }
        assertEquals(emptyList<String>(), cut())
    }

    /**
     * A public page open to subscription, with a subscriber (who subscribed on its web share page):
     * its info shows the subscription on and one subscriber; the title bar's publish, cancelled, then
     * confirmed, publishes its changes once.
     */
    @Test
    fun aPublicPagesInfoShowsItsSubscriberAndItsChangesArePublished() {
        SignedInStart.server()
        val ownerId = Screens.existingUser("13800002617")
        val readerId = Screens.existingUser("13800002618")
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(ownerId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        Screens.transact(ownerId, spaceId, mapOf("id" to pageId, "table" to "block", "path" to listOf("permissions"), "command" to "setPermission",
            "args" to mapOf("type" to "public", "role" to "reader", "allowSubscribe" to true)))
        synchronized(Store) { server.SubscriptionRoutes.subscribe(pageId, readerId) }
        fun published() = synchronized(Store) { Store.table("publish").values.filter { it.str("pageId") == pageId } }
        val note = SignedInStart.signIn("13800002617")
        Screens.openPage(note, "Getting started")

        SignedInStart.click(Screens.view(note, R.id.btnMore))
        Screens.tapScrolling(note, note.getString(com.next.space.cflow.resources.R.string.page_info))
        val subscribers = Screens.view<TextView>(note, R.id.tvViewCurrentSubscriptionCount)
        check(settle(5000) { subscribers.text.toString() == "1" }) { "the page info shows ${Screens.texts(note)}" }
        Screens.printScreen(note)
        assertEquals(note.getString(com.next.space.cflow.resources.R.string.subscribe_status_open), Screens.view<TextView>(note, R.id.tvSubscriptionState).text.toString())
        note.onBackPressedDispatcher.onBackPressed()
        settle(1000)

        val publish = Screens.view<View>(note, R.id.publish)
        SignedInStart.click(publish)
        SignedInStart.click(Screens.view(note, R.id.btnRight))
        settle(1000)
        assertEquals(0, published().size)
        SignedInStart.click(publish)
        Screens.confirm(note)
        check(settle(5000) { published().size == 1 }) { "the server holds ${published()}" }
        assertEquals(ownerId, published().single().str("publishedBy"))
    }

    /**
     * A paid space's public page made a paid share from its share sheet: a price under the least
     * is refused, the share saved at 20 yuan; a batch of its redemption codes ordered stays unpaid,
     * so "My redemption codes" lists none.
     */
    @Test
    fun aPaidShareItsRedemptionCodesOrderedStayUnpaid() {
        SignedInStart.server()
        val ownerId = Screens.existingUser("13800002615")
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(ownerId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        // the space's plan was bought earlier (public sharing needs a paid plan)
        synchronized(Store) {
            Store.put("order", "order-2615", com.google.gson.JsonObject().apply { addProperty("planId", "personal-month"); addProperty("spaceId", spaceId) })
            server.AccountRoutes.markPaid("order-2615")
        }
        val note = SignedInStart.signIn("13800002615")
        Screens.openPage(note, "Getting started")
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.shareBtn))
        SignedInStart.click(Screens.view<com.kyleduo.switchbutton.SwitchButton>(note, com.next.space.cflow.R.id.shareSwitch))
        check(settle(3000) { publicRole(pageId) == "reader" }) { "not public: ${permissionsOf(pageId)}" }
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.paySetting))
        val paySetting = Screens.fragment(note, com.next.space.cflow.editor.permission.pay.SharePaySettingFragment::class.java).requireView()
        SignedInStart.click(paySetting.findViewById(com.next.space.cflow.R.id.paySwitch))
        val price = paySetting.findViewById<EditText>(com.next.space.cflow.R.id.payValue)
        val buy = paySetting.findViewById<View>(com.next.space.cflow.R.id.btnBuyRedemptionCode)
        // a price under 10 yuan is refused: its error shows and codes can't be bought
        SignedInStart.type(price, "5")
        val error = paySetting.findViewById<TextView>(com.next.space.cflow.R.id.payValueError)
        check(settle(3000) { error.isShown }) { "no error for a price of 5" }
        SignedInStart.checkWorded(error, "the error for a price of 5")
        assertFalse(buy.isEnabled)
        // a finger on Save (disabled at 5) saves nothing
        SignedInStart.touch(paySetting.findViewById<com.next.space.cflow.arch.widget.TitleBar>(com.next.space.cflow.R.id.title).rightButton)
        assertFalse(permissionsOf(pageId), permissionsOf(pageId).contains("\"accessFee\":5"))
        SignedInStart.type(price, "20")
        check(settle(3000) { buy.isEnabled }) { "Buy redemption codes stays disabled at 20" }
        // an original price under the price is refused with its own error, and codes can't be bought
        val origin = paySetting.findViewById<EditText>(com.next.space.cflow.R.id.originValue)
        SignedInStart.type(origin, "15")
        val originError = paySetting.findViewById<TextView>(com.next.space.cflow.R.id.originValueeError)
        check(settle(3000) { originError.isShown }) { "no error for an original price of 15 under 20" }
        SignedInStart.checkWorded(originError, "the error for an original price of 15")
        assertFalse(buy.isEnabled)
        SignedInStart.type(origin, "")
        check(settle(3000) { buy.isEnabled && !originError.isShown }) { "Buy redemption codes stays disabled with no original price" }
        // buying codes saves the share at 20 yuan, then a batch of 100 codes at 2 yuan each is paid for and stays unpaid
        SignedInStart.click(buy)
        check(settle(5000) { permissionsOf(pageId).contains("\"accessFee\":20") }) { "the price is not saved: ${permissionsOf(pageId)}" }
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.btnPay))
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.payAgreementPrefix))
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.btn_pay))
        var order: com.google.gson.JsonObject? = null
        check(settle(8000) { synchronized(Store) { Store.table("order").values.firstOrNull { it.str("welfarePageId") == pageId } }?.also { order = it } != null }) { "no order of codes was made" }
        assertEquals("100 200.0 unpaid", "${order!!.str("codeCount")} ${order!!.get("amount").asDouble} ${order!!.str("status")}")
        // back on the pay settings, My redemption codes lists none
        val payment = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.PaymentFragment::class.java).requireView()
        SignedInStart.click(payment.findViewById<com.next.space.cflow.arch.widget.TitleBar>(com.next.space.cflow.R.id.title_bar).leftButton)
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.btnMyRedemptionCodes))
        val codes = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.MyRedemptionCodesFragment::class.java).requireView()
        val list = codes.findViewById<androidx.recyclerview.widget.RecyclerView>(com.next.space.cflow.R.id.recyclerView)
        check(settle(5000) { codes.findViewById<com.zenrorel.view.loading.XXFListStateLayout>(com.next.space.cflow.R.id.listStateLayout)?.viewState == com.zenrorel.view.loading.ViewState.VIEW_STATE_EMPTY }) { "the codes list is not empty: ${list.adapter?.itemCount}" }
        assertEquals(0, list.adapter?.itemCount ?: 0)
    }

    /** The role control of the row showing [text] in the list [listId], once the user may change it. */
    private fun roleOf(note: NoteActivity, listId: Int, text: String): View {
        settle(5000) { Screens.row(note, listId, text).findViewById<View>(com.next.space.cflow.R.id.tv_role).isEnabled }
        return Screens.row(note, listId, text).findViewById(com.next.space.cflow.R.id.tv_role)
    }

    private fun permissionOf(pageId: String, userId: String) = synchronized(Store) {
        (Store.get("block", pageId)!!.get("permissions") as? com.google.gson.JsonArray)?.map { it.asJsonObject }?.firstOrNull { it.str("userId") == userId }?.deepCopy()
    }

    /**
     * A team space's page shared from its share sheet: closed to the space's members, then members
     * are given each role of the role menu and users outside the space each role that it offers a
     * guest; each opens the page by the invitation link in the app (a guest's too: the space is
     * theirs to see as a guest) and can edit it or comment on it as their role allows.
     */
    @Test
    fun aPageSharedWithMembersAndGuestsAtEachRole() {
        SignedInStart.server()
        val ownerId = Screens.existingUser("13800002630")
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(ownerId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        val blockId = Screens.addBlock(ownerId, spaceId, pageId, "Notes")
        synchronized(Store) {
            Store.put("order", "order-2630", com.google.gson.JsonObject().apply { addProperty("planId", "smallTeam-year"); addProperty("spaceId", spaceId) })
            server.AccountRoutes.markPaid("order-2630")
        }
        val members = listOf(PermissionDesc.EDITOR, PermissionDesc.WRITER, PermissionDesc.COMMENTER, PermissionDesc.READER).mapIndexed { i, role -> "1380000264$i" to role }
        val guests = listOf(PermissionDesc.WRITER, PermissionDesc.COMMENTER, PermissionDesc.READER).mapIndexed { i, role -> "1380000265$i" to role }
        members.forEach { (phone, _) -> Screens.asUser(ownerId, "PUT", "spaces/$spaceId/members", mapOf("userId" to Screens.existingUser(phone))) }
        guests.forEach { Screens.existingUser(it.first) }
        val note = SignedInStart.signIn("13800002630")
        Screens.openPage(note, "Getting started")
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.shareBtn))
        // the collaboration tab's space row: its members no longer have the page (then each is given a role)
        collaborationTab(note)
        SignedInStart.click(roleOf(note, com.next.space.cflow.R.id.recyclerView, "13800002630's space"))
        SignedInStart.tap(note, PermissionDesc.NONE.title)
        settle(3000) { publicRole(pageId, "space") == null }
        assertEquals(null, publicRole(pageId, "space"))
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.tvSearch))
        for ((phone, role) in members + guests) {
            val userId = Screens.existingUser(phone)
            SignedInStart.type(Screens.view(note, com.next.space.cflow.R.id.tv_search), phone)
            SignedInStart.click(roleOf(note, com.next.space.cflow.R.id.recycler_view, "User ${phone.takeLast(4)}"))
            SignedInStart.tap(note, role.title)
            settle(3000) { permissionOf(pageId, userId)?.str("role") == role.role.value }
            println("$phone at ${role.title}: ${permissionOf(pageId, userId)}")
            assertEquals(role.role.value, permissionOf(pageId, userId)?.str("role"))
            assertEquals(phone in guests.map { it.first }, permissionOf(pageId, userId)?.get("isGuest")?.asBoolean == true)
        }
        // a phone that has no user yet: its role menu opens, and the page is shared with the account
        // made for the phone (the one that the phone finds from then on)
        SignedInStart.type(Screens.view(note, com.next.space.cflow.R.id.tv_search), "13800002659")
        SignedInStart.click(roleOf(note, com.next.space.cflow.R.id.recycler_view, "2659"))
        SignedInStart.tap(note, PermissionDesc.READER.title)
        fun newcomer() = synchronized(Store) { Store.userByAccount("13800002659")?.str("uuid") }
        check(settle(5000) { newcomer()?.let { permissionOf(pageId, it) } != null }) { "the page is not shared with the phone: ${permissionsOf(pageId)}" }
        assertEquals("reader", permissionOf(pageId, newcomer()!!)?.str("role"))
        // back in the collaboration tab, the phone's row shows its phone; then the link page, from the search again
        SignedInStart.click(Screens.fragment(note, com.next.space.cflow.editor.permission.AddMembersFragment::class.java).requireView()
            .findViewById<com.next.space.cflow.arch.widget.TitleBar>(com.next.space.cflow.R.id.title_bar).leftButton)
        Screens.row(note, com.next.space.cflow.R.id.recyclerView, "138****2659")
        SignedInStart.click(Screens.view(note, com.next.space.cflow.R.id.tvSearch))
        SignedInStart.click(Screens.fragment(note, com.next.space.cflow.editor.permission.AddMembersFragment::class.java).requireView()
            .findViewById<com.next.space.cflow.arch.widget.TitleBar>(com.next.space.cflow.R.id.title_bar).rightButton)
        check(settle(10000) { shownLink(note)?.contains("cooperate=null") == false }) { "no invitation link is shown: ${Screens.texts(note)}" }
        val link = shownLink(note) ?: throw AssertionError("no link is shown: ${Screens.texts(note)}")

        for ((phone, role) in members + guests) {
            val other = SignedInStart.signIn(phone)
            // the sign-in's sync has given the app the page's space (a guest's: its public data)
            check(settle(20000) { runCatching { com.next.space.cflow.user.repo.WorkspaceRepository.getAll().blockingFirst().any { it.uuid == spaceId } }.getOrDefault(false) }) { "$phone: the page's space did not reach the app" }
            pasteFromAnotherApp(other, link)
            val page = openedPage(other, pageId)
            settle(5000) { find(page.binding.recyclerView, EditText::class.java) { it.text.toString() == "Notes" } != null }
            val field = find(page.binding.recyclerView, EditText::class.java) { it.text.toString() == "Notes" } ?: throw AssertionError("$phone: the block is not shown: ${Screens.texts(other)}")
            SignedInStart.type(field, "Notes of $phone")
            val canEdit = role.role >= PermissionDTO.PermissionRole.WRITER
            settle(if (canEdit) 5000 else 2000) { blockText(blockId) != "Notes" }
            println("$phone (${role.title}): the server's block holds \"${blockText(blockId)}\"; comments: ${page.adapter.editorMode.isComment()}")
            assertEquals(phone, if (canEdit) "Notes of $phone" else "Notes", blockText(blockId))
            assertEquals(phone, role.role >= PermissionDTO.PermissionRole.COMMENTER, page.adapter.editorMode.isComment())
            if (canEdit) Screens.transact(ownerId, spaceId, mapOf("id" to blockId, "table" to "block", "path" to listOf("data", "segments"), "command" to "set", "args" to listOf(mapOf("type" to "0", "text" to "Notes"))))
        }
    }

    private fun blockText(blockId: String) = synchronized(Store) { Store.get("block", blockId)!!.getAsJsonObject("data").getAsJsonArray("segments").joinToString("") { it.asJsonObject.str("text").orEmpty() } }

    /**
     * A public page's share summary (its link locked by a password), made anew from the state it
     * saved as the system restores it: it shows that page's settings again.
     */
    @Test
    fun aPublicPagesShareSummaryTheSystemRestoresShowsThePageAgain() {
        SignedInStart.server()
        val me = Screens.existingUser("13800009065")
        val pageId = synchronized(Store) { AuthRoutes.spacesOf(me).first().get("subNodes").strings().first() }
        synchronized(Store) {
            Store.get("block", pageId)!!.getAsJsonArray("permissions").add(com.google.gson.JsonObject().apply { addProperty("type", "public"); addProperty("role", "reader"); addProperty("password", "9065") })
        }
        val note = SignedInStart.signIn("13800009065")
        val info = com.next.space.cflow.editor.permission.ShareItemInfoFragment(pageId)
        com.next.space.cflow.arch.dialog.BaseBottomSheetNavigationDialogFragment { info }.show(note.supportFragmentManager, "share info")
        fun locked(summary: androidx.fragment.app.Fragment) = summary.view?.findViewById<android.widget.CheckedTextView>(R.id.lockStatus)?.isChecked == true
        check(settle(8000) { locked(info) }) { "the summary shows ${info.view?.let { SignedInStart.texts(it) }}" }
        val again = Screens.restored(info)
        assertTrue("the restored summary shows ${again.view?.let { SignedInStart.texts(it) }}", settle(8000) { locked(again) })
    }
}
