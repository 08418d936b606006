package com.next.space.cflow.user

import android.view.View
import android.widget.EditText
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.nextStarted
import com.next.space.cflow.SignedInStart.open
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.type
import com.next.space.cflow.arch.commons.withSalt
import com.next.space.cflow.arch.utils.UserSpService
import com.next.space.cflow.arch.utils.md5
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.ui.activity.LoginActivity
import com.next.space.cflow.user.ui.activity.LoginPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Store
import server.str

/** Job 1: signing up and in, by code and by password, signing out, changing the password. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private fun userId(phone: String) = synchronized(Store) { Store.userByAccount(phone)!!.str("uuid")!! }

    /** Settings, sign out: the app comes back to the login screen, signed out. */
    private fun signOut(note: NoteActivity): LoginActivity {
        Screens.openSettings(note)
        click(Screens.view(note, R.id.logout_btn))
        val login = open<LoginActivity>(nextStarted())
        assertTrue(UserSpService.loginState < 0)
        return login
    }

    /** From the login screen to the phone sign-in, which starts on the password. */
    private fun phoneSignIn(login: LoginActivity): LoginPhoneActivity {
        val agreed = login.findViewById<android.widget.CheckBox>(R.id.agreement_cb)
        if (!agreed.isChecked) click(agreed)
        click(listOf(R.id.login_phone, R.id.login_phone_2).map { login.findViewById<View>(it) }.first { it.isShown })
        return open(nextStarted())
    }

    @Test
    fun signUpByCodeSignOutThenAWrongCodeIsRefusedAndThePasswordSignsIn() {
        val phone = "13800002501"
        val note = SignedInStart.signIn(phone)
        val login = signOut(note)
        val signIn = phoneSignIn(login)
        assertEquals(phone, signIn.findViewById<EditText>(R.id.accountName).text.toString())

        // By code: a wrong one is refused with the server's message, nobody is signed in.
        click(signIn.findViewById(R.id.login_by_code))
        click(signIn.findViewById(R.id.next))
        val codeField = signIn.findViewById<EditText>(R.id.verification_code)
        check(settle(10000) { codeField.isShown }) { "the code field never showed" }
        Screens.toast()
        type(codeField, "000000")
        click(signIn.findViewById(R.id.next))
        settle(1000)
        assertEquals("wrong verification code", Screens.toast())
        assertTrue(UserSpService.loginState < 0 && codeField.isShown)

        click(signIn.findViewById(R.id.login_by_password))
        type(signIn.findViewById(R.id.password), SignedInStart.PASSWORD)
        click(signIn.findViewById(R.id.next))
        assertEquals(NoteActivity::class.java.name, nextStarted().component?.className)
        assertEquals(1, UserSpService.loginState)
        assertEquals(userId(phone), UserSpService.loginId)
        assertTrue(synchronized(Store) { Store.tokens[UserSpService.authorization] } == userId(phone))
    }

    @Test
    fun changeThePasswordAfterAWrongOldOneAndSignInWithTheNewOne() {
        val phone = "13800002502"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        Screens.openSettings(note)
        Screens.clickText(note, "User 2502")
        click(Screens.fragment(note, com.next.space.cflow.user.ui.fragment.UserAccountInfoFragment::class.java).requireView().findViewById(R.id.password))
        click(Screens.fragment(note, com.next.space.cflow.user.ui.bind.dialog.PasswordChooseFragment::class.java).requireView().findViewById(R.id.password))
        val old = Screens.view<EditText>(note, R.id.oldPassword)
        val new = Screens.view<EditText>(note, R.id.newPassword)
        val save = SignedInStart.roots(note).first().findViewById<com.next.space.cflow.arch.widget.TitleBar>(R.id.title_bar).rightButton
        type(old, "wrong-pass1")
        type(new, "newpass123")
        click(save)
        // Refused by the server with its message: the old password still holds.
        settle(1000)
        assertEquals("the old password is wrong", Screens.toast())
        assertTrue(signInWorks(phone, SignedInStart.PASSWORD) && !signInWorks(phone, "newpass123") && old.isShown)

        type(old, SignedInStart.PASSWORD)
        click(save)
        val login = open<LoginActivity>(nextStarted())
        assertTrue(UserSpService.authorization.isEmpty())
        assertTrue(!signInWorks(phone, SignedInStart.PASSWORD))
        val signIn = phoneSignIn(login)
        type(signIn.findViewById(R.id.password), "newpass123")
        click(signIn.findViewById(R.id.next))
        assertEquals(NoteActivity::class.java.name, nextStarted().component?.className)
        assertEquals(userId(phone), UserSpService.loginId)
    }

    @Test
    fun aUserWithoutAPasswordSetsOneByTheCodeSentToThePhone() {
        val phone = "13800002504"
        val id = Screens.existingUser(phone)
        synchronized(Store) { Store.passwords.remove(id); Store.get("user", id)!!.remove("password") }
        val note = SignedInStart.signIn(phone)
        Screens.openSettings(note)
        Screens.clickText(note, "User 2504")
        click(Screens.fragment(note, com.next.space.cflow.user.ui.fragment.UserAccountInfoFragment::class.java).requireView().findViewById(R.id.password))
        click(Screens.view(note, R.id.codeBtn))
        var code: String? = null
        check(settle(8000) { synchronized(Store) { Store.codes[phone] }?.also { code = it } != null }) { "no code was sent" }
        val save = SignedInStart.roots(note).first().findViewById<com.next.space.cflow.arch.widget.TitleBar>(R.id.title_bar).rightButton
        type(Screens.view(note, R.id.newPassword), "setpass123")
        // A wrong code is refused with the server's message.
        type(Screens.view(note, R.id.code), if (code == "000000") "111111" else "000000")
        click(save)
        settle(1000)
        assertEquals("wrong verification code", Screens.toast())
        assertTrue(!signInWorks(phone, "setpass123"))
        type(Screens.view(note, R.id.code), code!!)
        click(save)
        check(settle(8000) { signInWorks(phone, "setpass123") }) { "the server holds no new password" }
    }

    /**
     * A password forgotten: from the sign-in's "Forgot password", the account's e-mail gets a code;
     * a wrong code is refused, the right one sets the new password, which signs the user in.
     */
    @Test
    fun aForgottenPasswordIsResetByTheCodeSentToTheEmail() {
        val phone = "13800002505"
        val email = "reset2505@example.com"
        synchronized(Store) { Store.get("user", Screens.existingUser(phone))!!.addProperty("email", email) }
        val signIn = phoneSignIn(signOut(SignedInStart.signIn(phone)))
        click(signIn.findViewById(R.id.reset_password))
        type(signIn.findViewById(R.id.accountName), email)
        click(signIn.findViewById(R.id.next))
        var code: String? = null
        check(settle(10000) { synchronized(Store) { Store.codes[email] }?.also { code = it } != null }) { "no code was sent to the email" }
        val codeField = signIn.findViewById<EditText>(R.id.verification_code)
        check(settle(5000) { codeField.isShown }) { "the code field never showed" }
        type(signIn.findViewById(R.id.password), "resetpass123")
        type(codeField, if (code == "000000") "111111" else "000000")
        Screens.toast()
        click(signIn.findViewById(R.id.next))
        settle(1000)
        assertEquals("wrong verification code", Screens.toast())
        assertTrue(UserSpService.loginState < 0 && !signInWorks(email, "resetpass123"))
        type(codeField, code!!)
        click(signIn.findViewById(R.id.next))
        assertEquals(NoteActivity::class.java.name, nextStarted().component?.className)
        assertEquals(userId(phone), UserSpService.loginId)
        assertTrue(signInWorks(email, "resetpass123") && !signInWorks(phone, SignedInStart.PASSWORD))
    }

    @Test
    fun qqAndWeChatSignInGoAsFarAsTheirStandInsLet() {
        val phone = "13800002503"
        Screens.existingUser(phone)
        val login = signOut(SignedInStart.signIn(phone))
        val checkBox = login.findViewById<android.widget.CheckBox>(R.id.agreement_cb)
        if (!checkBox.isChecked) click(checkBox)
        val tokens = synchronized(Store) { Store.tokens.size }

        click(login.findViewById(R.id.login_qq))
        val qq = Screens.toast()
        click(login.findViewById(R.id.login_wechat))
        val weChat = Screens.toast()
        println("QQ sign-in: toast $qq; WeChat sign-in: toast $weChat")
        assertTrue(UserSpService.loginState < 0)
        assertEquals(tokens, synchronized(Store) { Store.tokens.size })
    }

    /** Whether the server signs the phone in with [password] (as the app sends it: salted and hashed). */
    private fun signInWorks(phone: String, password: String): Boolean = runCatching {
        Screens.asUser(userId(phone), "POST", "users/login/password", mapOf("account" to phone, "password" to password.withSalt().md5()))
    }.isSuccess
}
