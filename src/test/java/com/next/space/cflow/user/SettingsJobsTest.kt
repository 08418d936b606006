package com.next.space.cflow.user

import android.widget.TextView
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.arch.skin.SkinMode
import com.next.space.cflow.arch.skin.getSkinMode
import com.next.space.cflow.arch.skin.isDarkSkin
import org.robolectric.Shadows.shadowOf
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.touch
import com.next.space.cflow.arch.utils.LanguageManager
import com.next.space.cflow.arch.utils.LanguageMode
import com.next.space.cflow.ui.NoteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Job 5: the settings pages: the about screen, the language, notifications, the cache, dark mode. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsJobsTest {

    @Test
    fun theAboutScreenThenTheLanguage() {
        Screens.existingUser("13800002571")
        val note = SignedInStart.signIn("13800002571")

        Screens.openSettings(note)

        // The about screen shows the app's version.
        click(Screens.view(note, R.id.about))
        val version = Screens.view<TextView>(note, R.id.version_name)
        println("about: ${version.text}")
        assertTrue(version.text.startsWith("v"))
        // Its rows stand one under another, each with its word.
        val rows = listOf(R.id.check_for_updates, R.id.private_policy, R.id.terms_of_service, R.id.exportData).map { Screens.view<TextView>(note, it) }
        assertEquals(listOf("Check for updates", "Privacy policy", "Terms of service", "Export data"), rows.map { it.text.toString() })
        val tops = rows.map { IntArray(2).apply(it::getLocationOnScreen)[1] }
        rows.zipWithNext().zip(tops.zipWithNext()).forEach { (views, y) -> assertTrue("${views.first.text} at $y", y.first + views.first.height <= y.second && views.first.height > 0) }
        click(Screens.view<com.next.space.cflow.arch.widget.TitleBar>(note, R.id.title_bar).leftButton)
        settle(500)

        // The language: English is kept as the app's choice.
        click(Screens.view(note, R.id.settingLanguage))
        click(Screens.view(note, R.id.languageEn))
        assertEquals(LanguageMode.ENGLISH, LanguageManager.getSelect())
    }

    @Test
    fun notificationSettingsThenTheCache() {
        val phone = "13800002572"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        Screens.openSettings(note)

        // Notifications: collaboration notices off, kept in the user's settings on the server.
        click(Screens.view(note, R.id.messages_settings))
        Screens.clickBeside(note, note.getString(com.next.space.cflow.resources.R.string.notificationsettingsfragment_1699079536375_1))
        check(settle(8000) { synchronized(server.Store) { server.Store.userByAccount(phone)!!.getAsJsonObject("setting")?.get("closeCollaborativeNotification")?.asBoolean } == true }) {
            "the server holds ${synchronized(server.Store) { server.Store.userByAccount(phone) }}"
        }
        // The title's back icon goes back to the settings.
        Screens.clickBeside(note, note.getString(com.next.space.cflow.resources.R.string.notification_settings), left = true)

        // The cache: cancelled first, then cleared.
        click(Screens.view(note, R.id.clear_cache))
        click(Screens.view(note, R.id.btnRight))
        assertTrue(Screens.toast() == null)
        click(Screens.view(note, R.id.clear_cache))
        Screens.confirm(note)
        settle(1000)
        assertEquals(note.getString(com.next.space.cflow.resources.R.string.cache_clean_complete), Screens.toast())
        assertEquals("0 MB", Screens.view<TextView>(note, R.id.cache_size).text.toString())
    }

    private fun controller(activity: NoteActivity) = org.robolectric.shadows.ShadowActivity::class.java.getDeclaredField("controller")
        .apply { isAccessible = true }.get(org.robolectric.shadow.api.Shadow.extract(activity)) as org.robolectric.android.controller.ActivityController<*>

    /** The NoteActivity that the system made in place of [activity] (recreated). */
    private fun recreated(activity: NoteActivity): NoteActivity {
        check(settle(5000) { controller(activity).get() !== activity }) { "NoteActivity was not recreated" }
        val made = controller(activity).get() as NoteActivity
        if (!made.window.decorView.isShown) controller(activity).visible()
        settle(1000)
        return made
    }

    @Test
    fun aDialogOpenAsTheSystemTurnsDarkThenDarkModeFromTheSettings() {
        Screens.existingUser("13800002573")
        val note = SignedInStart.signIn("13800002573")
        // Notifications are off on the device: the settings open with the app's notification dialog.
        shadowOf(note.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        Screens.openSettings(note)
        Screens.fragment(note, com.next.space.cflow.arch.dialog.AppCommonDialog::class.java)

        // The system turns dark (the skin follows it): NoteActivity is recreated, the restored dialog closes.
        org.robolectric.RuntimeEnvironment.setQualifiers("+night")
        controller(note).configurationChange(android.content.res.Configuration(note.application.resources.configuration))
        val night = recreated(note)
        assertTrue(SignedInStart.fragments(night.supportFragmentManager).none { it is com.next.space.cflow.arch.dialog.AppCommonDialog && it.dialog?.isShowing == true })
        org.robolectric.RuntimeEnvironment.setQualifiers("+notnight")

        // Dark from the settings' skin page (the settings sheet came back with the activity).
        if (runCatching { Screens.view<android.view.View>(night, R.id.skin_settings, 2000) }.isFailure) Screens.openSettings(night)
        click(Screens.view(night, R.id.skin_settings))
        click(Screens.view(night, R.id.skin_dark))
        val dark = recreated(night)
        assertEquals(SkinMode.DARK, SkinMode.getSkinMode())
        assertTrue(dark.isDarkSkin && !dark.isDestroyed)
        Screens.printScreen(dark)
    }

    @Test
    fun theActivityCentreThenThePosterInvite() {
        val phone = "13800002575"
        Screens.existingUser(phone)
        // Another user's page, shared with anyone at a fee of 9.9.
        val owner = Screens.existingUser("13800002576")
        val (ownerSpace, paidPage) = synchronized(server.Store) { server.AuthRoutes.spacesOf(owner).first().let { it.get("uuid").asString to it.getAsJsonArray("subNodes")[0].asString } }
        synchronized(server.Store) {
            server.Store.get("block", paidPage)!!.getAsJsonArray("permissions").add(com.google.gson.JsonObject().apply { addProperty("type", "public"); addProperty("role", "reader"); addProperty("accessFee", 9.9) })
        }
        // One activity that the operator put in the server's config table, linking to that page.
        synchronized(server.Store) {
            server.Store.put("config", "activity", com.google.gson.JsonObject().apply {
                add("reading-week", com.google.gson.JsonObject().apply { addProperty("name", "Reading week"); addProperty("type", "limitedTime"); addProperty("status", "doing"); addProperty("link", "${System.getProperty("cflow.h5Host")}/share/$paidPage") })
            })
        }
        val note = SignedInStart.signIn(phone)
        Screens.openSettings(note)
        Screens.toast()

        // The activity centre opens with no error and lists the operator's activity.
        Screens.clickText(note, note.getString(com.next.space.cflow.resources.R.string.activity_center))
        val centre = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.ActivityEventFragment::class.java)
        val lists = centre.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).adapter as androidx.recyclerview.widget.ConcatAdapter
        fun listed() = lists.adapters.filterIsInstance<com.next.space.cflow.user.ui.adapter.ActivityEventAdapter>().flatMap { it.data }.map { it.name }
        settle(5000) { listed().isNotEmpty() }
        assertEquals(listOf("Reading week"), listed())
        assertEquals(null, Screens.toast())
        // Drawn, its list under the title bar shows the card's entries with their words and the activity's row as tall as what it shows, well below the list's height.
        val list = centre.binding.recyclerView
        fun row() = (0 until list.childCount).map(list::getChildAt).firstOrNull { "Reading week" in SignedInStart.texts(it) }
        check(settle(5000) { row() != null }) { "no row is drawn in the list ${list.width}x${list.height}" }
        assertTrue("row ${row()!!.height} px, list ${list.height} px", row()!!.height in 1 until list.height / 3 && listOf(centre.binding.pointView, centre.binding.couponsView).all { it is TextView && it.text.isNotEmpty() && it.isShown && it.height > 0 })
        // No entry of the card stands past the window's edge (the gain column has room only once the app config shows distribution).
        val window = centre.requireView().rootView.width
        val entries = listOf(centre.binding.pointView, centre.binding.couponsView, centre.binding.gainView).map { v -> IntArray(2).also(v::getLocationOnScreen)[0].let { it until it + v.width } }
        assertTrue("the card's entries stand at $entries in a window $window px wide", entries.all { it.isEmpty() || it.last < window })
        // With distribution hidden, nothing of the gain column stretches the card below its other columns.
        val card = centre.binding.header
        assertTrue("the card is ${card.height} px tall, its columns end at ${centre.binding.pointView.bottom} and ${centre.binding.couponsView.bottom}", card.height <= maxOf(centre.binding.pointView.bottom, centre.binding.couponsView.bottom) + card.paddingBottom)
        // Points history and coupons: none granted, each page's empty view says so with a size.
        fun emptyWord(page: androidx.fragment.app.Fragment) = page.view?.let { SignedInStart.find(it, TextView::class.java) { v -> v.id == R.id.alpha_empty_view_tv && v.isShown } }
        for ((entry, page, word) in listOf(
            Triple(centre.binding.pointView, com.next.space.cflow.user.ui.fragment.IntegralHistoryFragment::class.java, com.next.space.cflow.resources.R.string.common_empty_content),
            Triple(centre.binding.couponsView, com.next.space.cflow.user.ui.fragment.CouponsHistoryFragment::class.java, com.next.space.cflow.resources.R.string.user_fragment_coupon_list_without_coupon),
        )) {
            click(entry)
            val shown = Screens.fragment(note, page)
            check(settle(8000) { emptyWord(shown)?.let { it.text.toString() == note.getString(word) && it.width > 0 && it.height > 0 } == true }) {
                "${page.simpleName} shows ${shown.view?.let { SignedInStart.texts(it) }}, its empty view ${emptyWord(shown)?.let { "${it.width}x${it.height}" }}"
            }
            click(SignedInStart.find(shown.requireView(), com.next.space.cflow.arch.widget.TitleBar::class.java)!!.leftButton)
            check(settle(5000) { !shown.isAdded }) { "${page.simpleName} stays open" }
        }
        // The activity's row opens the paid page locked; its Buy button makes an order of the fee by the channel a finger picks (WeChat), which stays unpaid (no payment here).
        touch(row()!!)
        val shared = SignedInStart.open<com.next.space.cflow.editor.ui.activity.CommonPageDisplayActivity>(SignedInStart.nextStarted())
        fun shown(id: Int) = SignedInStart.roots(shared).firstNotNullOfOrNull { r -> SignedInStart.find(r, TextView::class.java) { it.id == id && it.isShown } }
        check(settle(8000) { shown(R.id.buyBtn) != null }) { "the paid page shows no Buy button: ${Screens.texts(shared)}" }
        touch(shown(R.id.buyBtn)!!)
        check(settle(5000) { shown(R.id.btnPay) != null }) { "Buy opens no payment: ${Screens.texts(shared)}" }
        touch(shown(R.id.wechat)!!)
        assertTrue("a finger on WeChat leaves it unpicked", shown(R.id.wechat)!!.isSelected && !shown(R.id.alipay)!!.isSelected)
        touch(shown(R.id.btnPay)!!)
        fun orders() = synchronized(server.Store) { server.Store.table("order").values.filter { it.get("sharePageId")?.asString == paidPage }.map { "${it.get("status").asString} ${it.get("amount").asDouble} ${it.get("payType").asString}" } }
        check(settle(8000) { orders().isNotEmpty() }) { "no order was made" }
        assertEquals(listOf("unpaid 9.9 wxpay"), orders())
        assertTrue(shown(R.id.buyBtn) != null)
        shared.finish()
        settle(500)
        click(centre.binding.titleBar.leftButton)

        // Invite friends: the poster invite copies the user's own invite code.
        Screens.clickText(note, note.getString(com.next.space.cflow.resources.R.string.invite_friends))
        Screens.fragment(note, com.next.space.cflow.user.ui.activity.InviteFragment::class.java)
        settle(1000)
        click(Screens.view(note, R.id.btnPosterInvite))
        val copied = note.getSystemService(android.content.ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString()
        val code = synchronized(server.Store) { server.Store.userByAccount(phone)!!.get("inviteCode")?.asString }
        println("invite code copied: $copied")
        assertTrue(!code.isNullOrEmpty() && copied == code)
        assertEquals(note.getString(com.next.space.cflow.resources.R.string.copied_to_clipboard), Screens.toast())
    }

    /** Drawn, the open page's top bar, the space switcher, a space's settings and the new space's choices show what a person taps. */
    @Test
    fun theTopBarTheSwitcherTheSpaceSettingsAndTheNewSpaceShowTheirWordsAndArt() {
        val me = Screens.existingUser("13800002574")
        val note = SignedInStart.signIn("13800002574")
        Screens.openPage(note, "Getting started")
        fun rect(v: android.view.View) = android.graphics.Rect().also { v.getGlobalVisibleRect(it) }
        for (id in listOf(R.id.btnBack, R.id.shareBtn, R.id.btnMore)) Screens.view<android.widget.ImageView>(note, id).let {
            assertTrue("${it.resources.getResourceEntryName(id)} ${it.width}x${it.height}", it.width > 0 && it.height > 0 && it.drawable != null && !it.contentDescription.isNullOrEmpty())
        }
        // a finger's tap at its middle, which reaches the view drawn on top there
        touch(Screens.view(note, R.id.btnMore), 1000)
        assertTrue(Screens.texts(note).contains(note.getString(com.next.space.cflow.resources.R.string.page_history)))
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.dismiss()
        settle(500)

        // The switcher lists the spaces under the user's name, Create work space below them.
        Screens.openSwitcher(note)
        val list = Screens.view<androidx.recyclerview.widget.RecyclerView>(note, R.id.recyclerView)
        assertTrue(!android.graphics.Rect.intersects(rect(Screens.view(note, R.id.create_work_space)), rect(list.getChildAt(0))))
        // A space's settings: the domain and homepage rows hold their words.
        val space = synchronized(server.Store) { server.AuthRoutes.spacesOf(me).first().get("title").asString }
        click(Screens.row(note, R.id.recyclerView, space).findViewById(R.id.workspace_settings))
        for (id in listOf(R.id.domain_container, R.id.homepage_container)) Screens.view<android.view.ViewGroup>(note, id).let {
            assertTrue("${it.resources.getResourceEntryName(id)} ${it.height} ${SignedInStart.texts(it)}", it.height > 0 && SignedInStart.texts(it).isNotEmpty())
        }
        // The name, public homepage and security rows' titles and the file rows show their words.
        for (id in listOf(R.id.name_title, R.id.publicHomePageTitle, R.id.disable_share_title, R.id.disable_guests_title, R.id.disable_export_title, R.id.space_watermark_title, R.id.image_watermark_title, R.id.managerSpaceFile, R.id.spaceResourceManager)) Screens.view<TextView>(note, id).let {
            assertTrue("${it.resources.getResourceEntryName(id)} \"${it.text}\" ${it.height} px", it.text.isNotEmpty() && it.height > 0)
        }
        org.robolectric.shadows.ShadowDialog.getLatestDialog()?.dismiss()
        settle(500)

        // The new space's two choices show their words and pictures inside their cards.
        Screens.openSwitcher(note)
        click(Screens.view(note, R.id.create_work_space))
        for ((card, title, image) in listOf(Triple(R.id.personal_workspace, R.id.user_personal_workspace_title, R.id.image_personal), Triple(R.id.team_workspace, R.id.user_team_workspace_title, R.id.image_team))) {
            val word = Screens.view<TextView>(note, title)
            assertTrue("${word.text} in ${rect(Screens.view(note, card))}", word.text.isNotEmpty() && rect(Screens.view(note, card)).contains(rect(word)) && Screens.view<android.widget.ImageView>(note, image).drawable != null)
        }
        // a tap on the personal choice's word chooses it: the new space's name is asked
        touch(Screens.view(note, R.id.user_personal_workspace_title), 1000)
        Screens.view<android.widget.EditText>(note, R.id.name_et)
    }

    /**
     * A points history of 25 records, 20 a page: a finger that scrolls on at the list's end again
     * before the next page has come lists that page once.
     */
    @Test
    fun thePointsHistorysNextPageIsListedOnceThoughTheEndIsReachedAgainBeforeItComes() {
        val phone = "13800009064"
        val me = Screens.existingUser(phone)
        synchronized(server.Store) {
            repeat(25) { i ->
                server.Store.put("creditIncome", "points-9064-$i", com.google.gson.JsonObject().apply {
                    addProperty("id", "points-9064-$i"); addProperty("userId", me); addProperty("title", "Reading $i"); addProperty("score", 5); addProperty("createdAt", 1_700_000_000_000L + i)
                })
            }
        }
        val note = SignedInStart.signIn(phone)
        Screens.openSettings(note)
        Screens.clickText(note, note.getString(com.next.space.cflow.resources.R.string.activity_center))
        click(Screens.fragment(note, com.next.space.cflow.user.ui.fragment.ActivityEventFragment::class.java).binding.pointView)
        val list = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.IntegralHistoryFragment::class.java).requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)
        fun rows() = list.adapter!!.itemCount - 2 // but the header and the footer
        check(settle(8000) { rows() == 20 }) { "the first page lists ${rows()} rows" }
        val path = "/users/creditIncomes"
        val page = java.util.concurrent.CountDownLatch(1).also { server.SpaceServer.held[path] = it }
        try {
            for (i in 0 until 10) { if (!list.canScrollVertically(1)) break; SignedInStart.swipe(list, up = true) }
            // at the end, on again twice while the next page is on its way
            repeat(2) { SignedInStart.swipe(list, up = true) }
        } finally {
            server.SpaceServer.held.remove(path)?.countDown()
        }
        settle(3000) { rows() > 25 }
        assertEquals(25, rows())
    }
}
