/*
 * Pairs a menu item's label text with the bitmap shown beside it.
 */
package com.dalrodor.wyvern

import android.graphics.Bitmap

data class MenuEntry(val text: String, val image: Bitmap)
