/*
 * Connects the activity to the game server from StandIns and checks the map view by rendering it
 * into a bitmap and comparing pixels with the colour of the expected tile art. Tests send tile
 * mappings, then screen updates built by screen and obj; the client fetches each image into its
 * cache directory, drawing a question mark until the image is there, which is why drawn resends an
 * update until its check passes. Taps are made at tile centres and expected back as "mouse x y"
 * lines. Each test resets StandIns before and after, and waits for the client to see its
 * connection closed before the next test runs.
 */
package com.dalrodor.wyvern

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import java.io.File
import java.security.MessageDigest
import java.time.Duration
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.Host
import standin.StandIns
import wyvern.rpc.client.AmbientLight
import wyvern.rpc.client.BorderRecord
import wyvern.rpc.client.ButtonUpdate
import wyvern.rpc.client.FullScreenUpdate
import wyvern.rpc.client.ImageData
import wyvern.rpc.client.Light
import wyvern.rpc.client.ObjectEffect
import wyvern.rpc.client.ObjectRecord
import wyvern.rpc.client.PartialScreenUpdate
import wyvern.rpc.client.StringMap
import wyvern.rpc.client.TerrainRecord
import wyvern.rpc.client.TilePosition
import wyvern.rpc.client.TileMapping
import wyvern.rpc.client.TileMappings

/** The map (issue 10): screen updates drawn from tiles fetched and cached, taps sent as the tile under them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapTest {
    /**
     * A getter, so each use reads the current game server after a reset.
     */
    private val game get() = StandIns.game()
    /**
     * Tile numbers follow the order in mappings: grass 1, stone 2, wood 3.
     */
    private val grass = 1
    private val stone = 2
    private val wood = 3

    @Before
    fun reset() = StandIns.reset()

    @After
    fun closeConnection() {
        StandIns.reset()
        // Resetting drops the server side; waiting here keeps the closing connection out of the
        // next test.
        Host.waitFor("the client to see the connection closed") { GameState.connector?.isConnected != true }
        Host.settle()
    }

    @Test
    fun screenUpdatesDrawTheFetchedTilesAndATapSendsItsTile() {
        val a = connected()
        val map = a.mMapView!!
        // The client registers an 11 by 11 view, the size screen builds by default.
        assertEquals("11", game.registration()["width"])
        assertEquals("11", game.registration()["height"])
        game.send(8, mappings())
        val update = screen(mapOf(3 to 4 to stone), obj(5, 5, wood).setEffect(ObjectEffect.BOSS_MONSTER),
            obj(6, 6, wood).setEffect(ObjectEffect.OUTLINE))
        game.send(24, update)
        // Nothing is cached yet: the question mark shows while the images come from the file service to the disk.
        Host.waitFor("the question marks") { pixel(map, 3, 4) == qmark(a) }
        Host.waitFor("the images on disk") { listOf("terrain/grass", "terrain/stone", "walls/wood").all { cached(a, it).exists() } }
        assertTrue(StandIns.web().requests().containsAll(listOf("GET /terrain/grass.png", "GET /walls/wood.png")))
        // A boss monster's image is drawn at half brightness; an outline goes around an image, not over it.
        val w = color("walls/wood")
        // Each channel of the wood colour is halved with half.
        val boss = Color.rgb(half(Color.red(w)), half(Color.green(w)), half(Color.blue(w)))
        // Sent again once the images are on disk, so this update can draw them.
        game.send(24, update)
        Host.waitFor("the tiles") {
            // Tile 0,0 is not in the tile map, so it falls back to grass; 6,6's centre keeps the
            // wood colour because the outline stays around the image.
            pixel(map, 3, 4) == color("terrain/stone") && pixel(map, 5, 5) == boss && pixel(map, 0, 0) == color("terrain/grass")
                && pixel(map, 6, 6) == w
        }
        tap(map, 3, 4)
        Host.waitFor("the tap sent") { game.lines().contains("mouse 3 4") }
    }

    @Test
    fun partialScreenRedrawsOnlyWhatItNamesOverTheLastFullScreen() {
        val a = connected()
        val map = a.mMapView!!
        game.send(8, mappings())
        drawn(screen(mapOf(3 to 4 to stone), obj(5, 5, wood))) { pixel(map, 5, 5) == color("walls/wood") }
        // Only the new object at 2,2 and the extra region 5,5 are redrawn: 5,5 loses the wood
        // object of the full screen and shows grass, while 3,4 keeps its stone.
        game.send(52, PartialScreenUpdate().setObjects(listOf(obj(2, 2, wood)))
            .setExtraInvalRegions(setOf(TilePosition().setX(5).setY(5))))
        Host.waitFor("the partial screen") {
            pixel(map, 2, 2) == color("walls/wood") && pixel(map, 5, 5) == color("terrain/grass")
                && pixel(map, 3, 4) == color("terrain/stone")
        }
        // A view scrolled half a tile up repaints a named tile with its own terrain.
        map.viewYOffset = 16
        // With the offset, tile centres fall on whole rows in at's coordinates, so 7f and 4f
        // sample the middles of rows 7 and 4.
        game.send(52, PartialScreenUpdate().setObjects(listOf(obj(7, 7, wood)))
            .setExtraInvalRegions(setOf(TilePosition().setX(3).setY(4))))
        Host.waitFor("the partial screen in the scrolled view") {
            at(map, 7.5f, 7f) == color("walls/wood") && at(map, 3.5f, 4f) == color("terrain/stone")
        }
    }

    @Test
    fun aSlowPinchZoomsTheMapIn() {
        val map = Host.start().mMapView!!
        // Builds a two-pointer event with both pointers 100 pixels down, the first at x 20 and the
        // second gap pixels to its right.
        fun pinch(action: Int, gap: Float) = map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2,
            Array(2) { MotionEvent.PointerProperties().apply { id = it } },
            Array(2) { MotionEvent.PointerCoords().apply { x = 20 + it * gap; y = 100f } }, 0, 0, 1f, 1f, 0, 0, 0, 0))
        pinch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200f)
        // Eighty one-pixel steps spread the pointers from 200 to 280 pixels apart, a ratio of 1.4,
        // and the scale is expected to end above 1.1.
        for (gap in 201..280) pinch(MotionEvent.ACTION_MOVE, gap.toFloat())
        assertTrue("zoomed to ${map.scaleX}", map.scaleX > 1.1f)
    }

    @Test
    fun anUnknownTileShowsTheQuestionMarkAndIsAskedForOnce() {
        val a = connected()
        val map = a.mMapView!!
        game.send(8, mappings())
        // Tile 7 is not among the three mappings, so both cells hold an unknown tile.
        val update = screen(mapOf(1 to 1 to 7, 2 to 2 to 7))
        game.send(24, update)
        // Sent twice so that the count below checks that two updates and two cells still give a
        // single "#tile 7" request.
        game.send(24, update)
        Host.waitFor("the question mark") { pixel(map, 1, 1) == qmark(a) && pixel(map, 2, 2) == qmark(a) }
        // Settling first lets any further request arrive before the count.
        Host.settle()
        assertEquals(1, Collections.frequency(game.lines(), "#tile 7"))
        // Mud is not on the file service: the game server sends it.
        val mud = art("terrain/stone").readBytes()
        // The image data arrives before the mapping that names it, and the mapping carries the md5
        // of those same bytes, so no web request is needed.
        game.send(17, ImageData().setPath("terrain/mud").setData(mud))
        game.send(16, TileMapping().setTile(7).setPath("terrain/mud.png").setMd5(md5(mud)))
        game.send(24, update)
        Host.waitFor("the tile drawn") { pixel(map, 1, 1) == color("terrain/stone") }
        assertFalse(StandIns.web().requests().any { it.contains("mud") })
    }

    @Test
    fun aTapCountsTheViewOffsetAndStartsConnectingWhenNotConnected() {
        val a = connected()
        val map = a.mMapView!!
        // Kept to check that the disconnection leaves the same lightmap object in place.
        val lightmap = GameState.lightmap
        // An empty button list still sets GameState.buttons, giving the disconnection something to
        // clear.
        game.send(112, ButtonUpdate().setButtons(listOf()))
        Host.waitFor("the buttons") { GameState.buttons != null }
        // An even-sized map is drawn half a tile up and left.
        map.viewXOffset = 16
        map.viewYOffset = 16
        val t = map.scaledTileSize()
        // A touch at 2.6 and 3.6 tiles would fall in tile 2,3 with no offsets; with both offsets
        // at 16 it is expected as tile 3,4.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2.6f * t, 3.6f * t, 0))
        Host.waitFor("the tap sent") { game.lines().contains("mouse 3 4") }
        // Offsets are put back so the later tap at 3,4 uses plain centres.
        map.viewXOffset = 0
        map.viewYOffset = 0
        // Counted before the drop, so the new connection shows as one more line starting with "{".
        val registrations = game.lines().count { it.startsWith("{") }
        game.drop()
        Host.waitFor("the disconnection") { !a.isConnected && GameState.connector == null }
        assertNull(GameState.buttons)
        assertSame(lightmap, GameState.lightmap)
        // A tap while disconnected is expected to start a new connection.
        tap(map, 3, 4)
        Host.waitFor("the new connection") { game.connected() && game.lines().count { it.startsWith("{") } > registrations }
    }

    @Test
    fun cachedImagesAreCheckedAgainstTheirMd5s() {
        val a = connected()
        val map = a.mMapView!!
        // An earlier session left grass and a stale stone on disk.
        art("terrain/grass").copyTo(cached(a, "terrain/grass"), true)
        // Grass bytes under stone's name make a cached stone whose md5 will not match its mapping.
        art("terrain/grass").copyTo(cached(a, "terrain/stone"), true)
        game.send(8, mappings())
        val update = screen(mapOf(3 to 4 to stone))
        // The mismatched stone is fetched and replaced, while the matching grass is read from disk
        // without a request.
        drawn(update) { pixel(map, 3, 4) == color("terrain/stone") }
        assertEquals(art("terrain/stone").readBytes().toList(), cached(a, "terrain/stone").readBytes().toList())
        assertFalse(StandIns.web().requests().contains("GET /terrain/grass.png"))
        // Grass gets the md5 "0", which cannot equal the md5 of its cached bytes, so the client is
        // expected to delete it; stone's current md5 keeps its file.
        game.send(21, StringMap().setMappings(mapOf("terrain/grass" to "0", "terrain/stone" to md5(art("terrain/stone").readBytes()))))
        Host.waitFor("the stale grass deleted") { !cached(a, "terrain/grass").exists() }
        drawn(update) { StandIns.web().requests().contains("GET /terrain/grass.png") }
        assertTrue(cached(a, "terrain/stone").exists())
        // Naming stone's file drops it from the cache, so the next update fetches it a second
        // time.
        game.sendString(18, "terrain/stone.png")
        Host.waitFor("the stone dropped") { !cached(a, "terrain/stone").exists() }
        drawn(update) {
            StandIns.web().requests().count { it == "GET /terrain/stone.png" } == 2 && pixel(map, 3, 4) == color("terrain/stone") }
    }

    @Test
    fun bordersAreDrawnAndTheirMd5sAskedForOncePerTerrain() {
        val a = connected()
        val map = a.mMapView!!
        game.send(8, mappings())
        val border = color("art/game/terrain/grassBorder1")
        // Stone at 3,4 with grass to the west and stone at 6,4 with grass to the east; both edges
        // are expected in grassBorder1's colour.
        val update = screen(mapOf(3 to 4 to stone, 6 to 4 to stone), borders = mapOf(
            3 to 4 to BorderRecord().setWestNeighbor(grass).setWestTopBorder(1),
            6 to 4 to BorderRecord().setEastNeighbor(grass).setEastTopBorder(2)))
        drawn(update) { west(map, 3, 4) == border && east(map, 6, 4) == border }
        // The border covers only the edge: the tile's middle keeps the stone colour.
        assertEquals(color("terrain/stone"), pixel(map, 3, 4))
        assertTrue(game.lines().none { it.startsWith("#md5") })
        // The next session reads the border from disk and asks for the md5s of the terrain's borders, once.
        game.drop()
        // Waiting for the connector to clear first makes the tap below start a new connection.
        Host.waitFor("the disconnection") { !a.isConnected && GameState.connector == null }
        tap(map, 0, 0)
        Host.waitFor("the new connection") { game.connected() }
        game.send(8, mappings())
        game.send(24, update)
        game.send(24, update)
        // The expected line is "#md5 " then the 20 grass border paths joined by spaces, with a
        // trailing space from joinToString's postfix.
        val names = (1..20).joinToString(" ", "#md5 ", " ") { "art/game/terrain/grassBorder$it" }
        Host.waitFor("the borders drawn") { west(map, 3, 4) == border && east(map, 6, 4) == border }
        assertTrue(game.lines().contains(names))
        // Two updates and two bordered tiles still give one request for the terrain's border md5s.
        assertEquals(1, game.lines().count { it.startsWith("#md5") })
        // An md5 of "0" cannot match the cached grassBorder1, so the next update fetches it a
        // second time.
        game.send(21, StringMap().setMappings(mapOf("art/game/terrain/grassBorder1" to "0")))
        Host.settle()
        game.send(24, update)
        Host.waitFor("the border fetched again") {
            StandIns.web().requests().count { it == "GET /art/game/terrain/grassBorder1.png" } == 2 }
    }

    @Test
    fun theLightingIsThatOfTheLatestFullScreenAndALightShowsTheTilesUnderItInSmoothOrTiledLighting() {
        val a = connected()
        val map = a.mMapView!!
        val plain = color("terrain/grass")
        game.send(8, mappings())
        drawn(screen(mapOf())) { pixel(map, 0, 0) == plain }
        val update = screen(mapOf()).setAmbient(AmbientLight.DARKNESS)
            .setLights(listOf(Light().setXOffset(3).setYOffset(3).setRadius(2)))
        // In darkness tile 0,0's green falls below a quarter of the plain green, while tile 5,5
        // under the light keeps its full colour.
        drawn(update) { Color.green(pixel(map, 0, 0)) < Color.green(plain) / 4 && pixel(map, 5, 5) == plain }
        // Kept to compare with tiled lighting below.
        val dark = pixel(map, 0, 0)
        // Daylight (neither ambient nor lights) after the darkness, frame after frame.
        drawn(screen(mapOf())) { pixel(map, 0, 0) == plain }
        // Each later full screen with no ambient or lights must keep daylight, checked over two
        // more frames.
        repeat(2) {
            game.send(24, screen(mapOf()))
            Host.settle()
            assertEquals("daylight stays", plain, pixel(map, 0, 0))
        }
        // A dim ambient darkens even tile 5,5.
        drawn(screen(mapOf()).setAmbient(AmbientLight.DIM)) { Color.green(pixel(map, 5, 5)) < Color.green(plain) }
        // Tiled lighting shades whole tiles: the light's middle tile keeps its own colours.
        a.prefs().edit().putBoolean(Config.TILED_LIGHTING_KEY, true).commit()
        // readPreferences applies the setting just committed.
        Config(a).readPreferences()
        // With tiled lighting 5,5 stays plain and 0,0 matches the darkness of smooth lighting
        // exactly.
        drawn(update) { pixel(map, 5, 5) == plain && pixel(map, 0, 0) == dark }
    }

    @Test
    fun aNewMapSizeIsDrawnWholeAfterTheRestart() {
        val a = connected()
        game.send(8, mappings())
        drawn(screen(mapOf())) { pixel(a.mMapView!!, 0, 0) == color("terrain/grass") }
        // Switching to the large map is expected to ask the server for a 13 by 13 view.
        a.prefs().edit().putString(Config.MAP_SIZE_KEY, "large").commit()
        Config(a).readPreferences()
        Host.waitFor("the view request") { game.lines().contains("#view 13 13") }
        // Three seconds of main-looper time let the activity restart; the controller then holds
        // the new activity, so its map view is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val map = Host.controller().get().mMapView!!
        assertEquals(13, map.viewTileWidth)
        // size 13 builds the larger terrain, so tile 12,12 exists.
        drawn(screen(mapOf(12 to 12 to stone), size = 13)) { pixel(map, 12, 12) == color("terrain/stone") }
        tap(map, 12, 12)
        Host.waitFor("the tap sent") { game.lines().contains("mouse 12 12") }
    }

    private fun connected(): MainActivity {
        val a = Host.start()
        // Deletes the art cache so each test starts with nothing on disk.
        File(a.cacheDir, "art").deleteRecursively()
        StandIns.web().addCharacter("map@example.com", "mapper", "human", "barbarian", "M")
        Host.connect(a, "map@example.com", "mapper")
        return a
    }

    /** Sends the update, as a server does every turn, until it shows: its images fetched. */
    private fun drawn(update: FullScreenUpdate, shown: () -> Boolean) {
        // Zero makes the first predicate call send at once.
        var resend = 0L
        Host.waitFor("the screen drawn") {
            if (System.currentTimeMillis() > resend) {
                // Resent at most every 500 ms while waiting, since an update sent before its
                // images are cached draws question marks.
                game.send(24, update)
                resend = System.currentTimeMillis() + 500
            }
            shown()
        }
    }

    /**
     * Rounds c times 127 over 255 to the nearest integer: 200 gives (25400 + 127) / 255 = 100, and
     * 255 gives 127.
     */
    private fun half(c: Int) = (c * 0x7f + 127) / 255

    private fun tap(map: MapView, x: Int, y: Int) {
        val t = map.scaledTileSize()
        // Touches the centre of tile x,y in view pixels, without counting the view offsets.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (x + 0.5f) * t, (y + 0.5f) * t, 0))
        Host.idle()
    }

    /**
     * Source art under stubs/servers/content, read directly for expected colours and md5s.
     */
    private fun art(path: String) = File("stubs/servers/content/$path.png")

    /**
     * Where the client keeps cached art; creating the parents lets tests copy files in before the
     * client does.
     */
    private fun cached(a: MainActivity, path: String) = File(a.cacheDir, "art/game/$path.png").also { it.parentFile.mkdirs() }

    /**
     * The expected colour of an art image is its pixel at 2,16.
     */
    private fun color(path: String) = art(path).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }.getPixel(2, 16)

    /**
     * The question mark's colour is the unknown drawable's pixel at 16,16.
     */
    private fun qmark(a: MainActivity) = BitmapFactory.decodeResource(a.resources, R.drawable.unknown).getPixel(16, 16)

    /**
     * Lowercase hex, two digits per byte.
     */
    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * Gives the three paths tile numbers 1 to 3 in list order, each with the md5 of its art, so
     * the client can check its cache.
     */
    private fun mappings() = TileMappings().setMappings(listOf("terrain/grass", "terrain/stone", "walls/wood")
        .mapIndexed { i, path -> path to TileMapping().setTile(i + 1).setPath(path).setMd5(md5(art(path).readBytes())) }.toMap())

    /**
     * The outer list is indexed by the first number of a key, which tap and pixel treat as x; keys
     * left out get grass.
     */
    private fun screen(tiles: Map<Pair<Int, Int>, Int>, vararg objects: ObjectRecord,
                       borders: Map<Pair<Int, Int>, BorderRecord> = mapOf(), size: Int = 11) = FullScreenUpdate()
        .setTerrain((0 until size).map { i -> (0 until size).map { j ->
            TerrainRecord().setTile(tiles[i to j] ?: grass).also { r -> borders[i to j]?.let { r.setBorders(it) } } } })
        .setObjects(objects.toList())

    /**
     * The record holds object offsets as bytes, so x and y must fit in one.
     */
    private fun obj(x: Int, y: Int, tile: Int) = ObjectRecord().setViewXOffset(x.toByte()).setViewYOffset(y.toByte()).setTile(tile)

    /** The colour the map view shows at the middle of a tile. */
    private fun pixel(map: MapView, x: Int, y: Int) = at(map, (x + 0.5f), (y + 0.5f))

    /** The colours at the middle of a tile's west and east edges. */
    private fun west(map: MapView, x: Int, y: Int) = at(map, x + 0.05f, y + 0.5f)

    /**
     * 0.95 samples just inside the east edge, as 0.05 does for the west.
     */
    private fun east(map: MapView, x: Int, y: Int) = at(map, x + 0.95f, y + 0.5f)

    private fun at(map: MapView, x: Float, y: Float): Int {
        // Renders the whole view into a fresh bitmap on every call, so each sample sees the
        // current state.
        val shot = Bitmap.createBitmap(map.pixelWidth(), map.pixelHeight(), Bitmap.Config.ARGB_8888)
        map.draw(Canvas(shot))
        // Tile coordinates are scaled by scaledTileSize: x 3.5 with tiles of t pixels samples
        // pixel 3.5t.
        return shot.getPixel((x * map.scaledTileSize()).toInt(), (y * map.scaledTileSize()).toInt())
    }
}
