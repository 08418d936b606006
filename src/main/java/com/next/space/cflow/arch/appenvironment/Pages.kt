/*
 * Groups string identifiers for fixed pages such as the user agreement, privacy policy and help
 * center. Defaults are set in the constructor, and the companion holds two presets that each
 * override a different subset.
 */
package com.next.space.cflow.arch.appenvironment

class Pages(
    val userAgreement: String = "51171168-3fcb-4b14-b359-53a58380da4c",
    val privacyPolicy: String = "29651bee-1323-4f0a-a9ba-535832469fe0",
    val helpCenter: String = "e68380be-23cf-42c4-9b95-23a52713213d",
    val aiSupplementaryTerms: String = "8809dbd7-6c96-47db-a99b-b4d6c7ca4d0a",
    val referencePage: String = "",
    val referenceAdvice: String = "",
    val inviteCollaborate: String = ""
) {

    companion object {

        /**
         * Keeps the default agreement, policy, help and AI-terms identifiers. It fills in the
         * three identifiers that would otherwise be empty.
         */
        internal val internal = Pages(
            referencePage = "c15b6489-60ba-480e-a84b-ad28f9a3f694",
            referenceAdvice = "34d1188d-04b2-4502-a732-ae3b6ec69fb1",
            inviteCollaborate = "a84fff54-ca15-4516-8959-e1b50890dde0"
        )

        internal val global = Pages(
            userAgreement = "2733e0cc-6c6a-423d-9740-296427b702f5",
            privacyPolicy = "4ab3ac80-08b5-4796-a7b6-46db637630d3",
            helpCenter = "ed00d504-90ac-4a3c-9914-2a7edf841d7a",
            aiSupplementaryTerms = "b8a645b4-e528-4a8a-b203-2e9c1a124c73",
        )

        /**
         * Points at the internal preset, so the global preset's identifiers are never returned
         * through this value.
         */
        val current = internal
    }
}
