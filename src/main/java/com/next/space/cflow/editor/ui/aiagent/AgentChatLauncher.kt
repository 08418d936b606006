package com.next.space.cflow.editor.ui.aiagent

import androidx.fragment.app.Fragment
import com.next.space.cflow.editor.ui.dialog.AIChatFragment

/**
 * Entry of the AI chat from the drawer and the page navigation.
 *
 * The native agent screen (ui/AgentChatScreen) has no host fragment and no AgentChatViewModel in
 * the tree yet, so every entry opens the web agent (AIChatFragment), the same page
 * NativeAgentGate's force-web setting selects.
 */
object AgentChatLauncher {

    fun create(spaceId: String): Fragment = AIChatFragment.newInstance(spaceId)
}
