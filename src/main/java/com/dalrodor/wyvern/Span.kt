/*
 * One piece of styled text that can optionally carry a bitmap image.
 */
package com.dalrodor.wyvern

import android.graphics.Bitmap

import wyvern.rpc.client.TextStyle

data class Span(
    val text: String?,
    val style: TextStyle?,
    val img: Bitmap? = null
) {}
