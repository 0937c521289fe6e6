/*
 * Checks the builder's editor dialogs under Robolectric, each opened from a server menu row or by
 * a server message: an RPC command with a thrift struct. Each test starts from Building.start. It
 * changes a dialog through its buttons, check boxes and text fields, then requires the exact
 * command lines the server should get, or a toast when nothing changed. The private helpers keep
 * each step to one line. ok presses the confirm button, waits for each expected command and checks
 * that the dialog is no longer shown.
 */
package com.dalrodor.wyvern.builder

import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.R
import com.dalrodor.wyvern.io.RPCConstants
import org.apache.thrift.TBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.StandIns
import wyvern.rpc.client.ActionList
import wyvern.rpc.client.BuilderArch
import wyvern.rpc.client.BuilderExit
import wyvern.rpc.client.BuilderLocation
import wyvern.rpc.client.BuilderObject
import wyvern.rpc.client.ExitList
import wyvern.rpc.client.ExitProps
import wyvern.rpc.client.GateList
import wyvern.rpc.client.Item
import wyvern.rpc.client.MapProperties
import wyvern.rpc.client.ResizeMapInfo

@RunWith(RobolectricTestRunner::class)
class EditorsTest {
    /** Sends the server message and returns the editor that shows the view id. */
    private fun open(a: MainActivity, command: Byte, message: TBase<*, *>, id: Int): View {
        // The RPCConstants commands are bytes, while the send call takes an Int.
        StandIns.game().send(command.toInt(), message)
        // The root view is the whole dialog window, so later id lookups search the entire editor.
        return Host.await(a, id).rootView
    }

    /**
     * Repeated presses push a field past its bounds, for example 20 presses from width 15 stop at
     * 3.
     */
    private fun View.press(id: Int, times: Int = 1) = repeat(times) { findViewById<View>(id).performClick() }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Each command is waited for on its own, then pending work settles before the check that the
     * dialog has closed. With no commands given, only the closing is checked.
     */
    private fun View.ok(id: Int, vararg commands: String) {
        press(id)
        commands.forEach(Building::sent)
        Host.settle()
        assertFalse(isShown)
    }

    private fun location(map: String, x: Int, y: Int) = BuilderLocation().setMapPath(map).setMapX(x).setMapY(y)

    private fun thing(id: String, x: Int, y: Int) = BuilderObject().setItem(Item().setItemId(id)).setMapX(x).setMapY(y)

    @Test
    fun newMapDialogKeepsItsSizeInBoundsAndSendsTheCreateCommand() {
        val a = Building.start()
        val menu = ActionList().setTitle("Build").setActions(listOf("New map")).setCommands(listOf("#map create"))
        StandIns.game().send(RPCConstants.SEND_BUILDER_MENU.toInt(), menu)
        Building.pick(a, "New map")
        val dialog = Host.await(a, R.id.create_map).rootView
        // The dialog opens at 15 by 12 for 190 gp.
        assertEquals("15 12 190 gp", listOf(R.id.map_width, R.id.map_height, R.id.cost_display).joinToString(" ") { dialog.text(it) })
        dialog.press(R.id.width_down, 20)
        dialog.press(R.id.height_up, 20)
        // Twenty presses down from 15 and up from 12 stop at width 3 and height 25, and the cost
        // follows to 85 gp.
        assertEquals("3 25 85 gp", listOf(R.id.map_width, R.id.map_height, R.id.cost_display).joinToString(" ") { dialog.text(it) })

        dialog.press(R.id.terrain_picker)
        Building.pick(a, "Stone floor")
        assertEquals("Stone floor", dialog.text(R.id.terrain_name))
        assertEquals("385 gp", dialog.text(R.id.cost_display))

        // The create button stays disabled while the name is empty or only spaces.
        assertFalse(dialog.findViewById<View>(R.id.create_map).isEnabled)
        dialog.type(R.id.map_name, "   ")
        assertFalse(dialog.findViewById<View>(R.id.create_map).isEnabled)
        dialog.type(R.id.map_name, "Bob's Keep!")
        // The typed "Bob's Keep!" goes out as bob_s_keep and as Bob's Keep, after the size and the
        // terrain path.
        dialog.ok(R.id.create_map, "#map create bob_s_keep 3 25 arch/terrain/stone Bob's Keep")
        // The menu row's own command is replaced by the dialog's full one, never sent bare.
        assertFalse(StandIns.game().lines().contains("#map create"))
    }

    @Test
    fun mapEditorsSendWhatTheyShow() {
        val a = Building.start()
        // A 4 by 3 map, so the start can range over x 0 to 3 and y 0 to 2.
        val props = MapProperties().setPath("maps/ann/keep").setName("Ann's Keep").setMapWidth(4).setMapHeight(3)
            .setLightLevel(2).setStartX(3).setStartY(0)
        val editor = open(a, RPCConstants.EDIT_MAP_PROPS, props, R.id.set_map_props)
        editor.press(R.id.startx_up)
        // The start x stays at 3 and five presses from y 0 stop at 2, giving the 3 2 in the
        // command.
        editor.press(R.id.starty_up, 5)
        editor.press(R.id.light_up)
        assertEquals(a.getString(R.string.light_dusk), editor.text(R.id.light_level))
        editor.findViewById<CheckBox>(R.id.map_outdoors).isChecked = true
        assertEquals(a.getString(R.string.light_ambient), editor.text(R.id.light_level))
        // Light goes from 2 up to 3. The press down while outdoors leaves it at 3, which the
        // command carries after outdoor.
        editor.press(R.id.light_down)
        editor.ok(R.id.set_map_props, "#map setProps maps/ann/keep 3 2 outdoor 3 Ann's Keep")

        val resize = open(a, RPCConstants.RESIZE_MAP, ResizeMapInfo().setName("keep").setWidth(10).setHeight(8).setTerrainCost(2),
            R.id.resize_map)
        resize.press(R.id.width_down)
        assertEquals("10", resize.text(R.id.new_width))
        // Width cannot go below the old 10, and with the size unchanged the resize button is
        // disabled.
        assertFalse(resize.findViewById<View>(R.id.resize_map).isEnabled)
        resize.press(R.id.width_up)
        resize.press(R.id.height_up, 20)
        assertEquals("11 25", resize.text(R.id.new_width) + " " + resize.text(R.id.new_height))
        // The cost is the new area minus the old one times the terrain cost: 11 × 25 × 2 − 10 × 8
        // × 2 = 390.
        assertEquals(a.getString(R.string.map_cost_fmt, 11 * 25 * 2 - 10 * 8 * 2), resize.text(R.id.cost_display))
        // The old map dragged one tile right goes back inside the grid when the width shrinks again.
        val grid = resize.findViewById<ResizeWidget>(R.id.resizer)
        Building.touch(grid, MotionEvent.ACTION_DOWN)
        Building.touch(grid, MotionEvent.ACTION_MOVE, 20f)
        Building.touch(grid, MotionEvent.ACTION_UP, 20f)
        // A drag of 19 pixels moves the old map one tile right.
        assertEquals(1, grid.tileOffsetX)
        // Shrinking to width 10 pulls the offset back inside, and growing to 11 keeps it at 0, so
        // the command ends 0 0.
        resize.press(R.id.width_down)
        resize.press(R.id.width_up)
        resize.press(R.id.resize_map)
        Building.sent("#map resize keep 11 25 0 0")
    }

    @Test
    fun objectEditorsSendTheirFieldsInCommandOrder() {
        val a = Building.start()
        val chair = thing("77", 4, 5).setShortDesc("chair")
        // The long description is set on the nested item, which the editor shows in long_desc.
        chair.item.desc = "A plain chair."
        val desc = open(a, RPCConstants.EDIT_OBJ_DESC, chair, R.id.short_desc)
        assertEquals("A plain chair.", desc.text(R.id.long_desc))
        desc.type(R.id.short_desc, " oak chair ")
        // The short description is trimmed. Each command carries x, y and the item id before the
        // text.
        desc.ok(R.id.ok_button, "#builder setShortXY 4 5 77 oak chair", "#builder setDescXY 4 5 77 A plain chair.")

        val exit = thing("12", 1, 2).setExitProps(ExitProps().setAutomatic(true).setTeleportMsg("Whoosh"))
        val props = open(a, RPCConstants.EDIT_EXIT_PROPS, exit, R.id.teleport_message)
        assertEquals("Whoosh", props.text(R.id.teleport_message))
        props.findViewById<CheckBox>(R.id.invisible).isChecked = true
        // The flags precede the teleport message.
        props.ok(R.id.ok_button, "#builder setExitPropsXY 1 2 12 true true false Whoosh")

        // An object without an item closes either editor and sends nothing.
        val bare = BuilderObject().setMapX(4).setMapY(5)
        open(a, RPCConstants.EDIT_OBJ_DESC, bare, R.id.short_desc).ok(R.id.ok_button)
        open(a, RPCConstants.EDIT_EXIT_PROPS, bare, R.id.teleport_message).ok(R.id.ok_button)
        // Three set lines in all: two from the chair and one from the exit, none from the bare
        // object.
        assertEquals(3, StandIns.game().lines().count { it.startsWith("#builder set") })
    }

    @Test
    fun teleporterAndLeverEditorsSendTheChosenTargets() {
        val a = Building.start()
        val portal = BuilderExit().setSrc(location("maps/a", 1, 1)).setDest(location("maps/b", 2, 2))
            .setArch(BuilderArch().setPath("arch/exits/portal").setName("Portal"))
        var editor = open(a, RPCConstants.EDIT_TELEPORTER, portal, R.id.set_exit_button)
        assertEquals("Portal maps/b (2, 2)", listOf(R.id.exit_name, R.id.dest_path, R.id.dest_coords).joinToString(" ") { editor.text(it) })
        editor.press(R.id.set_exit_button)
        Host.settle()
        // With the destination unchanged, pressing set only shows a toast and sends no setExit
        // line.
        assertEquals("No change was made", ShadowToast.getTextOfLatestToast())
        assertFalse(StandIns.game().lines().any { it.startsWith("#builder setExit") })

        editor = open(a, RPCConstants.EDIT_TELEPORTER, portal, R.id.set_exit_button)
        editor.press(R.id.change_dest)
        // Changing the destination asks the server for the maps, which answers with
        // LIST_TELEPORTERS.
        Building.sent("#builder destinationMaps")
        val gate = BuilderExit().setSrc(location("maps/c", 5, 6)).setArch(BuilderArch().setPath("arch/exits/gate").setName("Gate")
            .setImage(wyvern.rpc.client.TileMapping().setTile(3).setPath("walls/wood")))
        StandIns.game().send(RPCConstants.LIST_TELEPORTERS.toInt(), ExitList().setTitle("Teleporters").setMapName("maps/c").setExits(listOf(gate)))
        Building.pick(a, "Gate")
        // The chosen exit's source location becomes the new destination.
        assertEquals("maps/c (5, 6)", editor.text(R.id.dest_path) + " " + editor.text(R.id.dest_coords))
        // The command is the source map and position, then the destination map and position.
        editor.ok(R.id.set_exit_button, "#builder setExit maps/a 1 1 maps/c 5 6")

        val gates = GateList().setLever(thing("9", 1, 1))
            .setAllGates(listOf(thing("20", 3, 0).setShortDesc("north gate"), thing("21", 3, 6).setShortDesc("south gate")))
            .setWiredUp(listOf(true, false))
        val list = open(a, RPCConstants.EDIT_LEVER, gates, R.id.options_change).findViewById<ListView>(R.id.popup_listview)
        // Row views are built straight from the adapter; each check box is labelled with a gate's
        // short description and position.
        val boxes = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<CheckBox>(R.id.option_checkbox) }
        assertEquals(listOf("north gate at (3, 0)", "south gate at (3, 6)"), boxes.map { it.text.toString() })
        // The boxes start as wiredUp gives them: the first wired, the second not.
        assertTrue(boxes[0].isChecked && !boxes[1].isChecked)
        boxes[0].isChecked = false
        boxes[1].isChecked = true
        list.rootView.press(R.id.options_change)
        // The lever's x, y and id come first, then each checked gate's x, y and id, each followed
        // by a space: only the south gate here, so "3 6 21 ".
        Building.sent("#builder setLeverTargets 1 1 9 3 6 21 ")
    }
}
