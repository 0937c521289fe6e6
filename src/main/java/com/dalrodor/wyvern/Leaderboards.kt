/*
 * Shows a leaderboard popup with three screens: the set of score lists, the ranked players of one
 * list, and one player's details. Each screen change sets state, and back() uses it to step up one
 * level, reusing lastScore and lastList to redraw a ranking. Lists and players are fetched as JSON
 * through Volley and parsed with Gson. They are kept in listCache and playerCache keyed by name,
 * so a repeat visit skips the request. One layout holds a spinner, a list and a detail panel, and
 * each show* helper makes exactly one of them visible before the content is filled in.
 */
package com.dalrodor.wyvern

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import org.jetbrains.anko.setImageBitmap
import org.jetbrains.anko.toast
import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale

class Leaderboards(val activity: MainActivity): PopupWindow() {
    /**
     * Stays null until the first score-list request succeeds; showMetaList treats null as a
     * failure.
     */
    internal var scoreListCollection: List<ScoreList>?
    private var lastList: List<TopPlayerSummary>?
    private var lastScore: ScoreList?
    var state = State.LISTS
    /**
     * Keyed by ScoreList.name and never cleared, so once a ranking is stored, later clicks on that
     * list skip the network.
     */
    internal var listCache: MutableMap<String, List<TopPlayerSummary>>
    /**
     * Keyed by player name; filled only by playerClicked.
     */
    internal var playerCache: MutableMap<String, TopPlayerDetails>

    /**
     * contentView must be assigned before fetchLists, because showSpinner looks up its panels
     * inside that view.
     */
    init {
        listCache = mutableMapOf()
        playerCache = mutableMapOf()
        scoreListCollection = null
        lastList = null
        lastScore = null
        contentView = activity.inflate(R.layout.leaderboards)
        fetchLists()
        activity.activePopups.add(this)
        Prompter.showPopup(activity, this)
    }

    override fun dismiss() {
        activity.activePopups.remove(this)
        super.dismiss()
    }

    /**
     * PLAYER goes back to the last ranking shown, LIST goes back to the set of lists, and LISTS
     * closes the popup.
     */
    fun back() {
        when (state) {
            State.PLAYER -> showSpecificList(lastScore, lastList)
            State.LIST -> showMetaList()
            State.LISTS -> dismiss()
        }
    }

    private fun fetchLists() {
        showSpinner()
        // The response is parsed on the listener, and the screen is switched through
        // runOnUiThread; on error only a toast is shown, leaving the spinner visible.
        activity.volleyRequestQueue.add(JsonArrayRequest(
            Request.Method.GET,
            "https://game-api.example/scoreLists",
            null,
            Response.Listener { result ->
                scoreListCollection = result.toListOfJSONObject().map {
                    Gson().fromJson(it.toString(), ScoreList::class.java)
                }
                activity.runOnUiThread { showMetaList() }
            },
            Response.ErrorListener { activity.toast(activity.getString(R.string.leaderboards_error)) }
        ))
    }

    internal fun showMetaList() {
        state = State.LISTS
        val list = scoreListCollection
        // A failed or still-pending first fetch leaves the collection null, so the error screen is
        // shown instead of an empty list.
        if (list == null) {
            sadness()
        }
        else {
            showListView()
            val content = contentView.findViewById<LinearLayout>(R.id.leaderboards)
            content.findViewById<TextView>(R.id.title).text = activity.getString(R.string.leaderboard_title)
            content.findViewById<ListView>(R.id.leader_lists).adapter = LeaderListsAdapter(list)
        }
    }

    /**
     * pos is the row index from LeaderListsAdapter, which is built from scoreListCollection, so
     * the two indices match.
     */
    internal fun listClicked(pos: Int) {
        showSpinner()
        val data = scoreListCollection!![pos]
        // lastScore is stored before the cache check so that back() from a player screen can
        // redraw this list on either path.
        lastScore = data
        listCache[data.name]?.let { showSpecificList(data, it); return }

        val content = contentView.findViewById<LinearLayout>(R.id.leaderboards)
        content.findViewById<TextView>(R.id.title).text = data.label
        // State is set before the request, so back() while loading returns to the set of lists.
        state = State.LIST

        activity.volleyRequestQueue.add(JsonArrayRequest(
            Request.Method.GET,
            "https://game-api.example/listScoreList?name=${data.name}",
            null,
            Response.Listener { result ->
                try {
                    val list = result.toListOfJSONObject().map {
                        Gson().fromJson(it.toString(), TopPlayerSummary::class.java)
                    }
                    listCache[data.name] = list
                    // Each parse creates a new Gson; a malformed row makes the whole ranking fail
                    // through sadness().
                    activity.runOnUiThread { showSpecificList(data, list) }
                } catch (_: Exception) { sadness() }
            },
            Response.ErrorListener { sadness() }
        ))
    }

    /**
     * Both arguments are nullable because back() passes lastScore and lastList, which stay null
     * until a ranking has loaded.
     */
    internal fun showSpecificList(data: ScoreList?, list: List<TopPlayerSummary>?) {
        if (data == null || list == null) {
            sadness()
        }
        else {
            lastList = list
            state = State.LIST
            showListView()
            val content = contentView.findViewById<LinearLayout>(R.id.leaderboards)
            val adapter = ScoreListAdapter(list)
            content.findViewById<ListView>(R.id.leader_lists).adapter = adapter
            content.findViewById<TextView>(R.id.title).text = data.label
        }
    }

    internal fun playerClicked(name: String, pos: Int) {
        // On a cache hit the request and spinner are skipped entirely.
        playerCache[name]?.let { activity.runOnUiThread { showPlayer(it, pos) }; return }
        showSpinner()
        activity.volleyRequestQueue.add(JsonObjectRequest(
            Request.Method.GET,
            "https://game-api.example/showTopPlayer?name=$name",
            null,
            Response.Listener { result ->
                try {
                    val player = Gson().fromJson(result.toString(), TopPlayerDetails::class.java)
                    playerCache[name] = player
                    activity.runOnUiThread { showPlayer(player, pos) }
                } catch (_: Exception) {
                    sadness()
                }
            },
            Response.ErrorListener { sadness() }
        ))
    }

    /**
     * pos is the zero-based row, shown as rank pos + 1, so the top row reads as 1.
     */
    internal fun showPlayer(player: TopPlayerDetails, pos: Int) {
        state = State.PLAYER
        showDetailView()
        val content = contentView.findViewById<LinearLayout>(R.id.leaderboards)
        val detail = content.findViewById<LinearLayout>(R.id.detail_view)
        // Only the first character is upper-cased, for example "aria" becomes "Aria".
        val name = player.name.capitalize(Locale.ROOT)
        // Every space-separated word is capitalized, so "high elf" becomes "High Elf".
        val race = capitalize(player.race)
        content.findViewById<TextView>(R.id.title).text = format(R.string.top_overall,
            pos + 1, name)
        // The portrait is drawn at four times its bitmap size; see setImageInView.
        fetchImage(player.image, detail.findViewById(R.id.player_image), 4.0f)
        detail.findViewById<TextView>(R.id.player_title).text = format(R.string.player_title_fmt,
            name, race, player.guild ?: activity.getString(R.string.adventurer))
        val level = detail.findViewById<TextView>(R.id.player_level)
        // At level 50 a fixed title string replaces the numeric level.
        if (player.level == 50) {
            level.text = activity.getString(R.string.player_demigod)
        }
        else {
            level.text = format(R.string.player_lvl_fmt, player.level)
        }
        detail.findViewById<TextView>(R.id.xp_display).text = player.xp.getFormattedAmount()
        detail.findViewById<TextView>(R.id.gold_display).text = player.gold.getFormattedAmount()
        // qp is an Int, widened so it can share the Long formatter.
        detail.findViewById<TextView>(R.id.qp_display).text = player.qp.toLong().getFormattedAmount()
        detail.findViewById<TextView>(R.id.age_display).text = player.age
        // Dates are read as month-day-year with dashes, so "07-04-1990" is shown in the device's
        // short date style.
        detail.findViewById<TextView>(R.id.birthday_display).text = player.bday.localizeDate()
        // A null or blank description leaves the field empty instead of formatting the template.
        val text = if (player.desc.isNullOrBlank()) {
            ""
        } else {
            format(R.string.player_desc_fmt, name, player.desc)
        }
        detail.findViewById<TextView>(R.id.player_desc).text = text
    }

    /**
     * The template comes from resources; arguments fill its placeholders in order, using the
     * default locale.
     */
    private fun format(id: Int, vararg items: Any?): String = String.format(activity.getString(id), *items)

    private fun Long.getFormattedAmount() = NumberFormat.getNumberInstance(Locale.getDefault()).format(this)

    /**
     * Any parse failure returns the input unchanged, so a date in an unexpected form is shown raw.
     */
    private fun String.localizeDate(): String = try {
        DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(
            SimpleDateFormat("MM-dd-yyyy").parse(this)
        )
    }
    catch (e: Exception) {
        this
    }

    /**
     * A path without either suffix gets ".S" appended, so "hero" is requested as "hero.S". If that
     * yields null or the placeholder, "hero.S1" is tried.
     */
    private fun fetchImage(path: String, view: ImageView, scale: Float = 1.0f) {
        val next = if (path.endsWith(".S") || path.endsWith(".S1")) {
            path
        }
        else {
            "$path.S"
        }
        ImageCache.requestImage(activity, next) {
            // Fall back to the ".S1" variant when the first image is missing
            if (it == null || it == ImageCache.noImage) {
                ImageCache.requestImage(activity, "${path.removeSuffix(".S")}.S1") { img ->
                    setImageInView(img, view, scale)
                }
            }
            else {
                setImageInView(it, view, scale)
            }
        }
    }

    /**
     * A null bitmap is ignored, so the view keeps whatever placeholder it already shows.
     */
    internal fun setImageInView(img: Bitmap?, view: ImageView, scale: Float = 1.0f) {
        if (img == null) return
        activity.runOnUiThread {
            // Only a scale above 1 resizes the view, for example a 32x32 bitmap at 4.0 gets
            // 128x128 pixel layout params. Otherwise the layout size is left as it is.
            if (scale > 1.0f) {
                val w = (img.width * scale).toInt()
                val h = (img.height * scale).toInt()
                val params = view.layoutParams
                params.width = w
                params.height = h
                view.layoutParams = params
                view.setImageBitmap(img)
            }
            else {
                view.setImageBitmap(img)
            }
        }
    }

    /**
     * Hides the list and detail panels so that stale content is not visible while a request runs.
     */
    private fun showSpinner() {
        val content = contentView.findViewById<LinearLayout>(R.id.leaderboards)
        content.findViewById<ListView>(R.id.leader_lists).visibility = View.GONE
        content.findViewById<LinearLayout>(R.id.detail_view).visibility = View.GONE
        content.findViewById<LinearLayout>(R.id.spinner_view).visibility = View.VISIBLE
    }

    private fun showListView() {
        val content = contentView.findViewById<LinearLayout>(R.id.leaderboards)
        content.findViewById<LinearLayout>(R.id.spinner_view).visibility = View.GONE
        content.findViewById<LinearLayout>(R.id.detail_view).visibility = View.GONE
        content.findViewById<ListView>(R.id.leader_lists).visibility = View.VISIBLE
    }

    private fun showDetailView() {
        val content = contentView.findViewById<LinearLayout>(R.id.leaderboards)
        content.findViewById<LinearLayout>(R.id.spinner_view).visibility = View.GONE
        content.findViewById<ListView>(R.id.leader_lists).visibility = View.GONE
        val detail = content.findViewById<LinearLayout>(R.id.detail_view)
        // Resets the portrait so the previous player's image is not shown while the new one loads.
        detail.findViewById<ImageView>(R.id.player_image).setImageBitmap(ImageCache.noImage)
        detail.visibility = View.VISIBLE
    }

    private fun capitalize(s: String): String = s.split(" ").map { it.capitalize() }.joinToString(" ")

    /**
     * Safe to call from network callbacks because all work is posted to the UI thread. Calling
     * showSpinner and then hiding the spinner leaves all three panels hidden before the failure
     * toast appears.
     */
    internal fun sadness() {
        activity.runOnUiThread {
            showSpinner()
            contentView.findViewById<LinearLayout>(R.id.leaderboards).apply {
                findViewById<LinearLayout>(R.id.spinner_view).visibility = View.GONE
            }
            activity.toast(activity.resources.getString(R.string.scorelist_failed))
        }
    }

    /**
     * A fresh row is inflated on every call and convertView is ignored. A click passes the row
     * index to listClicked, which indexes scoreListCollection directly.
     */
    inner class LeaderListsAdapter(val list: List<ScoreList>): BaseAdapter() {
        override fun getCount() = list.size

        override fun getItem(row: Int) = list[row]

        override fun getItemId(row: Int) = row.toLong()

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val view = activity.inflate(R.layout.listview_layout)
            val data = getItem(pos)
            view.findViewById<TextView>(R.id.poplist_text).text = data.label
            view.findViewById<ImageView>(R.id.poplist_image).visibility = View.GONE
            view.isClickable = true
            view.isFocusable = true
            view.setOnClickListener { listClicked(pos) }
            return view
        }
    }

    /**
     * Rows are never recycled, so an image that arrives late still lands in the row that requested
     * it.
     */
    inner class ScoreListAdapter(val list: List<TopPlayerSummary>): BaseAdapter() {
        override fun getCount() = list.size

        override fun getItem(row: Int) = list[row]

        override fun getItemId(row: Int) = row.toLong()

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val view = activity.inflate(R.layout.listview_layout)
            val data = getItem(pos)
            view.findViewById<TextView>(R.id.poplist_text).text = format(R.string.player_num_fmt,
                pos + 1, data.name.capitalize(), data.level
            )
            val img = view.findViewById<ImageView>(R.id.poplist_image)
            img.visibility = View.VISIBLE
            // The placeholder shows until fetchImage delivers the player's bitmap.
            img.setImageBitmap(ImageCache.noImage)
            fetchImage(data.image, img)
            view.isClickable = true
            view.isFocusable = true
            // The row index is passed along so the detail title shows the same rank as the list.
            view.setOnClickListener { playerClicked(list[pos].name, pos) }
            return view
        }
    }

    /**
     * Gson fills these fields by matching JSON keys to the property names.
     */
    data class ScoreList(val name: String, val label: String, val image: String)

    data class TopPlayerSummary(
        val name: String,
        val image: String,
        val level: Int,
        val race: String,
        val sex: String,
    )

    data class TopPlayerDetails(
        val name: String,
        val image: String,
        val xp: Long,
        val level: Int,
        val qp: Int,
        val gold: Long,
        val race: String,
        val sex: String,
        val guild: String,
        val desc: String?,
        val age: String,
        val bday: String,
    )

    /**
     * LISTS is the set of score lists, LIST is one ranking, and PLAYER is one player's details;
     * back() reads this value.
     */
    enum class State {LISTS, LIST, PLAYER}
}
