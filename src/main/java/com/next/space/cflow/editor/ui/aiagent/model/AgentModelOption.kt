/*
 * Pairs a model's value with the name shown for it.
 */
package com.next.space.cflow.editor.ui.aiagent.model

data class AgentModelOption(val value: String, val showName: String)
