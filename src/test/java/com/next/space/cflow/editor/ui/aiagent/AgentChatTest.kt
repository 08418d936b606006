package com.next.space.cflow.editor.ui.aiagent

import android.app.Application
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.next.space.cflow.arch.appenvironment.NativeAgentConfig
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerMode
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerSkill
import com.next.space.cflow.editor.ui.aiagent.model.AgentStatus
import com.next.space.cflow.editor.ui.aiagent.model.AgentUploadItem
import com.next.space.cflow.editor.ui.dialog.AIChatFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The native AI agent chat: the drawer's entry (AgentChatLauncher) opens its host, which composes
 * the screen and starts loading the space, unless the web agent is forced; a question becomes a
 * user message and a reply that the stream's events fill in; the request carries the composer's
 * options. The view model's network coroutines are queued on a test dispatcher that never runs, so
 * no request leaves the machine.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AgentChatTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Dispatchers.setMain(StandardTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun theEntryOpensTheNativeChatUnlessTheWebAgentIsForced() {
        val chat = AgentChatLauncher.create(context, "space")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, chat).commitNow()
        ShadowLooper.idleMainLooper()

        assertTrue(chat is AgentChatFragment)
        assertTrue((chat.requireView() as ComposeView).hasComposition)
        assertTrue(ViewModelProvider(chat)[AgentChatViewModel::class.java].state.value.loading)

        NativeAgentConfig.preferences(context).edit().putBoolean(NativeAgentGate.KEY_FORCE_WEB, true).commit()

        assertTrue(AgentChatLauncher.create(context, "space") is AIChatFragment)
    }

    private fun event(id: String, seq: Int, type: String, data: String? = null) = JSONObject(
        """{"version":2,"type":"$type","eventId":"$id","seq":$seq,"runId":"r1"${data?.let { ",\"data\":$it" } ?: ""}}"""
    )

    @Test
    fun aQuestionsReplyIsFilledByTheStreamOnceEach() {
        val viewModel = AgentChatViewModel(context)
        viewModel.updateDraft("hello")

        viewModel.send("hello")
        viewModel.onEvent(event("e1", 1, "run.started"))
        viewModel.onEvent(event("e2", 2, "message.delta", """{"text":"Hi "}"""))
        viewModel.onEvent(event("e3", 3, "message.delta", """{"text":"there"}"""))
        viewModel.onEvent(event("e3", 3, "message.delta", """{"text":"there"}"""))
        val running = viewModel.state.value
        viewModel.onEvent(event("e4", 4, "run.completed"))

        assertEquals("", running.draft)
        assertEquals(listOf(true to "hello", false to "Hi there"), running.messages.map { it.isUser to it.text })
        assertEquals("r1", running.messages.last().id)
        assertEquals("r1", running.cancellableRunId)
        assertEquals(AgentStatus.SUCCEEDED, viewModel.state.value.status)
        assertNull(viewModel.state.value.cancellableRunId)
    }

    @Test
    fun theRequestCarriesTheModernAgentsOptionsOnly() {
        val upload = AgentUploadItem("u", "content://x", "a.pdf", 1, "application/pdf", "ready", "art1")
        val modern = AgentChatViewModel.AgentUiState(
            modern = true, networkSearch = true, selectedModel = "m", composerMode = AgentComposerMode.SLIDES,
            slidePageCount = 8, composerSkills = listOf(AgentComposerSkill("slides-skill", "Slides", setOf("slides"))),
            uploads = listOf(upload),
        )

        val option = JSONObject(AgentRequestBuilder.retrieval("s", "c", "q", "text", "en", modern))
        val legacy = JSONObject(AgentRequestBuilder.retrieval("s", "c", "q", "text", "en", modern.copy(modern = false, uploads = emptyList())))

        with(option.getJSONObject("qaQueryOption")) {
            assertEquals("super-graph", getString("agentEngine"))
            assertEquals("slides-skill", getString("preferredSkillId"))
            assertEquals(8, getJSONObject("skillInputs").getJSONObject("slideDesign").getInt("requestedSlideCount"))
            assertEquals("aiModel", getString("qaSearchSource"))
        }
        assertEquals("art1", option.getJSONArray("attachments").getJSONObject(0).getString("artifactId"))
        with(legacy.getJSONObject("qaQueryOption")) {
            assertEquals("legacy", getString("agentEngine"))
            assertEquals(0, getJSONArray("mcpConnectionIds").length())
            assertFalse(has("preferredSkillId"))
        }
        assertFalse(legacy.has("attachments"))
    }
}
