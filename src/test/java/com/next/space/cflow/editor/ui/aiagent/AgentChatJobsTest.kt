package com.next.space.cflow.editor.ui.aiagent

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.editor.ui.aiagent.ui.AgentInlineEditText
import com.next.space.cflow.ui.NoteActivity
import com.zenrorel.fileprovider.FileProvider7
import com.next.space.cflow.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import server.AiRoutes
import server.FileRoutes
import server.Store
import server.str
import server.strings
import java.io.File
import java.time.Duration

/**
 * The AI agent chat from the start: a signed-in user opens it from the drawer, attaches a page of
 * the space by "@" and its title (a misspelt title finds none), asks a question and gets the
 * streamed reply, which names the page; a new chat starts empty and the history lists the first
 * one, whose row reopens it with its messages from the server stand-in. The title's
 * long press forces the web agent, which a page's AI button then opens. A file picked from the
 * phone is attached to the chat (a clip is refused), kept with its conversation and read by the
 * answer, and the chat is shared; the file that an answer wrote opens with its text, and the answer saved as a page (not while its title is
 * blank) holds the file and opens from the page tree.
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
    }

    @Test
    fun aFileAttachedToAChatIsKeptWithItAndRead() {
        val (note, _, model) = openChat("13800000272")
        // The harmless mistake: a clip is refused before it is uploaded (the agent reads no media).
        pressDescription(context.getString(R.string.agent_plus_menu_title))
        press(context.getString(R.string.agent_plus_upload))
        pick(note, document("clip.mp4", "not a film"))
        assertEquals(context.getString(R.string.agent_attachment_media_unsupported), toast())
        assertEquals(emptyList<Any>(), model.state.value.uploads)

        pressDescription(context.getString(R.string.agent_plus_menu_title))
        press(context.getString(R.string.agent_plus_upload))
        pick(note, document("packing.txt", "Pack bags\nBook the train\n"))
        assertTrue("the file was not uploaded: ${model.state.value.uploads}", settle(10000) { model.state.value.uploads.singleOrNull()?.status == "ready" })
        assertTrue("the attached file is not shown: ${texts()}", texts().contains("packing.txt"))
        val conversation = model.state.value.conversationId!!
        val kept = synchronized(Store) { Store.table("agentAttachment").values.map { it.deepCopy() } }
        assertEquals(listOf(listOf(conversation, "packing.txt", "ready")), kept.map { listOf(it.str("conversationId"), it.str("filename"), it.str("state")) })

        SignedInStart.type(views(find(note, AgentChatFragment::class.java).requireView()).filterIsInstance<AgentInlineEditText>().single(), "What is in my file?")
        pressDescription(context.getString(R.string.agent_send))
        assertTrue(settle(15000) { model.state.value.status.isTerminal })
        val reply = "You asked: \"What is in my file?\". The file \"packing.txt\" has 2 lines, the first: \"Pack bags\"."
        assertEquals(listOf("What is in my file?", reply), model.state.value.messages.map { it.text })
        assertEquals(listOf("packing.txt"), model.state.value.messages.first().attachments.map { it.filename })
        assertTrue("the reply is not shown", settle(5000) { texts().any { it.contains("has 2 lines") } })

        // The chat is shared from its menu: sharing switched on, the sheet shows the link of the token that the server issued.
        // (the menu and the sheet animate for as long as they show: frames come a frame apart on the clock)
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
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

    @Test
    fun anAnswerSavedToTheSpaceIsAPageOfItsTree() {
        val (note, chat, model) = openChat("13800000274")
        val question = "Write a packing list into packing.md"
        SignedInStart.type(views(chat.requireView()).filterIsInstance<AgentInlineEditText>().single(), question)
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

    /** The text of the last toast shown (the app's toasts show it in their own view). */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast() ?: ShadowToast.getLatestToast()?.view?.let { SignedInStart.texts(it).joinToString(" ") }

    /** The chat that a signed-in new user [phone] opens from the drawer, once it has loaded. */
    private fun openChat(phone: String): Triple<NoteActivity, AgentChatFragment, AgentChatViewModel> {
        val note = SignedInStart.signIn(phone)
        views(note.window.decorView).filterIsInstance<DrawerLayout>().first().openDrawer(GravityCompat.START, false)
        settle(500)
        SignedInStart.click(note.findViewById(com.next.space.cflow.editor.R.id.btnAI))
        val chat = find(note, AgentChatFragment::class.java)
        val model = ViewModelProvider(chat)[AgentChatViewModel::class.java]
        assertTrue("the chat never loaded", settle(15000) { !model.state.value.loading })
        return Triple(note, chat, model)
    }

    /** A document on the phone's storage, as the system's picker hands it to an app (a content URI). */
    private fun document(name: String, text: String): Uri {
        val file = File(Environment.getExternalStorageDirectory(), "Download/$name")
        file.parentFile!!.mkdirs()
        file.writeText(text)
        return FileProvider7.getUriForFile(context, file)
    }

    /** Answers the document picker that [activity] started, as the system does, with [uri] chosen. */
    private fun pick(activity: Activity, uri: Uri) {
        var started: ShadowActivity.IntentForResult? = null
        check(settle(5000) { shadowOf(activity).nextStartedActivityForResult?.also { started = it } != null }) { "no picker was started" }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started!!.intent.action)
        shadowOf(activity).receiveResult(started!!.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle(1000)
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

    /** A finger on the button that [description] names. */
    private fun pressDescription(description: String) =
        press(description) { node -> node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains(description) }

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
