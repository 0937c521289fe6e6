package com.dalrodor.wyvern

import android.content.Intent
import android.net.Uri
import android.preference.CheckBoxPreference
import android.preference.ListPreference
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as Qualifiers
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.StandIns

/** What the game menu lists for the state, and what its entries do. */
private fun menu(activity: MainActivity): ListView {
    // Click, then idle the main looper so the popup gets shown before Host.await looks up the
    // popup list view.
    activity.findViewById<View>(R.id.button1).performClick()
    Host.idle()
    return Host.await(activity, R.id.popup_listview) as ListView
}

/**
 * Each row is built from the adapter instead of read from laid-out children, so rows that would be
 * off screen are counted too, in adapter order.
 */
private fun labels(list: ListView) = (0 until list.adapter.count).map {
    list.adapter.getView(it, null, list).findViewById<TextView>(R.id.poplist_text).text.toString()
}

private fun choose(activity: MainActivity, id: Int) {
    // Host.row finds the row whose text is the given string; the !! makes an entry missing from
    // the menu fail here.
    Host.row(menu(activity), activity.getString(id))!!.performClick()
    Host.idle()
}

/**
 * Keeps the order of the ids, so comparing the result with labels checks the order of the entries
 * as well as their names.
 */
private fun names(activity: MainActivity, vararg ids: Int) = ids.map { activity.getString(it) }

private fun finish(activity: MainActivity) {
    // Finishing alone does not run the callbacks here, so the controller is then driven through
    // pause, stop and destroy before a test starts another activity.
    activity.finish()
    Host.controller().pause().stop().destroy()
}

/** The game menu, Google sign-out and the settings (issue 14), a user signing in on the sign-in screen. */
@RunWith(RobolectricTestRunner::class)
@Qualifiers(qualifiers = "w640dp-h360dp-land")
class GameMenuTest {
    /**
     * Reassigned when a test starts the activity again or the map size setting restarts it, so
     * tearDown always finishes the latest instance.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        StandIns.reset()
        SignIn.authParams.clear() // as in a new process: signed in to nothing
        // The single character every test connects with; it is registered under EMAIL before the
        // activity starts.
        StandIns.web().addCharacter(EMAIL, "bob", "human", "priest", "M")
        activity = Host.start()
    }

    @After
    fun tearDown() = finish(activity)

    @Test
    fun theMenuListsWhatTheStateAllowsAndEachEntryDoesItsPart() {
        // Signed out, the menu holds exactly these four entries in this order.
        val signedOut = names(activity, R.string.connect, R.string.mute, R.string.config_ui_title, R.string.privacy_policy)
        assertEquals(signedOut, labels(menu(activity)))
        // Dismissed so that the next choose opens a fresh menu instead of finding the old popup.
        activity.dismissAllPopups()
        choose(activity, R.string.privacy_policy)
        // The privacy policy entry starts an ACTION_VIEW intent for the policy document.
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://game-studio.example/privacy_policy.pdf"), view.data)
        choose(activity, R.string.config_ui_title)
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        choose(activity, R.string.mute)
        // After muting, the second entry becomes unmute while the first stays connect; only the
        // first two labels are compared.
        assertEquals(names(activity, R.string.connect, R.string.unmute), labels(menu(activity)).take(2))
        activity.dismissAllPopups()
        // Unmuting restores the starting state before the connected part of the test.
        choose(activity, R.string.unmute)

        choose(activity, R.string.connect)
        Host.connect(activity, EMAIL, "bob")
        // Connected, there are nine entries: quit takes the place of connect, and Google sign-out,
        // buying crowns, leaderboards, the builder and about are added.
        assertEquals(names(activity, R.string.quit, R.string.mute, R.string.google_quit_signout, R.string.buy_crowns,
            R.string.leaderboards, R.string.enter_builder, R.string.config_ui_title, R.string.privacy_policy,
            R.string.about), labels(menu(activity)))
        activity.dismissAllPopups()
        choose(activity, R.string.enter_builder)
        assertTrue(activity.isBuilderMode)
        // In builder mode the menu offers exit_builder where enter_builder was.
        choose(activity, R.string.exit_builder)
        assertFalse(activity.isBuilderMode)
        choose(activity, R.string.about)
        assertTrue(Host.pane(activity).containsAll(listOf(activity.getString(R.string.copyright), "Android Client Version 1.0")))
        choose(activity, R.string.quit)
        Host.waitFor("the quit") { !activity.isConnected }
        assertEquals("quit", StandIns.game().lines().last())
        assertEquals(activity.getString(R.string.connect), labels(menu(activity)).first())
    }

    @Test
    fun theSignInLastsForTheNextStartUntilGoogleSignOutQuitsFirstAndTheNextStartAsksToSignIn() {
        // After the sign-in the popup list is awaited before the activity is finished.
        Host.signIn(activity, EMAIL)
        Host.await(activity, R.id.popup_listview)
        finish(activity)
        // setUp clears SignIn.authParams only once per test, so this second start in the same test
        // still has the earlier sign-in.
        activity = Host.start()
        Host.await(activity, R.id.popup_listview)
        // No window of the new start shows the Google sign-in button, which is how the sign-in is
        // seen to carry over.
        assertTrue(Host.windows(activity).all { it.findViewById<View>(R.id.google_sign_in_button) == null })
        Host.connect(activity, EMAIL, "bob")

        choose(activity, R.string.google_quit_signout)
        // The sign-out is checked in three steps: the logged-out toast, quit as the last game
        // line, and then the disconnect.
        Host.waitFor("the sign-out") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.google_logged_out) }
        assertEquals("quit", StandIns.game().lines().last())
        Host.waitFor("the quit") { !activity.isConnected }
        // After the sign-out the menu is back to the four signed-out entries.
        assertEquals(names(activity, R.string.connect, R.string.mute, R.string.config_ui_title, R.string.privacy_policy),
            labels(menu(activity)))

        finish(activity)
        // Character list requests are counted before the restart, so the assertion below requires
        // exactly one new lookup after signing in again.
        val lookups = StandIns.web().requests().count { it == "POST /listCharacters" }
        activity = Host.start()
        Host.signIn(activity, EMAIL)
        Host.await(activity, R.id.popup_listview)
        assertEquals("the list is asked for anew", lookups + 1, StandIns.web().requests().count { it == "POST /listCharacters" })
    }

    @Test
    fun eachSettingTakesEffectWhenTheGameComesBack() {
        Host.connect(activity, EMAIL, "bob")
        activity.findViewById<View>(R.id.firepad_button).apply {
            // Pressing and releasing the firepad button opens the pad, so its width at the
            // starting size can be measured.
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        }
        val mediumPad = activity.firepadButton.popup!!.width
        val bar = activity.buttonBar.getScroller()
        val widgets = activity.findViewById<LinearLayout>(R.id.main_widgets)
        // The button bar is the first child of main_widgets before the change; with the bar set to
        // the right, it becomes the third child.
        assertEquals(0, widgets.indexOfChild(bar))
        // Number of lines sent so far; drop(sent) later keeps only the lines the settings caused.
        val sent = StandIns.game().lines().size

        // Every setting is changed in a single visit to the settings screen, so all of them are
        // applied on the same resume.
        settings { screen ->
            (screen.findPreference(Config.BUTTON_BAR_POS_KEY) as ListPreference).value = "right"
            (screen.findPreference(Config.FIREPAD_SIZE_KEY) as ListPreference).value = "small"
            (screen.findPreference(Config.FIREPAD_UNLOCKED_KEY) as CheckBoxPreference).isChecked = false
            (screen.findPreference(Config.TILED_LIGHTING_KEY) as CheckBoxPreference).isChecked = true
            (screen.findPreference(Config.ZOOM_KEY) as CheckBoxPreference).isChecked = false
            (screen.findPreference(Config.MUSIC_KEY) as ListPreference).value = "midi"
            (screen.findPreference(Config.SOUND_EFFECTS_KEY) as CheckBoxPreference).isChecked = false
            (screen.findPreference("text_size") as ListPreference).value = "20"
        }

        assertEquals(2, widgets.indexOfChild(bar))
        // The small pad is three fifths of the medium one, with integer division: a 250-pixel
        // medium pad would give 150.
        assertEquals(mediumPad * 3 / 5, activity.firepadButton.popup!!.width)
        // Unchecking FIREPAD_UNLOCKED leaves the firepad button locked.
        assertTrue(activity.firepadButton.locked)
        assertTrue(activity.mMapView.tiledLighting)
        assertFalse(activity.mMapView.zoomEnabled)
        // The text size entry "20" reaches the server output view as 20f.
        assertEquals(20f, activity.mServerOutput.mTextSize)
        Host.waitFor("the audio settings") { StandIns.game().lines().contains("#sound off") }
        // Exactly two lines follow the settings, music before sound; nothing else is sent to the
        // game.
        assertEquals(listOf("#audio music midi", "#sound off"), StandIns.game().lines().drop(sent))
        // The controller still holds the same instance, so these settings take effect without a
        // restart.
        assertEquals("no restart", activity, Host.controller().get())
    }

    @Test
    fun mapSizeAsksTheServerForItsViewAndLeftHandedLayoutRestartsMirrored() {
        Host.connect(activity, EMAIL, "bob")
        // Setting the map size to small makes the client send "#view 9 9" and show the resizing
        // toast.
        settings { (it.findPreference(Config.MAP_SIZE_KEY) as ListPreference).value = "small" }
        Host.waitFor("the view request") { StandIns.game().lines().contains("#view 9 9") }
        assertEquals(activity.getString(R.string.resizing_view), ShadowToast.getTextOfLatestToast())
        // Advancing the main looper by three seconds lets the delayed restart happen; the
        // controller then holds a new activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val resized = Host.controller().get()
        assertTrue("restarted", resized !== activity)
        activity = resized
        // The restarted map view is nine tiles wide, matching the view asked for.
        assertEquals(9, activity.mMapView.viewTileWidth)
        assertTrue("the connection outlives the restart", activity.isConnected)

        assertEquals(View.LAYOUT_DIRECTION_LTR, activity.contentView.layoutDirection)
        // Checking LEFTY_KEY gives an activity whose content view lays out right to left.
        settings { (it.findPreference(Config.LEFTY_KEY) as CheckBoxPreference).isChecked = true }
        activity = Host.controller().get()
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.contentView.layoutDirection)
        // Only one view request is sent across both changes, so the left-handed restart does not
        // ask the server for its view again.
        assertEquals(1, StandIns.game().lines().count { it.startsWith("#view") })
    }

    @Test
    fun theSettingsScreenOffersOnlyValuesConfigKnows() {
        // Built without an intent, since only the preference definitions are read.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val enums = mapOf(Config.MAP_SIZE_KEY to Config.MapSize.values(), Config.BUTTON_BAR_POS_KEY to
            Config.ButtonBarPos.values(), Config.FIREPAD_SIZE_KEY to Config.FirepadSize.values(),
            Config.MUSIC_KEY to Config.MusicOption.values())
        for ((key, values) in enums) {
            // For each enum-backed list, the offered values must equal the enum constant names in
            // declaration order, so every stored value names a constant Config knows.
            val offered = (settings.findPreference(key) as ListPreference).entryValues.map { it.toString() }
            assertEquals(key, values.map { it.name }, offered)
        }
        (settings.findPreference("text_size") as ListPreference).entryValues.forEach { assertNotNull(it.toString().toFloatOrNull()) }
    }

    /** The menu's Settings: the settings screen, changed as change does, then back to the game. */
    private fun settings(change: (SettingsActivity) -> Unit) {
        choose(activity, R.string.config_ui_title)
        val intent = shadowOf(activity).nextStartedActivity
        // The game is paused before the settings screen is set up, as when the screen covers it;
        // the change then comes through on the resume below.
        Host.controller().pause()
        // Built from the intent the menu started, so the screen runs as it would when opened from
        // the menu.
        val screen = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        change(screen.get())
        screen.pause().stop().destroy()
        Host.controller().resume()
        // Settle lets the work queued by the resume run, including any restart, before the caller
        // asserts.
        Host.settle()
    }

    companion object {
        /**
         * The account every test here signs in with and registers its character under.
         */
        const val EMAIL = "bob@mail.example"
    }
}
