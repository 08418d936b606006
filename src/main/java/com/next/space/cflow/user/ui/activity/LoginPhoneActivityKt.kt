/*
 * Named accessors for a pair holding a workflow number and its WorkflowExtras.
 */
package com.next.space.cflow.user.ui.activity

internal val Pair<Int, WorkflowExtras>.workflow: Int get() = first

internal val Pair<Int, WorkflowExtras>.authCode: WorkflowExtras get() = second
