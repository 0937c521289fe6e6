/*
 * Pairs a bitmap callback with a flag that lets it trigger a map redraw.
 */
package com.dalrodor.wyvern

import android.graphics.Bitmap

data class ImageCallback(val callback: (Bitmap) -> Unit, val updateMap: Boolean = false)
