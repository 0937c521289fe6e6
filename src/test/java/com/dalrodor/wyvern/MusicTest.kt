/*
 * Runs the activity's music against Robolectric's media player and download manager shadows, with
 * the game server from StandIns sending audio commands and recording the client's lines. setUp
 * installs a duration provider, so the fanfare lasts fanfareMs and every other source TRACK_MS,
 * and records each player created; playing lists the sources of started players. Tests advance the
 * main looper's clock with passMs to end tracks, then check the "#endmusic" lines the client
 * sends. The shadow download manager only queues, so completeDownloads writes each queued file and
 * broadcasts its completion before a downloaded track can play.
 */
package com.dalrodor.wyvern

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ListView
import com.dalrodor.wyvern.io.RPCConstants
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import standin.Host
import standin.StandIns
import wyvern.rpc.client.AudioEvent
import wyvern.rpc.client.AudioOp
import wyvern.rpc.client.AudioType

/** Music and sound (issue 13): the fanfare, the server's tracks, downloads, mute; the device's media player and
 * download service are Robolectric's shadows, with the test as the decoder (durations) and the download service. */
@RunWith(RobolectricTestRunner::class)
class MusicTest {
    /**
     * Every player created, in creation order; filled by the create listener and always read under
     * the same lock.
     */
    private val players = mutableListOf<MediaPlayer>()
    private val fanfare = DataSource.toDataSource("android.resource://com.dalrodor.wyvern/" + R.raw.kingdom_fanfare)
    /**
     * A var so a test can shorten the fanfare before starting the activity; the provider reads it
     * each time it is asked.
     */
    private var fanfareMs = 600_000
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        StandIns.reset()
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(if (it == fanfare) fanfareMs else TRACK_MS, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> synchronized(players) { players.add(player) } }
        StandIns.web().addCharacter(EMAIL, "ann", "human", "priest", "F")
    }

    @After
    fun finish() {
        // A finishing activity ends the connection and the music kept in GameState, for the next test's start.
        activity.finish()
        Host.controller().pause().stop().destroy()
    }

    private fun shadow(player: MediaPlayer) = Shadow.extract(player) as ShadowMediaPlayer

    /**
     * Only STARTED players count, so paused, stopped and released ones are left out.
     */
    private fun playing() = synchronized(players) {
        players.filter { shadow(it).state == ShadowMediaPlayer.State.STARTED }.map { shadow(it).dataSource }
    }

    /**
     * Where a downloaded track is expected, under the app's external files directory.
     */
    private fun track(path: String) = DataSource.toDataSource(File(activity.getExternalFilesDir(null), path).path)

    private fun lines(prefix: String) = StandIns.game().lines().filter { it.startsWith(prefix) }

    /**
     * repeats defaults to 0, a single play.
     */
    private fun play(op: AudioOp, id: String, path: String, repeats: Int = 0) = StandIns.game().send(
        RPCConstants.AUDIO_COMMAND.toInt(),
        AudioEvent().setType(AudioType.MUSIC).setOp(op).setId(id).setRepeats(repeats).setPath(path))

    /**
     * Moves the main looper's clock forward, so completions due within ms run.
     */
    private fun passMs(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A track as the audio host serves it (the shadow player reads no bytes). */
    private fun onAudioHost(path: String) = File("target/standin-content/$path").apply {
        parentFile!!.mkdirs()
        writeBytes(ByteArray(256) { it.toByte() })
    }

    /** Plays the download service's part, which the shadow leaves undone: fetches each queued file, says it is done. */
    private fun completeDownloads(): List<String> {
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val done = mutableListOf<String>()
        val ids = mutableListOf<Long>()
        // Reads each queued download's remote URI and the local URI it is to be written to.
        manager.query(DownloadManager.Query()).use { c ->
            while (c.moveToNext()) {
                val uri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI))
                val local = Uri.parse(c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)))
                // Fetches the remote URI itself and writes the bytes to the local path.
                File(local.path!!).writeBytes(URL(uri).readBytes())
                done.add(uri)
                ids.add(c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)))
            }
        }
        // Removed before the broadcasts so later calls return only newly queued downloads; skipped
        // when none are queued.
        if (ids.isNotEmpty()) manager.remove(*ids.toLongArray())
        for (id in ids) {
            // One completion broadcast per download, carrying its id.
            activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
        return done
    }

    private fun connect() {
        Host.connect(activity, EMAIL, "ann")
    }

    @Test
    fun theFanfareHandsOverToATrackTheServerPicksWhichIsDownloadedThenPlayed() {
        activity = Host.start()
        // At start only the fanfare plays.
        assertEquals(listOf(fanfare), playing())
        connect()
        Host.waitFor("the audio options") { lines("#sound").isNotEmpty() }
        assertEquals(listOf("#audio music mp3"), lines("#audio"))
        assertEquals(listOf("#sound on"), lines("#sound"))
        assertEquals("no track asked for during the fanfare", listOf<String>(), lines("#endmusic"))

        // Once the fanfare's length has passed, the client asks for a track with id 0.
        passMs(fanfareMs.toLong())
        Host.waitFor("the ask for a track") { lines("#endmusic").isNotEmpty() }
        assertEquals(listOf("#endmusic 0"), lines("#endmusic"))

        onAudioHost("audio/7.mp3")
        play(AudioOp.PLAY, "7", "audio/7.mp3")
        Host.waitFor("the download notice") { activity.getString(R.string.soundtrack_download) in Host.pane(activity) }
        // Exactly one download is queued, for the track's URL on the audio host.
        assertEquals(listOf("https://audio-content.example/audio/7.mp3"), completeDownloads())
        Host.waitFor("the track") { playing() == listOf(track("audio/7.mp3")) }
        passMs(TRACK_MS.toLong())
        // After one TRACK_MS with no repeats, the client asks again, naming the track's id.
        Host.waitFor("the ask for the next track") { lines("#endmusic").size == 2 }
        assertEquals("#endmusic 7", lines("#endmusic").last())
    }

    @Test
    fun stopAndPlayDuringTheIntroLeaveTheFanfareToFinish() {
        activity = Host.start()
        connect()
        // Both commands arrive during the fanfare and are expected to be dropped.
        play(AudioOp.STOP_ALL, "0", "")
        play(AudioOp.PLAY, "7", "audio/7.mp3")
        Host.settle()
        assertEquals(listOf(fanfare), playing())
        passMs(fanfareMs.toLong())
        Host.waitFor("the ask for a track") { lines("#endmusic").isNotEmpty() }
        assertEquals(listOf("#endmusic 0"), lines("#endmusic"))
        assertEquals("the dropped PLAY fetched nothing", listOf<String>(), completeDownloads())
    }

    @Test
    fun aTrackRepeatsAsTheEventSaysAndPlaysAgainAfterAStopOrAnotherTrack() {
        // A 100 ms fanfare ends almost at once, so the first ask comes right after connecting.
        fanfareMs = 100
        activity = Host.start()
        Host.settle()
        connect()
        Host.waitFor("the ask for a track at once") { lines("#endmusic") == listOf("#endmusic 0") }
        onAudioHost("audio/8.ogg")
        // repeats 1 means two plays in all: still playing after one length, asking only after the
        // second.
        play(AudioOp.PLAY, "8", "audio/8.ogg", repeats = 1)
        Host.waitFor("the download") { completeDownloads().isNotEmpty() }
        Host.waitFor("the track") { playing() == listOf(track("audio/8.ogg")) }
        passMs(TRACK_MS.toLong())
        Host.settle()
        assertEquals("played a second time", listOf(track("audio/8.ogg")), playing())
        assertEquals(listOf("#endmusic 0"), lines("#endmusic"))
        passMs(TRACK_MS.toLong())
        Host.waitFor("the ask for the next track") { lines("#endmusic").size == 2 }
        assertEquals("#endmusic 8", lines("#endmusic").last())

        // The same track again, now from disk: it plays, ends, and is asked for once more.
        play(AudioOp.PLAY, "8", "audio/8.ogg")
        // The file is on disk now, so this play needs no download.
        Host.waitFor("the track again") { playing().isNotEmpty() }
        passMs(TRACK_MS.toLong())
        Host.waitFor("the ask for the next track") { lines("#endmusic").size == 3 }
        play(AudioOp.PLAY, "8", "audio/8.ogg")
        Host.waitFor("the track once more") { playing().isNotEmpty() }
        play(AudioOp.STOP, "8", "audio/8.ogg")
        Host.waitFor("the stop") { playing().isEmpty() }
        // repeats -1 loops: still playing after three lengths.
        play(AudioOp.PLAY, "8", "audio/8.ogg", repeats = -1)
        Host.waitFor("the track after the stop") { playing() == listOf(track("audio/8.ogg")) }
        passMs(3L * TRACK_MS)
        Host.settle()
        assertEquals("looping", listOf(track("audio/8.ogg")), playing())

        // Another track, downloaded, then the first again; each stopped player is released.
        onAudioHost("audio/10.ogg")
        play(AudioOp.PLAY, "10", "audio/10.ogg")
        Host.waitFor("the download") { completeDownloads().isNotEmpty() }
        Host.waitFor("the downloaded track") { playing() == listOf(track("audio/10.ogg")) }
        play(AudioOp.PLAY, "8", "audio/8.ogg")
        Host.waitFor("the first track again") { playing() == listOf(track("audio/8.ogg")) }
        // Only one player is not in END, so each replaced player was released.
        assertEquals(1, synchronized(players) { players.count { shadow(it).state != ShadowMediaPlayer.State.END } })
    }

    @Test
    fun muteStopsTheMusicPausingHoldsItAndTheMuteIsKeptForTheNextStart() {
        startWithLoopingTrack("9", "audio/9.mp3")
        // Pausing the activity pauses the music; resuming starts it again.
        Host.controller().pause()
        assertEquals("paused with the activity", listOf<DataSource>(), playing())
        Host.controller().resume()
        Host.idle()
        assertEquals(listOf(track("audio/9.mp3")), playing())

        choose(activity.getString(R.string.mute))
        assertEquals(listOf<DataSource>(), playing())
        play(AudioOp.PLAY, "9", "audio/9.mp3")
        Host.settle()
        assertEquals("no music while muted", listOf<DataSource>(), playing())

        activity.finish()
        // A new activity; players is cleared so the check below sees only players created after
        // the restart.
        Host.controller().pause().stop().destroy()
        players.clear()
        activity = Host.start()
        Host.settle()
        // The mute is kept: not even the fanfare gets a player.
        assertEquals("no fanfare when muted", listOf<MediaPlayer>(), players)
        Host.await(activity, R.id.popup_listview) // the character list, for the account still signed in
        activity.onBackPressed()
        choose(activity.getString(R.string.unmute))
        assertFalse(activity.isMuted)
        // The default is true, so this passes only if false was stored.
        assertFalse(activity.prefs().getBoolean("muted", true))
    }

    @Test
    fun musicSetToNoneAndBackPlaysTheSameTrackWhenTheServerSendsItAgain() {
        startWithLoopingTrack("12", "audio/town/12.mp3")
        music("none")
        assertEquals(listOf<DataSource>(), playing())
        music("none")
        // Exactly one "#endmusic 12" line after two switches to none.
        assertEquals("a return to the game with None restarts nothing", listOf("#endmusic 12"), lines("#endmusic 12"))
        music("midi")
        // Back to midi, the server's same PLAY plays the track again.
        play(AudioOp.PLAY, "12", "audio/town/12.mp3", repeats = -1)
        Host.waitFor("the same track again") { playing() == listOf(track("audio/town/12.mp3")) }
    }

    /** Started and connected after a short fanfare, with a looping track from the server downloaded and playing. */
    private fun startWithLoopingTrack(id: String, path: String) {
        // Set before start so the provider gives a short fanfare.
        fanfareMs = 100
        activity = Host.start()
        Host.settle()
        connect()
        onAudioHost(path)
        play(AudioOp.PLAY, id, path, repeats = -1)
        Host.waitFor("the download") { completeDownloads().isNotEmpty() }
        Host.waitFor("the track") { playing().isNotEmpty() }
    }

    /** The settings screen's Music choice, stored while the game waits behind it, then back to the game. */
    private fun music(option: String) {
        // Pausing and resuming around the commit stands in for leaving the game for the settings
        // screen and coming back.
        Host.controller().pause()
        activity.prefs().edit().putString(Config.MUSIC_KEY, option).commit()
        Host.controller().resume()
        Host.settle()
    }

    private fun choose(item: String) {
        activity.findViewById<View>(R.id.button1).performClick()
        val menu = Host.await(activity, R.id.popup_listview) as ListView
        // Host.row's result is asserted non-null, so a missing menu item fails the test here.
        Host.row(menu, item)!!.performClick()
        Host.idle()
    }

    companion object {
        const val EMAIL = "ann@mail.example"
        /**
         * The duration the provider gives every source other than the fanfare.
         */
        const val TRACK_MS = 5_000
    }
}
