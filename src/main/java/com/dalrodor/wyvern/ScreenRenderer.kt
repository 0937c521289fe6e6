/*
 * Draws a tile-based game view onto an Android Canvas: terrain, terrain borders, moving objects
 * and a lighting layer. A full redraw stores every terrain record in the pipeline's cache in
 * column-major order and then draws borders from that cache. Partial updates read the same cache
 * to repaint only the cells under objects or invalidated regions, then draw the objects on top, so
 * drawAllTerrain has to run first. Lighting is either bitmap-based, with stretched light and dark
 * images blended by Porter-Duff modes, or tiled, with per-tile levels summed from cached radial
 * matrices and drawn as cached shade tiles.
 */
package com.dalrodor.wyvern

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt
import wyvern.rpc.client.AmbientLight
import wyvern.rpc.client.BorderRecord
import wyvern.rpc.client.Light
import wyvern.rpc.client.ObjectEffect
import wyvern.rpc.client.ObjectRecord
import wyvern.rpc.client.PartialScreenUpdate
import wyvern.rpc.client.TerrainRecord
import wyvern.rpc.client.TilePosition
import wyvern.rpc.client.ViewRectangle

class ScreenRenderer(private val pipeline: RenderPipeline, private val mapView: MapView) {

    /**
     * Caps the radius used for tiled lighting, so a light matrix is at most 13 by 13 cells (7 * 2
     * - 1).
     */
    private val MAX_RADIUS = 7
    private val paint = Paint()

    init {
        // Filtering smooths bitmaps that are scaled into their destination rectangles; this shared
        // paint is used for every fully opaque draw.
        paint.flags = paint.flags or Paint.FILTER_BITMAP_FLAG
    }

    /** Full redraw: caches terrain, draws borders */
    fun drawAllTerrain(canvas: Canvas, terrain: List<List<TerrainRecord>>) {
        // The terrain is indexed [column][row], and the height is taken from the first column
        // alone, so every column is expected to have the same length.
        val x = terrain.size
        val y = terrain[0].size

        // Without a cache nothing is drawn at all, not even the tiles.
        val cache = pipeline.cachedTerrain ?: return
        var counter = 0
        for (i in 0 until x) {
            val column = terrain[i]
            for (j in 0 until y) {
                val trec = column[j]
                // Cell (i, j) is stored at i * y + j. drawBorders and redrawAffectedTerrain read
                // it back as i * stride + j with an odd-rounded stride, so the layouts agree only
                // when y equals that stride (view height 10 needs 11 rows).
                cache[counter++] = trec
                drawTile(canvas, trec.tile, i, j)
            }
        }

        val tiledWidth = mapView.viewTileWidth
        val tiledHeight = mapView.viewTileHeight
        // Even view sizes are rounded up to odd, so a 10 by 8 view gets borders over an 11 by 9
        // area.
        val w = if (tiledWidth % 2 == 0) tiledWidth + 1 else tiledWidth
        val h = if (tiledHeight % 2 == 0) tiledHeight + 1 else tiledHeight
        drawBorders(canvas, 0, 0, w, h)
    }

    fun drawObjects(canvas: Canvas, objects: List<ObjectRecord>) {
        for (rec in objects) {
            // A missing alpha becomes 0, which drawTile treats like 100: only 1..99 produce a
            // translucent paint.
            val opacity = if (rec.isSetAlpha) rec.alpha else 0
            var relX = rec.viewXOffset.toInt()
            var relY = rec.viewYOffset.toInt()

            // Offsets arrive as unsigned byte values 0..255; values above 127 are read as
            // negative, so 250 becomes -6 and the object sits left of or above the view.
            if (relX > 127) relX -= 256
            if (relY > 127) relY -= 256

            drawTile(canvas, rec.tile, relX, relY, opacity.toInt(), rec.clip, rec.effect)
        }
    }

    fun drawPartialScreen(canvas: Canvas, update: PartialScreenUpdate) {
        // LinkedHashSet drops duplicate positions while keeping insertion order.
        val terrainUpdateNeeded = LinkedHashSet<TilePosition>()

        if (update.isSetExtraInvalRegions) {
            terrainUpdateNeeded.addAll(update.extraInvalRegions)
        }
        for (rec in update.objects) {
            val pos = TilePosition()
            pos.x = rec.viewXOffset.toInt()
            pos.y = rec.viewYOffset.toInt()
            terrainUpdateNeeded.add(pos)
        }

        // Terrain is repainted first so that the objects drawn next end up on top of it.
        redrawAffectedTerrain(canvas, terrainUpdateNeeded)
        drawObjects(canvas, update.objects)
    }

    /** Draw ambient darkness and lights onto canvas */
    fun drawLights(canvas: Canvas, lights: List<Light>?, ambient: AmbientLight?) {
        if (mapView.tiledLighting) {
            drawTiledLights(canvas, lights.orEmpty(), ambient)
            return
        }
        val ambientAlpha = ambientToAlpha(ambient)
        val destRect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())

        // The black image is stretched over the whole canvas, e.g. DUSK gives 0.45, which is alpha
        // 114.
        if (ambientAlpha > 0) {
            val p = Paint().apply { alpha = (ambientAlpha * 255).toInt() }
            canvas.drawBitmap(mapView.blackImage!!, null, destRect, p)
        }
        val positive = mutableListOf<Light>()
        val negative = mutableListOf<Light>()
        // A light with radius 0 goes into the negative list, and drawLight then gets a zero-sized
        // rectangle for it.
        for (l in lights.orEmpty()) if (l.radius > 0) positive.add(l) else negative.add(l)
        val anyNegative = negative.isNotEmpty()

        // Positive lights are drawn only when there is something to brighten, meaning ambient
        // darkness or at least one darkness light. Negative lights are drawn after them.
        for (l in positive) if (ambientAlpha > 0 || anyNegative) drawLight(canvas, l)
        for (l in negative) drawLight(canvas, l)
    }

    private fun drawLight(canvas: Canvas, light: Light) {
        val isDarkness = light.radius < 0
        val img = if (isDarkness) mapView.darkmapImage!! else mapView.lightmapImage!!
        val absRadius = abs(light.radius.toInt())
        // The image is scaled by radius / 4, so radius 8 doubles it. Its top-left corner sits at
        // the centre of the light's tile.
        val width = img.width * absRadius / 4f
        val height = img.height * absRadius / 4f

        val tileSize = mapView.TILE_SIZE.toFloat()
        val baseX = light.xOffset * tileSize
        val baseY = light.yOffset * tileSize
        val midOffset = tileSize / 2
        val destRect = RectF(baseX + midOffset, baseY + midOffset, baseX + midOffset + width, baseY + midOffset + height)

        // Darkness is blended with OVERLAY at alpha 229 (0.9 * 255). Lights use SRC_IN at full
        // alpha, which keeps the light image only where the canvas already has pixels.
        val mode = if (isDarkness) PorterDuff.Mode.OVERLAY else PorterDuff.Mode.SRC_IN
        val alpha = if (isDarkness) 0.9f else 1.0f
        val p = Paint().apply {
            xfermode = PorterDuffXfermode(mode)
            this.alpha = (alpha * 255).toInt()
        }
        canvas.drawBitmap(img, null, destRect, p)
    }

    private fun ambientToAlpha(level: AmbientLight?): Float {
        // A null or unlisted level gives 0, meaning no ambient darkening.
        return when (level) {
            AmbientLight.DARKNESS -> 0.9f
            AmbientLight.TWILIGHT -> 0.8f
            AmbientLight.GLOOM -> 0.6f
            AmbientLight.DUSK -> 0.45f
            AmbientLight.DIM -> 0.25f
            AmbientLight.SHADED -> 0.15f
            else -> 0f
        }
    }

    private fun drawTiledLights(canvas: Canvas, lights: List<Light>, ambient: AmbientLight?) {
        val anyDarkness = lights.any { it.radius < 0 }
        val ambientAlpha = ambientToAlpha(ambient)
        if (ambientAlpha == 0f && !anyDarkness) return

        val tiledWidth = mapView.viewTileWidth
        val tiledHeight = mapView.viewTileHeight
        // The starting light percentage for every tile, e.g. DIM (0.25) gives 75.
        val start = ((1.0 - ambientAlpha.toDouble()) * 100.0).toInt()
        val base = Array(tiledWidth * tiledHeight) { start }

        for (light in lights) {
            val isDarkness = light.radius < 0
            val adjRadius = min(abs(light.radius.toInt()), MAX_RADIUS)
            val matrix = getLightMatrix(adjRadius)
            val matrixWidth = adjRadius * 2 - 1
            val matrixHeight = matrixWidth
            // The matrix's top-left cell goes one tile right of and below the light's offset, so
            // its centre (index r - 1) lands on xOffset + r.
            val startX = light.xOffset + 1
            val startY = light.yOffset + 1

            for (mj in 0 until matrixHeight) {
                val tjy = mj + startY
                // Cells outside the view are skipped, so a light that is partly off-screen still
                // lights the part that is visible.
                if (tjy < 0 || tjy >= tiledHeight) continue
                for (mi in 0 until matrixWidth) {
                    val tix = mi + startX
                    if (tix < 0 || tix >= tiledWidth) continue
                    var v = matrix[mj * matrixWidth + mi]
                    if (isDarkness) v = -v
                    val tiledIndex = tjy * tiledWidth + tix
                    base[tiledIndex] += v
                }
            }
        }
        for (y in 0 until tiledHeight) {
            for (x in 0 until tiledWidth) {
                val level = base[y * tiledWidth + x]
                // The level is clamped to 0..100 and inverted into a shade alpha: 75 gives 0.25,
                // and 130 gives 0.
                val alpha = (100 - max(0, min(level, 100))) / 100f
                val tile = getShadeTile(alpha)
                // Opacity 100 selects the shared opaque paint, so the translucency comes only from
                // the shade bitmap itself.
                drawTile(canvas, tile, x, y, 100)
            }
        }
    }

    private fun getLightMatrix(radius: Int): Array<Int> {
        // For radius 0 the caller's matrixWidth is -1, so the empty array is never indexed.
        if (radius == 0) return emptyArray()
        val map = mapView.matrices
        // Matrices are cached per radius in mapView.matrices, so each radius is built once.
        val matrix = map[radius]
        if (matrix != null) return matrix
        val mradius = radius * 2 - 1
        val center = mradius / 2
        val radSq = radius * radius
        val newMatrix = Array(mradius * mradius) { 0 }
        for (x in 0 until mradius) {
            val dx2 = (center - x).let { it * it }
            for (y in 0 until mradius) {
                val dy2 = (center - y).let { it * it }
                val hyp = sqrt(dx2 + dy2.toDouble())
                // Each cell is 100 - floor(d² / r² * 100), clamped at 0. For radius 3 (5 by 5) the
                // centre is 100, its direct neighbours are 89, and the corners (d² = 8) are 12.
                newMatrix[y * mradius + x] = max(0, 100 - floor((hyp * hyp) / radSq * 100.0).toInt())
            }
        }
        map[radius] = newMatrix
        return newMatrix
    }

    private fun getShadeTile(alpha: Float): Bitmap {
        // The cache key is the alpha in 1% steps, clamped to 0..100; the bitmap stored for a key
        // is built from the first alpha that maps to it.
        val level = max(min(100, (100 * alpha).toInt()), 0)
        val map = mapView.shades
        val b = map[level]
        if (b != null) return b
        val base = mapView.shadeTile!!
        val width = base.width
        // The bitmap is square and sized by the base tile's width.
        val alphaBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
        val cv = Canvas(alphaBitmap)
        val p = Paint().apply { this.alpha = (alpha * 255).toInt() }
        cv.drawBitmap(base, 0f, 0f, p)
        map[level] = alphaBitmap
        return alphaBitmap
    }

    // Prints the square matrix to stdout
    fun printLightMatrix(matrix: Array<Int>) {
        // The side length is recovered from the size, which works for the square arrays that
        // getLightMatrix builds.
        val side = Math.sqrt(matrix.size.toDouble()).roundToInt()
        val sb = StringBuilder(2500)
        for (y in 0 until side) {
            for (x in 0 until side) {
                sb.append(String.format("%4d", matrix[y * side + x]))
            }
            sb.append("\n")
        }
        println(sb.toString())
    }

    private fun redrawAffectedTerrain(canvas: Canvas, locs: Set<TilePosition>) {
        val cache = pipeline.cachedTerrain ?: return
        val tiledWidth = mapView.viewTileWidth
        val tiledHeight = mapView.viewTileHeight
        // One extra column or row is accepted when the view is offset, which is when a further
        // partial tile is visible.
        val xMax = if (mapView.viewXOffset > 0) tiledWidth + 1 else tiledWidth
        val yMax = if (mapView.viewYOffset > 0) tiledHeight + 1 else tiledHeight
        // The cache is filled column by column, with the odd-rounded height as the stride that
        // drawBorders also uses.
        val stride = if (tiledHeight % 2 == 0) tiledHeight + 1 else tiledHeight

        for (pos in locs) {
            val x = pos.x.toInt()
            val y = pos.y.toInt()
            if (x >= 0 && y >= 0 && x < xMax && y < yMax) {
                val rec = cache[x * stride + y]
                if (rec != null) drawTile(canvas, rec.tile, x, y)
                // Borders are drawn again after the tile, because the tile has just painted over
                // them.
                drawBorders(canvas, x, y, 1, 1)
            }
        }
    }

    private fun drawTile(
        canvas: Canvas,
        tileNumber: Int,
        x: Int,
        y: Int,
        opacity: Int = 100,
        clip: ViewRectangle? = null,
        effect: ObjectEffect? = null
    ) {
        val activity = mapView.activity
        // If the image is missing, a load is requested and the placeholder is drawn at full
        // opacity; if the placeholder is also missing, nothing is drawn.
        val img = ImageCache.getImage(activity, tileNumber, clip, effect) ?: run {
            ImageCache.requestTileOrImage(activity, tileNumber)
            val qmark = ImageCache.qmark ?: return
            drawTile(canvas, qmark, x, y, 100)
            return
        }
        drawTile(canvas, img, x, y, opacity)
    }

    private fun drawTile(canvas: Canvas, tile: Bitmap, x: Int, y: Int, opacity: Int) {
        val tileSize = mapView.TILE_SIZE
        // The rectangle takes the bitmap's own size, so a bitmap larger than a tile spreads right
        // and down from the tile's corner.
        val destRect = RectF(
            x * tileSize.toFloat(),
            y * tileSize.toFloat(),
            x * tileSize.toFloat() + tile.width,
            y * tileSize.toFloat() + tile.height
        )
        // Only 1..99 builds a new paint (50 gives alpha 127); 0, 100 and values out of range use
        // the shared opaque paint.
        val p = if (opacity in 1..99) {
            val op = (opacity.toDouble() / 100.0) * 255.0
            Paint().apply { this.alpha = op.toInt() }
        } else paint
        canvas.drawBitmap(tile, null, destRect, p)
    }

    private fun drawBorders(canvas: Canvas, x: Int, y: Int, width: Int, height: Int) {
        val cache = pipeline.cachedTerrain ?: return
        var tiledWidth = mapView.viewTileWidth
        var tiledHeight = mapView.viewTileHeight
        if (tiledWidth % 2 == 0) tiledWidth++
        if (tiledHeight % 2 == 0) tiledHeight++

        for (j in y until y + height) {
            for (i in x until x + width) {
                // Cells outside the odd-rounded grid, and cells with no border record, are
                // skipped.
                if (i < 0 || j < 0 || i >= tiledWidth || j >= tiledHeight) continue
                val trec = cache[i * tiledHeight + j]
                val br = trec?.borders ?: continue
                drawCellBorders(canvas, br, i, j)
            }
        }
    }

    private fun drawCellBorders(canvas: Canvas, br: BorderRecord, x: Int, y: Int) {
        // An unset neighbour becomes -1 and is looked up like any other tile number.
        val wt = if (br.isSetWestNeighbor) br.westNeighbor else -1
        val nt = if (br.isSetNorthNeighbor) br.northNeighbor else -1
        val et = if (br.isSetEastNeighbor) br.eastNeighbor else -1
        val st = if (br.isSetSouthNeighbor) br.southNeighbor else -1
        val tileSize = mapView.TILE_SIZE
        val destRect = RectF(x * tileSize.toFloat(), y * tileSize.toFloat(), x * tileSize + tileSize.toFloat(), y * tileSize + tileSize.toFloat())

        // The eight half-edge borders are drawn in a fixed order, each one stretched over the
        // whole cell, so later ones overlay earlier ones.
        if (br.isSetWestTopBorder) {
            getBorderForTile(wt, br.westTopBorder)?.let { canvas.drawBitmap(it, null, destRect, paint) }
        }
        if (br.isSetNorthLeftBorder) {
            getBorderForTile(nt, br.northLeftBorder)?.let { canvas.drawBitmap(it, null, destRect, paint) }
        }
        if (br.isSetNorthRightBorder) {
            getBorderForTile(nt, br.northRightBorder)?.let { canvas.drawBitmap(it, null, destRect, paint) }
        }
        if (br.isSetEastTopBorder) {
            getBorderForTile(et, br.eastTopBorder)?.let { canvas.drawBitmap(it, null, destRect, paint) }
        }
        if (br.isSetEastBottomBorder) {
            getBorderForTile(et, br.eastBottomBorder)?.let { canvas.drawBitmap(it, null, destRect, paint) }
        }
        if (br.isSetSouthRightBorder) {
            getBorderForTile(st, br.southRightBorder)?.let { canvas.drawBitmap(it, null, destRect, paint) }
        }
        if (br.isSetSouthLeftBorder) {
            getBorderForTile(st, br.southLeftBorder)?.let { canvas.drawBitmap(it, null, destRect, paint) }
        }
        if (br.isSetWestBottomBorder) {
            getBorderForTile(wt, br.westBottomBorder)?.let { canvas.drawBitmap(it, null, destRect, paint) }
        }
    }

    private fun getBorderForTile(tile: Int, group: Byte): Bitmap? {
        val path = ImageCache.imagePathForTileNumber(tile)
        if (path == null) {
            // An unknown mapping is requested, and the border is left out until it is known.
            ImageCache.requestTileMapping(mapView.activity, tile, null)
            return null
        }
        // Paths under "wiz/" are used as they are, others get the "art/game/" prefix; the name
        // ends in "Border" plus the group number, e.g. "Border3".
        val prefix = if (path.startsWith("wiz/")) "" else "art/game/"
        val fullName = prefix + path + "Border" + group
        return ImageCache.getBorderImage(mapView.activity, path, fullName)
    }
}
