/*
 * Checks under Robolectric that an account the sign-in library already holds when the activity
 * starts leads straight to the character list, with no sign-in button in any window. It then
 * checks that signing out makes the next map tap ask for the sign-in again, which fetches the list
 * anew. The test counts "POST /listCharacters" entries in the StandIns.web() request log: one
 * before the sign-out, two after.
 */
package com.dalrodor.wyvern

import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.Host
import standin.SignInStandIn
import standin.StandIns

/** Issue 7: somebody signed in before the start (the sign-in library keeps its account per JVM: its own class). */
@RunWith(RobolectricTestRunner::class)
class SignedInStartTest {
    private val email = "returning@mail.example"

    @Test
    fun theCharacterListComesWithoutTheSignInPopupUntilASignOut() {
        // The character and the earlier sign-in are both set up before Host.start(), so they exist
        // from the activity's first moment.
        StandIns.startOnce()
        StandIns.web().addCharacter(email, "brenna", "elf", "elven_female", "F")
        SignInStandIn.signedInBefore(RuntimeEnvironment.getApplication(), email)
        val activity = Host.start()
        // This is a lambda, so each call recounts the request log as it stands at that moment.
        val lookups = { StandIns.web().requests().count { it == "POST /listCharacters" } }

        val list = Host.await(activity, R.id.popup_listview) as ListView
        Host.waitFor("the character") { Host.row(list, "brenna") != null }
        // Host.windows covers every window of the activity, so a sign-in button in any popup would
        // fail this check.
        assertTrue(Host.windows(activity).all { it.findViewById<View>(R.id.google_sign_in_button) == null })
        assertEquals(1, lookups())

        // Signing out drops the list fetched: the next tap on the map offers the sign-in, which asks again.
        activity.onBackPressed()
        activity.findViewById<View>(R.id.button1).performClick()
        Host.row(Host.await(activity, R.id.popup_listview) as ListView, "Sign out of Google").performClick()
        Host.waitFor("the sign-out") { ShadowToast.showedToast("Signed out of Google.") }
        activity.mMapView!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        Host.signIn(activity, email)
        assertNotNull(Host.row(Host.await(activity, R.id.popup_listview) as ListView, "brenna"))
        // A second fetch shows the list was asked for again after signing back in, not reused from
        // before the sign-out.
        assertEquals(2, lookups())
    }
}
