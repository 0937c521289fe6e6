/*
 * A square Android view shows the game map: it sizes itself to the screen, draws the pipeline's
 * most recent composed frame plus a lighting layer, and turns touches into tile commands.
 * computeSizeAndScale must run first, since initialize builds the RenderPipeline, restores cached
 * bitmaps and starts it, and everything else does nothing until then. Server updates go into the
 * pipeline's queue, and onDraw reads the finished frame while holding the pipeline's bitmap lock.
 * Touch coordinates and drawing use the same view offset, so a tapped pixel maps to the tile drawn
 * under it.
 */
package com.dalrodor.wyvern

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dalrodor.wyvern.builder.Builder
import wyvern.rpc.client.FullScreenUpdate
import wyvern.rpc.client.PartialScreenUpdate

class MapView(ctx: Context, attrs: AttributeSet) : View(ctx, attrs) {
    val activity : MainActivity = ctx as MainActivity

    /**
     * Unscaled pixel size of one tile; every on-screen size is this times screenScale.
     */
    val TILE_SIZE = 32

    private val DEFAULT_TILE_WIDTH = 9
    private val DEFAULT_TILE_HEIGHT = 9

    /**
     * Offsets are in unscaled pixels and become screen pixels once multiplied by screenScale.
     */
    var viewXOffset = 0
    var viewYOffset = 0

    var viewTileWidth = DEFAULT_TILE_WIDTH
    var viewTileHeight = DEFAULT_TILE_HEIGHT

    private val DEFAULT_SCREEN_SCALE = 2f
    var screenScale: Float = DEFAULT_SCREEN_SCALE

    var tiledLighting = Config(activity).isTiledLightingEnabled()

    private val paint = Paint()
    private var pipeline: RenderPipeline? = null

    val shades = mutableMapOf<Int, Bitmap>()
    var lightmapImage: Bitmap? = null
    var darkmapImage: Bitmap? = null
    var blackImage: Bitmap? = null

    val matrices = mutableMapOf<Int, Array<Int>>()

    private var originalWidth = 0
    private var originalHeight = 0

    /**
     * Tile coordinates of the last handled touch, so a drag sends one command per new tile.
     */
    private var lastTouchX = -1
    private var lastTouchY = -1

    var showingGridlines = false
    /**
     * Pixels taken from the smaller screen side for a bottom band, nonzero only on widescreen
     * landscape tablets.
     */
    var bbHeight = 0

    var shadeTile: Bitmap? = null

    var zoomEnabled = Config(activity).isZoomEnabled()
    val mScaleDetector: ScaleGestureDetector = ScaleGestureDetector(activity, MyPinchListener())
    var scaleFactor = 1f

    // used for determining tile size and view tile layout
    fun computeSizeAndScale() {
        // Fit the map into a square based on the smaller screen dimension.
        val p = activity.screenSize()
        // A 1080x1920 phone gives 1080.
        val smallest = if (p.x < p.y) p.x else p.y
        fitToSpace(smallest)
    }

    // Does the required computations if the map size is known.
    private fun fitToSpace(smallest: Int) {
        val mapSize = Config(activity).getMapSize()
        val (isTablet, isLandscape, isWidescreen) = Triple(activity.isTablet(), activity.isLandscape(), activity.isWidescreen())
        val bbHeightDenominator = 12
        // Example: a 1200-pixel side on a widescreen landscape tablet reserves 1200 / 12 = 100,
        // leaving 1100.
        bbHeight = if (isTablet && isLandscape && isWidescreen) {
            smallest / bbHeightDenominator
        } else {
            0
        }
        val availableSpace = smallest - bbHeight
        // Tablet 4:3 screens give only part of the smaller dimension to the map view.
        val spaceForMap = if (isTablet && !isWidescreen) {
              if (isLandscape) {
                  val subtractedProp = 0.3 // limits take-up to a square of side 0.7 the smaller dimension
                  (availableSpace * (1 - subtractedProp)).toInt()
              } else {
                  val subtractedProp = TABLET_PORTRAIT_4_3_LEFT
                  (availableSpace * (1 - subtractedProp)).toInt()
              }
          } else availableSpace
        // Example: 1080 pixels for a 9-tile map gives 1080 / 9 / 32 = 3.75, so each tile is drawn
        // 120 pixels wide.
        val scale = spaceForMap * 1.0 / mapSize / TILE_SIZE
        initialize(mapSize, mapSize, scale.toFloat())
    }

    /**
     * The order matters: layout sets minimumWidth before it is saved as the original size, and the
     * pipeline must exist before maybeRestoreState dereferences it and before it is started.
     */
    private fun initialize(tileWidth: Int, tileHeight: Int, screenScale: Float) {
        viewTileWidth = tileWidth
        viewTileHeight = tileHeight
        // Odd-numbered tile extents center naturally, but even-numbered extents must be explicitly
        // centered to avoid falling between tiles. In this case, we compensate with an initial view offset
        // of half a tile.
        if (viewTileWidth % 2 == 0)
            // Example: a width of 10 shifts the view 16 unscaled pixels. An odd extent leaves any
            // earlier offset as it was.
            viewXOffset = TILE_SIZE / 2
        if (viewTileHeight % 2 == 0)
            viewYOffset = TILE_SIZE / 2
        this.screenScale = screenScale
        updateLayout()
        originalWidth = minimumWidth
        originalHeight = minimumHeight
        this.pipeline = RenderPipeline(this)
        maybeRestoreState()
        setOnTouchListener(MyTouchListener())
        pipeline?.start()
    }

    fun maybeRestoreState() {
        tryWithMemoryHandling { pipeline!!.initCaches() }
        tryWithMemoryHandling { createImages() }
    }

    /**
     * Runs func, and on OutOfMemoryError lets the activity free memory and retries once; a second
     * failure calls finishAffinity on the activity.
     */
    private fun tryWithMemoryHandling(func: () -> Unit) {
        try {
            func()
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
            try {
                func()
            } catch (oom2: OutOfMemoryError) {
                activity.finishAffinity()
            }
        }
    }

    private fun createImages() {
        // Only lightmap is checked, so the other three GameState bitmaps are assumed to have been
        // stored with it by the branch below.
        if (GameState.lightmap != null) {
            lightmapImage = GameState.lightmap
            darkmapImage = GameState.darkmap
            blackImage = GameState.ambient
            shadeTile = GameState.shadeTile
        } else {
            val options = BitmapFactory.Options()
            options.inScaled = false // decode at native size, without density scaling
            this.lightmapImage = BitmapFactory.decodeResource(activity.resources, R.drawable.mask_lightmap, options)
            this.darkmapImage = BitmapFactory.decodeResource(activity.resources, R.drawable.mask_darkmap, options)
            this.blackImage = BitmapFactory.decodeResource(activity.resources, R.drawable.mask_ambient, options)
            this.shadeTile = BitmapFactory.decodeResource(activity.resources, R.drawable.shade, options)
            GameState.lightmap = lightmapImage
            GameState.darkmap = darkmapImage
            GameState.ambient = blackImage
            GameState.shadeTile = shadeTile
        }
    }

    fun initConnectionParams(params: MutableMap<String, String>) {
        // round even dimensions up to the next odd number
        var tileWidth = viewTileWidth
        var tileHeight = viewTileHeight
        // Example: a 10x10 view requests 11x11 tiles.
        if (tileWidth %2 == 0) tileWidth += 1
        if (tileHeight %2 == 0) tileHeight += 1
        params["width"] = tileWidth.toString()
        params["height"] = tileHeight.toString()
    }

    private fun updateLayout() {
        // Truncating to whole pixels keeps each tile an integer size: at scale 3.7, 118.4 becomes
        // 118, and 9 tiles give a 1062-pixel square. The height reuses viewTileWidth.
        val tileSize = scaledTileSize().toInt()
        val pixelSize = viewTileWidth * tileSize
        layoutParams = FrameLayout.LayoutParams(pixelSize, pixelSize)
        val mapHolder = activity.findViewById<FrameLayout>(R.id.map_holder)
            if (mapHolder != null) {
                // The parent holder gets the same square so it does not stretch past the map.
                mapHolder.layoutParams = LinearLayout.LayoutParams(pixelSize, pixelSize)
            }
        minimumWidth = pixelSize
        minimumHeight = pixelSize
    }

    fun disconnect(): Unit? = pipeline?.disconnect()

    fun pixelWidth() = minimumWidth

    fun pixelHeight() = minimumHeight

    fun scaledTileSize() = TILE_SIZE * screenScale

    inner class MyTouchListener : OnTouchListener {
        /**
         * The scale detector sees every event first when zoom is on, but the return value always
         * comes from handleClick.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (zoomEnabled) {
                mScaleDetector.onTouchEvent(event)
            }
            return handleClick(event)
        }
    }

    inner class MyPinchListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = detector.scaleFactor

            // An unchanged factor needs no rescaling.
            if (scale == 1.0f)
                return true

            scaleFactor *= scale
            // Zoom is clamped to the range 1x to 5x; the view shows it truncated to two decimals,
            // while small steps add up. Worked example: 1.237 is shown as 1.23.
            scaleFactor = Math.max(1f, Math.min(scaleFactor, 5f))
            val shown = (scaleFactor * 100).toInt() / 100f
            setScaleX(shown)
            setScaleY(shown)
            return true
        }
    }

    fun handleClick(event: MotionEvent): Boolean {
        // Moves go to drag handling, other actions except ACTION_DOWN are rejected, and a press
        // sends exactly one command.
        if (event.getAction() == ACTION_MOVE) {
            return handleDrag(event)
        }

        if (event.getAction() != ACTION_DOWN) {
            return false
        }
        if (connected()) {
            val (x, y) = touchToViewCoords(event.x.toInt(), event.y.toInt())
            lastTouchX = x
            lastTouchY = y
            // In builder mode the tool gets the tile first and a true result suppresses the server
            // mouse command.
            if (activity.isBuilderMode() && activity.builder!!.toolCommand(x, y)) {
                // Local action intercepts other handling (even if it's a noop)
            } else {
                activity.clientCommand("mouse $x $y")
            }
        } else {
            // A tap while disconnected is used to reconnect instead.
            activity.connectOrCommand()
        }
        return true
    }

    private fun handleDrag(event: MotionEvent): Boolean {
        // Only the builder's pencil reacts to drags, and other drags are still consumed.
        if (!activity.isBuilderMode()) {
            return true
        } else if (activity.builder!!.selectedTool != Builder.Tool.PENCIL) {
            return true
        }

        val (x, y) = touchToViewCoords(event.x.toInt(), event.y.toInt())
        if (x != lastTouchX || y != lastTouchY) {
            lastTouchX = x
            lastTouchY = y
            activity.builder!!.toolCommand(x, y)
        }
        return true
    }

    fun touchToViewCoords(x: Int, y: Int): Point {
        // Every tile is drawn from its top-left corner. Given screen coordinates, we compute
        // the position of the containing tile by looking at the adjusted screen position divided
        // by the tile size. The adjustment accounts for the scaled view offset.
        val tileSize = scaledTileSize()
        // Example: at scale 3.75 with offset 16, the 60-pixel shift means a touch at x=50 gives
        // 110 / 120, tile 0, and x=70 gives 130 / 120, tile 1.
        val tileXPos = ((x + viewXOffset * screenScale) / tileSize).toInt()
        val tileYPos = ((y + viewYOffset * screenScale) / tileSize).toInt()
        return Point(tileXPos, tileYPos)
    }

    private fun connected() = activity.isConnected()

    fun getLocationInWin(): Point {
        val point = IntArray(2)
        getLocationInWindow(point)
        val outerX = point[0]
        val outerY = point[1]
        return Point(outerX, outerY)
    }

    override fun onDraw(canvas: Canvas) {
        // Before initialize or after destroy nothing is drawn.
        val pipeline = pipeline ?: return

        // Hold the pipeline's bitmap lock while drawing; drawing errors are ignored.
        pipeline.bitmapLock.acquireUninterruptibly()
        try {
            doDraw(canvas, pipeline)
        } catch (e: Throwable) {
        }
        pipeline.bitmapLock.release()
    }

    private fun doDraw(canvas: Canvas, pipeline: RenderPipeline) {
        // The scaled view offset is applied to the drawing position. In order to synchronize
        // this image with the touched tile position, the same offset is applied in touchToViewCoords().
        val tappable = pipeline.completeScreen
        if (tappable != null) {
            // Negative offsets move the frame up and left by the same scaled amount that
            // touchToViewCoords adds back.
            val left = -(viewXOffset) * screenScale
            val top = -(viewYOffset) * screenScale
            val right = (left + tappable.width * screenScale)
            val bot = (top + tappable.height * screenScale)
            val dst = RectF(left, top, right, bot)
            canvas.drawBitmap(tappable, null, dst, paint)
            // The last frame and lighting layer drawn are also kept in GameState.
            GameState.lastFullScreen = tappable

            // The lighting layer uses the same rectangle so it lines up tile for tile.
            pipeline.lightingLayer?.let {
                canvas.drawBitmap(it, null, dst, paint)
                GameState.lightingLayer = it
            }

            // Gridlines are drawn last so they sit above the lighting.
            if (showingGridlines) {
                drawGridLines(canvas)
            }
        }
    }

    fun destroy() {
        // Clearing the reference turns later draws and updates into no-ops.
        pipeline?.stop()
        pipeline = null
    }

    fun fullScreenUpdate(update: FullScreenUpdate) {
        // Updates are queued for the pipeline and are dropped when no pipeline exists.
        pipeline?.put(ScreenUpdate(full = update))
    }

    fun partialScreenUpdate(update: PartialScreenUpdate) {
        pipeline?.put(ScreenUpdate(partial = update))
    }

    fun showGridLines() {
        // invalidate is called only when the state changes.
        if (showingGridlines)
            return
        showingGridlines = true
        invalidate()
    }

    fun hideGridLines() {
        if (!showingGridlines)
            return
        showingGridlines = false
        invalidate()
    }

    private fun drawGridLines(canvas: Canvas) {
        val paint = Paint()
        paint.color = Color.WHITE // white
        val tileSize = scaledTileSize()
        val width = viewTileWidth
        val height = viewTileHeight
        val screenWidth = width * tileSize
        val screenHeight = height * tileSize
        // Lines mark the left and top edge of each tile from index 0, so a 9-tile map gets 9
        // vertical lines at 0 to 8 tile widths and none on the far right or bottom edge.
        for (xTile in 0 until width) {
            val xPos = xTile * tileSize
            canvas.drawLine(xPos, 0f, xPos, screenHeight, paint)
        }
        for (yTile in 0 until height) {
            val yPos = yTile * tileSize
            canvas.drawLine(0f, yPos, screenWidth, yPos, paint)
        }
    }
}
