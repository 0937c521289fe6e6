/*
 * Holds an OAuth provider name and token, carried inside CreateCharacterRequest.
 */
package com.dalrodor.wyvern

data class Credentials(
    val provider: String,
    val oauthToken: String
)
