/*
 * Drives character creation end to end under Robolectric: each test resets StandIns and the
 * singleton sign-in and character-list state, starts MainActivity through Host, then clicks
 * through popups it waits for by view id. The browser leads to the namer, and the namer to a
 * yes/no dialog. The namer rejects bad lengths locally, then asks the web side whether the name is
 * taken, and the yes creates the character and connects. Assertions read the requests
 * StandIns.web() recorded and what StandIns.game() received. openBrowser, openNamer and name let
 * the later tests skip steps the first test checks.
 */
package com.dalrodor.wyvern

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.StandIns

/** Issue 8: create a character. */
@RunWith(RobolectricTestRunner::class)
class CharCreatorTest {
    private val email = "newcomer@mail.example"
    /**
     * The toast text the namer shows for every name it rejects by length, before any request is
     * made.
     */
    private val lengthRule = "Name must be from 3 to 11 chars"
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Kotlin objects keep their state between the tests of a class: each test starts as a fresh process would.
        StandIns.reset()
        // connectOrCommand lists characters only while authParams has no "name", so a name left
        // over from an earlier test would skip the list.
        SignIn.authParams.clear()
        // With the cache discarded, each test's list comes from a new POST /listCharacters, which
        // the first test counts.
        CharLister.discardCachedCharList()
        activity = Host.start()
    }

    @After
    fun end() {
        // disconnect posts its work to the UI thread, so settle follows it to let that work finish
        // before the next test resets state.
        activity.disconnect()
        Host.settle()
    }

    @Test
    fun createACharacterAndPlayIt() {
        // An account with no characters gets the browser of all entries.
        Host.signIn(activity, email)
        // rootView gives the whole popup layout holding the awaited view, so its sibling labels
        // can be read.
        val browser = Host.await(activity, R.id.newchar_create).rootView
        assertEquals("(1/44)", text(browser, R.id.browse_number))
        assertEquals("Human", text(browser, R.id.race_label))
        assertEquals("(Female)", text(browser, R.id.gender_label))
        assertEquals(activity.getString(R.string.race_desc_human), text(browser, R.id.race_desc))
        assertEquals("Difficulty: normal", text(browser, R.id.difficulty_label))
        assertEquals(ContextCompat.getColor(activity, R.color.difficulty_normal),
            browser.findViewById<TextView>(R.id.difficulty_label).currentTextColor)
        assertNotNull(browser.findViewById<ImageView>(R.id.newchar_large_preview).drawable)
        assertNotNull(browser.findViewById<ImageView>(R.id.newchar_small_preview).drawable)

        // One step right from entry 1 reaches entry 2, the same race with the other gender.
        browser.findViewById<View>(R.id.nav_right).performClick()
        assertEquals("(2/44)", text(browser, R.id.browse_number))
        assertEquals("(Male)", text(browser, R.id.gender_label))
        browser.findViewById<View>(R.id.newchar_create).performClick()
        val namer = Host.await(activity, R.id.name_field).rootView
        assertEquals("Human", text(namer, R.id.race))
        assertEquals("Male", text(namer, R.id.gender))
        assertNotNull(namer.findViewById<ImageView>(R.id.image_preview).drawable)
        namer.findViewById<View>(R.id.naming_rules).performClick()
        // Robolectric records the VIEW intent that naming_rules starts instead of opening it, and
        // nextStartedActivity reads that intent back.
        val rules = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rules.action)
        assertEquals("https://www.studio.example/rules", rules.dataString)

        namer.findViewById<EditText>(R.id.name_field).setText("Thorin")
        namer.findViewById<View>(R.id.create_button).performClick()
        val yes = Host.await(activity, R.id.yes_no_send)
        // The typed name is lower-cased for the query ("Thorin" becomes name=thorin), while the
        // yes message keeps the typed case.
        assertTrue(StandIns.web().requests().contains("GET /nameTaken?name=thorin"))
        assertEquals("Create a character named Thorin?", text(yes.rootView, R.id.yes_no_message))
        yes.performClick()
        // Both sides must agree: the activity reports a connection and the game side holds one.
        Host.waitFor("the connection") { activity.isConnected && StandIns.game().connected() }
        val made = StandIns.web().character("thorin")
        // The stored character carries the account and the race and sex from browser entry 2, with
        // Male sent as "M".
        assertEquals(listOf(email, "human", "barbarian2", "M"), listOf(made.email, made.race, made.image, made.sex))
        assertEquals("thorin", StandIns.game().registration()["name"])

        // Next time (the app started again after a quit, still signed in) the list is asked for anew and holds the
        // new character.
        activity.findViewById<View>(R.id.button1).performClick()
        // Quit from button1's game menu ends the connection; the new activity is still signed in,
        // so the character list comes up again.
        Host.row(Host.await(activity, R.id.popup_listview) as ListView, "Quit").performClick()
        Host.waitFor("quit") { !activity.isConnected }
        Host.settle()
        activity = Host.start()
        val list = Host.await(activity, R.id.popup_listview) as ListView
        Host.waitFor("the new character") { Host.row(list, "thorin") != null }
        // Two requests show that the second start asked for the list again rather than reusing the
        // first answer.
        assertEquals(2, StandIns.web().requests().count { it == "POST /listCharacters" })
    }

    @Test
    fun browsingWrapsAroundBothWays() {
        val browser = openBrowser()
        val left = browser.findViewById<View>(R.id.nav_left)
        left.performClick()
        // One step left from entry 1 wraps to the last entry, 44.
        assertEquals("(44/44)", text(browser, R.id.browse_number))
        assertEquals("Vampire", text(browser, R.id.race_label))
        assertEquals(ContextCompat.getColor(activity, R.color.difficulty_hard),
            browser.findViewById<TextView>(R.id.difficulty_label).currentTextColor)
        browser.findViewById<View>(R.id.nav_right).performClick()
        assertEquals("(1/44)", text(browser, R.id.browse_number))
        // Three steps left from entry 1 pass 44 and 43 and stop at 42.
        repeat(3) { left.performClick() }
        // A giant: the shared description comes first.
        assertEquals("(42/44)", text(browser, R.id.browse_number))
        assertEquals(activity.getString(R.string.race_desc_giant) + "\n\n" + activity.getString(R.string.race_desc_stone_giant),
            text(browser, R.id.race_desc))
        assertEquals("Difficulty: easier", text(browser, R.id.difficulty_label))
    }

    @Test
    fun nameRules() {
        StandIns.web().addCharacter("someone@mail.example", "aldor", "human", "barbarian", "M")
        val namer = openNamer()
        // Empty, blank, 2-letter and 12-letter names all fail the length rule; passing the name as
        // the assert message shows which one failed.
        for (name in listOf("", "    ", "ab", "Abcdefghijkl")) {
            ShadowToast.reset()
            name(namer, name)
            assertEquals(name, lengthRule, ShadowToast.getTextOfLatestToast())
        }
        // Names rejected by length never reach the nameTaken query.
        assertTrue(StandIns.web().requests().none { it.startsWith("GET /nameTaken") })

        // "aldor" already exists under another account, so the taken check answers with a toast
        // and no dialog opens.
        name(namer, "Aldor")
        Host.waitFor("the answer") { ShadowToast.getTextOfLatestToast() == "Try another name" }
        assertTrue(StandIns.web().requests().contains("GET /nameTaken?name=aldor"))

        // 11 letters is the top of the allowed range, so this name passes; the dialog capitalises
        // its first letter.
        name(namer, "abcdefghijk")
        assertEquals("Create a character named Abcdefghijk?", text(Host.await(activity, R.id.yes_no_message).rootView, R.id.yes_no_message))
    }

    @Test
    fun theServiceRefusingTheCharacterShowsItsMessage() {
        // From the character list's "new character" row.
        StandIns.web().addCharacter(email, "aldor", "human", "barbarian", "M")
        val namer = openNamer()
        name(namer, "Brynja")
        val yes = Host.await(activity, R.id.yes_no_send)
        // Somebody takes the name before the yes.
        StandIns.web().addCharacter("someone@mail.example", "brynja", "human", "barbarian", "M")
        yes.performClick()
        Host.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "That name is taken" }
        Host.settle()
        // After the refusal nothing was connected, the game side received no lines, and the namer
        // is shown again for another try.
        assertFalse(activity.isConnected)
        assertTrue(StandIns.game().lines().isEmpty())
        assertNotNull(Host.await(activity, R.id.name_field))
    }

    /** Signs in and opens the browser: directly for an account with no characters, else by its list row. */
    private fun openBrowser(): View {
        Host.signIn(activity, email)
        val shown = Host.await(activity, R.id.popup_listview, R.id.newchar_create)
        // Either view may appear first: a ListView means the account already has characters, so
        // the browser opens from its "New character" row.
        if (shown is ListView) {
            Host.waitFor("the list") { Host.row(shown, "New character") != null }
            Host.row(shown, "New character").performClick()
        }
        return Host.await(activity, R.id.newchar_create).rootView
    }

    private fun openNamer(): View {
        openBrowser().findViewById<View>(R.id.newchar_create).performClick()
        return Host.await(activity, R.id.name_field).rootView
    }

    private fun name(namer: View, name: String) {
        namer.findViewById<EditText>(R.id.name_field).setText(name)
        namer.findViewById<View>(R.id.create_button).performClick()
        // idle runs the work the click posted, so the toast or dialog it causes exists before the
        // caller asserts.
        Host.idle()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()
}
