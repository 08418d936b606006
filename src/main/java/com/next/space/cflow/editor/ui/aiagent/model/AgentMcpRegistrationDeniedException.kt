/*
 * Thrown for a denied registration code, so IllegalArgumentException handlers also catch it.
 */
package com.next.space.cflow.editor.ui.aiagent.model

class AgentMcpRegistrationDeniedException :
    IllegalArgumentException("Authorization registration denied")
