package com.dalrodor.wyvern

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore
import kotlin.concurrent.thread
import wyvern.rpc.client.AmbientLight
import wyvern.rpc.client.FullScreenUpdate
import wyvern.rpc.client.Light
import wyvern.rpc.client.TerrainRecord

/**
 * Class to queue incoming screen updates and process them nicely.
 */
class RenderPipeline(private val mapView: MapView) {

    private val queue = LinkedBlockingQueue<ScreenUpdate>()
    private val END_THREAD = ScreenUpdate() // poison instance
    private val renderer = ScreenRenderer(this, mapView)

    // Bitmap for the complete rendered display
    var completeScreen: Bitmap? = null

    // Bitmap for compositing during an update.  Swapped with completeScreen.
    private var compositingBitmap: Bitmap? = null

    // Bitmaps for compositing lighting effects:
    // Lighting layer with all lights recently included
    var lightingLayer: Bitmap? = null
    // Backing layer containing the lighting layer with all known lights included
    private var lightingComposite: Bitmap? = null

    val bitmapLock = Semaphore(1)

    private val paint = Paint()

    // A cache of all known terrain records, for drawing partial screens without having to re-get the
    // terrain.
    var cachedTerrain: Array<TerrainRecord?>? = null

    private var lastLights: List<Light>? = null
    private var lastAmbient: AmbientLight? = null

    @Volatile private var keepGoing = true

    /**
     * Bitmaps are reused from GameState when they have the size that the tile dimensions need.
     */
    fun initCaches() {
        resetCachedTerrain()
        // Round the tile dimensions up to odd numbers so the view has a center tile.
        var width = mapView.viewTileWidth
        var height = mapView.viewTileHeight
        // For example a 10 by 7 tile view becomes 11 by 7 tiles, times TILE_SIZE in pixels.
        if (width % 2 == 0) width += 1
        if (height % 2 == 0) height += 1
        val tileSize = mapView.TILE_SIZE
        width *= tileSize
        height *= tileSize

        completeScreen = GameState.lastFullScreen
        if (!fits(completeScreen, width, height)) {
            completeScreen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            GameState.lastFullScreen = completeScreen
        }
        compositingBitmap = GameState.compositingBitmap
        if (!fits(compositingBitmap, width, height)) {
            compositingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            GameState.compositingBitmap = compositingBitmap
        }

        lightingLayer = GameState.lightingLayer
        if (!fits(lightingLayer, width, height)) {
            lightingLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            GameState.lightingLayer = lightingLayer
        }
        lightingComposite = GameState.lightingComposite
        if (!fits(lightingComposite, width, height)) {
            lightingComposite = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            GameState.lightingComposite = lightingComposite
        }
    }

    private fun fits(bitmap: Bitmap?, width: Int, height: Int) =
        bitmap != null && bitmap.width == width && bitmap.height == height

    fun disconnect() {
        completeScreen?.eraseColor(Color.TRANSPARENT)
        compositingBitmap?.eraseColor(Color.TRANSPARENT)
        lightingLayer?.eraseColor(Color.TRANSPARENT)
        lightingComposite?.eraseColor(Color.TRANSPARENT)
    }

    private fun resetCachedTerrain() {
        val viewTileWidth = mapView.viewTileWidth
        val viewTileHeight = mapView.viewTileHeight
        val width = if (viewTileWidth % 2 == 0) viewTileWidth + 1 else viewTileWidth
        val height = if (viewTileHeight % 2 == 0) viewTileHeight + 1 else viewTileHeight
        // Sized with the same odd rounding as the bitmaps, one slot per tile: 11 by 7 tiles gives
        // 77 entries.
        cachedTerrain = arrayOfNulls(width * height)
    }

    fun start() = thread(true, false, null, "render pipeline") {
        while (keepGoing) {
            processQueue()
        }
    }

    fun stop() {
        // The queue is cleared before the marker is put so the thread does not render stale
        // updates, and the marker wakes it if it is blocked in take().
        keepGoing = false
        queue.clear()
        queue.put(END_THREAD)
    }

    @Throws(InterruptedException::class)
    fun put(update: ScreenUpdate) {
        queue.put(update)
    }

    private fun processQueue() {
        val takeUpdate = queue.take()
        // A stale item taken after stop() has cleared keepGoing is dropped too, so nothing is
        // drawn once stopping has begun.
        if (takeUpdate === END_THREAD || !keepGoing) return
        val updates = mutableListOf(takeUpdate)
        // Everything queued since the last take is handled in one pass, so a burst of updates
        // yields one swap and one invalidate.
        queue.drainTo(updates)
        // Partials queued before the last full screen are dropped, since that full screen redraws
        // everything they would have touched.
        val elements = removeRedundantPartials(updates)
        val bitmap = compositingBitmap
        if (bitmap == null) {
            mapView.activity.message("Null compositingBitmap")
            return
        }
        val canvas = Canvas(bitmap)
        val hasFullScreen = elements[0].full != null
        var lightsRedrawn = false
        val partials = if (hasFullScreen) {
            val full = elements[0].full!!
            lightsRedrawn = drawFullScreen(canvas, full)
            elements.subList(1, elements.size)
        } else {
            elements
        }

        // Now layer in any partial updates -- scroll, animation, and existing terrain
        if (!hasFullScreen && partials.isNotEmpty()) {
            copyLastCompleteScreen()
        }
        for (update in partials) {
            try {
                // Only the first element can carry a full screen after trimming, so every element
                // here is expected to have a partial.
                renderer.drawPartialScreen(canvas, update.partial!!)
            } catch (e: OutOfMemoryError) {
                // Catching this allows the app to keep running but the update is lost.
                mapView.activity.handleLowMemory()
            } catch (e: Exception) {
                // Ignore any errors here and hope the next update is more successful.
            }
        }

        // The lighting bitmaps are swapped only when drawFullScreen has refreshed lightingComposite.
        swapBitmaps(lightsRedrawn)
    }

    /**
     * Finds the last full screen update in the `updates` list.  If found at a later position
     * than `updates[0]`, return a sublist beginning with `updates[i]`, where `i` is the last
     * index of the Full Screen.
     *
     * If `updates` contains only partials, or the *first* update in the queue is the last
     * Full Screen, then the original list is returned.
     */
    private fun removeRedundantPartials(updates: List<ScreenUpdate>): List<ScreenUpdate> {
        var index = -1
        for (i in updates.lastIndex downTo 0) {
            if (updates[i].full != null) {
                index = i
                break
            }
        }
        // An index of 0 or -1 means no trimming: the first update is the last full screen, or
        // there are only partials.
        return if (index > 0) {
            updates.subList(index, updates.size)
        } else {
            updates
        }
    }

    /** Returns whether the lights were redrawn into lightingComposite. */
    private fun drawFullScreen(canvas: Canvas, update: FullScreenUpdate): Boolean {
        try {
            // First composite in all terrain
            renderer.drawAllTerrain(canvas, update.terrain)

            // Draw objects on top of the terrain layer.  No lighting needed yet.
            renderer.drawObjects(canvas, update.objects)

            // Only regenerate the lighting layer when the lights have changed
            if (lightsChanged(update)) {
                // The composite is cleared before drawing so lights from the previous set do not
                // remain.
                lightingComposite!!.eraseColor(Color.TRANSPARENT)
                renderer.drawLights(Canvas(lightingComposite!!), update.lights, update.ambient)
                lastLights = update.lights
                lastAmbient = update.ambient
                return true
            }
        } catch (t: Throwable) {
            val trace = StringWriter()
            t.printStackTrace(PrintWriter(trace))
            System.err.println(trace.toString())
        }
        return false
    }

    private fun lightsChanged(update: FullScreenUpdate): Boolean {
        // Ambient light is compared by identity, so an equal but new instance still counts as a
        // change.
        if (lastAmbient !== update.ambient) return true
        val previousLights = lastLights
        val currentLights = update.lights

        // Lights are compared position by position; the same lights in a new order count as
        // changed.
        if (previousLights == null && currentLights == null) return false
        if (previousLights == null || currentLights == null) return true
        if (previousLights.size != currentLights.size) return true
        val differ = currentLights.mapIndexedNotNull { i, light -> if (previousLights[i] != light) light else null }
        return differ.isNotEmpty()
    }

    private fun copyLastCompleteScreen() {
        // The lock keeps completeScreen from being swapped out while it is being copied.
        bitmapLock.acquireUninterruptibly()
        try {
            completeScreen?.let {
                val c = Canvas(compositingBitmap!!)
                val r = RectF(0F, 0F, it.width.toFloat(), it.height.toFloat())
                c.drawBitmap(it, null, r, paint)
            }
        } finally {
            bitmapLock.release()
        }
    }

    /**
     * Swapping references instead of copying pixels means completeScreen always points at a
     * finished frame and the old one is reused for the next composite.
     */
    private fun swapBitmaps(lightsRedrawn: Boolean) {
        bitmapLock.acquireUninterruptibly()
        try {
            val lastFrame = completeScreen
            completeScreen = compositingBitmap
            compositingBitmap = lastFrame
            if (lightsRedrawn) {
                val c = lightingComposite
                lightingComposite = lightingLayer
                lightingLayer = c
            }
        } finally {
            bitmapLock.release()
        }
        // Invalidation is posted after the lock is released, so a redraw that takes the lock can
        // read the new completeScreen.
        mapView.postInvalidate()
    }
}
