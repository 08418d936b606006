/*
 * Builds the JSON request string for one agent question. `retrieval` fills a qaQueryOption object
 * from the UI state's search toggles, mentioned pages, connections, model and skill choices, then
 * wraps it with the ids, question and language. The two private helpers serve only the skill
 * section. MCP ids, skills, slide design and media models are filled only when modernAgent is set,
 * but mcpConnectionIds is always written, as an empty array otherwise.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerMode
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnectionSelection

import org.json.JSONArray
import org.json.JSONObject

/**
 * Pure helper that serializes [AgentChatViewModel.AgentUiState] together with
 * the question into the JSON request payload, including the `qaQueryOption`
 * envelope.
 */
object AgentRequestBuilder {

    fun retrieval(
        spaceId: String,
        conversationId: String,
        questionId: String,
        question: String,
        language: String,
        st: AgentChatViewModel.AgentUiState
    ): String {
        val qaQueryOption = JSONObject()
            .put("networkSearch", st.networkSearch)
            .put("deepSearch", false)
            .put("qaSearchSource", if (st.workspaceSearch) "all" else "aiModel")
        // Each mentioned page becomes a page block with its id and title, in mentionPages order.
        val searchBlocks = JSONArray()
        st.mentionPages.forEach {
            searchBlocks.put(JSONObject().put("type", "page").put("uuid", it.id).put("name", it.title))
        }
        qaQueryOption.put("searchBlocks", searchBlocks)
        qaQueryOption.put("allowedSources", JSONObject().put("web", st.networkSearch).put("workspace", st.workspaceSearch))
        val mcp = JSONArray()
        if (st.modernAgent) {
            AgentConnectionSelection.valid(st.selectedConnectionIds, st.connections)
                .forEach { mcp.put(it) }
        }
        qaQueryOption.put("mcpConnectionIds", mcp)
        qaQueryOption.put("agentEngine", if (st.modernAgent) "super-graph" else "legacy")
        st.selectedModel?.let { qaQueryOption.put("model", it) }
        if (st.modernAgent) {
            val preferredSkillIds = mutableListOf<String>()
            // The composer mode's skill goes first, so it becomes preferredSkillId, and the check
            // below then adds each selected skill that is not already listed. Example: the mode
            // maps to s2 and selectedSkills is [s1, s2], giving [s2, s1].
            st.composerMode?.let { mode ->
                composerSkillIdFor(mode, st)?.let { cid ->
                    (st.selectedSkills.firstOrNull { it.id == cid }?.id ?: cid)?.let { preferredSkillIds.add(it) }
                }
            }
            st.selectedSkills.forEach { skill -> if (skill.id !in preferredSkillIds) preferredSkillIds.add(skill.id) }
            if (preferredSkillIds.isNotEmpty()) {
                qaQueryOption.put("preferredSkillIds", JSONArray(preferredSkillIds))
                qaQueryOption.put("preferredSkillId", preferredSkillIds.first())
                // A version found on a selected skill wins over one on a runtime skill; the key is
                // left out when neither has a version.
                findSkillVersion(preferredSkillIds.first(), st)?.let { qaQueryOption.put("preferredSkillVersion", it) }
            }
            if (st.composerMode == AgentComposerMode.SLIDES) {
                qaQueryOption.put("composerOutputFormat", st.slideOutputFormat)
                val slideDesign = JSONObject()
                st.slideTemplateId?.let { slideDesign.put("templateId", it) }
                st.slidePageCount?.let { slideDesign.put("requestedSlideCount", it) }
                // skillInputs is added only when a template id or page count is set, so an empty
                // slideDesign is never sent.
                if (slideDesign.length() > 0) qaQueryOption.put("skillInputs", JSONObject().put("slideDesign", slideDesign))
            }
        }
        if (st.modernAgent) {
            st.imageModel?.let { qaQueryOption.put("imageModel", it) }
            st.videoModel?.let { qaQueryOption.put("videoModel", it) }
        }
        val payload = JSONObject()
            .put("spaceId", spaceId)
            .put("conversationId", conversationId)
            .put("questionId", questionId)
            .put("question", question)
            .put("language", language)
            .put("qaQueryOption", qaQueryOption)
        // With no uploads the attachments key is left out entirely rather than sent as an empty
        // array.
        if (st.uploads.isNotEmpty()) {
            payload.put("attachments", JSONArray().also { arr ->
                st.uploads.forEach { arr.put(JSONObject().put("artifactId", it.artifactId)) }
            })
        }
        return payload.toString()
    }

    private fun composerSkillIdFor(mode: AgentComposerMode, st: AgentChatViewModel.AgentUiState): String? {
        // The first composer skill whose composerModes contains the mode key wins. Null means no
        // mode skill leads the preferred list.
        return st.composerSkills.firstOrNull { it.composerModes.contains(mode.key) }?.id
    }

    private fun findSkillVersion(skillId: String, st: AgentChatViewModel.AgentUiState): String? {
        st.selectedSkills.firstOrNull { it.id == skillId }?.version?.let { return it }
        return st.runtimeSkills.firstOrNull { it.id == skillId }?.version
    }
}
