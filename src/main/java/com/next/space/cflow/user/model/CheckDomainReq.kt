/*
 * Wraps one domain string; as a plain class, equals compares identity only.
 */
package com.next.space.cflow.user.model

class CheckDomainReq(val domain: String)
