/*
 * Three character difficulty levels, declared from easiest to hardest.
 */
package com.dalrodor.wyvern

enum class CharDifficulty {
    EASIER,
    NORMAL,
    HARDER
}
