/*
 * Holds pageEnter, which takes a page uuid, a success flag and an optional failure reason that
 * defaults to null.
 */
package com.next.space.cflow.tracker

object PageTracker {
  fun pageEnter(uuid: String, isSuccess: Boolean, failReason: String? = null) {
  }
}
