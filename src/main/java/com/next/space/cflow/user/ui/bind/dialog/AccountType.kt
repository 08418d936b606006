/*
 * Two-value enum distinguishing phone accounts from email accounts.
 */
package com.next.space.cflow.user.ui.bind.dialog

enum class AccountType {
    PHONE, EMAIL
}
