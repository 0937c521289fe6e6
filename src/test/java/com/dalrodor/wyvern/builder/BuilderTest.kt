/*
 * Drives MainActivity's builder mode under Robolectric and checks what the screen shows and which
 * command lines reach the game server. Every test begins with Building.start. It resets StandIns,
 * signs ann in when needed and picks her from the character list. It then waits for the
 * connection, enters builder mode from the button1 menu and returns once arch tiles show. The
 * tests tap tiles, the map and tool buttons through touch, then wait on StandIns.game().lines()
 * with sent. They compare builder paths, titles and the resource ids that backgrounds were created
 * from.
 */
package com.dalrodor.wyvern.builder

import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.lankton.flowlayout.FlowLayout
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.R
import com.dalrodor.wyvern.io.RPCConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.StandIns
import wyvern.rpc.client.ActionList
import wyvern.rpc.client.BuilderArch

/** Ann, connected, in builder mode; what the builder tests do with the screen. */
internal object Building {
    fun start(): MainActivity {
        StandIns.reset()
        StandIns.web().addCharacter("ann@example.com", "ann", "human", "human_m", "M")
        // Host.await is given two ids here, and the id of the view it returns picks whether a
        // sign-in is needed first.
        val a = Host.start()
        // After the first sign-in of this JVM the sign-in library remembers ann and the list comes straight up.
        if (Host.await(a, R.id.google_sign_in_button, R.id.popup_listview).id == R.id.google_sign_in_button) {
            Host.signIn(a, "ann@example.com")
        }
        val list = Host.await(a, R.id.popup_listview) as ListView
        Host.waitFor("ann in the list") { Host.row(list, "ann") != null }
        // The wait above guarantees the row exists, so the !! cannot fail here.
        Host.row(list, "ann")!!.performClick()
        // Both conditions are needed: the pane text alone does not show that StandIns.game() has
        // the connection that later commands travel on.
        Host.waitFor("the connection") { Host.pane(a).contains("Connected to server.") && StandIns.game().connected() }
        menu(a, R.id.button1, a.getString(R.string.enter_builder))
        Host.waitFor("the arch/ tiles") { tiles(a).isNotEmpty() }
        return a
    }

    /** Presses a button that opens a list popup and picks the row labelled row. */
    fun menu(a: MainActivity, button: Int, row: String) {
        a.findViewById<View>(button).performClick()
        pick(a, row)
    }

    fun pick(a: MainActivity, row: String) {
        // The row may show only after the popup opens, so pick waits for it, clicks it and then
        // lets the resulting work settle.
        Host.waitFor("a menu row $row") { rowOf(a, row) != null }
        rowOf(a, row)!!.performClick()
        Host.settle()
    }

    /**
     * Searches the popup list of every window and returns the first row with that text, or null
     * when none has it. This lets pick work whichever window holds the menu.
     */
    private fun rowOf(a: MainActivity, text: String) =
        Host.windows(a).mapNotNull { it.findViewById<ListView>(R.id.popup_listview) }.firstNotNullOfOrNull { Host.row(it, text) }

    fun tiles(a: MainActivity): List<ArchItem> {
        val flow = a.findViewById<FlowLayout>(R.id.flow_layout)
        // Each FlowLayout child is a frame holding an ArchItem under arch_item. The result keeps
        // the flow's order, which the tests compare element by element.
        return (0 until flow.childCount).map { flow.getChildAt(it).findViewById(R.id.arch_item) }
    }

    /** Taps the tile of path and waits until the listing it opens shows. */
    fun open(a: MainActivity, path: String) {
        // A lone ACTION_UP is enough to open a tile, as the wait on builder.path confirms. If no
        // tile has the path, first throws.
        touch(tiles(a).first { it.json!!.optString("path") == path }, MotionEvent.ACTION_UP)
        Host.waitFor("the listing of $path") { a.builder!!.path == path }
    }

    fun touch(v: View, action: Int, x: Float = 1f, y: Float = 1f) {
        // Down time and event time are both 0 and there is no meta state. The default point (1, 1)
        // lies just inside the view's top-left corner. Host.idle then runs the work the touch
        // queued.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        Host.idle()
    }

    /**
     * The check matches whole lines, so a server line that only begins with command does not
     * count.
     */
    fun sent(command: String) = Host.waitFor("the server to get \"$command\"") { StandIns.game().lines().contains(command) }

    fun title(a: MainActivity) = a.findViewById<TextView>(R.id.builder_title).text.toString()

    /**
     * Robolectric's shadow gives the resource id the background drawable was created from, which
     * the tests compare with R.drawable ids.
     */
    fun drawable(v: View) = shadowOf(v.background).createdFromResId
}

@RunWith(RobolectricTestRunner::class)
class BuilderTest {
    /**
     * This checks only the view's own visibility, unlike isShown, which also needs every ancestor
     * visible.
     */
    private fun visible(a: MainActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun buildingAWallAsANewUser() {
        val a = Building.start()
        assertFalse(visible(a, R.id.hud_left) || visible(a, R.id.server_output) || a.buttonBar.getScroller().isShown)
        assertTrue(visible(a, R.id.builder_main) && visible(a, R.id.small_serverout) && visible(a, R.id.arch_preview))
        // The top level lists exactly these two folders, in this order.
        assertEquals(listOf("arch/terrain/", "arch/walls/"), Building.tiles(a).map { it.json!!.optString("path") })

        Building.open(a, "arch/walls/")
        assertEquals("Walls", Building.title(a))
        // Destructuring takes the first two tiles; their parents are the frames whose backgrounds
        // the next two lines compare.
        val (doors, wood) = Building.tiles(a)
        assertEquals(R.drawable.item_frame_translucent, Building.drawable(doors.parent as View))
        assertEquals(R.drawable.item_frame_clear, Building.drawable(wood.parent as View))

        Building.touch(wood, MotionEvent.ACTION_UP)
        assertEquals("Wooden wall", a.findViewById<TextView>(R.id.item_name).text.toString())
        assertEquals("Cost: 10 gp", a.findViewById<TextView>(R.id.arch_cost).text.toString())
        val map = a.mMapView!!
        // With tile size s, the down at (s/2, s/2) falls in column 0, row 0, so the pencil sends 0
        // 0 with the chosen arch.
        val tile = map.scaledTileSize()
        Building.touch(map, MotionEvent.ACTION_DOWN, tile / 2, tile / 2)
        Building.sent("#builder pencil 0 0 arch/walls/wood")
        // A move to 3s/4 stays in column 0, while 3s/2 crosses into column 1. The count of two
        // pencil lines shows the move within the same tile sent nothing.
        Building.touch(map, MotionEvent.ACTION_MOVE, tile * 3 / 4, tile / 2)
        Building.touch(map, MotionEvent.ACTION_MOVE, tile * 3 / 2, tile / 2)
        Building.sent("#builder pencil 1 0 arch/walls/wood")
        assertEquals(2, StandIns.game().lines().count { it.startsWith("#builder pencil") })

        a.onBackPressed()
        Host.settle()
        // Back from a folder one level below the top returns to the top, whose title is the plain
        // builder string.
        assertEquals(a.getString(R.string.builder), Building.title(a))
        a.findViewById<View>(R.id.builder_exit).performClick()
        Host.settle()
        // Exiting restores exactly the views that entering builder mode hid.
        assertTrue(visible(a, R.id.hud_left) && visible(a, R.id.server_output) && a.buttonBar.getScroller().isShown)
        assertFalse(visible(a, R.id.builder_main))
    }

    @Test
    fun backGoesUpOneLevelAndTopFoldersStraightToArch() {
        val a = Building.start()
        Building.open(a, "arch/walls/")
        Building.open(a, "arch/walls/doors/")
        assertEquals("Doors", Building.title(a))
        // Back goes up one level, from doors to walls.
        a.onBackPressed()
        Host.settle()
        assertEquals("arch/walls/", a.builder!!.path)
        assertEquals("Walls", Building.title(a))
        // The builder_back button from a top folder goes straight to arch/, and back at arch/
        // leaves the path unchanged.
        a.findViewById<View>(R.id.builder_back).performClick()
        Host.settle()
        assertEquals("arch/", a.builder!!.path)
        a.onBackPressed()
        Host.settle()
        assertEquals("arch/", a.builder!!.path)
        assertEquals(a.getString(R.string.builder), Building.title(a))

        // A failed listing leaves the builder where it was; listings seen once come from memory.
        StandIns.web().fail("content", 500)
        Building.touch(Building.tiles(a).first { it.json!!.optString("path") == "arch/terrain/" }, MotionEvent.ACTION_UP)
        Host.waitFor("the error toast") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.builder_error) }
        assertEquals("arch/", a.builder!!.path)
        Building.open(a, "arch/walls/")
        Building.open(a, "arch/walls/doors/")
        // Each path appears once, in order of first visit: the second visits to walls and doors
        // made no request. Terrain is last because its failed request was still logged. Only "GET
        // " is stripped, so any other request stays out of this list.
        assertEquals(listOf("/arch/", "/arch/walls/", "/arch/walls/doors/", "/arch/terrain/"),
            StandIns.web().requests().map { it.removePrefix("GET ") }.filter { it.startsWith("/arch/") })
    }

    @Test
    fun toolsToggleAndSendTheirCommands() {
        val a = Building.start()
        val map = a.mMapView!!
        // With tile size s, at is 2.5s, so taps land in tile (2, 2), matching the 2 2 in each
        // expected command.
        val at = map.scaledTileSize() * 5 / 2
        fun tap() = Building.touch(map, MotionEvent.ACTION_DOWN, at, at)
        val pencil = a.findViewById<View>(R.id.builder_pencil)
        val eraser = a.findViewById<View>(R.id.builder_eraser)
        val dropper = a.findViewById<View>(R.id.builder_dropper)

        // The pencil with nothing chosen leaves the tap to the game.
        pencil.performClick()
        assertEquals(R.drawable.tab_right_active, Building.drawable(pencil))
        tap()
        Building.sent("mouse 2 2")
        eraser.performClick()
        // Choosing the eraser returns the pencil to its plain tab, so only one tool is active at a
        // time.
        assertEquals(listOf(R.drawable.tab_right, R.drawable.tab_left_active), listOf(pencil, eraser).map(Building::drawable))
        tap()
        Building.sent("#builder eraser 2 2")
        // This drag reaches x = 5s, column 5. The final count of one eraser line shows the drag
        // sent no eraser command.
        Building.touch(map, MotionEvent.ACTION_MOVE, at * 2, at)
        dropper.performClick()
        assertEquals(R.drawable.tab_left, Building.drawable(eraser))
        tap()
        Building.sent("#builder dropper 2 2")
        // Pressing the active tool again switches it off rather than keeping it.
        dropper.performClick()
        assertEquals(Builder.Tool.NONE, a.builder!!.selectedTool)
        assertEquals(R.drawable.tab_left, Building.drawable(dropper))
        // Undo is sent even with no tool selected.
        a.findViewById<View>(R.id.builder_undo).performClick()
        Building.sent("#builder undo")

        // The server chooses an arch, then takes every tool away.
        StandIns.game().send(RPCConstants.SELECT_ARCHETYPE.toInt(), BuilderArch().setPath("arch/terrain/stone").setName("Stone floor"))
        Host.waitFor("the preview") { a.findViewById<TextView>(R.id.item_name).text.toString() == "Stone floor" }
        // The cost view stays hidden for this arch, which the message gives no cost.
        assertFalse(a.findViewById<View>(R.id.arch_cost).isShown)
        pencil.performClick()
        tap()
        Building.sent("#builder pencil 2 2 arch/terrain/stone")
        StandIns.game().sendBare(RPCConstants.DESELECT_ALL_TOOLS.toInt())
        Host.waitFor("no tool") { a.builder!!.selectedTool == Builder.Tool.NONE }
        assertEquals(R.drawable.tab_right, Building.drawable(pencil))
        // Only the first tap, when the pencil had no arch chosen, reached the game as a mouse
        // line.
        assertEquals(1, StandIns.game().lines().count { it.startsWith("mouse") })
        assertEquals(1, StandIns.game().lines().count { it.startsWith("#builder eraser") })
    }

    @Test
    fun settingsShowTheServersMenuAfterTheGridlines() {
        val a = Building.start()
        // Each action label is matched with the command at the same index.
        val menu = ActionList().setTitle("Build").setActions(listOf("Save the map")).setCommands(listOf("#map save"))
        // The settings button only asks the server for its menu; the popup appears once
        // SEND_BUILDER_MENU arrives.
        a.findViewById<View>(R.id.builder_settings).performClick()
        Building.sent("#builder menu")
        StandIns.game().send(RPCConstants.SEND_BUILDER_MENU.toInt(), menu)
        Building.pick(a, "Save the map")
        Building.sent("#map save")

        // The menu is resent before each pick, since picking a row closes the popup. Its gridline
        // row reads show or hide according to the current state.
        StandIns.game().send(RPCConstants.SEND_BUILDER_MENU.toInt(), menu)
        Building.pick(a, a.getString(R.string.show_gridlines))
        assertTrue(a.mMapView!!.showingGridlines)
        StandIns.game().send(RPCConstants.SEND_BUILDER_MENU.toInt(), menu)
        Building.pick(a, a.getString(R.string.hide_gridlines))
        assertFalse(a.mMapView!!.showingGridlines)
    }
}
