package com.dalrodor.wyvern

import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.StandIns
import wyvern.rpc.client.ClientImage
import wyvern.rpc.client.ClientImageInfo
import wyvern.rpc.client.MixedStyleRuns
import wyvern.rpc.client.OutputView
import wyvern.rpc.client.PictureInfo
import wyvern.rpc.client.StyleRun
import wyvern.rpc.client.TextStyle

/** Issue 9: the output pane, its menu, the command dialog and pictures, on an xhdpi phone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
class OutputPaneTest {
    private lateinit var a: MainActivity
    /**
     * A getter rather than a stored value, so it always reads the pane of the activity currently
     * in a. Its spanList holds the data behind each row, text and image alike.
     */
    private val pane get() = a.mServerOutput

    @Before
    fun connect() {
        // Resetting before adding the character leaves only this character and no state from an
        // earlier test.
        StandIns.reset()
        StandIns.web().addCharacter(EMAIL, "annwyn", "human", "elven_female", "female")
        a = Host.start()
        Host.connect(a, EMAIL, "annwyn")
    }

    @After
    fun disconnect() {
        Host.disconnect(a)
    }

    @Test
    fun typedCommandAndServerTextShowInTheirStylesEachAsTheNewLastRow() {
        val inserted = mutableListOf<Int>()
        // Records each insert as its distance from the last row. For example, with 5 rows and an
        // insert at position 4 the entry is 5 - 1 - 4 = 0. The check at the end needs only zeros,
        // so every insert must arrive as the newest row.
        pane.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted.add(pane.spanList.size - 1 - positionStart)
            }
        })
        Host.type(a, "say hello")
        Host.waitFor("the echo") { Host.pane(a).contains("say hello") }
        // A single style run sent under 51 must become a row in the whisper colour, drawn in
        // italics.
        StandIns.game().send(51, StyleRun().setText("psst").setStyle(TextStyle.TEXT_WHISPER))
        StandIns.game().send(12, MixedStyleRuns().setStyles(listOf(StyleRun().setText("mixed").setStyle(TextStyle.TEXT_TALK))))
        StandIns.game().sendText("| a | b |", TextStyle.TEXT_FIXED)
        Host.waitFor("the lines") { Host.pane(a).contains("| a | b |") }
        // The mixed-style runs sent under 12 add no row with their text, even though the
        // fixed-style line sent after them has already arrived.
        assertFalse(Host.pane(a).contains("mixed"))
        // The rows must be laid out as child views before row() can find them.
        Host.settle()
        val whisper = row("psst")
        assertEquals(ContextCompat.getColor(a, R.color.text_whisper), whisper.currentTextColor)
        assertTrue(whisper.typeface.isItalic)
        val fixed = row("| a | b |")
        assertEquals(ContextCompat.getColor(a, R.color.text_fixed), fixed.currentTextColor)
        assertEquals(Typeface.MONOSPACE, fixed.typeface)
        assertEquals(ContextCompat.getColor(a, R.color.text_plain), row("say hello").currentTextColor)
        // The image is sent last, so its insert is also counted by the observer.
        StandIns.game().send(20, ClientImageInfo().setImage(ClientImage.LOOK_ICON))
        Host.waitFor("the image") { pane.spanList.any { it.img != null } }
        assertEquals("each insert names the new last row", listOf(0), inserted.distinct())
    }

    @Test
    fun paneKeepsTheLast300LinesAndFollowsOnlyAtTheBottom() {
        for (i in 0 until 310) StandIns.game().sendText("line $i", TextStyle.TEXT_PLAIN)
        Host.waitFor("the last line") { Host.pane(a).contains("line 309") }
        Host.settle()
        assertEquals(300, pane.spanList.size)
        assertEquals("line 10", pane.spanList[0].text)
        val lm = pane.layoutManager as LinearLayoutManager
        // 299 is the last index of 300 rows, so the view has followed the bottom.
        assertEquals(299, lm.findLastVisibleItemPosition())

        // Scrolled far up to the top. A new line must not pull the view down, so the first visible
        // row stays 0 even though the list trims again.
        pane.scrollBy(0, -100000)
        Host.settle()
        StandIns.game().sendText("unseen", TextStyle.TEXT_PLAIN)
        Host.waitFor("a line") { Host.pane(a).contains("unseen") }
        Host.settle()
        assertEquals(0, lm.findFirstVisibleItemPosition())

        // Back at the bottom, a new line is followed again, so the last visible row is the last
        // index.
        pane.scrollBy(0, 100000)
        Host.settle()
        StandIns.game().sendText("followed", TextStyle.TEXT_PLAIN)
        Host.waitFor("a line") { Host.pane(a).contains("followed") }
        Host.settle()
        assertEquals(pane.spanList.size - 1, lm.findLastVisibleItemPosition())
    }

    @Test
    fun menuCopiesClearsExpandsAndTakesAScreenshot() {
        // Both an image row and a text row exist, so copy has to deal with a non-text row.
        StandIns.game().send(20, ClientImageInfo().setImage(ClientImage.LOOK_ICON))
        StandIns.game().sendText("second", TextStyle.TEXT_PLAIN)
        Host.waitFor("the image and line") { pane.spanList.any { it.img != null } && Host.pane(a).contains("second") }

        menu(a.getString(R.string.copytext))
        val clip = (a.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text.toString()
        // The clipboard holds each line Host.pane reports, each followed by a newline, with no
        // separator between them.
        assertEquals(Host.pane(a).joinToString("") { it + "\n" }, clip)

        // Expand moves the pane itself into serverout_holder and shows that holder. Restore moves
        // it back into text_holder and hides the holder again.
        menu(a.getString(R.string.expand))
        assertEquals(R.id.serverout_holder, (pane.parent as View).id)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.serverout_holder).visibility)
        menu(a.getString(R.string.restore))
        assertEquals(R.id.text_holder, (pane.parent as View).id)
        assertEquals(View.GONE, a.findViewById<View>(R.id.serverout_holder).visibility)

        menu(a.getString(R.string.screenshot))
        // The screenshot ends in a started VIEW activity for an image file, so the test waits
        // until one is pending.
        Host.waitFor("the screenshot to open") { shadowOf(a).peekNextStartedActivity() != null }
        val view = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/*", view.type)
        val shot = File(view.data!!.path!!)
        // The file name is a timestamp made of a four-digit year, month, day, an underscore and
        // hours:minutes:seconds, with a .jpg extension.
        assertTrue(shot.name, shot.name.matches(Regex("\\d{4}-\\d\\d-\\d\\d_\\d\\d:\\d\\d:\\d\\d\\.jpg")))
        val bytes = shot.readBytes()
        // FF D8 is the JPEG start-of-image marker, so the file really is JPEG data.
        assertEquals(0xFF.toByte(), bytes[0])
        assertEquals(0xD8.toByte(), bytes[1])

        // Clear runs last and must empty the whole list, the image row included.
        menu(a.getString(R.string.clear))
        assertTrue(pane.spanList.isEmpty())
    }

    @Test
    fun commandDialogSendsRecordsAndWalksTheHistory() {
        // The repeated "look" is recorded once, so a command equal to the newest entry is not
        // added again. The later "look" after "north" is added, because it differs from the entry
        // just before it.
        for (c in listOf("look", "look", "north", "look")) Host.type(a, c)
        assertEquals(listOf("look", "north", "look"), GameState.commandHistory)

        // button2 opens the command dialog. Its up and down buttons and the DPAD keys move one
        // shared position in the history.
        a.findViewById<View>(R.id.button2).performClick()
        val field = Host.await(a, R.id.send_cmd_text) as EditText
        val up = field.rootView.findViewById<View>(R.id.history_up)
        val down = field.rootView.findViewById<View>(R.id.history_down)
        // Starting at the newest end, down has nowhere to go, so it only shows a toast.
        down.performClick()
        assertEquals("End of command history", ShadowToast.getTextOfLatestToast())
        // Up walks back from the newest entry: look, north, look. One more step past the oldest
        // shows "No previous command" and leaves the field unchanged.
        up.performClick()
        assertEquals("look", field.text.toString())
        key(field, KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("north", field.text.toString())
        up.performClick()
        assertEquals("look", field.text.toString())
        key(field, KeyEvent.KEYCODE_DPAD_UP)
        assertEquals("No previous command", ShadowToast.getTextOfLatestToast())
        key(field, KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals("north", field.text.toString())
        // Enter sends the field's text, so "north" now reaches the server a second time. It is
        // added to the history because the newest entry was "look".
        key(field, KeyEvent.KEYCODE_ENTER)
        Host.waitFor("the command sent by Enter") { StandIns.game().lines().count { it == "north" } == 2 }
        assertEquals(listOf("look", "north", "look", "north"), GameState.commandHistory)

        // A blank command sends nothing and records nothing. Only the "marker" typed afterwards
        // adds a server line, which makes the history look, north, look, north, marker.
        val before = StandIns.game().lines().size
        a.findViewById<View>(R.id.button2).performClick()
        (Host.await(a, R.id.send_cmd_text) as EditText).setText("   ")
        Host.await(a, R.id.send_cmd_send).performClick()
        Host.type(a, "marker")
        assertEquals(before + 1, StandIns.game().lines().size)
        assertEquals("marker", GameState.commandHistory.last())
        assertEquals(5, GameState.commandHistory.size)

        // 5 entries plus 100 distinct commands make 105 against a cap of 100, so the five oldest
        // drop and "#n0" becomes the first entry.
        for (i in 0 until 100) {
            a.findViewById<View>(R.id.button2).performClick()
            (Host.await(a, R.id.send_cmd_text) as EditText).setText("#n$i")
            Host.await(a, R.id.send_cmd_send).performClick()
            // Lets each send finish before the next dialog is opened.
            Host.idle()
        }
        assertEquals(100, GameState.commandHistory.size)
        assertEquals("#n0", GameState.commandHistory.first())
    }

    @Test
    fun picturesAreScaledToTheScreenOrSavedToTheCameraRoll() {
        // On xhdpi a 40 by 20 picture is shown at twice its size, 80 by 40.
        StandIns.game().send(19, PictureInfo().setData(png(40, 20)))
        Host.waitFor("the small picture") { images().size == 1 }
        // The wide picture is 100 px wider than the screen, so it is scaled to 80% of the screen
        // width and its height follows the same ratio, truncated. For a screen 720 px wide: wide =
        // 820, target = 576, and height = 400 * 576 / 820 = 280.
        val wide = a.screenSize().x + 100
        StandIns.game().send(19, PictureInfo().setData(png(wide, 400)))
        Host.waitFor("the wide picture") { images().size == 2 }
        assertEquals(listOf(80, 40), listOf(images()[0].width, images()[0].height))
        val target = (a.screenSize().x * 0.8).toInt()
        assertEquals(listOf(target, (400 * (target.toDouble() / wide)).toInt()), listOf(images()[1].width, images()[1].height))
        StandIns.game().send(20, ClientImageInfo().setImage(ClientImage.INVENTORY_ICON))
        Host.waitFor("the icon") { images().size == 3 }
        assertEquals(128, images()[2].width)

        // A camera-roll picture is saved rather than shown, so the image count stays at 3
        // throughout.
        val roll = PictureInfo().setData(png(40, 20)).setTitle("Map").setView(OutputView.CAMERA_ROLL)
        StandIns.game().send(19, roll)
        // The first send, made without permission, writes the checking and retry messages to the
        // pane and requests READ_MEDIA_IMAGES.
        Host.waitFor("the permission request") { Host.pane(a).contains(a.getString(R.string.storage_maybe_retry)) }
        assertTrue(Host.pane(a).contains(a.getString(R.string.checking_storage_perms)))
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        // Sent again while the permission is still not granted, the picture gets the denied
        // message.
        StandIns.game().send(19, roll)
        Host.waitFor("the refusal") { Host.pane(a).contains(a.getString(R.string.storage_permission_denied)) }
        // Once the permission is granted, the third send saves the picture. The media insert
        // carries the picture's title as its display name.
        shadowOf(a.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        StandIns.game().send(19, roll)
        Host.waitFor("the saved picture") { ShadowToast.getTextOfLatestToast() == a.getString(R.string.photo_saved) }
        val insert = shadowOf(a.contentResolver).insertStatements.last()
        assertEquals("Map", insert.contentValues.getAsString("_display_name"))
        assertEquals(3, images().size)
    }

    @Test
    fun aboutShowsCopyrightLogoAndVersion() {
        // button1 opens the game menu list that holds the About entry.
        a.findViewById<View>(R.id.button1).performClick()
        val list = Host.await(a, R.id.popup_listview) as ListView
        Host.row(list, a.getString(R.string.about)).performClick()
        Host.waitFor("the logo") { images().size == 1 }
        assertEquals(256, images()[0].width)
        val copyright = pane.spanList.first { it.text == a.getString(R.string.copyright) }
        assertEquals(TextStyle.TEXT_WARNING, copyright.style)
        assertTrue(Host.pane(a).contains("Android Client Version 1.0"))
    }

    /**
     * Only rows with an image, in pane order.
     */
    private fun images() = pane.spanList.mapNotNull { it.img }

    /**
     * Searches only rows that are currently attached and visible, so the pane must be settled
     * first. It throws if no row shows exactly this text.
     */
    private fun row(text: String): TextView {
        for (i in 0 until pane.childCount) {
            val t = pane.getChildAt(i).findViewById<TextView>(R.id.message_text)
            if (t.visibility == View.VISIBLE && t.text.toString() == text) return t
        }
        throw AssertionError("no row shows $text")
    }

    /**
     * button5 opens an alert dialog list. The item is found by its label rather than by its
     * position, and the click is settled so its effect can be read right away.
     */
    private fun menu(title: String) {
        a.findViewById<View>(R.id.button5).performClick()
        Host.idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val items = dialog.listView.adapter
        val index = (0 until items.count).first { items.getItem(it).toString() == title }
        shadowOf(dialog).clickOnItem(index)
        Host.settle()
    }

    /**
     * Sends a full press, down then up, as the dialog's key handling receives it.
     */
    private fun key(v: View, code: Int) {
        v.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        v.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        Host.idle()
    }

    /**
     * A blank bitmap of the given size. Only its dimensions matter to the tests, and PNG ignores
     * the quality of 100.
     */
    private fun png(w: Int, h: Int): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    companion object {
        const val EMAIL = "ann@mail.example"
    }
}
