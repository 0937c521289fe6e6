package com.dalrodor.wyvern

// Data class for character creation
data class CreateCharacterRequest(
    val name: String,
    val email: String,
    val race: String,
    val image: String,
    val sex: String,
    val credentials: Credentials
)
