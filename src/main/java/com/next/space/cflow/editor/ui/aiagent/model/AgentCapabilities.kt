/*
 * Decodes a capabilities JSON object into one flat value: agentCli is required and drives the
 * modern flag, sub-sections go to their own type decoders, and task sharing and PPTX support are
 * read as plain booleans.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

internal data class AgentCapabilities(
    val modern: Boolean,
    val attachments: AgentAttachmentPolicy,
    val skills: AgentSkillsCapability,
    val composerSkills: List<AgentComposerSkill>,
    val media: AgentMediaCapability,
    val taskShare: Boolean,
    val supportsPptx: Boolean
) {
    companion object {
        fun decode(json: JSONObject): AgentCapabilities {
            // Only a missing agentCli aborts decoding; the other sections are passed on as
            // nullable.
            val cli = json.obj("agentCli")
                ?: throw IllegalArgumentException("Invalid Agent capabilities")
            val explicitEngines = cli.array("explicitEngines")
            // PPTX needs sandbox.enabled plus an exact "pptx" entry in formats; a missing sandbox
            // or formats array gives false.
            val sandboxSupportsPptx = json.obj("sandbox")?.let { sandbox ->
                val formats = sandbox.array("formats")
                sandbox.optBoolean("enabled") &&
                    (0 until (formats?.length() ?: 0)).any { formats?.optString(it) == "pptx" }
            } ?: false
            // All four checks must pass, with "super-graph" both the selected engine and listed in
            // explicitEngines; an empty list makes it false.
            val modern = cli.str("creditMode") == "metered" &&
                cli.optBoolean("superGraphEnabled") &&
                cli.str("explicitEngine") == "super-graph" &&
                (0 until (explicitEngines?.length() ?: 0)).any { explicitEngines?.optString(it) == "super-graph" }

            return AgentCapabilities(
                modern = modern,
                attachments = AgentAttachmentPolicy.decode(json.obj("attachments")),
                skills = AgentSkillsCapability.decode(json.obj("skillsMarketplace")),
                composerSkills = AgentComposerSkill.decodeList(json),
                media = AgentMediaCapability.decode(json.obj("media")),
                taskShare = json.obj("taskShare")?.optBoolean("enabled") == true,
                supportsPptx = sandboxSupportsPptx
            )
        }
    }
}
