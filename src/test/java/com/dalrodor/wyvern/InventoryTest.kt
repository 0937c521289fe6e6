package com.dalrodor.wyvern

import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import org.apache.thrift.TBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.Host
import standin.StandIns
import wyvern.rpc.client.Charm
import wyvern.rpc.client.InvAddModify
import wyvern.rpc.client.InvDisplay
import wyvern.rpc.client.InvInfo
import wyvern.rpc.client.InvRemove
import wyvern.rpc.client.InvResend
import wyvern.rpc.client.Item
import wyvern.rpc.client.ItemListView
import wyvern.rpc.client.RangeInfo
import wyvern.rpc.client.Rarity
import wyvern.rpc.client.TileMapping

/** Issue 12: inventory, ground, bags, item commands, spells and the look button. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InventoryTest {
    /**
     * Replaced by rebuilt(), so later steps and tearDown use the resumed instance.
     */
    private lateinit var a: MainActivity

    @Before
    fun connect() {
        StandIns.reset()
        StandIns.web().addCharacter(EMAIL, "corwin", "elf", "elven_male", "male")
        a = Host.start()
        Host.connect(a, EMAIL, "corwin")
    }

    @After
    fun disconnect() {
        Host.disconnect(a)
    }

    @Test
    fun inventoryItemTapAsksForItsCommandsAndSendsTheChosenOne() {
        // Three items whose names, tiles, ids, rarities and charms are lists matched by position.
        send(72, InvResend().setDisplay(InvDisplay.INVENTORY).setNames(listOf("dagger (wielded)", "ring", "apple"))
            .setTiles(listOf(7, 7, 7)).setItemIds(listOf(11, 12, 13))
            .setRarities(listOf(Rarity.COMMON, Rarity.UNIQUE, Rarity.COMMON))
            .setCharms(listOf(Charm.NORMAL, Charm.NORMAL, Charm.CURSED)))
        Host.waitFor("the inventory") { a.mInvDisplay.items.size == 3 }
        a.findViewById<View>(R.id.button3).performClick()
        val list = Host.await(a, R.id.popup_listview) as ListView
        assertEquals(a.getString(R.string.inventory), title(list))
        // The wielded dagger is italic and gold. The unique ring keeps plain type in the unique
        // colour, and the cursed apple is drawn in the cursed colour.
        assertTrue(label(list, 0).typeface.isItalic)
        assertFalse(label(list, 1).typeface.isItalic)
        assertEquals(ContextCompat.getColor(a, R.color.gold), label(list, 0).currentTextColor)
        assertEquals(ContextCompat.getColor(a, R.color.unique), label(list, 1).currentTextColor)
        assertEquals(ContextCompat.getColor(a, R.color.cursed), label(list, 2).currentTextColor)
        // Tile 7 is unknown, so the client asks the server for it.
        sent("#tile 7")
        send(16, TileMapping().setTile(7).setPath("terrain/grass").setMd5("0"))
        // Once the mapping arrives, the apple row's image becomes a 32-pixel-wide bitmap.
        Host.waitFor("the tile image") {
            ((row(list, 2).findViewById<ImageView>(R.id.poplist_image).drawable as BitmapDrawable).bitmap).width == 32
        }

        row(list, 2).performClick()
        // Tapping the apple asks for the commands of item id 13; the InvInfo reply lists eat and
        // drop in a popup.
        sent("#commands inv 13")
        send(73, InvInfo().setDisplay(InvDisplay.INVENTORY).setItemId(13).setName("apple").setCommands(listOf("eat", "drop")))
        pick("eat")
        sent("sel inv id=13 eat")
    }

    @Test
    fun addModifyRemoveAndResendKeepTheServersOrder() {
        send(72, resend(InvDisplay.INVENTORY, "a", "b"))
        a.findViewById<View>(R.id.button3).performClick()
        val list = Host.await(a, R.id.popup_listview) as ListView
        shows(list, "a", "b")
        // Index 1 inserts c before b.
        send(70, add(InvDisplay.INVENTORY, 1, "c"))
        shows(list, "a", "c", "b")
        send(70, add(InvDisplay.INVENTORY, -1, "d"))
        send(70, add(InvDisplay.INVENTORY, 9, "e"))
        // Both -1 and 9, which is past the end, append the item.
        shows(list, "a", "c", "b", "d", "e")
        send(70, add(InvDisplay.INVENTORY, 0, "A").setReplace(true))
        // With replace set, index 0 overwrites a instead of inserting.
        shows(list, "A", "c", "b", "d", "e")
        // Removing index 2 drops b. Index 7 is past the end and leaves the list as it was.
        send(71, InvRemove().setDisplay(InvDisplay.INVENTORY).setIndex(2))
        send(71, InvRemove().setDisplay(InvDisplay.INVENTORY).setIndex(7))
        send(70, add(InvDisplay.GROUND, -1, "rock"))
        shows(list, "A", "c", "d", "e")
        // The ground add lands in the ground display only.
        Host.waitFor("the ground item") { a.mGroundDisplay.items.map { it.name } == listOf("rock") }
        send(72, resend(InvDisplay.INVENTORY, "z"))
        // A resend replaces the whole list.
        shows(list, "z")
    }

    @Test
    fun groundAndBagItemsSendTheirCommands() {
        send(72, resend(InvDisplay.GROUND, "rock"))
        Host.waitFor("the ground") { a.mGroundDisplay.items.size == 1 }
        // Without the tablet panes, tapping the look button opens the ground list, titled ground.
        tap(a.findViewById(R.id.look_button))
        val ground = Host.await(a, R.id.popup_listview) as ListView
        assertEquals(a.getString(R.string.ground), title(ground))
        row(ground, 0).performClick()
        // Ground items get ids from 1 in resend order.
        sent("#commands gnd 1")
        send(73, InvInfo().setDisplay(InvDisplay.GROUND).setItemId(1).setName("rock").setCommands(listOf("kick")))
        pick("kick")
        sent("sel gnd id=1 kick")
        a.dismissAllPopups()

        send(72, resend(InvDisplay.BAG, "gem").setBagId(5))
        // A bag resend with bag id 5 opens its list directly, and each request names the bag
        // before the item id.
        pick("gem")
        sent("#commands bag 5 1")
        send(73, InvInfo().setDisplay(InvDisplay.BAG).setItemId(1).setName("gem").setCommands(listOf("take")).setBagId(5))
        pick("take")
        sent("sel bag 5 id=1 take")

        a.findViewById<View>(R.id.button1).performClick()
        pick(a.getString(R.string.enter_builder))
        Host.settle()
        // Each pass picks a builder tool, taps the builder eyedrop and picks rock. The dropper is
        // clicked a second time in the last pass, which expects the commands request instead of
        // the dropper line.
        for ((tool, command) in listOf(R.id.builder_eraser to "#builder eraser ground 1",
                R.id.builder_dropper to "#builder dropper ground 1", R.id.builder_dropper to "#commands gnd builder 1")) {
            a.findViewById<View>(tool).performClick()
            tap(a.findViewById(R.id.builder_eyedrop))
            pick("rock")
            sent(command)
            a.dismissAllPopups()
        }
    }

    @Test
    fun spellsPopUpAsAnItemListOnAPhone() {
        a.findViewById<View>(R.id.button4).performClick()
        sent("#spells")
        send(111, spells())
        pick("Heal")
        // The shared command's %1 is replaced by the picked item's description.
        sent("#spell-actions Heal")
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun tabletPanesShowSpellsInventoryAndGround() {
        // With tablet panes the client asks for spells on connect, without a button press.
        sent("#spells")
        send(111, spells())
        send(107, RangeInfo().setTile(-1).setDesc("#spell Heal"))
        val spellList = a.findViewById<ListView>(R.id.spell_items)
        // The readied spell is labelled "(readied)", and no popup is opened for the list.
        Host.waitFor("the readied spell") { (0 until spellList.adapter.count).map { text(spellList, it) } == listOf("Fireball", "Heal (readied)") }
        assertTrue(a.activePopups.isEmpty())
        spellList.performItemClick(spellList.getChildAt(0), 0, 0)
        sent("#spell-actions Fireball")

        send(72, resend(InvDisplay.INVENTORY, "bow"))
        send(72, resend(InvDisplay.GROUND, "log"))
        val inv = a.findViewById<ListView>(R.id.inv_items)
        val ground = a.findViewById<ListView>(R.id.ground_items)
        Host.waitFor("the panes") { inv.adapter.count == 1 && ground.adapter.count == 1 }
        row(inv, 0).performClick()
        sent("#commands inv 1")
        row(ground, 0).performClick()
        sent("#commands gnd 1")
        tap(a.findViewById(R.id.look_button))
        // On a tablet the look button sends look instead of opening the ground list.
        sent("look")
    }

    @Test
    fun inventorySurvivesRebuiltViews() {
        send(72, resend(InvDisplay.INVENTORY, "a", "b"))
        Host.waitFor("the inventory") { a.mInvDisplay.items.size == 2 }
        // The activity is rebuilt twice, once before and once after an add, and the list still
        // holds all three items in order.
        a = rebuilt()
        send(70, add(InvDisplay.INVENTORY, -1, "c"))
        Host.waitFor("the added item") { a.mInvDisplay.items.size == 3 }
        a = rebuilt()
        a.findViewById<View>(R.id.button3).performClick()
        shows(Host.await(a, R.id.popup_listview) as ListView, "a", "b", "c")
    }

    private fun rebuilt(): MainActivity {
        a.restart()
        Host.settle()
        // The restarted instance is found as the only activity in the resumed stage.
        return ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single() as MainActivity
    }

    private fun spells() = ItemListView().setTitle("Spells").setItems(listOf(Item().setDesc("Fireball").setTile(3),
        Item().setDesc("Heal").setTile(4))).setSharedCommand("#spell-actions %1")

    /**
     * Every item gets tile 1, and ids run from 1 to the number of names.
     */
    private fun resend(display: InvDisplay, vararg names: String) = InvResend().setDisplay(display)
        .setNames(names.toList()).setTiles(names.map { 1 }).setItemIds(names.indices.map { it + 1 })

    /**
     * Every added item has id 50; the index is narrowed to a Short for the message.
     */
    private fun add(display: InvDisplay, index: Int, name: String) =
        InvAddModify().setDisplay(display).setName(name).setTile(1).setIndex(index.toShort()).setItemId(50)

    private fun send(command: Int, message: TBase<*, *>) = StandIns.game().send(command, message)

    private fun sent(line: String) = Host.waitFor("the server to get \"$line\"") { StandIns.game().lines().contains(line) }

    private fun shows(list: ListView, vararg names: String) =
        Host.waitFor("the list ${names.toList()}") { (0 until list.adapter.count).map { text(list, it) } == names.toList() }

    /**
     * Uses the laid-out child when there is one; otherwise the adapter builds a new row view for
     * position i.
     */
    private fun row(list: ListView, i: Int): View = if (list.childCount > i) list.getChildAt(i) else list.adapter.getView(i, null, list)

    private fun label(list: ListView, i: Int): TextView = row(list, i).findViewById(R.id.poplist_text)

    private fun text(list: ListView, i: Int) = label(list, i).text.toString()

    /**
     * The title is looked up in the popup's root view, outside the list itself.
     */
    private fun title(list: ListView) = list.rootView.findViewById<TextView>(R.id.popup_list_title).text.toString()

    private fun pick(text: String) {
        Host.waitFor("a row \"$text\"") {
            // Waits across all windows until some popup list has a row with the text.
            Host.windows(a).any { w -> w.findViewById<ListView>(R.id.popup_listview)?.let { Host.row(it, text) } != null }
        }
        // Clicks in the first popup list that has the row.
        val list = Host.windows(a).mapNotNull { it.findViewById<ListView>(R.id.popup_listview) }.first { Host.row(it, text) != null }
        Host.row(list, text).performClick()
        Host.idle()
    }

    private fun tap(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2f, 2f, 0))
        // A tap at (2,2) whose up event comes 50 milliseconds after the down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2f, 2f, 0))
        Host.idle()
    }

    companion object {
        const val EMAIL = "cor@mail.example"
    }
}
