package com.dalrodor.wyvern

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.util.Log
import com.dalrodor.wyvern.Config.MusicOption
import wyvern.rpc.client.AudioEvent
import wyvern.rpc.client.AudioOp
import wyvern.rpc.client.AudioType
import java.io.File

class Music {

    enum class State {
        START_STATE, // Playing no music
        READY_NOT_CONNECTED, // Not connected to server, waiting to play intro
        PLAYING_INTRO_NOT_CONNECTED, // Not connected to server, intro is playing
        PLAYING_INTRO_CONNECTED, // We are connected to server, but still playing intro
        READY_CONNECTED, // After intro played, connected to server, waiting for server audio command
        PLAYING_OTHER_CONNECTED, // Playing a non-intro track at the server's request
        AWAITING_DOWNLOAD, // Connected to server, something else is going to soon be playing
        DISCONNECTED, // Lost connection, doing nothing else but waiting for reconnection
    }

    var state = State.START_STATE
    private val TITLE_TRACK_ID = "0"

    @Volatile
    private var titleTrackPlaying = false
    private var downloadReceiver: BroadcastReceiver? = null

    var currentTrack: String? = null
    private var pendingTrack: String? = null
    private var player: MediaPlayer? = null
    private var repeats = 0 // < 0 to loop
    private var soundtrackId = TITLE_TRACK_ID
    private val downloadIdToPath: MutableMap<Long, String> = mutableMapOf()
    private val downloadPathToId: MutableMap<String, Long> = mutableMapOf()

    private var paused = false
    var muted = false
    private var soundEffects = false
    private var musicOption = MusicOption.mp3
    private var TAG = "Wyvern"
    private var LOG_STATE_MACHINE = false // True for verbose logging of state changes

    fun initialize(activity: MainActivity) {
        // Read settings, configure music/sound effects, listen for track downloads.
        val settings = activity.prefs()
        soundEffects = settings.getBoolean(Config.SOUND_EFFECTS_KEY, true)
        val value = settings.getString(Config.MUSIC_KEY, "mp3")
        // valueOf throws on a stored string that is not a MusicOption constant.
        musicOption = MusicOption.valueOf(value!!)
        registerDownloadReceiver(activity)
        TAG = activity.TAG
    }

    fun mute(activity: MainActivity) { setMute(activity, mute = true) }
    fun unmute(activity: MainActivity) { setMute(activity, mute = false) }

    private fun setMute(activity: MainActivity, mute: Boolean) {
        val editor = activity.prefs().edit()
        editor.putBoolean("muted", mute)
        editor.apply()
        muted = mute
        if (mute) disconnect(activity) else connectToServer(activity)
    }

    fun connectToServer(activity: MainActivity) {
        // Want to transition from our intro track over to my current game track.
        paused = false
        sendAudioOptions(activity) // Always configure audio options.
        when (state) {
            // These states all mean nothing is queued, so the server is asked to pick a track
            // starting from the title id.
            State.START_STATE, State.READY_NOT_CONNECTED, // Not supposed to be in these states anyway, but just in case.
            State.READY_CONNECTED, // Send endmusic to repick track.
            State.DISCONNECTED -> { // Stopped playing intro after we already lost server connection?
                logStateMachine("connectToServer", TITLE_TRACK_ID, readyState(activity))
                notifyServerReady(activity, TITLE_TRACK_ID)
            }
            // Connected mid-intro, so we mark it and let donePlaying notify the server when the
            // fanfare ends.
            State.PLAYING_INTRO_NOT_CONNECTED -> { // So far so good, wait for intro track then notify server.
                logStateMachine("connectToServer", TITLE_TRACK_ID, State.PLAYING_INTRO_CONNECTED)
                state = State.PLAYING_INTRO_CONNECTED
            }
            State.PLAYING_INTRO_CONNECTED, // Wait for completion.
            State.AWAITING_DOWNLOAD, // Wait for download.
            State.PLAYING_OTHER_CONNECTED -> {} // Keep playing.
        }
    }

    /**
     * Sets the ready state even when the command is suppressed while muted, paused or offline, so
     * a later connect or resume can resend it.
     */
    private fun notifyServerReady(activity: MainActivity, trackId: String) {
        state = readyState(activity)
        if (activity.isConnected() && !muted && !paused) {
            // Tells the server the track with this id has ended, so it chooses the next track to
            // send.
            activity.clientCommand("#endmusic " + trackId)
        }
    }

    private fun isPlaying(): Boolean { return try { player?.isPlaying ?: false } catch (t: Throwable) { false } }

    private fun sendAudioOptions(activity: MainActivity) {
        // Tell server the current music and sound effect settings.
        sendMusicOption(activity)
        sendSoundOption(activity)
    }

    private fun sendMusicOption(activity: MainActivity) {
        activity.clientCommand("#audio music " + musicOption.toString().lowercase())
    }

    private fun sendSoundOption(activity: MainActivity) {
        activity.clientCommand("#sound " + if (soundEffects) "on" else "off")
    }

    fun configureMusic(activity: MainActivity, option: MusicOption) {
        // Music back on after None forgets the track None stopped, so the server's next PLAY of it starts it.
        if (musicOption == MusicOption.none && option != MusicOption.none) currentTrack = null
        musicOption = option
        sendMusicOption(activity)
        if (musicOption == MusicOption.none) stopAllSounds(activity)
    }

    fun enableSoundEffects(activity: MainActivity, enabled: Boolean) {
        // Only sends on a real change while connected. connectToServer sends the settings anyway
        // on every connect.
        val change = activity.isConnected() && enabled != soundEffects
        soundEffects = enabled
        if (change) sendSoundOption(activity)
    }

    fun disconnect(activity: MainActivity) {
        // Disconnect from server.
        currentTrack = null
        pendingTrack = null
        downloadPathToId.clear()
        downloadIdToPath.clear()
        state = State.DISCONNECTED
        stopAllSounds(activity)
    }

    fun pause() {
        paused = true
        player?.apply { try { if (isPlaying) pause() } catch (t: Throwable) {} }
    }

    fun resume(activity: MainActivity) {
        // Resume playing music after coming back from background.
        val wasPaused = paused
        paused = false
        player?.apply { if (wasPaused) try { start() } catch (e: Exception) {} }
        // Returns early when the paused player restarted above. The branches below rebuild
        // playback when nothing is running.
        if (isPlaying()) return
        if (state == State.PLAYING_INTRO_NOT_CONNECTED || // Re-entering game before we connected to server?
            state == State.PLAYING_INTRO_CONNECTED || // Re-entering game before we connected to server?
            state == State.READY_NOT_CONNECTED || // Haven't heard about a soundtrack yet?
            state == State.DISCONNECTED) { // Were disconnected while music was paused?
            if (activity.isConnected()) {
                notifyServerReady(activity, TITLE_TRACK_ID)
            } else {
                // Waits five seconds before notifying, in case the connection comes back.
                // notifyServerReady sends nothing unless connected.
                if (state == State.DISCONNECTED) { // Was going to be told "disconnected"?
                    state = State.READY_NOT_CONNECTED
                    val handler = Handler()
                    // Keep 'em waiting
                    handler.postDelayed({ notifyServerReady(activity, TITLE_TRACK_ID) }, 5_000)
                } else {
                    playTitleTrack(activity)
                }
            }
        } else {
            // Other states replay the game's current track. A path rejected by diskFile is
            // silently skipped.
            GameState.currentTrack?.let {
                try { playNewSoundtrack(activity, it) } catch (e: IllegalArgumentException) {}
            }
        }
    }

    fun playTitleTrack(activity: MainActivity) {
        // Leaves an active player untouched, so a repeat call never restarts or overlaps the
        // fanfare.
        if (isPlaying()) return // Only play title track if nothing else is playing.
        if (muted || musicOption == MusicOption.none) {
            logStateMachine("playTitleTrack/muted", TITLE_TRACK_ID, state)
            return
        }
        try {
            titleTrackPlaying = true
            playMusicResource(activity, R.raw.kingdom_fanfare)
            logStateMachine("playTitleTrack", TITLE_TRACK_ID, State.PLAYING_INTRO_NOT_CONNECTED)
            state = State.PLAYING_INTRO_NOT_CONNECTED
        } catch (e: Exception) {
            titleTrackPlaying = false
            disconnect(activity)
        }
    }

    fun audioCommand(activity: MainActivity, e: AudioEvent) {
        // Server has sent us an audio command.
        when (e.type) {
            AudioType.MUSIC -> musicEvent(activity, e)
            AudioType.SOUND -> soundEvent(activity, e)
            else -> {}
        }
    }

    //
    // Music event "state machine"
    //

    private fun musicEvent(activity: MainActivity, e: AudioEvent) {
        when (e.op) {
            AudioOp.PLAY -> playMusic(activity, e)
            AudioOp.STOP, AudioOp.STOP_ALL -> {
                // Stopping during the intro is ignored, so the fanfare always finishes.
                // donePlaying then tells the server we are ready.
                if (state != State.PLAYING_INTRO_CONNECTED && state != State.PLAYING_INTRO_NOT_CONNECTED) {
                    logStateMachine("musicEvent/STOP(_ALL)", soundtrackId, State.READY_CONNECTED)
                    stopCurrentTrack()
                    currentTrack = null
                    state = State.READY_CONNECTED
                } else { // Still in the intro, ignore.
                    logStateMachine("musicEvent/STOP(_ALL)", soundtrackId, state)
                }
            }
            else -> {}
        }
    }

    private fun playMusic(activity: MainActivity, e: AudioEvent) {
        if (muted || musicOption == MusicOption.none) {
            logStateMachine("playMusic/muted", soundtrackId, state)
            return
        }

        // Server PLAY during the intro is dropped. Completion sends "#endmusic" and the server
        // picks a track again.
        if (state == State.START_STATE || state == State.PLAYING_INTRO_CONNECTED || state == State.PLAYING_INTRO_NOT_CONNECTED) { // Still in the title track, ignore.
            logStateMachine("playMusic/stillInTitle", soundtrackId, state)
            return
        }
        val trackId = e.id
        soundtrackId = trackId
        GameState.currentTrack = e.path
        // A new PLAY replaces any track still waiting on a download.
        pendingTrack = null
        repeats = e.repeats
        logStateMachine("playMusic", trackId, State.PLAYING_OTHER_CONNECTED)
        state = State.PLAYING_OTHER_CONNECTED
        try {
            playNewSoundtrack(activity, e.path)
        } catch (e: Exception) {
            // The player failed to start, so we drop back to a ready state. Nothing notifies the
            // server here; it waits for the next connect or resume.
            state = if (activity.isConnected()) State.READY_CONNECTED else State.READY_NOT_CONNECTED
        }
    }

    private fun playNewSoundtrack(activity: MainActivity, path: String) {
        val diskFile = diskFile(activity, path)
        if (diskFile.exists()) {
            val fullPath = diskFile.toString()
            // Compared against the full disk path, not the relative path, so a resume or a
            // repeated PLAY of the same track leaves the running player alone.
            if (currentTrack == null || fullPath != currentTrack) { // Don't start again if already playing.
                currentTrack = fullPath
                playMusicFile(activity, diskFile)
            }
        } else {
            activity.message(activity.getString(R.string.soundtrack_download))
            downloadAudioFile(activity, path)
            // Set after starting the download so fileDownloaded can match this path. A later PLAY
            // clears it, and the finished download is then recorded but not played.
            pendingTrack = path
        }
    }

    private fun playMusicResource(activity: MainActivity, id: Int) {
        player = MediaPlayer.create(activity, id)
        player!!.setOnCompletionListener { mp -> musicComplete(activity, mp) }
        player!!.setOnErrorListener { mp, what, extra -> this.onError(mp, what, extra) }
        player!!.start()
    }

    private fun playMusicFile(activity: MainActivity, file: File) {
        stopCurrentTrack()
        check(file.exists()) { "File not found: $file" }
        val mp = MediaPlayer()
        mp.setOnErrorListener { mp, what, extra -> this.onError(mp, what, extra) }
        try {
            mp.setDataSource(file.toString())
            // Looping is set only once prepared. A negative repeat count loops forever; a positive
            // count plays the track that many more times before it ends.
            mp.setOnPreparedListener { it.start(); if (repeats < 0) it.isLooping = true }
            mp.setOnCompletionListener { if (repeats > 0) { repeats--; it.start() } else musicComplete(activity, it) }
            mp.prepareAsync()
        } catch (ignored: Exception) { }
        player = mp
    }

    /**
     * Releases the finished player and runs the state transition. Either step may throw without
     * stopping the other; player is cleared last.
     */
    private fun musicComplete(activity: MainActivity, mp: MediaPlayer) {
        try {
            titleTrackPlaying = false
            currentTrack = null
            mp.release()
        } catch (ignored: Exception) { }
        try {
            donePlaying(activity)
        } catch (ignored: Exception) { }
        player = null
    }

    /**
     * Advances the state machine after a track ends or is stopped. Intro-before-connect just waits
     * in READY_NOT_CONNECTED for connectToServer; connected states ask the server for the next
     * track.
     */
    private fun donePlaying(activity: MainActivity) {
        val trackId = soundtrackId
        fun logState(newState: State) { logStateMachine("donePlayingMusic", trackId, newState) }
        when (state) {
            State.PLAYING_INTRO_NOT_CONNECTED -> {
                logState(State.READY_NOT_CONNECTED)
                state = State.READY_NOT_CONNECTED
            }
            State.PLAYING_INTRO_CONNECTED -> {
                logState(readyState(activity))
                notifyServerReady(activity, trackId)
            }
            State.PLAYING_OTHER_CONNECTED,
            State.AWAITING_DOWNLOAD -> {
                logState(readyState(activity))
                notifyServerReady(activity, trackId)
            }
            State.START_STATE,
            State.READY_NOT_CONNECTED -> {
                logState(State.READY_NOT_CONNECTED)
                state = State.READY_NOT_CONNECTED
            }
            State.DISCONNECTED -> {} // Wait for reconnection.
            State.READY_CONNECTED -> {
                logState(readyState(activity))
                notifyServerReady(activity, trackId)
            }
        }
    }

    private fun stopAllSounds(activity: MainActivity) {
        // Stop all sounds, called when the user disconnects or turns music off.
        val mp = player
        if (mp != null) {
            try { mp.stop(); mp.release() } catch (t: Throwable) {}
            player = null
            // Runs after DISCONNECTED is set by disconnect, so this branch does nothing there. For
            // MusicOption.none the server is told the track ended.
            donePlaying(activity) // Like the track finished early, e.g. notifies the server we're ready for more.
        } else {
            stopCurrentTrack()
        }
        titleTrackPlaying = false
    }

    private fun stopCurrentTrack() {
        // Stop and release current music *only*. Sound effects can keep playing.
        player?.let { try { it.stop() } catch (t: Throwable) {}; it.release() }; player = null
    }

    //
    // Sound event
    //

    private fun soundEvent(activity: MainActivity, e: AudioEvent) {
        if (!e.isSetOp() || e.op != AudioOp.PLAY || !e.isSetPath()) return // Can't play sound w/o filename.
        // Sound effects need a live connection: a missing file triggers a download, which the
        // receiver only plays when it is the pending music track.
        if (activity.isMuted() || !activity.isConnected() || !soundEffects) {
            return
        }
        val filepath = try {
            resourceFullPathFromRelPath(activity, e.path)
        } catch (ex: IllegalArgumentException) {
            return
        }
        val f = File(filepath)
        // A missing or directory path is fetched instead. This event plays nothing; the sound is
        // heard on a later request once the file is on disk.
        if (!f.exists() || f.isDirectory) downloadAudioFile(activity, e.path)
        else playSoundFile(activity, filepath)
    }

    private fun playSoundFile(activity: MainActivity, diskPath: String) {
        if (muted || !soundEffects) {
            logStateMachine("playSound/muted", diskPath, state)
            return
        }
        try {
            val file = File(diskPath)
            if (!file.exists()) return // Shouldn't happen, we download if it doesn't exist.
            val mp = MediaPlayer()
            mp.isLooping = false
            mp.setDataSource(diskPath)
            mp.setOnPreparedListener { it.start() }
            mp.setOnErrorListener { mp, what, extra -> this.onError(mp, what, extra) }
            // Each effect gets its own player, released on completion, so effects overlap music
            // and each other without touching player.
            mp.setOnCompletionListener { it.release() }
            mp.prepareAsync()
        } catch (e: Throwable) {
            Log.d(activity.TAG, "Error playing $diskPath: $e")
        }
    }


    private fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        try { mp.release() } catch (t: Throwable) {}
        // Returning true marks the error handled, so MediaPlayer will not also call the completion
        // listener on the released player.
        return true
    }

    private fun registerDownloadReceiver(activity: MainActivity) {
        downloadReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                // check if the broadcast message is for our Enqueued download
                val referenceId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                referenceId?.let { fileDownloaded(activity, it) }
            }
        }
        activity.registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    fun shutdown(activity: MainActivity) {
        // Cleared after unregistering so a second shutdown does not unregister twice.
        downloadReceiver?.let { activity.unregisterReceiver(it); downloadReceiver = null }
    }

    //
    // Download infrastructure.
    //

    private fun downloadAudioFile(activity: MainActivity, path: String) {
        // Use built in Android download manager to download requested media.
        if (downloadPathToId.get(path) != null) return // Already downloading.
        val downloadUri = Uri.parse(urlForPath(path))
        val request = DownloadManager.Request(downloadUri)
        request.setTitle("Download $path")
        request.setDescription("Android Data download using DownloadManager")
        // Music files are held to Wi-Fi; other audio may use any network.
        if (path.endsWith(".mp3")) request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
        request.setVisibleInDownloadsUi(false) // No need to clutter their downloads UI.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        createDownloadDirectory(activity, path) // Don't count on DownloadManager to do this.
        // The destination must match diskFile(path) so the completed file is found at the same
        // place playNewSoundtrack checks.
        request.setDestinationInExternalFilesDir(activity, null, path)

        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = manager.enqueue(request) // Kick it off.
        // Both maps are kept in step: every enqueued id has exactly one path and back. disconnect
        // clears both, so downloads finishing afterwards are ignored.
        downloadIdToPath.put(downloadId, path)
        downloadPathToId.put(path, downloadId)
    }

    private fun fileDownloaded(activity: MainActivity, downloadId: Long) {
        // The download manager has finished our request, start the pending track if this was it.
        val path = downloadIdToPath.remove(downloadId)
        path?.let {
            downloadPathToId.remove(it)
            // Only the most recently requested track starts on completion. Sound effects and
            // superseded tracks just drop out of both maps.
            if (pendingTrack != null && pendingTrack == it) {
                pendingTrack = null
                try {
                    val diskFile = diskFile(activity, it)
                    if (diskFile.exists()) {
                        state = State.PLAYING_OTHER_CONNECTED
                        currentTrack = diskFile.toString()
                        playMusicFile(activity, diskFile)
                    }
                } catch (ignored: Exception) { }
            }
        }
    }

    private fun createDownloadDirectory(activity: MainActivity, path: String): Boolean? {
        // Make sure the destination directory exists.
        val diskFile = diskFile(activity, path)
        val parentDirectory = diskFile.parentFile
        return parentDirectory?.mkdirs()
    }

    private fun urlForPath(relpath: String): String {
        // Example: "audio/319.mp3" and "/audio/319.mp3" both give the same URL ending in
        // "/audio/319.mp3".
        val path = if (relpath.startsWith("/")) relpath else "/$relpath"
        return "https://audio-content.example$path"
    }

    private fun resourceFullPathFromRelPath(activity: MainActivity, relpath: String): String {
        // relpath - path like "/audio/319.mp3"
        // Paths starting with "wiz/" get a leading slash.
        val path = if (relpath.startsWith("wiz/")) "/" + relpath else relpath
        return diskFile(activity, path).toString()
    }

    private fun cacheDir(activity: MainActivity): File? {
        return activity.getExternalFilesDir(null)
    }

    /**
     * Resolves relpath under the app's external files dir. Canonical paths are compared, so "../"
     * segments or symlinks that escape the base throw IllegalArgumentException; callers catch that
     * to skip a bad server path. If external storage is unavailable (base null), the check is
     * skipped and the path is used as given.
     */
    private fun diskFile(activity: MainActivity, relpath: String): File {
        val base = cacheDir(activity)
        val file = File(base, relpath)
        if (base != null) {
            require(file.canonicalFile.startsWith(base.canonicalFile)) { "Path outside files directory: $relpath" }
        }
        return file
    }

    private fun logStateMachine(action: String, trackId: String, toState: State) {
        if (LOG_STATE_MACHINE) Log.d(TAG, "Music $action [track $trackId] state $state -> $toState")
    }

    private fun readyState(activity: MainActivity): State =
        if (activity.isConnected()) State.READY_CONNECTED else State.READY_NOT_CONNECTED
}
