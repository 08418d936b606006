package com.next.space.cflow.user

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.user.repo.WorkspaceRepository
import com.next.space.cflow.user.ui.fragment.PaymentFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AuthRoutes
import server.Store
import server.str

/** Job 6: the plans of a space show, an order is made and stays unpaid, the space's limits hold. Drawn natively: texts take their real widths. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class PlanJobsTest {

    private fun userId(phone: String) = synchronized(Store) { Store.userByAccount(phone)!!.str("uuid")!! }

    /** In the payment [sheet], WeChat (a channel of the plan) is enabled and a finger picks it: it is selected and checked, Alipay neither. */
    private fun pickWeChat(sheet: View) {
        val (alipay, wechat) = listOf(R.id.alipay, R.id.wechat).map { sheet.findViewById<android.widget.TextView>(it) }
        assertTrue("WeChat is disabled in the payment sheet (enabled ${wechat.isEnabled}, alpha ${wechat.alpha})", wechat.isEnabled && wechat.alpha == 1f)
        SignedInStart.touch(wechat)
        assertTrue("a finger on WeChat leaves it unpicked (WeChat ${wechat.isSelected}, Alipay ${alipay.isSelected}; check marks ${listOf(wechat, alipay).map { it.compoundDrawablesRelative[2] != null }})",
            wechat.isSelected && !alipay.isSelected && wechat.compoundDrawablesRelative[2] != null && alipay.compoundDrawablesRelative[2] == null)
    }

    /** The rows of [listId] that a person, dragging the list's scrolling page up with a finger, does not see whole inside the window above the pay bar (none: ""). */
    private fun rowsUnseen(note: androidx.fragment.app.FragmentActivity, listId: Int = R.id.plan_recyclerview): String {
        val list = Screens.view<RecyclerView>(note, listId)
        val page = generateSequence(list.parent as View) { it.parent as? View }.first { it is androidx.core.widget.NestedScrollView }
        val pay = android.graphics.Rect().also { Screens.view<View>(note, R.id.btn_pay).getGlobalVisibleRect(it) }
        val seen = android.graphics.Rect()
        fun whole(row: View) = row.getGlobalVisibleRect(seen) && seen.height() == row.height && seen.bottom <= pay.top
        return (0 until list.childCount).map(list::getChildAt).mapNotNull { row ->
            repeat(6) { if (!whole(row)) SignedInStart.swipe(page, up = true) }
            if (whole(row)) null else "${SignedInStart.texts(row)} seen at $seen of ${row.height} px, the pay bar at $pay"
        }.joinToString()
    }

    @Test
    fun thePlansShowAnOrderIsMadeAndStaysUnpaidAndTheLimitsHold() {
        val peer = "13800002562"
        Screens.existingUser(peer)
        val phone = "13800002561"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        val me = userId(phone)
        val space = synchronized(Store) { AuthRoutes.spacesOf(me).first() }
        val spaceId = space.str("uuid")!!

        // The switcher, the space's settings, its version: the upgrade sheet with the plans.
        Screens.openSwitcher(note)
        click(Screens.view(note, R.id.workspace_settings))
        click(Screens.view(note, R.id.space_version_layout))
        Screens.fragment(note, com.next.space.cflow.user.ui.fragment.WorkspaceUpgradePagerFragment::class.java)
        // The personal card comes first: its upgrade page picks the server's personal plan (a month, ¥12).
        check(settle(8000) { "¥12" in Screens.texts(note) }) { "no plan is picked: ${Screens.texts(note)}" }
        // The team plan's card is swiped to: its title and page show; swiped back, the personal one's.
        val cards = Screens.view<androidx.viewpager2.widget.ViewPager2>(note, R.id.viewPager)
        val title = Screens.view<com.next.space.cflow.arch.widget.TitleBar>(note, R.id.titleBar).title
        SignedInStart.swipe(cards, left = true)
        check(settle(5000) { title.text.toString() == note.getString(com.next.space.cflow.resources.R.string.workspaceupgradepagerfragment_kt_str_1) && SignedInStart.fragments(note.supportFragmentManager).any { it is com.next.space.cflow.user.ui.fragment.WorkspaceUpgradeTeamFragment && it.isVisible } }) {
            "card ${cards.currentItem} of ${cards.adapter?.itemCount}, title ${title.text}"
        }
        SignedInStart.swipe(cards, left = false)
        check(settle(5000) { title.text.toString() == note.getString(com.next.space.cflow.resources.R.string.workspaceupgradepagerfragment_kt_str_0) && "¥12" in Screens.texts(note) }) { "card ${cards.currentItem}, title ${title.text}" }
        // A finger on Help or on the price, which no control takes, leaves the sheet open.
        for (text in listOf(note.getString(com.next.space.cflow.resources.R.string.help), "¥12")) {
            SignedInStart.touch(Screens.roots(note).firstNotNullOf { SignedInStart.find(it, android.widget.TextView::class.java) { v -> v.text.toString() == text } })
            assertTrue("a tap on \"$text\" closed the upgrade page", title.isShown && "¥12" in Screens.texts(note))
        }
        // The title stands between the back button and My activation code: too long, it ends in an ellipsis.
        val right = Screens.view<com.next.space.cflow.arch.widget.TitleBar>(note, R.id.titleBar).rightButton
        val (titleAt, rightAt) = listOf(title, right).map { android.graphics.Rect().apply { it.getGlobalVisibleRect(this) } }
        assertTrue("the title $titleAt runs under \"${right.text}\" $rightAt", !android.graphics.Rect.intersects(titleAt, rightAt) && (title.layout?.getEllipsisCount(0) ?: 0) > 0)

        // The personal page's coupon row: its title and its state stand one after the other, not one over the other.
        val coupons = Screens.view<View>(note, R.id.couponLayout)
        val (couponTitle, couponStatus) = listOf(R.id.couponTitle, R.id.couponStatus).map { coupons.findViewById<android.widget.TextView>(it) }
        check(settle(5000) { couponTitle.text.isNotEmpty() && couponStatus.text.isNotEmpty() }) { "the coupon row shows \"${couponTitle.text}\" \"${couponStatus.text}\"" }
        val (titleRect, statusRect) = listOf(couponTitle, couponStatus).map { android.graphics.Rect().apply { it.getGlobalVisibleRect(this) } }
        assertTrue("the coupon row's \"${couponTitle.text}\" $titleRect and \"${couponStatus.text}\" $statusRect overlap", !android.graphics.Rect.intersects(titleRect, statusRect))
        // The plan table's first row: its icon, then its word beside it, not the one over the other.
        var row: View? = null
        check(settle(5000) {
            val table = Screens.roots(note).firstNotNullOfOrNull { SignedInStart.find(it, RecyclerView::class.java) { v -> v.id == R.id.equityRecyclerview && v.getGlobalVisibleRect(android.graphics.Rect()) } }
            row = (0 until (table?.adapter?.itemCount ?: 0)).firstOrNull { table!!.adapter!!.getItemViewType(it) == com.next.space.cflow.user.ui.adapter.WorkspaceTypeEquityAdapter.TYPE_ROW_HEADER }
                ?.let { table!!.findViewHolderForAdapterPosition(it)?.itemView }
            row?.let { r -> listOf(R.id.icon_iv, R.id.title_tv).all { r.findViewById<View>(it).run { isShown && width > 0 && height > 0 } } } == true
        }) { "the plan table's first row is not shown with its icon and word: ${row?.let { r -> listOf(R.id.icon_iv, R.id.title_tv).map { r.findViewById<View>(it).run { "$isShown ${width}x$height" } } }}" }
        val (icon, word) = listOf(R.id.icon_iv, R.id.title_tv).map { row!!.findViewById<View>(it) }
        val (iconAt, wordAt) = listOf(icon, word).map { v -> IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        assertTrue("the plan table's first row: icon $iconAt, \"${(word as android.widget.TextView).text}\" $wordAt", !android.graphics.Rect.intersects(iconAt, wordAt) && iconAt.right <= wordAt.left)
        // The table is longer than the page's window: a finger dragging the page up brings each later row whole into view.
        assertEquals("", rowsUnseen(note, R.id.equityRecyclerview))
        // Online service, under the page: its notice, then WeChat's service chat (no WeChat here: the app says so).
        click(Screens.view(note, R.id.onlineServiceBtn))
        check(settle(5000) { note.getString(com.next.space.cflow.resources.R.string.online_service_jump_wechat_hint) in Screens.texts(note) }) { "no notice of the online service: ${Screens.texts(note)}" }
        Screens.toast()
        Screens.confirm(note)
        assertEquals(note.getString(com.next.space.cflow.resources.R.string.userproviderimpl_kt_str_0), Screens.toast())
        // The title bar's activation codes: the space's unused codes, to redeem; its back returns to the plans.
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.my_activation_code))
        val codes = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.SpaceActivationCodeFragment::class.java).requireView()
        assertTrue("the activation codes show no Exchange", codes.findViewById<View>(R.id.btnExchange).isShown)
        click(codes.findViewById<com.next.space.cflow.arch.widget.TitleBar>(R.id.titleBar).leftButton)
        check(settle(5000) { title.isShown && "¥12" in Screens.texts(note) }) { "the plans are not back: ${Screens.texts(note)}" }

        // Paying before the agreement is ticked stays on the sheet and names the agreement.
        Screens.toast()
        click(Screens.view(note, R.id.btn_pay))
        val agreement = note.getString(com.next.space.cflow.resources.R.string.user_layout_payment_bottom_bar_text_3)
        assertTrue(Screens.toast().orEmpty().contains(agreement))
        assertTrue(SignedInStart.fragments(note.supportFragmentManager).none { it is PaymentFragment })
        click(Screens.view(note, R.id.payAgreementPrefix))
        click(Screens.view(note, R.id.btn_pay))
        // The payment sheet's Pay shows its word.
        val sheet = Screens.fragment(note, PaymentFragment::class.java).requireView()
        val pay = sheet.findViewById<android.widget.TextView>(R.id.btn_pay)
        assertTrue("Pay \"${pay.text}\" ${pay.width}x${pay.height}", pay.text.toString() == note.getString(com.next.space.cflow.resources.R.string.user_fragment_payment_text_8) && pay.isShown && pay.height > 0)
        pickWeChat(sheet)
        click(Screens.view(note, R.id.payAgreementPrefix))
        click(Screens.view(note, R.id.btn_pay))
        // The order is made with WeChat and stays unpaid; the space stays free.
        var order: com.google.gson.JsonObject? = null
        check(settle(8000) { synchronized(Store) { Store.table("order").values.firstOrNull { it.str("spaceId") == spaceId } }?.also { order = it } != null }) { "no order was made" }
        assertEquals("personal-month wxpay unpaid", "${order!!.str("planId")} ${order!!.str("payType")} ${order!!.str("status")}")
        assertEquals("freePersonal", synchronized(Store) { Store.get("space", spaceId)!!.str("planType") })

        // The free personal space still holds one member: adding another is refused.
        val added = WorkspaceRepository.addMember(spaceId, userId(peer)).map { "added" }.onErrorReturn { it.message ?: "$it" }.blockingFirst()
        println("adding a member to the free personal space: $added")
        assertEquals("the space's plan holds at most 1 member(s)", added)
        assertEquals(1, synchronized(Store) { Store.get("space", spaceId)!!.getAsJsonArray("permissions").size() })
    }

    @Test
    fun aCapacityPageAskedForAPlanItsListLacksPicksTheFirstPlan() {
        val phone = "13800002568"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        // The selected space's capacity plans opened for a plan id that they do not hold: the first plan is picked, its price in the pay bar.
        com.next.space.cflow.user.provider.UserWidgetProvider.getInstance()
            .jumpPayPage(note, "", com.next.space.block.model.user.pay.statistics.PayFrom.CAPACITY, "no-such-plan").subscribe()
        Screens.fragment(note, com.next.space.cflow.user.ui.fragment.WorkspaceUpgradeAIFragment::class.java)
        val amount = Screens.view<android.widget.TextView>(note, R.id.payment_amount)
        check(settle(20000) { amount.text.toString() == "¥50" }) { "no plan is picked: the pay bar shows \"${amount.text}\"" }
    }

    @Test
    fun thePlanTablesIncludedMarkIsDrawnChecked() {
        val phone = "13800002569"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        Screens.openSwitcher(note)
        click(Screens.view(note, R.id.workspace_settings))
        click(Screens.view(note, R.id.space_version_layout))
        check(settle(8000) { "¥12" in Screens.texts(note) }) { "no plan is picked: ${Screens.texts(note)}" }
        // The personal plan's column: a feature it includes shows the mark, not a text.
        var mark: View? = null
        check(settle(5000) {
            val table = Screens.roots(note).firstNotNullOfOrNull { SignedInStart.find(it, RecyclerView::class.java) { v -> v.id == R.id.equityRecyclerview && v.isShown } }
            mark = table?.let { t -> (0 until t.childCount).map(t::getChildAt).filter { t.getChildViewHolder(it).itemViewType == com.next.space.cflow.user.ui.adapter.WorkspaceTypeEquityAdapter.TYPE_CELL }
                .map { it.findViewById<View>(R.id.icon_iv) }.firstOrNull { it.isShown && it.width > 0 } }
            mark != null
        }) { "the plan table shows no included mark" }
        val page = generateSequence(mark!!.parent as View) { it.parent as? View }.first { it is androidx.core.widget.NestedScrollView }
        val pay = android.graphics.Rect().also { Screens.view<View>(note, R.id.btn_pay).getGlobalVisibleRect(it) }
        fun whole() = android.graphics.Rect().let { mark!!.getGlobalVisibleRect(it) && it.height() == mark!!.height && it.bottom <= pay.top }
        repeat(6) { if (!whole()) SignedInStart.swipe(page, up = true) }
        check(whole()) { "a finger's drags bring the included mark into view nowhere" }
        // Drawn as it is at rest, the mark shows its checked look (an unchecked, outlined box reads "not included").
        val at = SignedInStart.box(mark!!)
        val shown = SignedInStart.drawn(mark!!).getPixel(at.centerX(), at.centerY())
        val checked = note.getDrawable(com.next.space.cflow.resources.R.drawable.ic_line_table_checked)!!.let { d ->
            android.graphics.Bitmap.createBitmap(at.width(), at.height(), android.graphics.Bitmap.Config.ARGB_8888).also { b ->
                d.state = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked); d.setBounds(0, 0, b.width, b.height); d.draw(android.graphics.Canvas(b))
            }.getPixel(at.width() / 2, at.height() / 2)
        }
        assertEquals("the included mark at $at is drawn #${Integer.toHexString(shown)}, its checked look #${Integer.toHexString(checked)}", checked, shown)
    }

    @Test
    fun theAiPlansShowAndAnOrderMadeStaysUnpaid() {
        val phone = "13800002563"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        val spaceId = synchronized(Store) { AuthRoutes.spacesOf(userId(phone)).first().str("uuid")!! }

        // The settings sheet's row of the space: a free space has no AI plan, so it offers to buy one; the AI plans show.
        Screens.openSettings(note)
        click(Screens.view(note, R.id.buy_ai))
        Screens.fragment(note, com.next.space.cflow.user.ui.fragment.WorkspaceUpgradeAIFragment::class.java)
        check(settle(20000) { Screens.texts(note).any { "AI, a month" in it } && Screens.texts(note).any { "AI, a year" in it } }) { "no AI plan is shown: ${Screens.texts(note)}" }
        assertEquals("", rowsUnseen(note))
        // Paying before the agreement is ticked names the agreement and opens no payment.
        Screens.toast()
        click(Screens.view(note, R.id.btn_pay))
        assertTrue(Screens.toast().orEmpty().contains(note.getString(com.next.space.cflow.resources.R.string.user_layout_payment_bottom_bar_text_3)))
        assertTrue(SignedInStart.fragments(note.supportFragmentManager).none { it is PaymentFragment })
        click(Screens.view(note, R.id.payAgreementPrefix))
        click(Screens.view(note, R.id.btn_pay))
        val payment = Screens.fragment(note, PaymentFragment::class.java)
        pickWeChat(payment.requireView())
        click(payment.requireView().findViewById(R.id.payAgreementPrefix))
        // The payment sheet's log turned on (as the remote config's logTags do), its writer pointed at this app's folder.
        com.next.space.cflow.arch.setConfigTags(listOf("PaymentFragment"))
        com.next.space.cflow.arch.resetAppLocalLog()
        click(payment.requireView().findViewById(R.id.btn_pay))
        // The order of the first AI plan is made with WeChat and stays unpaid.
        var order: com.google.gson.JsonObject? = null
        check(settle(8000) { synchronized(Store) { Store.table("order").values.firstOrNull { it.str("spaceId") == spaceId } }?.also { order = it } != null }) { "no order was made" }
        assertEquals("ai-month aiUsage wxpay unpaid", "${order!!.str("planId")} ${order!!.str("spacePlanType")} ${order!!.str("payType")} ${order!!.str("status")}")
        // The answer holds a WeChat pay request made from the order, so the app hands it to WeChat, which is not installed
        // here and refuses: that is the error that reaches the payment sheet. No order is left pending, no link is opened,
        // and the payment sheet stays with WeChat picked.
        fun payErrors() = kotlinx.coroutines.runBlocking { com.next.space.cflow.arch.flushAppLocalLog() }.let {
            com.next.space.cflow.arch.utils.getAppLogDir(note).listFiles()!!.flatMap { it.readLines() }.filter { "pay error=" in it }.map { it.substringAfter("]: ") }
        }
        check(settle(8000) { payErrors().isNotEmpty() }) { "no payment error reached the payment sheet" }
        assertEquals(listOf("pay error=WeChat is not installed"), payErrors())
        com.next.space.cflow.arch.setConfigTags(emptyList())
        assertTrue("the payment sheet closed or WeChat was unpicked", payment.isVisible && payment.requireView().findViewById<View>(R.id.wechat).isSelected)
        assertTrue("the order was left pending", com.next.space.cflow.arch.utils.UserSpService.orderInProgress != order!!.str("orderId"))
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun theAiPlansShowWhenTheyArriveAfterTheSpacesInfoAndWithPointsTurnedOff() {
        val phone = "13800002566"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        val path = "/plans/aiUsagePlanList"
        // The plans' answer is held back until the sheet has taken the space's info in: the plans arrive last.
        val plans = java.util.concurrent.CountDownLatch(1).also { server.SpaceServer.held[path] = it }
        try {
            Screens.openSettings(note)
            click(Screens.view(note, R.id.buy_ai))
            val sheet = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.WorkspaceUpgradeAIFragment::class.java).requireView()
            val mine = sheet.findViewById<android.widget.TextView>(R.id.myIntegral)
            check(settle(20000) { mine.text.isNotEmpty() }) { "the sheet takes no space info in" }
            plans.countDown()
            val list = sheet.findViewById<RecyclerView>(R.id.plan_recyclerview)
            val pay = Screens.view<View>(note, R.id.btn_pay)
            fun listed() = settle(20000) {
                val rows = (0 until list.childCount).map(list::getChildAt).filter { it.isShown && it.width > 0 && it.height > 0 }
                listOf("AI, a month", "AI, a year").all { plan -> rows.any { row -> SignedInStart.texts(row).any { plan in it } } } && pay.isShown && pay.width > 0
            }
            check(listed()) { "the plans that came last are not listed: rows ${SignedInStart.texts(list)}, Pay ${pay.width}x${pay.height}" }
            // "Pay with points" turned on, then off: each time the plans come again after the space's info, and with points off they are listed.
            val points = sheet.findViewById<CompoundButton>(R.id.integral_pay_switch)
            for (on in listOf(true, false)) {
                val again = java.util.concurrent.CountDownLatch(1).also { server.SpaceServer.held[path] = it }
                click(points)
                again.countDown()
                assertEquals(on, points.isChecked)
            }
            check(listed()) { "with points off the plans are not listed: rows ${SignedInStart.texts(list)}, Pay ${pay.width}x${pay.height}" }
        } finally {
            server.SpaceServer.held.remove(path)?.countDown()
        }
    }

    @Test
    fun withPointsTurnedOnTheAiPlansInPointsAreListedAndAnOrderPaidWithPointsStaysUnpaid() {
        val phone = "13800002581"
        val me = Screens.existingUser(phone)
        val spaceId = synchronized(Store) { AuthRoutes.spacesOf(me).first().str("uuid")!! }
        // The user holds points earned earlier (a record of them in the store; the stand-in grants none).
        synchronized(Store) { Store.put("creditIncome", Store.newId(), com.google.gson.JsonObject().apply { addProperty("userId", me); addProperty("score", 50000L) }) }
        val note = SignedInStart.signIn(phone)
        Screens.openSettings(note)
        click(Screens.view(note, R.id.buy_ai))
        val sheet = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.WorkspaceUpgradeAIFragment::class.java).requireView()
        val list = sheet.findViewById<RecyclerView>(R.id.plan_recyclerview)
        fun listed(vararg prices: String) = settle(20000) {
            val rows = (0 until list.childCount).map(list::getChildAt).filter { it.isShown && it.width > 0 && it.height > 0 }.map(SignedInStart::texts)
            rows.size == 2 && listOf("AI, a month", "AI, a year").zip(prices).all { (plan, price) -> rows.any { row -> row.any { plan in it } && price in row } }
        }
        check(listed("¥19", "¥199")) { "the cash plans are not listed: ${SignedInStart.texts(list)}" }
        // The sheet's points line shows the points held, as the server counts them.
        val held = Screens.asUser(me, "GET", "users/creditBalance/statistics").asJsonObject.get("currentScore").asLong
        val mine = sheet.findViewById<android.widget.TextView>(R.id.myIntegral)
        check(settle(8000) { mine.isShown && mine.text.toString() == "我的积分：$held" }) { "with $held points held the points line reads \"${mine.text}\"" }
        // "Pay with points" turned on by a finger: the plans priced in points, each row whole in view.
        val points = sheet.findViewById<CompoundButton>(R.id.integral_pay_switch)
        SignedInStart.touch(points)
        check(listed(*listOf(1900, 19900).map { note.getString(com.next.space.cflow.resources.R.string.point_count, "$it") }.toTypedArray())) {
            "with points on the points plans are not listed: ${SignedInStart.texts(list)}"
        }
        assertEquals("", rowsUnseen(note))
        // Pay (the agreement ticked): an order of the first points plan, paid with points, stays unpaid.
        click(Screens.view(note, R.id.payAgreementPrefix))
        click(Screens.view(note, R.id.btn_pay))
        var order: com.google.gson.JsonObject? = null
        check(settle(8000) { synchronized(Store) { Store.table("order").values.firstOrNull { it.str("spaceId") == spaceId } }?.also { order = it } != null }) { "no order was made" }
        assertEquals("ai-month-points irpay unpaid", "${order!!.str("planId")} ${order!!.str("payType")} ${order!!.str("status")}")
        // Turned off: the cash plans again.
        SignedInStart.touch(points)
        check(listed("¥19", "¥199")) { "with points off the cash plans are not listed again: ${SignedInStart.texts(list)}" }
    }

    @Test
    fun aFullStoragesBannerShowsTheCapacityPlansAndAnOrderMadeStaysUnpaid() {
        val phone = "13800002565"
        val me = Screens.existingUser(phone)
        val spaceId = synchronized(Store) { AuthRoutes.spacesOf(me).first().str("uuid")!! }
        // Files uploaded earlier fill the free space's 100 MB.
        val page = synchronized(Store) { Store.blocksOfSpace(spaceId).first { it.str("type") == "1" && server.AiRoutes.title(it) == "Getting started" }.str("uuid")!! }
        val file = Screens.addBlock(me, spaceId, page, "backup.zip", type = 11)
        synchronized(Store) { Store.get("block", file)!!.getAsJsonObject("data").addProperty("size", 100L shl 20) }
        val note = SignedInStart.signIn(phone)
        // The banner shows once a day: it was last closed two days ago (a first start's "never", 0, falls on the
        // day of Robolectric's clock, 1 January 1970, which the app's rule takes for closed today).
        com.next.space.cflow.arch.utils.UserSpService.capacityAlertHistory = mapOf(spaceId to System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)

        // The page tells that the space is full; its action opens the capacity plans, at the server's prices.
        Screens.openPage(note, "Getting started")
        val action = Screens.view<android.widget.TextView>(note, R.id.capacityAction)
        // (the drawer slides shut on the app's clock, which a loaded machine's settle moves slowly)
        val drawer = SignedInStart.find(note.window.decorView, androidx.drawerlayout.widget.DrawerLayout::class.java)!!
        check(settle(20000) { !drawer.isDrawerOpen(androidx.core.view.GravityCompat.START) }) { "the drawer stays open over the page" }
        click(action)
        Screens.fragment(note, com.next.space.cflow.user.ui.fragment.WorkspaceUpgradePagerCapacityFragment::class.java)
        check(settle(20000) { Screens.texts(note).let { t -> t.any { "50 GB, a year" in it } && t.any { "200 GB, a year" in it } && "¥50/年" in t && "¥150/年" in t } }) { "no capacity plan is shown: ${Screens.texts(note)}" }
        assertEquals("", rowsUnseen(note))
        // The first plan is ordered (the agreements ticked), and the app opens its pay link; the order stays unpaid.
        click(Screens.view(note, R.id.payAgreementPrefix))
        click(Screens.view(note, R.id.btn_pay))
        val payment = Screens.fragment(note, PaymentFragment::class.java)
        click(payment.requireView().findViewById(R.id.payAgreementPrefix))
        click(payment.requireView().findViewById(R.id.btn_pay))
        var order: com.google.gson.JsonObject? = null
        check(settle(8000) { synchronized(Store) { Store.table("order").values.firstOrNull { it.str("spaceId") == spaceId } }?.also { order = it } != null }) { "no order was made" }
        assertEquals("capacity-50g capacity unpaid", "${order!!.str("planId")} ${order!!.str("spacePlanType")} ${order!!.str("status")}")
        val link = SignedInStart.nextStarted()
        assertEquals("${Intent.ACTION_VIEW} ${order!!.str("orderId")}", "${link.action} ${link.data?.lastPathSegment}")
        // Unpaid, the payment sheet stays with the order pending; the space's storage is as it was.
        settle(3000)
        assertTrue("the payment sheet closed", payment.isVisible)
        assertEquals(order!!.str("orderId"), com.next.space.cflow.arch.utils.UserSpService.orderInProgress)
        val capacity = Screens.asUser(me, "GET", "spaces/$spaceId/capacity").asJsonObject
        assertEquals("${100L shl 20} 0", "${capacity.get("maxCapacity")} ${capacity.get("buyCapacity")}")
    }

    @Test
    fun theWithdrawalPageShowsItsTabsAndRefusesAWithdrawalWithNoBalance() {
        val phone = "13800002564"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)

        // The switcher, the space's settings, its withdrawal management.
        Screens.openSwitcher(note)
        click(Screens.view(note, R.id.workspace_settings))
        click(Screens.view(note, R.id.spaceWithdraw))
        val page = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.WithdrawalManagementFragment::class.java).requireView()
        val pager = page.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        // The income list comes first, empty (no paid share is ever paid here); a finger on the second tab turns to the withdrawals, none.
        check(settle(8000) { "明细空荡荡" in SignedInStart.texts(pager) }) { "the income tab shows ${SignedInStart.texts(pager)}" }
        val tab = SignedInStart.find(page.findViewById(R.id.tableLayout), android.widget.TextView::class.java) { it.text.toString() == "提现记录" }
            ?: throw AssertionError("no withdrawals tab: ${SignedInStart.texts(page)}")
        SignedInStart.touch(tab)
        check(settle(8000) { pager.currentItem == 1 && SignedInStart.fragments(note.supportFragmentManager).any { it is com.next.space.cflow.user.ui.fragment.WithdrawDetailsFragment && it.isResumed } && "记录空荡荡" in SignedInStart.texts(pager) }) {
            "tab ${pager.currentItem}: ${SignedInStart.texts(pager)}"
        }
        // With nothing to withdraw, Withdraw to Alipay is refused by the app and opens no withdrawal.
        Screens.toast()
        click(page.findViewById(R.id.withdrawToAlipay))
        assertEquals("可提取金额不足", Screens.toast())
        assertTrue(SignedInStart.fragments(note.supportFragmentManager).none { it is com.next.space.cflow.user.ui.fragment.WithdrawToAlipayFragment })
    }

    @Test
    fun theIncomeAccountTypedInTheSpaceSettingsIsTakenOnConfirm() {
        val phone = "13800002567"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)

        // The switcher, the space's settings, the income account: typed, then confirmed.
        Screens.openSwitcher(note)
        click(Screens.view(note, R.id.workspace_settings))
        click(Screens.view(note, R.id.accountBind))
        val field = Screens.view<android.widget.EditText>(note, R.id.input_et)
        SignedInStart.type(field, "alice@example.com")
        click(Screens.view(note, R.id.right_btn))
        assertEquals("alice@example.com", Screens.view<android.widget.TextView>(note, R.id.alipayAccount).text.toString())
        assertTrue("the account dialog stays open", !field.isShown)
    }

    @Test
    fun aPaidShareOfTheSpaceIsListedInItsIncome() {
        val phone = "13800002570"
        val me = Screens.existingUser(phone)
        val spaceId = synchronized(Store) { AuthRoutes.spacesOf(me).first().str("uuid")!! }
        val page = synchronized(Store) { Store.blocksOfSpace(spaceId).first { it.str("type") == "1" && server.AiRoutes.title(it) == "Getting started" }.str("uuid")!! }
        // A reader paid 12 yuan for the page shared at a fee; the server's times are in milliseconds.
        synchronized(Store) {
            Store.put("order", "paid-share", com.google.gson.JsonObject().apply {
                addProperty("orderId", "paid-share")
                addProperty("spaceId", spaceId)
                addProperty("sharePageId", page)
                addProperty("userId", me)
                addProperty("amount", 12)
                addProperty("status", "paid")
                addProperty("createdAt", 1_700_000_000_000L)
                addProperty("updatedAt", 1_700_000_060_000L)
            })
        }
        val note = SignedInStart.signIn(phone)

        // The switcher, the space's settings, its withdrawal management: the income tab lists the payment.
        Screens.openSwitcher(note)
        click(Screens.view(note, R.id.workspace_settings))
        click(Screens.view(note, R.id.spaceWithdraw))
        val pager = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.WithdrawalManagementFragment::class.java).requireView()
            .findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        check(settle(8000) { "\uffe512.00" in SignedInStart.texts(pager) }) { "the income tab shows ${SignedInStart.texts(pager)}" }
    }

    @Test
    fun theCouponListsPlanComesBackWithItsKindFromTheSavedState() {
        // The coupon list holds its plan in its arguments, which are parcelled when the app's state is saved.
        val plan = com.next.space.block.model.user.pay.PlanDTO(id = "ai-month", name = "AI, a month",
            spacePlanType = com.next.space.block.model.user.pay.SpacePlanType.AI_USAGE, productId = "p1")
        val args = com.next.space.cflow.user.ui.fragment.CouponListFragment.newInstance("space", plan, null, 10f).requireArguments()
        val parcel = android.os.Parcel.obtain()
        args.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = android.os.Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = plan.javaClass.classLoader }
        parcel.recycle()
        assertEquals(plan, back.getParcelable("plan", plan.javaClass))
    }

    @Test
    fun aRecommendedPageComesBackWholeFromTheSavedState() {
        SignedInStart.server()
        // The page display holds the recommended page in its arguments, which are parcelled (Java-serialized) when the app's state is saved.
        val recommend = com.next.space.kmm.business.subscription.SubscriptionRecommend("row1", true, true, "Reading list", "Books",
            "https://example.org/share/page1", "", "", null)
        val args = com.next.space.cflow.editor.ui.fragment.CommonPageDisplayFragment.newInstance("page1",
            showType = com.next.space.cflow.editor.ui.activity.CommonPageDisplayActivity.ShowType.Default, recommend = recommend).requireArguments()
        val parcel = android.os.Parcel.obtain()
        args.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = android.os.Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = recommend.javaClass.classLoader }
            .getSerializable("key_subscription_recommend", recommend.javaClass)!!
        parcel.recycle()
        assertEquals("page1", back.showPageId)
        // its card asks the page's access fee (a page unknown to the server: free)
        assertTrue(kotlinx.coroutines.runBlocking { back.isFree() })
    }
}
