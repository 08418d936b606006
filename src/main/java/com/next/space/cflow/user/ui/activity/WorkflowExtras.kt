/*
 * Carries an optional auth code and password; both default to null.
 */
package com.next.space.cflow.user.ui.activity

internal class WorkflowExtras constructor(
    val auth: LoginPhoneActivity.AuthCode? = null,
    val password: String? = null
)
