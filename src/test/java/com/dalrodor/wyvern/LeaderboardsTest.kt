/*
 * Drives the leaderboards popup and the crowns store through the running activity on a
 * German-locale device, with sign-in, web and game services supplied by StandIns. Each test starts
 * from setUp, which resets StandIns, marks one account as signed in before, gives the web side two
 * characters and starts the activity; tearDown finishes and destroys it. The helpers find rows in
 * whatever popup lists are showing, open the game menu and wait for pages to appear, so each step
 * waits on what the screen shows rather than on fixed delays.
 */
package com.dalrodor.wyvern

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import billing.BillingService
import com.dalrodor.wyvern.io.RPCConstants
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config as Qualifiers
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.SignInStandIn
import standin.StandIns
import wyvern.rpc.client.ClientAction
import wyvern.rpc.client.InAppPurchase

/** Leaderboards and crowns (issue 14), for a user the sign-in library remembers, on a German device. */
@RunWith(RobolectricTestRunner::class)
@Qualifiers(qualifiers = "de-rDE")
class LeaderboardsTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // Reset first so requests, failures and characters from an earlier test do not reach this
        // test's assertions.
        StandIns.reset()
        // With EMAIL remembered, the started activity brings up the character list that
        // closeCharacters dismisses.
        SignInStandIn.signedInBefore(RuntimeEnvironment.getApplication(), EMAIL)
        StandIns.web().addCharacter(EMAIL, "cat", "high elf", "priest", "F").apply {
            level = 50; xp = 1234567; gold = 9876; qp = 42; desc = "A quiet healer."
        }
        // A second, lower-level character in a guild gives each board two rows and a player title
        // that names a guild.
        StandIns.web().addCharacter("dan@mail.example", "dan", "human", "wizard2", "M").apply { level = 12; guild = "Wardens" }
        activity = Host.start()
    }

    @After
    fun tearDown() {
        activity.finish()
        // Drives the controller through pause, stop and destroy so the finished activity is torn
        // down before the next test starts.
        Host.controller().pause().stop().destroy()
    }

    /**
     * Builds each row's view through the adapter, as the list would, and reads its label; an empty
     * adapter gives an empty list.
     */
    private fun rows(list: ListView) = (0 until list.adapter.count).map {
        list.adapter.getView(it, null, list).findViewById<TextView>(R.id.poplist_text).text.toString()
    }

    /** The row showing text in any list a popup shows (the character list may show beside the game menu). */
    private fun row(text: String): View {
        // Set inside the predicate, which reports success only once some popup holds the row.
        var found: View? = null
        Host.waitFor(text) {
            // Searches every window's popup list and takes the first match, so the row is found
            // whichever popup holds it.
            found = Host.windows(activity).mapNotNull { it.findViewById<ListView>(R.id.popup_listview) }
                .firstNotNullOfOrNull { Host.row(it, text) }
            found != null
        }
        return found!!
    }

    private fun choose(item: String) {
        // button1 brings up the menu popup; the idle lets the chosen item's action run before the
        // caller goes on.
        activity.findViewById<View>(R.id.button1).performClick()
        row(item).performClick()
        Host.idle()
    }

    /** The character list the remembered account brings up, closed with back. */
    private fun closeCharacters() {
        // Waiting for cat's row makes sure the character list is showing before back is pressed.
        row("cat")
        activity.onBackPressed()
    }

    private fun openLeaderboards(): ListView {
        choose(activity.getString(R.string.leaderboards))
        // The list can exist before it is visible, so visibility is waited for too.
        val lists = Host.await(activity, R.id.leader_lists) as ListView
        Host.waitFor("the lists") { lists.visibility == View.VISIBLE }
        return lists
    }

    private fun click(list: ListView, row: Int, shows: (View) -> Boolean) {
        // Clicks a fresh view from the adapter, then waits on the caller's check of the root view,
        // since the next page arrives later.
        list.adapter.getView(row, null, list).performClick()
        Host.waitFor("row $row's page") { shows(list.rootView) }
    }

    private fun text(id: Int) = (Host.await(activity, id) as TextView).text.toString()

    @Test
    fun aPlayersPageAndBackStepByStep() {
        closeCharacters()
        val lists = openLeaderboards()
        assertEquals(listOf("Top Adventurers", "Richest Adventurers", "Top Questers"), rows(lists))
        // Opening a board reuses the same list: the wait passes once it holds the two characters.
        click(lists, 0) { lists.visibility == View.VISIBLE && lists.adapter.count == 2 }
        assertEquals("Top Adventurers", text(R.id.title))
        assertEquals(listOf("1. Cat (level 50)", "2. Dan (level 12)"), rows(lists))
        val picture = lists.adapter.getView(1, null, lists).findViewById<ImageView>(R.id.poplist_image)
        // Rows start with ImageCache.noImage, so this waits until the drawable's bitmap is another
        // one.
        Host.waitFor("Dan's picture") { (picture.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap !== ImageCache.noImage }

        click(lists, 0) { it.findViewById<View>(R.id.detail_view).visibility == View.VISIBLE }
        val cat = StandIns.web().character("cat")
        // German formatting: dots group thousands, so 1234567 shows as 1.234.567 and 9876 as
        // 9.876, and the birthday uses dd.MM.yy; level 50 shows as the title Demigod.
        assertEquals(listOf("#1 overall: Cat", "Cat the High Elf, adventurer", "Demigod", "1.234.567", "9.876", "42",
            "0 days", SimpleDateFormat("dd.MM.yy").format(Date(cat.created)), "Cat: A quiet healer."),
            listOf(R.id.title, R.id.player_title, R.id.player_level, R.id.xp_display, R.id.gold_display, R.id.qp_display,
                R.id.age_display, R.id.birthday_display, R.id.player_desc).map { text(it) })

        activity.onBackPressed()
        assertEquals(listOf("1. Cat (level 50)", "2. Dan (level 12)"), rows(lists))
        // A guild member's title names the guild where cat's says adventurer, and level 12 shows
        // as a number.
        click(lists, 1) { text(R.id.player_title) == "Dan the Human, Wardens" }
        assertEquals("Level 12", text(R.id.player_level))
        activity.onBackPressed()
        // Two backs: player page to board, then board to the top page titled Top players.
        activity.onBackPressed()
        assertEquals("Top players", text(R.id.title))
        click(lists, 0) { lists.adapter.count == 2 }
        click(lists, 0) { text(R.id.player_title).startsWith("Cat") }
        // After the round trip, exactly one request per board and per player is expected, in the
        // order first opened.
        val fetched = StandIns.web().requests().filter { it.contains("ScoreList") || it.contains("TopPlayer") }
        assertEquals("each seen once is not fetched again", listOf("GET /listScoreList?name=level",
            "GET /showTopPlayer?name=cat", "GET /showTopPlayer?name=dan"), fetched)
        // Three backs unwind player page, board and top page, after which no Leaderboards popup
        // stays active.
        repeat(3) { activity.onBackPressed() }
        assertTrue("closed", activity.activePopups.none { it is Leaderboards })
    }

    @Test
    fun aFailedFetchShowsTheFailureToast() {
        closeCharacters()
        // The fetch of the board names fails with 500, so opening leaderboards shows only the
        // error toast.
        StandIns.web().fail("scoreLists", 500)
        choose(activity.getString(R.string.leaderboards))
        Host.waitFor("the failure") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.leaderboards_error) }
        activity.onBackPressed()
        // The board names are let through again while opening a board is made to fail instead.
        StandIns.web().fail("scoreLists", 0)
        StandIns.web().fail("listScoreList", 503)
        val lists = openLeaderboards()
        // Clicked without waiting for a page, since a failed board fetch shows only a toast.
        lists.adapter.getView(1, null, lists).performClick()
        Host.waitFor("the failure") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.scorelist_failed) }
        StandIns.web().fail("listScoreList", 0)
        activity.onBackPressed()
        click(lists, 1) { lists.visibility == View.VISIBLE && lists.adapter.count == 2 }
        assertEquals("Richest Adventurers", text(R.id.title))
    }

    @Test
    fun crownsOfferedPaidOnlyWhenTheStoreSaysSoAndCompletedByTheServer() {
        // Choosing cat connects to the game server from StandIns.
        row("cat").performClick()
        Host.waitFor("the connection") { "Connected to server." in Host.pane(activity) }

        choose(activity.getString(R.string.buy_crowns))
        val offers = Host.await(activity, R.id.popup_listview) as ListView
        assertEquals(listOf("100 Crowns  $0.99", "550 Crowns  $4.99", "1200 Crowns  $9.99"), rows(offers))
        Host.row(offers, "550 Crowns  $4.99")!!.performClick()
        // With the billing service not reporting payment, the choice ends with this message and no
        // #iap line reaches the server.
        assertEquals("Your purchase of 550 Crowns was not completed: no payment was received.", Host.pane(activity).last())
        assertTrue(StandIns.game().lines().none { it.startsWith("#iap") })

        // A client action with opcode 1 from the server is expected to show the offers again as a
        // new list, hence assertNotSame.
        StandIns.game().send(RPCConstants.PERFORM_CLIENT_ACTION.toInt(), ClientAction().setOpcode(1))
        Host.waitFor("the offers again") { Host.windows(activity).any { it.findViewById<View>(R.id.popup_listview) != null } }
        val again = Host.await(activity, R.id.popup_listview) as ListView
        assertNotSame(offers, again)
        // Set only around the click and reset in finally even if the click throws, so later tests
        // see the unpaid answer.
        BillingService.answerPaidForTest(true)
        try {
            Host.row(again, "100 Crowns  $0.99")!!.performClick()
        } finally {
            BillingService.answerPaidForTest(false)
        }
        Host.waitFor("the purchase at the server") { StandIns.game().lines().any { it.startsWith("#iap crowns_100 ") } }
        // The token is the last space-separated word of the #iap line; echoing it back as
        // fulfilled completes the purchase.
        val token = StandIns.game().lines().first { it.startsWith("#iap") }.substringAfterLast(' ')
        StandIns.game().send(RPCConstants.IAP_FULFILLED_PURCHASE.toInt(), InAppPurchase().setPurchaseToken(token))
        Host.waitFor("the completion") { "Your crowns purchase is complete." in Host.pane(activity) }
    }

    companion object {
        const val EMAIL = "cat@mail.example"
    }
}
