package com.dalrodor.wyvern

import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.IdToken
import standin.SignInStandIn
import standin.StandIns
import java.util.Locale

/** Issue 7: sign in, pick a character, connect to the game server, quit; nobody is signed in at the start. */
@RunWith(RobolectricTestRunner::class)
class SignInConnectTest {
    private val email = "player@mail.example"
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Kotlin objects keep their state between the tests of a class: each test starts as a fresh process would.
        StandIns.reset()
        SignIn.authParams.clear()
        // Without this, a list fetched in an earlier test would be reused, and the lookup counts
        // below would be wrong.
        CharLister.discardCachedCharList()
        StandIns.web().addCharacter(email, "aldor", "dwarf", "dwarf", "M")
        activity = Host.start()
    }

    @After
    fun end() {
        activity.disconnect()
        Host.settle()
    }

    @Test
    fun signInPickACharacterPlayAndQuit() {
        Host.signIn(activity, email)
        // While the lookup runs, a toast and the progress bar show. The bar is gone once the list
        // appears.
        assertTrue(ShadowToast.showedToast("Looking up characters..."))
        assertEquals(View.VISIBLE, waitIndicator().visibility)
        val list = Host.await(activity, R.id.popup_listview) as ListView
        assertEquals(View.GONE, waitIndicator().visibility)
        assertEquals("Your characters", list.rootView.findViewById<TextView>(R.id.popup_list_title).text.toString())
        // One row for the character, plus a "New character" entry at index 1.
        assertEquals(2, list.adapter.count)
        assertEquals("New character", (list.adapter.getItem(1) as ImageEntry).text)
        // The character's picture comes from the content host through ImageCache.
        Host.waitFor("the picture") {
            val shown = (Host.row(list, "aldor").findViewById<ImageView>(R.id.poplist_image).drawable as? BitmapDrawable)
            val art = ImageCache.getImageForPath(activity, "dwarf.S")
            art != null && art !== ImageCache.noImage && shown?.bitmap === art
        }
        assertTrue(StandIns.web().requests().contains("GET /dwarf.S.png"))

        Host.row(list, "aldor").performClick()
        Host.waitFor("the connection") { StandIns.game().connected() && Host.pane(activity).contains("Connected to server.") }
        val reg = StandIns.game().registration()
        assertEquals("aldor", reg["name"])
        assertEquals(activity.version, reg["version"])
        val map = activity.mMapView!!
        // The map's tile sizes are forced odd by or-ing with 1: 20 tiles are sent as 21, and 21
        // stays 21.
        assertEquals(map.viewTileWidth or 1, reg["width"]!!.toInt())
        assertEquals(map.viewTileHeight or 1, reg["height"]!!.toInt())
        assertEquals("10.0.0", reg["build"])
        assertEquals("5a17d1e0c0ffee42", reg["uuid"])
        assertEquals(Locale.getDefault().toString(), reg["locale"])
        assertEquals(email, reg["email"])
        assertEquals("GOOGLE", reg["oauthProvider"])
        // The token passed on must name the same email that signed in.
        assertTrue(IdToken.names(reg["oauthToken"], email))
        assertEquals(listOf("Connecting to server...", "Registering with server - please wait...", "Connected to server."),
            Host.pane(activity).takeLast(3))

        // The map turns the pixel position into tile coordinates and sends them as "mouse x y".
        tapMap(100f, 60f)
        val tile = map.touchToViewCoords(100, 60)
        Host.waitFor("the tap") { StandIns.game().lines().contains("mouse ${tile.x} ${tile.y}") }

        // Quit from the game menu; the server's QUIT disconnects, and a tap on the map connects again.
        activity.findViewById<View>(R.id.button1).performClick()
        Host.row(Host.await(activity, R.id.popup_listview) as ListView, "Quit").performClick()
        Host.waitFor("quit") { StandIns.game().lines().contains("quit") && !activity.isConnected }
        Host.settle()
        tapMap(100f, 60f)
        Host.waitFor("the new connection") { activity.isConnected && StandIns.game().connected() }
        // Two lines beginning with "{" have arrived, one for each of the two connections.
        assertEquals(2, StandIns.game().lines().count { it.startsWith("{") })
    }

    @Test
    fun aFetchedListIsShownAgainWithoutAsking() {
        Host.signIn(activity, email)
        Host.await(activity, R.id.popup_listview)
        // Back closes the list. The next map tap shows the cached list again, so listCharacters is
        // posted only once.
        activity.onBackPressed()
        Host.idle()
        assertTrue(Host.windows(activity).isEmpty())
        tapMap(10f, 10f)
        assertNotNull(Host.row(Host.await(activity, R.id.popup_listview) as ListView, "aldor"))
        assertEquals(1, StandIns.web().requests().count { it == "POST /listCharacters" })
    }

    @Test
    fun severalServersAreOfferedAndTheChoiceConnects() {
        StandIns.web().setLookupHosts("nowhere.invalid", StandIns.gameHost(), null)
        pick()
        val list = Host.await(activity, R.id.popup_listview) as ListView
        assertEquals("Choose Server", list.rootView.findViewById<TextView>(R.id.popup_list_title).text.toString())
        assertEquals(2, list.adapter.count)
        assertNotNull(Host.row(list, "Connect to my current server"))
        Host.row(list, "Connect to my previous server").performClick()
        Host.waitFor("the connection") { activity.isConnected && StandIns.game().connected() }
    }

    @Test
    fun aSignInWithoutIdTokenComplainsAndSignsOut() {
        (Host.await(activity, R.id.google_sign_in_button) as ViewGroup).getChildAt(0).performClick()
        Host.idle()
        // A sign-in without an id token fails, signs out again and never asks for characters.
        SignInStandIn.signIn(activity, email, null)
        Host.settle()
        assertTrue(ShadowToast.showedToast("Google sign-in failed."))
        assertTrue(ShadowToast.showedToast("Signed out of Google."))
        assertTrue(StandIns.web().requests().none { it.contains("listCharacters") })
        // Not signed in: a tap on the map offers the sign-in again.
        tapMap(10f, 10f)
        assertNotNull(Host.await(activity, R.id.google_sign_in_button))
    }

    @Test
    fun characterLookupErrorsToastAndTheNextTryAsksAgain() {
        val lookups = { StandIns.web().requests().count { it == "POST /listCharacters" } }
        // A reply with errorMessage (credentials the service rejects).
        (Host.await(activity, R.id.google_sign_in_button) as ViewGroup).getChildAt(0).performClick()
        Host.idle()
        // A token issued for another email is rejected by the lookup, which shows the error toast
        // and hides the progress bar.
        SignInStandIn.signIn(activity, email, IdToken.issue("other@mail.example", "x"))
        Host.waitFor("the lookup error") { ShadowToast.getTextOfLatestToast() == "Could not look up your characters." }
        assertEquals(1, lookups())
        assertEquals(View.GONE, waitIndicator().visibility)
        // No reply: the service fails.
        StandIns.web().fail("listCharacters", 500)
        ShadowToast.reset()
        tapMap(10f, 10f)
        Host.waitFor("the second lookup error") { ShadowToast.getTextOfLatestToast() == "Could not look up your characters." }
        assertEquals(2, lookups())
        assertTrue(Host.windows(activity).isEmpty())
    }

    @Test
    fun lookupFailuresShowTheirMessages() {
        // A 503 from the connect lookup gives the maintenance message before the general failure
        // toast.
        StandIns.web().setLookupStatus(503)
        pick()
        Host.waitFor("the maintenance message") {
            ShadowToast.showedToast("Wyvern is currently undergoing maintenance. Please try back later.") &&
                ShadowToast.showedToast("Unable to connect to game server")
        }
        // An error message from the lookup, and a reply with no hosts, each end in the same
        // failure toast. Together with the 503, that makes three connect lookups, and the game
        // server receives nothing.
        for (failure in listOf({ StandIns.web().setLookupError("Realm closed") }, { StandIns.web().setLookupHosts(null, null, null) })) {
            StandIns.web().setLookupStatus(200)
            failure()
            ShadowToast.reset()
            tapMap(10f, 10f)
            Host.waitFor("the lookup failure") { ShadowToast.showedToast("Unable to connect to game server") }
        }
        assertEquals(3, StandIns.web().requests().count { it == "GET /connect?name=aldor" })
        assertTrue(StandIns.game().lines().isEmpty())
        assertFalse(activity.isConnected)
    }

    @Test
    fun theGameServerRefusingOrUnreachable() {
        // The server's refusal text shows both in the pane and as a toast, and the activity stays
        // disconnected.
        StandIns.game().refuseLogins("The realm is full.")
        pick()
        Host.waitFor("the refusal") { Host.pane(activity).contains("The realm is full.") && !activity.isConnected }
        assertTrue(ShadowToast.showedToast("The realm is full."))
        Host.settle()

        // With only an unreachable host, the connection fails with the troubleshooting toast and
        // the connector is cleared.
        StandIns.web().setLookupHosts("nowhere.invalid", null, null)
        tapMap(10f, 10f)
        Host.waitFor("the connection error") {
            ShadowToast.showedToast("Unable to connect to game server.\nPlease visit: " +
                "http://www.game-support.example/troubleshooting for instructions on how to connect.")
        }
        assertFalse(activity.isConnected)
        assertNull(GameState.connector)
    }

    /** Signs in and picks the character, not waiting for a connection. */
    private fun pick() {
        Host.signIn(activity, email)
        val list = Host.await(activity, R.id.popup_listview) as ListView
        Host.waitFor("the character") { Host.row(list, "aldor") != null }
        Host.row(list, "aldor").performClick()
        Host.idle()
    }

    private fun tapMap(x: Float, y: Float) {
        // A single down event with no up event.
        activity.mMapView!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        Host.idle()
    }

    /**
     * The first ProgressBar that is a direct child of the content root.
     */
    private fun waitIndicator(): ProgressBar {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<ProgressBar>().first()
    }
}
