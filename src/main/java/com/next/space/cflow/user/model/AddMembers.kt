/*
 * Wrapper that holds a list of SpaceAiMembers in its members field.
 */
package com.next.space.cflow.user.model

class AddMembers(val members: List<SpaceAiMembers>)
