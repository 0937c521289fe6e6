/*
 * Produces effect-filtered copies of sprite bitmaps and caches them per effect and tile number.
 * renderImage is the entry point: it picks the cache for the requested effect and, on a miss,
 * renders through one of the private filters. It then wraps the result in a TiledImage. init must
 * run first for DESTINATION to get its glow overlay, and clearCaches empties every cache so later
 * calls render again.
 */
package com.dalrodor.wyvern

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LightingColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import wyvern.rpc.client.ObjectEffect

object ImageEffects {
    /**
     * There is one cache for each filtered effect, keyed by tile number; any effect missing here
     * is returned unfiltered and uncached.
     */
    private val cacheByEffect = mapOf(
        ObjectEffect.PETRIFICATION to mutableMapOf<Int, TiledImage>(),
        ObjectEffect.DETECT_OBJECT to mutableMapOf(),
        ObjectEffect.BOSS_MONSTER to mutableMapOf(),
        ObjectEffect.DESTINATION to mutableMapOf(),
        ObjectEffect.OUTLINE to mutableMapOf(),
        ObjectEffect.OUTLINED_BOSS to mutableMapOf(),
    )
    /**
     * Stays null if init never ran or decoding failed; renderDestination then returns its source
     * unchanged.
     */
    private var glowImage: Bitmap? = null

    fun init(activity: MainActivity) {
        runCatching {
            glowImage = BitmapFactory.decodeResource(activity.resources, R.drawable.glow, BitmapFactory.Options())
        }
    }

    fun clearCaches() {
        cacheByEffect[ObjectEffect.PETRIFICATION]?.clear()
        cacheByEffect[ObjectEffect.DETECT_OBJECT]?.clear()
        cacheByEffect[ObjectEffect.BOSS_MONSTER]?.clear()
        cacheByEffect[ObjectEffect.DESTINATION]?.clear()
        cacheByEffect[ObjectEffect.OUTLINE]?.clear()
        cacheByEffect[ObjectEffect.OUTLINED_BOSS]?.clear()
    }

    /**
     * A cache hit ignores image, so for a given effect each tile number must always come with the
     * same source bitmap. Any exception while rendering yields the unknown placeholder instead.
     */
    fun renderImage(image: Bitmap, tile: Int, effect: ObjectEffect): TiledImage {
        return runCatching {
            if (tile == ImageCache.UNKNOWN_TILE) return@runCatching ImageCache.unknownImage()
            // This return exits renderImage itself, not just the lambda, so unlisted effects get a
            // fresh, uncached TiledImage of the original bitmap.
            val cache = cacheByEffect[effect] ?: return TiledImage(image)
            cache.getOrPut(tile) {
                val effectImage = when (effect) {
                    ObjectEffect.BOSS_MONSTER -> renderBoss(image)
                    ObjectEffect.DETECT_OBJECT -> renderDetect(image)
                    ObjectEffect.PETRIFICATION -> renderPetrification(image)
                    ObjectEffect.DESTINATION -> renderDestination(image)
                    ObjectEffect.OUTLINE -> renderOutline(image)
                    ObjectEffect.OUTLINED_BOSS -> renderOutlinedBoss(image)
                    else -> image
                }
                TiledImage(effectImage)
            }
        }.getOrElse { ImageCache.unknownImage() }
    }

    /**
     * Uses the same filter as renderBoss but is stored in its own cache map.
     */
    private fun renderOutlinedBoss(image: Bitmap): Bitmap {
        return renderBoss(image)
    }

    /**
     * The lighting filter multiplies each color channel by the matching channel of its first
     * argument and adds zero, leaving alpha as it was.
     */
    private fun renderBoss(image: Bitmap): Bitmap {
        return Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).also { modified ->
            Canvas(modified).drawBitmap(image, Matrix(), Paint().also { paint ->
                paint.colorFilter = LightingColorFilter(0xff7f7f7f.toInt(), 0x00000000)
            })
        }
    }

    /**
     * SRC_IN gives each pixel the filter's solid color while keeping the source alpha, producing a
     * flat silhouette.
     */
    private fun renderDetect(image: Bitmap): Bitmap {
        return Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).also { modified ->
            Canvas(modified).drawBitmap(image, Matrix(), Paint().also { paint ->
                paint.colorFilter = PorterDuffColorFilter(0xffffff00.toInt(), PorterDuff.Mode.SRC_IN)
            })
        }
    }

    /**
     * Zero saturation makes the sprite grayscale and preserves alpha.
     */
    private fun renderPetrification(image: Bitmap): Bitmap {
        return Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888).also { modified ->
            Canvas(modified).drawBitmap(image, 0f, 0f, Paint().also { paint ->
                paint.colorFilter = ColorMatrixColorFilter(ColorMatrix().also { matrix ->
                    matrix.setSaturation(0f)
                })
            })
        }
    }

    private fun renderDestination(src: Bitmap): Bitmap {
        return runCatching {
            val srcWidth = src.width
            val srcHeight = src.height
            val dst = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888)
            // 1. Draw the source image.
            Canvas(dst).drawBitmap(src, 0f, 0f, null)
            // 2. Overlay the glow image.
            val params = computeGlow(srcWidth, srcHeight)
            val w = params.first
            val h = params.second
            // A null glowImage throws here; runCatching then returns src instead of the partly
            // drawn copy.
            Canvas(dst).drawBitmap(glowImage!!, null, Rect(0, 0, w, h), null)
            dst
        }.getOrDefault(src)
    }

    /**
     * Compute the width and height of the glow image: a square whose side
     * is the smaller of the source width and height.
     */
    private fun computeGlow(w: Int, h: Int): Pair<Int, Int> {
        if (w == h) return Pair(w, h)
        return if (w < h) Pair(w, w) else Pair(h, h)
    }

    fun renderOutline(src: Bitmap): Bitmap {
        return runCatching {
            val srcWidth = src.width.toFloat()
            val srcHeight = src.height.toFloat()
            val dst = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
            val halo = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).also {
                it.colorFilter = PorterDuffColorFilter(0xffffc125.toInt(), PorterDuff.Mode.SRC_IN)
            }
            Canvas(dst).run {
                save()
                // For a 32x32 sprite the pivot is (16,16), so the halo spans -8 to 40 and is
                // clipped at the edges. restore keeps the second draw unscaled on top.
                scale(1.5f, 1.5f, srcWidth / 2f, srcHeight / 2f)
                drawBitmap(src, 0f, 0f, halo) // Draw enlarged version with color.
                restore()
                drawBitmap(src, 0f, 0f, null) // Draw regular version at full alpha.
            }
            dst
        }.getOrDefault(src)
    }
}
