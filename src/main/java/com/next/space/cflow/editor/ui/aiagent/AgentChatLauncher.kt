package com.next.space.cflow.editor.ui.aiagent

import android.content.Context
import androidx.fragment.app.Fragment
import com.next.space.cflow.editor.ui.dialog.AIChatFragment

/**
 * Entry of the AI chat from the drawer and the page navigation.
 *
 * Opens the native agent (AgentChatFragment) when NativeAgentGate allows it, and otherwise the web
 * agent (AIChatFragment), which is also what NativeAgentGate's force-web setting selects.
 */
object AgentChatLauncher {

    fun create(context: Context, spaceId: String): Fragment =
        if (NativeAgentGate.enabled(context)) AgentChatFragment.newInstance(spaceId) else AIChatFragment.newInstance(spaceId)
}
