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

/** Job 6: the plans of a space show, an order is made and stays unpaid, the space's limits hold. */
@RunWith(RobolectricTestRunner::class)
class PlanJobsTest {

    private fun userId(phone: String) = synchronized(Store) { Store.userByAccount(phone)!!.str("uuid")!! }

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

        // Paying before the agreement is ticked stays on the sheet and names the agreement.
        Screens.toast()
        click(Screens.view(note, R.id.btn_pay))
        val agreement = note.getString(com.next.space.cflow.resources.R.string.user_layout_payment_bottom_bar_text_3)
        assertTrue(Screens.toast().orEmpty().contains(agreement))
        assertTrue(SignedInStart.fragments(note.supportFragmentManager).none { it is PaymentFragment })
        click(Screens.view(note, R.id.payAgreementPrefix))
        click(Screens.view(note, R.id.btn_pay))
        // The payment sheet's Pay shows its word.
        val pay = Screens.fragment(note, PaymentFragment::class.java).requireView().findViewById<android.widget.TextView>(R.id.btn_pay)
        assertTrue("Pay \"${pay.text}\" ${pay.width}x${pay.height}", pay.text.toString() == note.getString(com.next.space.cflow.resources.R.string.user_fragment_payment_text_8) && pay.isShown && pay.height > 0)
        click(Screens.view(note, R.id.payAgreementPrefix))
        click(Screens.view(note, R.id.btn_pay))
        // The order is made and stays unpaid; the space stays free.
        var order: com.google.gson.JsonObject? = null
        check(settle(8000) { synchronized(Store) { Store.table("order").values.firstOrNull { it.str("spaceId") == spaceId } }?.also { order = it } != null }) { "no order was made" }
        assertEquals("personal-month unpaid", "${order!!.str("planId")} ${order!!.str("status")}")
        assertEquals("freePersonal", synchronized(Store) { Store.get("space", spaceId)!!.str("planType") })

        // The free personal space still holds one member: adding another is refused.
        val added = WorkspaceRepository.addMember(spaceId, userId(peer)).map { "added" }.onErrorReturn { it.message ?: "$it" }.blockingFirst()
        println("adding a member to the free personal space: $added")
        assertEquals("the space's plan holds at most 1 member(s)", added)
        assertEquals(1, synchronized(Store) { Store.get("space", spaceId)!!.getAsJsonArray("permissions").size() })
    }
}
