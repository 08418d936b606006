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

/** Job 2: the account settings: the name, binding an email, deleting the account. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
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
        click(SignedInStart.roots(note).first().findViewById<TitleBar>(R.id.title_bar).rightButton)
        check(settle(8000) { user(phone)!!.str("email") == "alice@example.com" }) { "the server holds the email ${user(phone)!!.str("email")}" }
        check(settle(5000) { SignedInStart.fragments(note.supportFragmentManager).none { it is com.next.space.cflow.user.ui.bind.dialog.BindingEmailFragment && it.isAdded } }) { "the email sheet stays open" }
        // the account's binding rows: each kind at the row's start, its state at the end, neither over the other
        val info = Screens.fragment(note, com.next.space.cflow.user.ui.fragment.UserAccountInfoFragment::class.java).requireView()
        val rows = listOf(R.id.cert, R.id.password, R.id.weChat, R.id.qq, R.id.email, R.id.account).map { info.findViewById<android.view.View>(it) }.filter { it.isShown }
        val piled = rows.map { row ->
            val (kind, state) = listOf(R.id.bindType, R.id.bindInfo).map { row.findViewById<android.widget.TextView>(it) }
            val (k, s, r) = listOf(kind, state, row).map { v -> android.graphics.Rect().also { v.getGlobalVisibleRect(it) } }
            // the state's words: from where its line starts in its view to the view's end
            val words = s.left + state.paddingLeft + (state.layout?.getLineLeft(0)?.toInt() ?: 0)
            "\"${kind.text}\" $k, \"${state.text}\" from $words in $s, row $r" to (k.left == r.left && s.right == r.right && k.right <= words && k.width() > 0)
        }
        println("binding rows: $piled")
        assertTrue(piled.toString(), piled.size >= 4 && piled.all { it.second })

        // The education authentication, not asked for: its page greets the user by the new name.
        click(Screens.view(note, R.id.cert_layout))
        check(settle(8000) { "Hi，Alice Chen" in Screens.texts(note) }) { "the authentication page shows ${Screens.texts(note)}" }
        // As a student, by email: the form's school, major and study dates say what they ask for, and a tap on the school opens its choice.
        click(Screens.view(note, R.id.user_auth_btn))
        click(Screens.view(note, R.id.student_layout))
        Screens.confirm(note)
        val fields = listOf(R.id.school_name_tv, R.id.major_tv, R.id.study_start_tv, R.id.study_end_tv).map { Screens.view<android.widget.TextView>(note, it) }
        assertTrue(fields.joinToString { "\"${it.hint}\" ${it.width}x${it.height}" }, fields.all { !it.hint.isNullOrEmpty() && it.width > 0 && it.height > 0 })
        click(fields[0])
        Screens.fragment(note, com.next.space.cflow.user.ui.fragment.SchoolSelectFragment::class.java)
    }

    /** The latest notice's text, as Screens.toast() reads it, left for the next read. */
    private fun notice() = org.robolectric.shadows.ShadowToast.getTextOfLatestToast() ?: org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.let { SignedInStart.texts(it).joinToString(" ") }

    /** The system's app that [action] started (camera, crop) writes [bytes] to the uri it was given and returns OK. */
    private fun answer(note: com.next.space.cflow.ui.NoteActivity, action: String, bytes: ByteArray) {
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        check(settle(5000) { generateSequence { org.robolectric.Shadows.shadowOf(note).nextStartedActivityForResult }.firstOrNull { it.intent.action == action }?.also { started = it } != null }) { "$action was not started" }
        val uri = started!!.intent.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // the file behind the app's file provider's uri (its paths: xxf_file_paths.xml)
        val dirs = mapOf("cache" to note.cacheDir, "files" to note.filesDir, "external_cache" to note.externalCacheDir, "external_files" to note.getExternalFilesDir(null))
        java.io.File(dirs[uri.pathSegments[0]], uri.pathSegments.drop(1).joinToString("/")).writeBytes(bytes)
        org.robolectric.Shadows.shadowOf(note).receiveResult(started!!.intent, android.app.Activity.RESULT_OK, android.content.Intent())
        settle(1000)
    }

    @Test
    fun anAvatarTakenWithTheCameraIsUploadedAndSaved() {
        val phone = "13800002556"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        org.robolectric.Shadows.shadowOf(note.application).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.CAMERA)
        Screens.openSettings(note)
        Screens.clickText(note, "User 2556")
        // The album's camera cell, twice: a file that is no image is refused with the app's message.
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 0, 0x10) + "JFIF".toByteArray()
        for (photo in listOf("no photo".toByteArray(), jpeg)) {
            click(Screens.view(note, R.id.user_icon))
            val album = Screens.fragment(note, com.zenrorel.media.album.internal.ui.AlbumFragment::class.java)
            val cells = SignedInStart.find(album.requireView(), androidx.recyclerview.widget.RecyclerView::class.java)!!
            check(settle(5000) { cells.childCount > 0 }) { "the album shows nothing" }
            click(cells.getChildAt(0))
            answer(note, android.provider.MediaStore.ACTION_IMAGE_CAPTURE, photo)
            // the app reads the file on a background thread, then says so
            if (photo !== jpeg) check(settle(5000) { notice() == note.getString(com.next.space.kmm_resources.R.string.select_image_not_support) }) { "the app's notice is ${notice()}" }
        }
        answer(note, "com.android.camera.action.CROP", jpeg)
        check(settle(8000) { notice() == note.getString(com.next.space.cflow.resources.R.string.successfully_modified) }) { "the app's notice is ${notice()}" }
        check(settle(8000) { user(phone)!!.str("avatar")?.endsWith(".jpg") == true }) { "the server holds no avatar: ${user(phone)}" }
    }

    @Test
    fun changeThePhoneAfterThePasswordButNotToOneOfAnotherAccount() {
        val (phone, taken, fresh) = listOf("13800002553", "13800002554", "13800002555")
        Screens.existingUser(taken)
        val me = Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        Screens.openSettings(note)
        Screens.clickText(note, "User 2553")
        click(Screens.view(note, R.id.account))
        Screens.confirm(note)
        click(Screens.view(note, R.id.auth_by_pass))
        type(Screens.view<com.next.space.cflow.user.ui.widget.PasswordInputLayout>(note, R.id.password_layout).password, SignedInStart.PASSWORD)
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.next))

        // The new phone, with the code sent to it: another account's is refused with the app's notice.
        val codeLayout = Screens.view<com.next.space.cflow.user.ui.widget.VerifyCodeInputLayout>(note, R.id.code_layout)
        for (number in listOf(taken, fresh)) {
            type(Screens.view(note, R.id.phone), number)
            click(codeLayout.sendCode)
            var code: String? = null
            check(settle(8000) { synchronized(Store) { Store.codes[number] }?.also { code = it } != null }) { "no code was sent to $number" }
            type(codeLayout.code, code!!)
            click(Screens.view(note, R.id.next))
            if (number == taken) {
                val conflict = Screens.view<android.widget.TextView>(note, R.id.conflict_notice)
                check(settle(5000) { conflict.isShown }) { "no conflict is shown" }
                SignedInStart.checkWorded(conflict, "the conflict notice")
            }
        }
        assertEquals(LoginActivity::class.java.name, SignedInStart.nextStarted().component?.className)
        assertEquals(me, user(fresh)?.str("uuid"))
        assertNull(user(phone))
    }

    @Test
    fun aWrongCodeForTheNewPhoneIsRefusedWithTheServersMessage() {
        val (phone, fresh) = listOf("13800002557", "13800002558")
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        Screens.openSettings(note)
        Screens.clickText(note, "User 2557")
        click(Screens.view(note, R.id.account))
        Screens.confirm(note)
        click(Screens.view(note, R.id.auth_by_pass))
        type(Screens.view<com.next.space.cflow.user.ui.widget.PasswordInputLayout>(note, R.id.password_layout).password, SignedInStart.PASSWORD)
        SignedInStart.tap(note, note.getString(com.next.space.cflow.resources.R.string.next))

        // The new phone with a code other than the one sent to it: the server's message shows, the phone stays.
        val codeLayout = Screens.view<com.next.space.cflow.user.ui.widget.VerifyCodeInputLayout>(note, R.id.code_layout)
        type(Screens.view(note, R.id.phone), fresh)
        click(codeLayout.sendCode)
        var code: String? = null
        check(settle(8000) { synchronized(Store) { Store.codes[fresh] }?.also { code = it } != null }) { "no code was sent to $fresh" }
        Screens.toast()
        type(codeLayout.code, if (code == "000000") "111111" else "000000")
        click(Screens.view(note, R.id.next))
        var notice: String? = null
        check(settle(5000) { Screens.toast()?.also { notice = it } != null }) { "no message was shown for the wrong code" }
        assertEquals("wrong verification code", notice)
        assertNull(user(fresh))
    }

    @Test
    fun deleteTheAccountWithTheCodeTheServerSent() {
        val phone = "13800002552"
        Screens.existingUser(phone)
        val note = SignedInStart.signIn(phone)
        val signInCode = synchronized(Store) { Store.codes[phone] }
        Screens.openSettings(note)
        Screens.clickText(note, "User 2552")
        click(Screens.view(note, R.id.cancel_account_btn))
        // The agreement, the services that go with the account, the reasons.
        click(Screens.view(note, R.id.commit_btn))
        click(Screens.view(note, R.id.commit_btn))
        // No reason given: the app asks for one and stays.
        click(Screens.view(note, R.id.commit_btn))
        assertEquals(note.getString(com.next.space.cflow.resources.R.string.usercancelofaccountreasonfragment_kt_str_0), Screens.toast())
        type(Screens.view(note, R.id.input_et), "Only a trial")
        click(Screens.view(note, R.id.commit_btn))

        // The code step: the screen sends a code as it opens; with it the server deletes the account.
        var code: String? = null
        check(settle(8000) { synchronized(Store) { Store.codes[phone] }?.takeIf { it != signInCode }?.also { code = it } != null }) { "no code was sent" }
        type(Screens.view(note, R.id.sms_et), code!!)
        click(Screens.view(note, R.id.cnacel_account_btn))
        assertEquals(LoginActivity::class.java.name, SignedInStart.nextStarted().component?.className)
        // said once the app has signed out on the device, after the login screen was started
        check(settle(5000) { notice() == note.getString(com.next.space.cflow.resources.R.string.usercancelofaccountsmscodefragment_kt_str_0) }) { "the app's notice is ${notice()}" }
        assertNull(user(phone))
    }
}
