package com.dalrodor.wyvern

// DataClasses for gson serialization

data class Character(
    val name : String,
    val race : String,
    val level : Int,
    val image : String,
    val daysToDeletion : Int?
)
