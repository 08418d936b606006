/*
 * Declares an empty class with no members or behavior.
 */
package com.next.space.cflow.editor.permission

class PermissionSetListener
