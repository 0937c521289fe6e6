/*
 * Cuts a bitmap into square TILE_SIZE pieces on demand and caches each piece after it is first
 * cut. An image no more than one tile wide and one tile high keeps no cache, so getPiece returns
 * the whole image.
 */
package com.dalrodor.wyvern

import android.graphics.Bitmap

class TiledImage(img: Bitmap) {
    val image = img

    val width = img.width / TILE_SIZE
    val height = img.height / TILE_SIZE

    /**
     * A bitmap three tiles wide and two tiles high gets six empty slots.
     */
    private val pieces = if (width <= 1 && height <= 1) null else {
        Array<Bitmap?>(width * height) { null }
    }

    fun hasTiles(): Boolean {
        return pieces != null
    }

    fun getPiece(x: Int, y: Int): Bitmap {
        pieces ?: return image
        // Uses a row-major index, so x=1 and y=1 with a width of 3 gives index 4.
        val i = (y * width) + x

        if (i > pieces.size - 1) {
            return image
        } else {
            val piece = pieces[i]
            if (null != piece) return piece
            return extractPieceAtXY(x, y).also {
                pieces[i] = it
            }
        }
    }

    private fun extractPieceAtXY(xOffset: Int, yOffset: Int): Bitmap {
        return Bitmap.createBitmap(image, xOffset * TILE_SIZE, yOffset * TILE_SIZE, TILE_SIZE, TILE_SIZE)
    }
}
