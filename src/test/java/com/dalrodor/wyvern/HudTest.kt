package com.dalrodor.wyvern

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import java.io.File
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.StandIns
import wyvern.rpc.client.ButtonInfo
import wyvern.rpc.client.ButtonUpdate
import wyvern.rpc.client.ClientAction
import wyvern.rpc.client.LoadInfo
import wyvern.rpc.client.MissionState
import wyvern.rpc.client.MissionUpdate
import wyvern.rpc.client.RangeInfo
import wyvern.rpc.client.StatUpdate
import wyvern.rpc.client.TileMapping

/** The HUD (issue 11): button bar, firepad, look and range buttons, compass and gauges. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HudTest {
    private val game get() = StandIns.game()

    @Before
    fun reset() = StandIns.reset()

    @After
    fun closeConnection() {
        StandIns.reset()
        // Comparing with != true also passes when the connector is null, not only when it reports
        // a closed connection.
        Host.waitFor("the client to see the connection closed") { GameState.connector?.isConnected != true }
        Host.settle()
    }

    @Test
    fun theHudSendsWhatItsButtonsAreForAndShowsWhatTheServerSends() {
        val a = connected()
        // Sent under command 112: two titled buttons, a button with an art path, a blank button,
        // and button 5 with a title and the remove flag.
        game.send(112, ButtonUpdate().setButtons(listOf(ButtonInfo().setNumber(1).setTitle("72 105"),
            ButtonInfo().setNumber(2).setTitle("X"), ButtonInfo().setNumber(3).setPath("walls/wood"),
            ButtonInfo().setNumber(4).setBlank(true), ButtonInfo().setNumber(5).setTitle("Y").setRemove(true))))
        val bar = a.buttonBar
        // The image has arrived once the button's centre pixel equals pixel (16,16) of the stub
        // art for walls/wood.
        Host.waitFor("the button images") { center(bar.buttons[2]) == color("walls/wood") }
        // Button 1's title "72 105" is shown as "Hi". The path and blank buttons show no text,
        // while the removed button 5 and the untouched button 6 show their numbers.
        assertEquals(listOf("Hi", "X", "", "", "5", "6"), bar.buttons.take(6).map { it.text.toString() })
        bar.buttons[0].performClick()
        bar.buttons[0].performLongClick()
        // A click sends "button-bar-1" and a long click "button-bar config 1"; sent accepts them
        // in either order.
        sent("button-bar-1", "button-bar config 1")

        val pad = openFirepad(a)
        // The pad is five scaled map tiles wide.
        assertEquals(5 * a.mMapView!!.scaledTileSize().toInt(), pad.width)
        // A touch at 90% of the width and half the height lies right of centre, so it fires east.
        touch(pad, MotionEvent.ACTION_DOWN, pad.width * 0.9f, pad.height / 2f)
        sent("fire e")
        touch(a.firepadButton, MotionEvent.ACTION_DOWN, 1f, 1f)
        // Touching the firepad button while the pad is open closes it, leaving no popup.
        assertNull(a.firepadButton.popup)

        // A tap on the eye shows the ground on a phone; a drag onto the map looks at the tile under the cursor.
        val look = a.findViewById<EyeDrop>(R.id.look_button)
        touch(look, MotionEvent.ACTION_DOWN, 1f, 1f)
        touch(look, MotionEvent.ACTION_UP, 1f, 1f)
        // With the default configuration, a tap on the eye opens a popup list.
        Host.await(a, R.id.popup_listview)
        // Dropped over the middle of tile (4,5), the look cursor names tile (3,4).
        dragOntoMap(a, look, 4, 5)
        sent("#lookxy 3 4")

        game.send(120, StatUpdate().setHp(30).setMaxHp(60))
        game.send(103, MissionUpdate().setAngle(45.0).setState(MissionState.OFFSCREEN))
        val hp = a.findViewById<HealthGauge>(R.id.hp_gauge)
        Host.waitFor("the stats and mission") { hp.text == "30/60" && a.compass().visibility == View.VISIBLE }
        // The needle is turned by minus the mission angle: 45 gives -45. An offscreen mission also
        // makes the compass visible.
        assertEquals(-45f, a.compass().findViewById<View>(R.id.compass_needle).rotation)
    }

    @Test
    fun theFirepadFiresTowardTheSectorTouched() {
        val a = connected()
        val pad = openFirepad(a)
        // r is the pad's radius, taken from its width as if the pad were square.
        val r = pad.width / 2f
        // Outside the pad's circle a touch does nothing.
        touch(pad, MotionEvent.ACTION_DOWN, 1f, 1f)
        // For deg = 0, 45, …, 315, the test touches 0.8r from the centre at deg + 20 degrees. y is
        // subtracted because screen y grows downward. For example deg 90 touches at 110 degrees,
        // inside the north sector.
        for (deg in 0 until 360 step 45) {
            val rad = Math.toRadians(deg + 20.0)
            touch(pad, MotionEvent.ACTION_DOWN, (r + 0.8 * r * Math.cos(rad)).toFloat(), (r - 0.8 * r * Math.sin(rad)).toFloat())
        }
        val fired = listOf("fire e", "fire ne", "fire n", "fire nw", "fire w", "fire sw", "fire s", "fire se")
        // The test waits for the last shot, then compares every fire line in order, which also
        // shows the corner touch fired nothing.
        Host.waitFor("the shots") { game.lines().contains("fire se") }
        assertEquals(fired, game.lines().filter { it.startsWith("fire") })
    }

    @Test
    fun anUnlockedFirepadHeldDownIsDraggedAndKeepsItsPlace() {
        val a = connected()
        val fb = a.firepadButton
        touch(fb, MotionEvent.ACTION_DOWN, 1f, 1f)
        val pad = fb.view.findViewById<Firepad>(R.id.firepad)
        // With the pad unlocked, holding the button down turns on movement mode, in which the
        // pad's centre shows the move_firepad drawable.
        Host.waitFor("the movement mode") { pad.width > 0 && center(pad) == resource(a, R.drawable.move_firepad) }
        touch(fb, MotionEvent.ACTION_UP, 1f, 1f)
        val r = pad.width / 2f
        touch(pad, MotionEvent.ACTION_DOWN, r, r)
        touch(pad, MotionEvent.ACTION_MOVE, r + 40, r + 50)
        touch(pad, MotionEvent.ACTION_UP, r + 40, r + 50)
        // Dragging from the centre by (40,50) saves an offset of (40,50), read back through a new
        // Config.
        assertEquals(Point(40, 50), Config(a).getFirepadPos())

        // Locked, a held pad stays a firepad.
        touch(fb, MotionEvent.ACTION_DOWN, 1f, 1f)
        // The preference is committed and then read by Config, so the lock holds before the next
        // press.
        a.prefs().edit().putBoolean(Config.FIREPAD_UNLOCKED_KEY, false).commit()
        Config(a).readPreferences()
        touch(fb, MotionEvent.ACTION_DOWN, 1f, 1f)
        // Queued work runs several times while the button stays down, so the held pad has time to
        // change mode if it were going to.
        repeat(4) { Host.settle() }
        touch(fb, MotionEvent.ACTION_UP, 1f, 1f)
        assertEquals(resource(a, R.drawable.sword_firepad), center(pad))
        // At 1.9r along the middle row the touch is right of centre and inside the circle, so it
        // fires east.
        touch(pad, MotionEvent.ACTION_DOWN, r * 1.9f, r)
        sent("fire e")
    }

    @Test
    fun theLookAndRangeCursorsNameTheTileUnderThem() {
        val a = connected()
        val range = a.findViewById<RangeButton>(R.id.button10)
        touch(range, MotionEvent.ACTION_DOWN, 1f, 1f)
        touch(range, MotionEvent.ACTION_UP, 1f, 1f)
        // A tap on the range button asks the server for the ready menu.
        sent("#ready-menu")
        // The cursor is drawn a tile up and left of the finger.
        dragOntoMap(a, range, 1, 1)
        dragOntoMap(a, range, 10, 10)
        dragOntoMap(a, a.findViewById(R.id.look_button), 10, 1)
        // Tiles (1,1), (10,10) and (10,1) come out as 0 0, 9 9 and 9 0: one tile up and one tile
        // left of the drop point.
        sent("#firexy 0 0", "#firexy 9 9", "#lookxy 9 0")
    }

    @Test
    fun theRangeButtonShowsTheReadiedItem() {
        val a = connected()
        val range = a.findViewById<RangeButton>(R.id.button10)
        // Tile 9 is unknown to the client, so it requests "#tile 9" and shows ImageCache.qmark
        // until the tile arrives. The "#spell " prefix is stripped from the readied name.
        game.send(107, RangeInfo().setTile(9).setDesc("#spell fireball"))
        sent("#tile 9")
        assertSame(ImageCache.qmark, (range.drawable as BitmapDrawable).bitmap)
        assertEquals("fireball", a.mSpellDisplay.readied)
        val wood = art("walls/wood").readBytes()
        // The mapping carries the MD5 of the stub file's bytes as lowercase hex.
        game.send(16, TileMapping().setTile(9).setPath("walls/wood.png").setMd5(md5(wood)))
        Host.waitFor("the readied item's image") { center(range) == color("walls/wood") }
        // Tile -1 shows the ready-weapon icon, and a description without the spell prefix clears
        // the readied spell.
        game.send(107, RangeInfo().setTile(-1).setDesc("bow"))
        Host.waitFor("the ready-weapon icon") {
            (range.drawable as BitmapDrawable).bitmap.sameAs(ImageCache.getImageResource(a, R.drawable.icon_ready_weapon))
        }
        assertNull(a.mSpellDisplay.readied)
    }

    @Test
    fun theCompassShowsTheMissionState() {
        val a = connected()
        val compass = a.compass()
        val base = compass.findViewById<ImageView>(R.id.compass_base)
        val needle = compass.findViewById<ImageView>(R.id.compass_needle)
        game.send(103, MissionUpdate().setAngle(30.0).setState(MissionState.ATTACK))
        Host.waitFor("the compass") { compass.visibility == View.VISIBLE && needle.rotation == -30f }
        // In the attack state the needle shows compass_sword at -30 while the base stays unturned.
        assertTrue(shown(needle).sameAs(a.decode(R.drawable.compass_sword)))
        assertEquals(0f, base.rotation)
        // Talking turns the base; an angle out of range points east.
        game.send(103, MissionUpdate().setAngle(400.0).setState(MissionState.TALK))
        // In the talk state the base turns to -90. The needle stays at 0 for an angle of 400 and
        // shows compass_figure, and the base shows compass_base_dot.
        Host.waitFor("the talk mission") { base.rotation == -90f }
        assertEquals(0f, needle.rotation)
        assertTrue(shown(needle).sameAs(a.decode(R.drawable.compass_figure)))
        assertTrue(shown(base).sameAs(a.decode(R.drawable.compass_base_dot)))
        game.send(103, MissionUpdate().setAngle(0.0).setState(MissionState.DISABLED))
        // The disabled state hides the compass and clears GameState.compassVisible.
        Host.waitFor("the compass hidden") { compass.visibility == View.GONE }
        assertFalse(GameState.compassVisible)
    }

    @Test
    fun theGaugesFollowTheStats() {
        val a = connected()
        val hp = a.findViewById<HealthGauge>(R.id.hp_gauge)
        val food = a.findViewById<BarGauge>(R.id.food_gauge)
        val tnl = a.findViewById<XpGauge>(R.id.tnl_gauge)
        val load = a.findViewById<LoadGauge>(R.id.load_gauge)
        // XP 11111 within a level running from 10000 to 30000 gives progress 11111 − 10000 = 1111
        // and max 30000 − 10000 = 20000. The text shows 30000 − 11111 = 18889 as "18.89K".
        game.send(120, StatUpdate().setHp(30).setMaxHp(60).setFood(50).setMaxFood(100)
            .setXp(11111).setXpForLevel(30000).setXpForCurrentLevel(10000))
        // This update carries hp only, yet max hp 60 and the food values from the first message
        // remain.
        game.send(120, StatUpdate().setHp(20))
        Host.waitFor("the stats") { hp.text == "20/60" }
        assertEquals(listOf(20, 60), listOf(hp.progress, hp.max))
        assertEquals("50/100", food.text)
        assertEquals(listOf(1111, 20000, "18.89K"), listOf(tnl.progress, tnl.max, tnl.text))
        // At the next level the gauge counts quest points.
        game.send(120, StatUpdate().setXp(30000).setXpForLevel(30000).setXpForCurrentLevel(10000))
        game.send(120, StatUpdate().setQpForLevel(7))
        Host.waitFor("the quest points") { tnl.text == "7 QP" }
        // Both progress and max become the 7 quest points.
        assertEquals(listOf(7, 7), listOf(tnl.progress, tnl.max))
        game.send(108, LoadInfo().setName("pack").setLoad(5000).setEncumbered(10000).setBurdened(20000)
            .setStrained(30000).setImmobilized(40000))
        Host.waitFor("the load") { load.max == 40000 }
        // Progress is the immobilized value minus the load, 40000 − 5000 = 35000.
        assertEquals(listOf(35000, "11/22 lb"), listOf(load.progress, load.text))

        // Petrification shows over poison; each is undone by its own stop.
        val looks = listOf(109 to 0xFF43A047, 3 to 0xFF9E9E9E, 4 to 0xFF43A047, 6 to 0xFFD32F2F, 5 to 0xFF43A047,
            110 to 0xFFD32F2F)
        // Codes above 100 go out bare; the others go out as a ClientAction opcode under command
        // 124. After each one, the health gauge pixel at x = 3, half height, must equal the listed
        // ARGB value.
        for ((code, colour) in looks) {
            if (code > 100) game.sendBare(code) else game.send(124, ClientAction().setOpcode(code))
            Host.waitFor("the health gauge of $code") { shot(hp).getPixel(3, hp.height / 2) == colour.toInt() }
        }
    }

    @Test
    fun clientActionsRunACommandShowAnErrorAndOpenTheLeaderboards() {
        val a = connected()
        // Opcode 7 sends its data as a command, opcode 8 shows it as a toast, and opcode 2 opens a
        // leaderboards popup.
        game.send(124, ClientAction().setOpcode(7).setData("say hello"))
        sent("say hello")
        game.send(124, ClientAction().setOpcode(8).setData("That name is taken."))
        Host.waitFor("the error") { ShadowToast.getTextOfLatestToast() == "That name is taken." }
        game.send(124, ClientAction().setOpcode(2))
        Host.waitFor("the leaderboards") { a.activePopups.any { it is Leaderboards && it.isShowing } }
    }

    @Test
    fun theButtonsComeBackWhenTheBarIsRebuiltInLandscape() {
        val a = connected()
        game.send(112, ButtonUpdate().setButtons(listOf(ButtonInfo().setNumber(2).setTitle("82"))))
        // The title "82" is shown on button 2 as "R".
        Host.waitFor("the button") { a.buttonBar.buttons[1].text.toString() == "R" }
        a.prefs().edit().putString(Config.BUTTON_BAR_POS_KEY, "right").commit()
        RuntimeEnvironment.setQualifiers("+land")
        // A new activity under the added landscape qualifier, with the bar preference already set
        // to the right.
        val turned = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()
        assertEquals("R", turned.buttonBar.buttons[1].text.toString())
        val widgets = turned.findViewById<LinearLayout>(R.id.main_widgets)
        // The rebuilt bar still has button 2's text and sits as the vertical scroller, the third
        // child of main_widgets.
        assertEquals(2, widgets.indexOfChild(turned.findViewById(R.id.button_bar_vscroller)))
    }

    private fun connected(): MainActivity {
        val a = Host.start()
        // Clears the art cache before connecting, so images are loaded from what this test's
        // server sends.
        File(a.cacheDir, "art").deleteRecursively()
        StandIns.web().addCharacter("hud@example.com", "hudson", "human", "barbarian", "M")
        Host.connect(a, "hud@example.com", "hudson")
        return a
    }

    private fun openFirepad(a: MainActivity): Firepad {
        touch(a.firepadButton, MotionEvent.ACTION_DOWN, 1f, 1f)
        touch(a.firepadButton, MotionEvent.ACTION_UP, 1f, 1f)
        val pad = a.firepadButton.view.findViewById<Firepad>(R.id.firepad)
        // The pad is usable only once its popup shows and layout has given it a width.
        Host.waitFor("the firepad") { a.firepadButton.popup?.isShowing == true && pad.width > 0 }
        return pad
    }

    /** Drags from the button onto the map, letting go over the middle of map tile (x, y). */
    private fun dragOntoMap(a: MainActivity, button: View, x: Int, y: Int) {
        val map = a.mMapView!!
        val t = map.scaledTileSize()
        // Window positions of the button and the map; the release point is given in the button's
        // own coordinates.
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        val mapAt = IntArray(2).also { map.getLocationInWindow(it) }
        touch(button, MotionEvent.ACTION_DOWN, 1f, 1f)
        // A move first, so the gesture is a drag rather than a tap.
        touch(button, MotionEvent.ACTION_MOVE, 20f, 20f)
        // Tile centre in map pixels, plus the map's offset, minus the button's: with t = 32 and x
        // = 4, the x becomes 144 + mapAt[0] − at[0].
        touch(button, MotionEvent.ACTION_UP, (x + 0.5f) * t + mapAt[0] - at[0], (y + 0.5f) * t + mapAt[1] - at[1])
    }

    private fun sent(vararg commands: String) =
        Host.waitFor("the server to get $commands") { game.lines().containsAll(commands.toList()) }

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        // Every event uses down time and event time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        Host.idle()
    }

    /**
     * Draws the view into a new bitmap of its own size; createBitmap throws for a width or height
     * of zero, so the view must be laid out first.
     */
    private fun shot(v: View) = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }

    private fun center(v: View) = shot(v).let { it.getPixel(it.width / 2, it.height / 2) }

    private fun shown(v: ImageView) = (v.drawable as BitmapDrawable).bitmap

    private fun art(path: String) = File("stubs/servers/content/$path.png")

    /**
     * Reference colour: pixel (16,16) of the decoded stub art file.
     */
    private fun color(path: String) = art(path).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }.getPixel(16, 16)

    private fun resource(a: MainActivity, id: Int) = a.decode(id).let { it.getPixel(it.width / 2, it.height / 2) }

    /**
     * Lowercase hex, two digits per byte.
     */
    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
