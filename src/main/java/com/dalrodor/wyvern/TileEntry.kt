/*
 * Pairs a text string with an integer tile number.
 */
package com.dalrodor.wyvern

data class TileEntry(val text: String, val tile: Int) {
}
