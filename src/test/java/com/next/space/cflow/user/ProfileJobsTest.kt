package com.next.space.cflow.user

import android.widget.EditText
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.nextStarted
import com.next.space.cflow.SignedInStart.open
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.type
import com.next.space.cflow.arch.widget.TitleBar
import com.next.space.cflow.user.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Store
import server.str

/** Job 2: the account settings: the name, binding an email. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    private fun user(phone: String) = synchronized(Store) { Store.userByAccount(phone) }

    @Test
    fun renameAndBindAnEmail() {
        val phone = "13800002551"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        Screens.openSettings(note)
        Screens.clickText(note, "User 2551")

        // The name.
        click(Screens.view(note, R.id.name_et))
        type(Screens.view<EditText>(note, R.id.input_et), "Alice Chen")
        click(Screens.view(note, R.id.right_btn))
        check(settle(8000) { user(phone)!!.str("nickname") == "Alice Chen" }) { "the server holds the name ${user(phone)!!.str("nickname")}" }

        // An email: the code the server sent binds it.
        click(Screens.view(note, R.id.email))
        type(Screens.view(note, R.id.email), "alice@example.com")
        click(Screens.view(note, R.id.codeBtn))
        var code: String? = null
        check(settle(8000) { synchronized(Store) { Store.codes["alice@example.com"] }?.also { code = it } != null }) { "no code was sent" }
        type(Screens.view(note, R.id.code), code!!)
        click(Screens.roots(note).first().findViewById<TitleBar>(R.id.title_bar).rightButton)
        check(settle(8000) { user(phone)!!.str("email") == "alice@example.com" }) { "the server holds the email ${user(phone)!!.str("email")}" }
        Screens.printScreen(note)
    }
}
