/*
 * Immutable pairing of a text value with an image string.
 */
package com.dalrodor.wyvern

data class ImageEntry(val text: String, val image: String)
