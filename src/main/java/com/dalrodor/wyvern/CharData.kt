package com.dalrodor.wyvern

/**
 * The Int fields hold Android resource ids, looked up through resources.
 */
data class CharData(
        val display: Int, // res string id for the human display name
        val image: Int, // res drawable id for the image
        val imagePath: String,
        val race: Int, // res string id for plural of race noun
        val gender: Gender,
        val desc: Int, // res string id for fuller description (can be empty)
        val descPrefix: Int, // res string id for descriptive prefix
        val difficulty: CharDifficulty
)
