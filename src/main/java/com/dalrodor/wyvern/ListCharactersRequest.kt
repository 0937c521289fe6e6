/*
 * An immutable value pairing an email address with its credentials.
 */
package com.dalrodor.wyvern

data class ListCharactersRequest(val email: String, val credentials: Credentials)
