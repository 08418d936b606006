package com.next.space.cflow.editor.ui.aiagent

import android.view.KeyEvent
import server.AiRoutes
import server.FileRoutes
import server.strings
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.editor.ui.aiagent.model.AgentStatus
import com.next.space.cflow.editor.ui.aiagent.ui.AgentInlineEditText
import com.next.space.cflow.resources.R
import com.zenrorel.fileprovider.FileProvider7
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import server.Store
import server.str
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The AI agent chat from the start: a signed-in user opens it from the drawer, attaches a page of
 * the space by "@" and its title (a misspelt title finds none), asks a question and gets the
 * streamed reply, which names the page; a new chat starts empty and the history lists the first
 * one, whose row reopens it with its messages from the server stand-in. The title's
 * long press forces the web agent, which a page's AI button then opens. Skills: the upload sheet's
 * GitHub import is refused by the server (an outside host), and a package uploaded for the
 * workspace is the space's, used from its tab without an installation. The file that an answer
 * wrote opens with its text, and the answer saved as a page (not while its title is blank) holds the
 * file and opens from the page tree. Connectors: the catalog, a custom server kept and disconnected.
 */
@RunWith(RobolectricTestRunner::class)
// Text measured as a device does (legacy graphics gives 1 px a character): words too long for their row show.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AgentChatJobsTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun askWithAPageThenNewChatHistoryAndTheWebAgent() {
        // The chat's spinners animate for as long as they show: frames come a frame apart on the clock.
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val note = SignedInStart.signIn("13800000271")
        val drawer = views(note.window.decorView).filterIsInstance<DrawerLayout>().first()
        drawer.openDrawer(GravityCompat.START, false)
        settle(500)
        SignedInStart.click(note.findViewById(com.next.space.cflow.editor.R.id.btnAI))
        val chat = find(note, AgentChatFragment::class.java)
        val model = ViewModelProvider(chat)[AgentChatViewModel::class.java]
        assertTrue("the chat never loaded", settle(15000) { !model.state.value.loading })
        println("chat: ${texts()}")
        val editor = views(chat.requireView()).filterIsInstance<AgentInlineEditText>().single()

        // A page is attached by "@" and its title; a misspelt title finds none.
        SignedInStart.type(editor, "@Qx")
        assertTrue(settle(3000) { texts().contains(context.getString(R.string.agent_mention_empty)) })
        println("mention panel: ${texts()}")
        SignedInStart.type(editor, "@Getting")
        settle(3000) { texts().contains("Getting started") }
        clickText("Getting started")
        assertEquals(listOf("Getting started"), model.state.value.mentionPages.map { it.title })

        // The question is typed after the page's chip, which the field holds as part of its text.
        editor.text!!.append("What is in my page?")
        settle(300)
        clickDescription(context.getString(R.string.agent_send))
        settle(15000) { model.state.value.status.isTerminal }
        val reply = "You asked: \"What is in my page?\". The page \"Getting started\" has no text."
        println("after the question: ${texts()} / messages: ${model.state.value.messages.map { it.text }}")
        assertEquals(listOf("What is in my page?", reply), model.state.value.messages.map { it.text })
        assertTrue("the reply is not shown", settle(5000) { texts().any { it.contains("has no text") } })
        val first = model.state.value.conversationId!!

        clickDescription(context.getString(R.string.agent_history_new))
        assertEquals(null, model.state.value.conversationId)
        assertEquals(emptyList<Any>(), model.state.value.messages)

        clickDescription(context.getString(R.string.agent_history_title))
        settle(5000) { model.state.value.historyDialog.items.isNotEmpty() }
        println("history: ${texts()} / items: ${model.state.value.historyDialog.items.map { it.title }}")
        assertEquals(listOf(first), model.state.value.historyDialog.items.map { it.id })
        // Its scopes and the row's space and owner are drawn in a colour other than the sheet's.
        for (label in listOf(context.getString(R.string.agent_history_scope_mine), context.getString(R.string.agent_history_scope_shared_by_me), "-", context.getString(R.string.agent_history_owner_prefix) + "-"))
            assertTrue("\"$label\" is drawn in the colour of the sheet behind it", inked(label) > 0)
        // Its row, pressed by a finger, reopens the first chat, whose messages come back from the server.
        press("What is in my page?")
        assertTrue(settle(10000) { model.state.value.conversationId == first && !model.state.value.loading })
        println("reopened: ${texts()}")
        assertEquals(listOf("What is in my page?", reply), model.state.value.messages.map { it.text })
        assertTrue("the reopened chat shows no reply", texts().any { it.contains("has no text") })

        // A long press on the title switches to the web agent and closes the chat; the AI button of
        // a page opens the web agent then.
        all().first { it.config.getOrNull(SemanticsActions.OnLongClick) != null && it.config.getOrNull(SemanticsProperties.Text)?.singleOrNull()?.text == "" }
            .config[SemanticsActions.OnLongClick].action!!()
        assertTrue("the chat did not close", settle(3000) { chat.view == null })
        SignedInStart.tap(note, "Getting started")
        // (it slides shut on the app's clock, which a loaded machine's settle moves slowly: seconds here)
        check(settle(20000) { !drawer.isDrawerOpen(GravityCompat.START) }) { "the drawer stays open over the page" }
        val page = find(note, com.next.space.cflow.editor.ui.fragment.PageNavigationFragment::class.java)
        SignedInStart.click(page.requireView().findViewById(com.next.space.cflow.editor.R.id.btn_ai))
        find(note, com.next.space.cflow.editor.ui.dialog.AIChatFragment::class.java)

        // The web agent's Report (its title bar's right word) opens the report sheet of the open page;
        // sent with no type chosen, it names what is missing and sends nothing.
        SignedInStart.tap(note, "举报")
        val report = find(note, com.next.space.cflow.editor.ui.report.AiReportFragment::class.java).requireView()
        val next = report.findViewById<View>(com.next.space.cflow.editor.R.id.next)
        val field = report.findViewById<View>(com.next.space.cflow.editor.R.id.editText)
        assertEquals("the description field's width", (field.parent as View).width, field.width)
        val headings = listOf(R.string.fragment_ai_report_text_0, R.string.fragment_ai_report_text_1, R.string.fragment_ai_report_text_2).map(context::getString)
        assertTrue("the report sheet's headings are not shown: ${SignedInStart.texts(report)}", SignedInStart.texts(report).containsAll(headings))
        ShadowToast.reset()
        SignedInStart.click(next)
        assertEquals(context.getString(R.string.aireportfragment_kt_str_0), toast())
        assertTrue(synchronized(Store) { Store.table("complaint").isEmpty() })
        // A type and the words: the report is sent, kept by the server for the page, and the sheet closes.
        SignedInStart.tap(note, context.getString(R.string.aireportfragment_kt_type_2))
        SignedInStart.type(report.findViewById(com.next.space.cflow.editor.R.id.editText), "The answer is rude")
        SignedInStart.click(next)
        var complaint: com.google.gson.JsonObject? = null
        check(settle(8000) { synchronized(Store) { Store.table("complaint").values.firstOrNull() }?.also { complaint = it } != null }) { "no report reached the server" }
        println("report kept by the server: $complaint")
        val reported = synchronized(Store) { Store.get("block", complaint!!.str("blockId").orEmpty()) }
        assertEquals("3 The answer is rude AI聊天内容举报 Getting started", "${complaint!!.str("complainType")} ${complaint!!.str("description")} ${complaint!!.str("content")} ${reported?.let { AiRoutes.title(it) }}")
        assertTrue("the report sheet stays open", settle(5000) { !report.isAttachedToWindow })
    }

    @Test
    fun importingFromGithubIsRefusedAndAPackageUploadedForTheSpaceIsTheSpaces() {
        val (note, model, editor) = openChat("13800000277")
        SignedInStart.type(editor, "/")
        pressDescription(context.getString(R.string.agent_skills_market_title))
        assertTrue("the market never loaded", settle(10000) { !model.state.value.marketLoading && texts().contains(context.getString(R.string.agent_skills_tab_space)) })
        press(context.getString(R.string.agent_skill_upload_title))
        press(context.getString(R.string.agent_skill_scope_user))
        press(context.getString(R.string.agent_skill_scope_workspace))

        // An empty address is caught by the sheet; GitHub is not reached from the server, which refuses.
        ShadowToast.reset()
        press(context.getString(R.string.agent_skill_import_github))
        assertEquals(context.getString(R.string.agent_bg_err_empty_github_url), toast())
        all().last { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!(AnnotatedString("https://github.com/someone/skills"))
        settle(300)
        press(context.getString(R.string.agent_skill_import_github))
        assertTrue("no refusal is shown", settle(10000) { toast() == context.getString(R.string.agent_request_error) && !model.state.value.skillUploading })
        synchronized(Store) { assertEquals(0, Store.table("skill").values.count { it.str("ownerId") == Store.userByAccount("13800000277")!!.str("uuid") }) }

        // A package uploaded for the workspace is the space's: its tab lists it, the user's does not.
        press(context.getString(R.string.agent_skill_upload_zip))
        answerPicker(note, skillPackage("meeting-notes.zip", "---\nname: meeting-notes\ndescription: Sums up a meeting\n---\n"))
        assertTrue("the upload never ended", settle(10000) { !model.state.value.skillUploading && !model.state.value.marketLoading })
        println("space skills: ${model.state.value.spaceSkills.map { it.id }} / mine: ${model.state.value.mineSkills.map { it.id }}")
        assertEquals(listOf("space_owned"), model.state.value.spaceSkills.map { it.origin })
        assertEquals(emptyList<Any>(), model.state.value.mineSkills)
        pressDescription(context.getString(R.string.agent_close))
        press(context.getString(R.string.agent_skills_tab_space))
        assertTrue("the space's tab shows no skill: ${texts()}", texts().contains("meeting-notes"))

        // The space's skill is used as it is: nothing is installed for it.
        press(context.getString(R.string.agent_skill_install_use))
        assertTrue("the space's skill was not selected", settle(10000) { model.state.value.selectedSkills.map { it.origin } == listOf("space_owned") })
        synchronized(Store) { assertEquals(0, Store.table("skillInstallation").values.count { it.str("userId") == Store.userByAccount("13800000277")!!.str("uuid") }) }
    }

    /**
     * A question that asks to be asked is asked back: the chat waits, its bar opens the question, Submit
     * sends nothing while the answer is blank. After a new start of the app, the chat reopened from the
     * history still waits with its question, and the answer given ends the run with a reply made from both.
     */
    @Test
    fun aQuestionThatAsksToBeAskedWaitsForTheAnswer() {
        val (_, first, editor) = openChat("13800000296")
        val question = "Plan a day out, ask me which city"
        SignedInStart.type(editor, question)
        pressDescription(context.getString(R.string.agent_send))
        assertTrue("no question was asked back: ${first.state.value.messages.map { it.text }}", settle(15000) { first.state.value.questionnaire != null })
        press(context.getString(R.string.agent_questionnaire_waiting))
        check(settle(3000) { texts().contains("Which city? *") }) { "the question is not shown: ${texts()}" }
        fun asked() = synchronized(Store) { Store.table("agentQuestion").values.single().deepCopy() }
        press(context.getString(R.string.agent_questionnaire_submit))
        assertEquals("waiting", asked().str("state"))
        // The sheet is closed (back) and the app started anew: the history's row reopens the waiting chat.
        windows().last().rootView.let { sheet -> for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) sheet.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK)) }
        check(settle(3000) { !texts().contains("Which city? *") }) { "the question's sheet stays open" }
        val (_, model, _) = openChat("13800000296")
        pressDescription(context.getString(R.string.agent_history_title))
        press(question)
        assertTrue("the reopened chat shows no question: ${model.state.value.status} ${model.state.value.messages.map { it.text }}", settle(10000) { model.state.value.questionnaire != null })
        press(context.getString(R.string.agent_questionnaire_waiting))
        check(settle(3000) { texts().contains("Which city? *") }) { "the question is not shown: ${texts()}" }
        all().last { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!(AnnotatedString("Lisbon"))
        settle(300)
        press(context.getString(R.string.agent_questionnaire_submit))
        assertTrue("the run did not end: ${model.state.value.status}", settle(15000) { model.state.value.status.isTerminal })
        val reply = "You asked: \"$question\". To \"Which city?\" you answered: \"Lisbon\"."
        assertEquals(listOf(question, reply), model.state.value.messages.map { it.text })
        assertEquals("answered" to "Lisbon", asked().let { it.str("state") to it.str("answer") })
        assertTrue("the reply is not shown: ${texts()}", settle(5000) { texts().any { it.contains("you answered: \"Lisbon\"") } })
    }

    @Test
    fun writeASkillPublishItAndInstallItAsTheUsers() {
        val (note, model, editor) = openChat("13800000273")
        val user = synchronized(Store) { Store.userByAccount("13800000273")!!.str("uuid")!! }
        // "/" opens the composer's skills (none is installed), whose grid button opens the market.
        SignedInStart.type(editor, "/")
        assertTrue("the skills panel shows no empty list: ${texts()}", settle(5000) { texts().contains(context.getString(R.string.agent_skill_slash_empty)) })
        pressDescription(context.getString(R.string.agent_skills_market_title))
        assertTrue("the market never loaded", settle(10000) { !model.state.value.marketLoading && texts().contains(context.getString(R.string.agent_skills_tab_mine)) })
        assertEquals(emptyList<Any>(), model.state.value.marketplaceSkills)

        // A skill package (a zip with its SKILL.md) is uploaded: it becomes a draft of the user's own.
        press(context.getString(R.string.agent_skill_upload_title))
        press(context.getString(R.string.agent_skill_upload_zip))
        answerPicker(note, skillPackage("weekly-report.zip", "---\nname: weekly-report\ndescription: Writes the week's report\n---\nList what was done.\n"))
        assertTrue("the upload never ended", settle(10000) { !model.state.value.skillUploading && model.state.value.mineSkills.isNotEmpty() })
        val record = synchronized(Store) { Store.table("skill").values.single { it.str("ownerId") == user }.deepCopy() }
        assertEquals("draft", record.str("lifecycle"))
        pressDescription(context.getString(R.string.agent_close))
        press(context.getString(R.string.agent_skills_tab_mine))
        assertTrue(texts().contains("Writes the week's report"))

        // Its draft's SKILL.md is written anew, saved, and published.
        press("weekly-report")
        assertTrue("the draft never loaded", settle(10000) { model.state.value.skillDetail?.revision == 1L })
        all().first { it.config.getOrNull(SemanticsProperties.EditableText)?.text?.contains("name: weekly-report") == true }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(record.str("markdown")!!.replace("Writes the week's report", "Writes the weekly report")))
        settle(300)
        press(context.getString(R.string.agent_skill_save_draft))
        assertTrue("the draft was not saved", settle(10000) { model.state.value.skillDetail?.let { it.revision == 2L && !it.saving } == true })
        pressDescription(context.getString(R.string.agent_more_actions))
        press(context.getString(R.string.agent_skill_publish))
        assertTrue("the skill is not in the market", settle(10000) { model.state.value.marketplaceSkills.any { it.id == record.str("publicId") } })
        synchronized(Store) { assertEquals("published", Store.get("skill", record.str("uuid")!!)!!.str("lifecycle")) }
        pressDescription(context.getString(R.string.agent_back))
        assertTrue(settle(5000) { model.state.value.skillDetail == null })

        // The market lists it with its new description; "install and use" installs it for the user and selects it.
        press(context.getString(R.string.agent_skills_tab_marketplace))
        assertTrue("the market shows no published skill: ${texts()}", texts().containsAll(listOf("weekly-report", "Writes the weekly report")))
        press(context.getString(R.string.agent_skill_install_use))
        assertTrue("the skill was not selected", settle(10000) { model.state.value.selectedSkills.map { it.id } == listOf(record.str("publicId")) })
        synchronized(Store) { assertEquals(listOf("user"), Store.table("skillInstallation").values.filter { it.str("userId") == user }.map { it.str("scope") }) }
        assertTrue("the market did not close", settle(5000) { !texts().contains(context.getString(R.string.agent_skills_tab_marketplace)) })

        // The market opened from the "+" menu's skills lists it among the user's as installed: it is used, not installed again.
        pressDescription(context.getString(R.string.agent_plus_menu_title))
        press(context.getString(R.string.agent_plus_skills))
        pressDescription(context.getString(R.string.agent_skills_market_title))
        press(context.getString(R.string.agent_skills_tab_mine))
        assertTrue(settle(5000) { model.state.value.mineSkills.singleOrNull()?.installationId != null })
        assertTrue("the installed skill is not shown as one to use: ${texts()}", texts().contains(context.getString(R.string.agent_skill_use)) && !texts().contains(context.getString(R.string.agent_skill_install_use)))
    }

    /**
     * Stopping an answer while it streams (the app asks first), then a file picked in the phone's
     * picker attached (a clip is refused), kept with its conversation and read by the next answer,
     * and the chat shared from its menu.
     */
    @Test
    fun aStoppedAnswerEndsThenAFileAttachedIsReadAndTheChatShared() {
        val (note, model, editor) = openChat("13800000273")
        // An answer stopped while it streams ends where it was, on the screen and on the server.
        val long = "Count with me: " + (1..400).joinToString(" ")
        SignedInStart.type(editor, long)
        pressDescription(context.getString(R.string.agent_send))
        assertTrue("the answer never began", settle(10000) { model.state.value.cancellableRunId != null && model.state.value.messages.last().text.isNotEmpty() })
        pressDescription(context.getString(R.string.agent_stop))
        // (the app asks first; the answer streams on until its dialog's Stop is pressed)
        press(context.getString(R.string.agent_stop))
        assertTrue("the answer was not stopped: ${model.state.value.status}", settle(10000) { model.state.value.status == AgentStatus.CANCELLED })
        val stopped = model.state.value.messages.last()
        assertTrue("the stopped answer is \"${stopped.text}\"", stopped.text.isNotEmpty() && "You asked: \"$long\".".startsWith(stopped.text) && !stopped.text.endsWith("\"."))
        assertTrue("the chat shows no stop: ${texts()}", settle(5000) { texts().contains(context.getString(R.string.agent_response_cancelled)) })
        val run = kotlinx.coroutines.runBlocking { com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo.run(com.next.space.cflow.user.provider.UserProvider.instance.getSelectedWorkspaceSync()!!.uuid!!, model.state.value.conversationId!!, stopped.turnId) }!!
        assertEquals(listOf("cancelled", stopped.text), listOf(run.getString("status"), run.getJSONObject("deliveryCommitment").getString("finalText")))

        // A file picked on the phone is attached (a clip is refused first: the agent reads no media).
        fun document(name: String, text: String) = download(name) { it.writeText(text) }
        pressDescription(context.getString(R.string.agent_plus_menu_title))
        press(context.getString(R.string.agent_plus_upload))
        answerPicker(note, document("clip.mp4", "not a film"))
        assertEquals(context.getString(R.string.agent_attachment_media_unsupported), toast())
        assertEquals(emptyList<Any>(), model.state.value.uploads)
        pressDescription(context.getString(R.string.agent_plus_menu_title))
        press(context.getString(R.string.agent_plus_upload))
        answerPicker(note, document("packing.txt", "Pack bags\nBook the train\n"))
        assertTrue("the file was not uploaded: ${model.state.value.uploads}", settle(10000) { model.state.value.uploads.singleOrNull()?.status == "ready" })
        assertTrue("the attached file is not shown: ${texts()}", texts().contains("packing.txt"))
        val conversation = model.state.value.conversationId!!
        val kept = synchronized(Store) { Store.table("agentAttachment").values.map { it.deepCopy() } }
        assertEquals(listOf(listOf(conversation, "packing.txt", "ready")), kept.map { listOf(it.str("conversationId"), it.str("filename"), it.str("state")) })

        // The chat asks again after the stop, and the answer reads the file.
        // (the composer makes its field anew for the conversation that the first question created)
        SignedInStart.type(views(find(note, AgentChatFragment::class.java).requireView()).filterIsInstance<AgentInlineEditText>().single(), "What is in my file?")
        pressDescription(context.getString(R.string.agent_send))
        assertTrue(settle(15000) { model.state.value.status == AgentStatus.SUCCEEDED })
        val reply = "You asked: \"What is in my file?\". The file \"packing.txt\" has 2 lines, the first: \"Pack bags\"."
        assertEquals(listOf("What is in my file?", reply), model.state.value.messages.takeLast(2).map { it.text })
        assertEquals(listOf("packing.txt"), model.state.value.messages.takeLast(2).first().attachments.map { it.filename })

        // The chat is shared from its menu: sharing switched on, the sheet shows the link of the server's token.
        pressDescription(context.getString(R.string.agent_more_actions))
        press(context.getString(R.string.agent_task_share))
        val sharing = context.getString(R.string.agent_task_share_enabled)
        press("the switch of $sharing") { node ->
            // the switch stands right after its label
            val row = node.parent?.children.orEmpty()
            val at = row.indexOfFirst { it.id == node.id }
            at > 0 && row[at - 1].config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == sharing }
        }
        fun share() = synchronized(Store) { Store.get("agentShare", conversation)?.deepCopy() }
        assertTrue("sharing was not switched on: ${share()}", settle(5000) { share()?.get("enabled")?.asBoolean == true })
        val token = share()!!.str("shareToken")!!
        assertTrue("the link is not shown: ${texts()}", settle(5000) { texts().any { it.endsWith("/agent/share/$token") } })
    }

    /** Two files picked at once in a new chat go into the one conversation that the first opens: the history lists one chat. */
    @Test
    fun twoFilesAttachedAtOnceToANewChatOpenOneConversation() {
        val (note, model, _) = openChat("13800000275")
        fun document(name: String, text: String) = download(name) { it.writeText(text) }
        pressDescription(context.getString(R.string.agent_plus_menu_title))
        press(context.getString(R.string.agent_plus_upload))
        answerPicker(note, listOf(document("first.txt", "One\n"), document("second.txt", "Two\n")))
        assertTrue("the files were not uploaded: ${model.state.value.uploads}", settle(10000) { model.state.value.uploads.map { it.status } == listOf("ready", "ready") })
        val space = com.next.space.cflow.user.provider.UserProvider.instance.getSelectedWorkspaceSync()!!.uuid!!
        val history = kotlinx.coroutines.runBlocking { com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo.history(space, 1) }.first
        assertEquals("the chats the server lists", listOf(model.state.value.conversationId), history.map { it.id })
    }

    @Test
    fun anAnswerSavedToTheSpaceIsAPageOfItsTree() {
        val (note, model, editor) = openChat("13800000274")
        val chat = find(note, AgentChatFragment::class.java)
        val question = "Write a packing list into packing.md"
        SignedInStart.type(editor, question)
        pressDescription(context.getString(R.string.agent_send))
        assertTrue(settle(15000) { model.state.value.status.isTerminal })
        val reply = "You asked: \"$question\"."
        assertEquals(listOf(question, reply), model.state.value.messages.map { it.text })

        // The file that the answer wrote is listed under it, and opens with its text.
        fun shown() = texts().count { it.contains(reply) }
        val before = shown()
        press("packing.md")
        assertTrue("the file's text is not shown: ${texts()}", settle(5000) { shown() > before })
        windows().last().rootView.let { sheet ->
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) sheet.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        }
        check(settle(5000) { shown() == before }) { "the file's sheet stays open" }

        // The harmless mistake: a page needs a title, so Save does nothing while the title is blank.
        press(context.getString(R.string.agent_response_save))
        fun titleField() = all().first { it.config.getOrNull(SemanticsActions.SetText) != null && it.config.getOrNull(SemanticsProperties.EditableText)?.text == question }
        titleField().config[SemanticsActions.SetText].action!!(androidx.compose.ui.text.AnnotatedString(""))
        settle(300)
        press(context.getString(R.string.agent_save))
        assertEquals(emptySet<String>(), model.state.value.savingReplyIds + model.state.value.savedReplyPages.keys)
        all().first { it.config.getOrNull(SemanticsActions.SetText) != null && it.config.getOrNull(SemanticsProperties.EditableText)?.text == "" }
            .config[SemanticsActions.SetText].action!!(androidx.compose.ui.text.AnnotatedString("Packing list"))
        settle(300)
        press(context.getString(R.string.agent_save))
        assertTrue("the answer was not saved", settle(15000) { model.state.value.savedReplyPages.isNotEmpty() && model.state.value.savingReplyIds.isEmpty() })
        assertEquals(context.getString(R.string.agent_response_saved), toast())

        // The server holds the page, with the answer's text and, at its end, the file.
        val pageId = model.state.value.savedReplyPages.values.single().resourceId
        val (page, blocks) = synchronized(Store) {
            Store.get("block", pageId)!!.deepCopy() to Store.get("block", pageId)!!.get("subNodes").strings().map { Store.get("block", it)!!.deepCopy() }
        }
        assertEquals("Packing list", AiRoutes.title(page))
        assertEquals(listOf(reply, "packing.md"), blocks.map { AiRoutes.title(it) })
        val file = blocks.last().getAsJsonObject("data")
        val stored = synchronized(Store) { Store.get("file", file.str("ossName")!!)!!.deepCopy() }
        assertEquals(reply, File(File(FileRoutes.storage, stored.str("bucket")!!), file.str("ossName")!!).readText())

        // The page tree of the drawer shows the page, which opens from there.
        pressDescription(context.getString(R.string.agent_close))
        assertTrue("the chat did not close", settle(3000) { chat.view == null })
        SignedInStart.tap(note, "Packing list")
        val opened = find(note, com.next.space.cflow.editor.ui.fragment.PageNavigationFragment::class.java)
        assertTrue("the saved page did not open", settle(10000) { SignedInStart.texts(opened.requireView()).contains("packing.md") })
    }

    /** The pixels of the text [text], drawn on screen, that differ from the one at its box's top left (what lies behind it). */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun inked(text: String): Int {
        val (view, node) = windows().filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { root -> nodes(root.semanticsOwner.rootSemanticsNode).map { root.view to it } }
            .last { (_, node) -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        val drawn = android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888).also { view.draw(android.graphics.Canvas(it)) }
        val at = node.boundsInRoot
        val (left, top) = at.left.toInt() to at.top.toInt()
        return (top until at.bottom.toInt().coerceAtMost(view.height)).sumOf { y -> (left until at.right.toInt().coerceAtMost(view.width)).count { x -> drawn.getPixel(x, y) != drawn.getPixel(left, top) } }
    }

    /** The latest toast's text (the app's toasts may draw their own view). */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.let { SignedInStart.texts(it).joinToString(" ") }

    /** Opens the agent chat from the drawer as [phone]; gives the activity, the chat's model and its input. */
    private fun openChat(phone: String): Triple<FragmentActivity, AgentChatViewModel, AgentInlineEditText> {
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val note = SignedInStart.signIn(phone)
        val drawer = views(note.window.decorView).filterIsInstance<DrawerLayout>().first()
        drawer.openDrawer(GravityCompat.START, false)
        settle(500)
        SignedInStart.click(note.findViewById(com.next.space.cflow.editor.R.id.btnAI))
        val chat = find(note, AgentChatFragment::class.java)
        val model = ViewModelProvider(chat)[AgentChatViewModel::class.java]
        assertTrue("the chat never loaded", settle(15000) { !model.state.value.loading })
        return Triple(note, model, views(chat.requireView()).filterIsInstance<AgentInlineEditText>().single())
    }

    /** A skill package on the phone's storage (a zip of a folder with [skill] as its SKILL.md), as the system's picker hands it over. */
    private fun skillPackage(name: String, skill: String): Uri = download(name) { file ->
        ZipOutputStream(file.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry(name.removeSuffix(".zip") + "/SKILL.md"))
            zip.write(skill.toByteArray())
            zip.closeEntry()
        }
    }

    /** A file [name] in the phone's Download folder, written by [write], as the picker hands it on. */
    private fun download(name: String, write: (File) -> Unit): Uri =
        FileProvider7.getUriForFile(context, File(Environment.getExternalStorageDirectory(), "Download/$name").apply { parentFile!!.mkdirs(); write(this) })

    /** Answers the document picker that [activity] started with [uri], as the system does. */
    private fun answerPicker(activity: Activity, uri: Uri) = answerPicker(activity, Intent().setData(uri))

    /** Answers it with several files picked at once, which the system hands over in the result's clip. */
    private fun answerPicker(activity: Activity, uris: List<Uri>) = answerPicker(activity, Intent().apply {
        clipData = android.content.ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(android.content.ClipData.Item(it)) } }
    })

    private fun answerPicker(activity: Activity, result: Intent) {
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        check(settle(5000) { shadowOf(activity).nextStartedActivityForResult?.also { started = it } != null }) { "no picker was started" }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started!!.intent.action)
        shadowOf(activity).receiveResult(started!!.intent, Activity.RESULT_OK, result)
        settle(1000)
    }

    /**
     * The connectors from the chat's "+" menu: the catalog that the operator configured shows, and
     * connecting its connector shows the app's refusal (the stand-in reaches no outside MCP host); a
     * custom MCP server with an http address is refused by the form, then, with https and a token,
     * kept by the server and listed as added; disconnecting it takes it off the server and the list.
     */
    @Test
    fun connectorsCatalogACustomServerAndTheRefusedAuthorization() {
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val note = SignedInStart.signIn("13800000272")
        // the operator's connector catalog, and custom servers allowed
        synchronized(server.Store) {
            server.Store.put("config", "mcp", com.google.gson.JsonObject().apply {
                add("catalog", com.google.gson.JsonArray().apply {
                    add(com.google.gson.JsonObject().apply { addProperty("id", "calendar"); addProperty("name", "Calendar"); addProperty("description", "Your events"); addProperty("configured", true) })
                })
                addProperty("custom", true)
            })
        }
        val drawer = views(note.window.decorView).filterIsInstance<DrawerLayout>().first()
        drawer.openDrawer(GravityCompat.START, false)
        settle(500)
        SignedInStart.click(note.findViewById(com.next.space.cflow.editor.R.id.btnAI))
        val model = ViewModelProvider(find(note, AgentChatFragment::class.java))[AgentChatViewModel::class.java]
        assertTrue("the chat never loaded", settle(15000) { !model.state.value.loading })

        clickDescription(context.getString(R.string.agent_plus_menu_title))
        press(context.getString(R.string.agent_plus_connectors))
        assertTrue("the catalog is not shown: ${texts()}", settle(5000) { texts().contains("Calendar") })
        press("Calendar")
        check(settle(3000) { texts().contains("Your events") }) { "the connector's page shows ${texts()}" }
        com.next.space.cflow.user.Screens.toast()
        press(context.getString(R.string.agent_connector_connect))
        var toast: String? = null
        settle(5000) { com.next.space.cflow.user.Screens.toast()?.let { toast = it }; toast != null }
        assertEquals(context.getString(R.string.agent_mcp_authorization_failed), toast)
        assertEquals(null, model.state.value.connectingId)

        clickDescription(context.getString(R.string.agent_back))
        press(context.getString(R.string.agent_connectors_add_custom))
        check(settle(3000) { texts().contains(context.getString(R.string.agent_mcp_add)) }) { "no custom server form: ${texts()}" }
        fill(context.getString(R.string.agent_mcp_name), "Notes server")
        fill("https://example.com/mcp", "http://mcp.example.test/mcp")
        fill("Bearer Token", "t0ken")
        press(context.getString(R.string.agent_mcp_save))
        assertTrue("the http address is taken: ${texts()}", settle(3000) { texts().contains(context.getString(R.string.agent_mcp_url_invalid)) })
        fill("http://mcp.example.test/mcp", "https://mcp.example.test/mcp")
        press(context.getString(R.string.agent_mcp_save))
        assertTrue("the server is not listed: ${texts()}", settle(5000) { texts().contains(context.getString(R.string.agent_connectors_added)) && texts().contains("Notes server") })
        val kept = synchronized(server.Store) { server.Store.table("mcpConnection").values.map { it.deepCopy() } }
        assertEquals(listOf("Notes server" to "https://mcp.example.test"), kept.map { it.get("name").asString to it.get("serverOrigin").asString })

        press("Notes server")
        clickDescription(context.getString(R.string.agent_more_actions))
        press(context.getString(R.string.agent_connector_disconnect))
        press(context.getString(R.string.agent_connector_disconnect))
        assertTrue("the server is still kept", settle(5000) { synchronized(server.Store) { server.Store.table("mcpConnection").isEmpty() } })
        assertTrue("the server is still listed: ${texts()}", settle(5000) { !texts().contains("Notes server") })
    }

    /** Types [text] into the form's field that shows [label] (its placeholder, or what it holds). */
    private fun fill(label: String, text: String) {
        // the sheet's window that shows it, and there the field at its height
        val sheet = roots().map(::nodes).last { nodes -> nodes.any { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } || node.config.getOrNull(SemanticsProperties.EditableText)?.text == label } }
        val at = sheet.last { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } || node.config.getOrNull(SemanticsProperties.EditableText)?.text == label }.boundsInRoot
        val field = sheet.filter { it.config.getOrNull(SemanticsActions.SetText) != null }.minBy { kotlin.math.abs(it.boundsInRoot.top - at.top) }
        field.config[SemanticsActions.SetText].action!!(androidx.compose.ui.text.AnnotatedString(text))
        settle(300)
    }

    /** The fragment of [type] that the screen shows, in any fragment manager under [activity]. */
    private fun <T : Fragment> find(activity: FragmentActivity, type: Class<T>): T {
        var found: T? = null
        check(settle(10000) { found = SignedInStart.fragments(activity.supportFragmentManager).filterIsInstance(type).firstOrNull { it.view != null }; found != null }) { "no ${type.simpleName} is shown" }
        return found!!
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * The compose roots of every window on screen (the activity, dialogs, sheets and popups), laid
     * out first: the windows of dialogs are not laid out by the looper here (nor drawn by settle),
     * so their lists would compose no rows.
     */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun roots(): List<SemanticsNode> =
        windows().filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }.map { it.semanticsOwner.rootSemanticsNode }

    /** The views of every window on screen. */
    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).flatMap(::views)
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)

    private fun all() = roots().flatMap(::nodes)

    /** The texts that the compose screens show. */
    private fun texts(): List<String> = all().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun tap(node: SemanticsNode?, what: String) {
        val action = node?.config?.getOrNull(SemanticsActions.OnClick)?.action ?: throw AssertionError("nothing to tap: $what")
        action()
        settle(500)
    }

    /**
     * A finger on the row that takes clicks and shows [text]: down and up at its middle, on the compose
     * view that draws it, once the row stands still (a sheet slides in first).
     */
    private fun press(text: String) = press(text) { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    /** A finger on the button that [description] names (an icon's). */
    private fun pressDescription(description: String) = press(description) { node -> node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(description) }

    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun press(text: String, shows: (SemanticsNode) -> Boolean) {
        fun row() = windows().filterIsInstance<ViewRootForTest>().onEach { it.measureAndLayoutForTest() }
            .flatMap { root -> nodes(root.semanticsOwner.rootSemanticsNode).map { root.view to it } }
            .lastOrNull { (_, node) -> node.config.getOrNull(SemanticsActions.OnClick) != null && shows(node) }
        var last: Pair<View, SemanticsNode>? = null
        var since = 0L
        check(settle(5000) {
            val now = row()
            if (now?.second?.boundsInWindow != last?.second?.boundsInWindow) since = android.os.SystemClock.uptimeMillis()
            last = now
            now != null && android.os.SystemClock.uptimeMillis() - since >= 300
        }) { "\"$text\" is not shown still: ${last?.second?.boundsInWindow}" }
        val (view, row) = last!!
        val at = row.boundsInWindow
        SignedInStart.touch(view, 500, android.graphics.Rect(at.left.toInt(), at.top.toInt(), at.right.toInt(), at.bottom.toInt()))
    }

    private fun clickText(text: String) = tap(all().lastOrNull { node ->
        node.config.getOrNull(SemanticsActions.OnClick) != null && node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    }, text)

    private fun clickDescription(description: String) = tap(all().lastOrNull { node ->
        node.config.getOrNull(SemanticsActions.OnClick) != null && node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(description)
    }, description)
}
