/*
 * Switches the activity between its normal HUD and a map-building UI, and turns builder taps and
 * menu picks into "#builder" client commands. showBuilderUI swaps the panels, wires the buttons,
 * sizes the small chat and preview panes from the map view, then loads "arch/". hideBuilderUI
 * undoes those changes. Directory listings come over HTTP through requestDirListing, are cached by
 * path in cachedModels and drawn by showDirectory, while back() climbs the path using roots taken
 * from the first "arch/" listing. selectTool keeps the tool button backgrounds and selectedTool in
 * step, and toolCommand reads selectedTool for each tap.
 */
package com.dalrodor.wyvern.builder

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.lankton.flowlayout.FlowLayout
import com.dalrodor.wyvern.CheckboxItem
import com.dalrodor.wyvern.CheckboxList
import com.dalrodor.wyvern.Layout
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.Prompter
import com.dalrodor.wyvern.R
import com.dalrodor.wyvern.ServerMessages
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.AsyncHttpResponseHandler
import cz.msebera.android.httpclient.Header
import org.jetbrains.anko.backgroundDrawable
import org.json.JSONArray
import org.json.JSONObject
import wyvern.rpc.client.ActionList
import wyvern.rpc.client.BuilderExit
import wyvern.rpc.client.BuilderObject
import wyvern.rpc.client.GateList
import wyvern.rpc.client.MapProperties
import wyvern.rpc.client.ResizeMapInfo

/**
 * Reads strings and drawables from the activity while it is being built, so the activity's
 * resources must be ready before construction.
 */
public class Builder(val activity: MainActivity)
{
  /**
   * showMenu compares the chosen option text against these two labels, so a server action whose
   * text equals either label is handled as a local gridline toggle.
   */
  private val SHOW_GRIDLINES = activity.getString(R.string.show_gridlines)
  private val HIDE_GRIDLINES = activity.getString(R.string.hide_gridlines)

  /**
   * NONE means toolCommand returns false, so the tap is left to the caller.
   */
  enum class Tool { PENCIL, ERASER, DROPPER, NONE }

  // Directory listings by path. Each listing is an array of entry objects
  // with "path" and "dir" fields.
  val cachedModels = mutableMapOf<String, JSONArray>()

  // "Top-level" directories under arch/ that the back button jumps back to.
  private val roots = mutableSetOf<String>()

  // Initialize drawables.
  private val itemFrame = ContextCompat.getDrawable(activity, R.drawable.item_frame_clear)!!
  /**
   * showDirectory gives directory entries folderFrame and file entries itemFrame.
   */
  private val folderFrame = ContextCompat.getDrawable(activity, R.drawable.item_frame_translucent)!!
  /**
   * selectTool swaps these: the pencil uses the right tab pair, and the dropper and eraser use the
   * left pair.
   */
  private val leftTab = ContextCompat.getDrawable(activity, R.drawable.tab_left)!!
  private val rightTab = ContextCompat.getDrawable(activity, R.drawable.tab_right)!!
  private val leftTabActive = ContextCompat.getDrawable(activity, R.drawable.tab_left_active)!!
  private val rightTabActive = ContextCompat.getDrawable(activity, R.drawable.tab_right_active)!!

  /**
   * Set only by showDirectory, from paths that end in "/", which back() needs to strip the last
   * segment.
   */
  var path = "arch/"
  var selectedTool = Tool.NONE

  fun showBuilderUI()
  {
    // The button bar is hidden only in portrait, but hideBuilderUI shows it again in both
    // orientations.
    if (!activity.isLandscape())
    {
      activity.hideButtonBar()
    }

    val hudLeft = activity.findViewById<LinearLayout>(R.id.hud_left)
    val hudRight = activity.findViewById<LinearLayout>(R.id.hud_right)

    hudLeft.visibility = View.GONE
    hudRight.visibility = View.GONE

    val builderLeft = activity.findViewById<LinearLayout>(R.id.builder_left)
    val builderRight = activity.findViewById<LinearLayout>(R.id.builder_right)

    builderLeft.visibility = View.VISIBLE
    builderRight.visibility = View.VISIBLE

    // setOnClickListener replaces any earlier listener, so calling showBuilderUI more than once
    // does not stack handlers.
    activity.findViewById<ImageButton>(R.id.builder_settings).setOnClickListener { settings() }
    activity.findViewById<ImageButton>(R.id.builder_pencil).setOnClickListener { toggleTool(Tool.PENCIL)   }
    activity.findViewById<ImageButton>(R.id.builder_undo).setOnClickListener { undo()   }
    activity.findViewById<ImageButton>(R.id.builder_exit).setOnClickListener { activity.exitBuilderMode()   }
    activity.findViewById<ImageButton>(R.id.builder_eraser).setOnClickListener { toggleTool(Tool.ERASER)   }
    activity.findViewById<ImageButton>(R.id.builder_dropper).setOnClickListener { toggleTool(Tool.DROPPER)   }

    // Hide the main server output while building.
    val mainOut = activity.findViewById<ServerMessages>(R.id.server_output)
    if (mainOut != null) {
      mainOut.visibility = View.GONE
    }

    val main = activity.findViewById<LinearLayout>(R.id.builder_main)
    main.visibility = View.VISIBLE

    // initServerOut and initPreview read mMapView with !!, so the map view must exist and be laid
    // out before this runs, or the sizes come out zero.
    adjustWidgetSizes()
    initServerOut()
    initPreview()

    // Go into builder mode with the arch directory.
    requestDir("arch/")
  }

  private fun toggleTool(tool: Tool)
  {
    // Tapping the active tool again clears it: with PENCIL selected, another pencil tap selects
    // NONE.
    if (tool != Tool.NONE && tool == selectedTool)
    {
      selectTool(Tool.NONE)
    }
    else
    {
      selectTool(tool)
    }
  }

  private fun adjustWidgetSizes() {
    val layout = Layout(activity)
    layout.adjustHUDButton(R.id.builder_back)
    layout.adjustHUDButton(R.id.builder_cancel)
    layout.adjustHUDButton(R.id.builder_settings)
    layout.adjustHUDButton(R.id.builder_eyedrop)
    layout.adjustHUDButton(R.id.builder_global)
    layout.adjustHUDButton(R.id.builder_send)
    layout.adjustHUDButton(R.id.builder_pencil)
    layout.adjustHUDButton(R.id.builder_undo)
    layout.adjustHUDButton(R.id.builder_exit)
  }

  // Small chat window, sized to sit beside the preview pane.
  private fun initServerOut() {
    val serverOut = activity.findViewById<ServerMessages>(R.id.small_serverout)
    activity.initServerOutput(serverOut)

    val lp = serverOut.layoutParams
    val previewWidth = previewWidth()
    val mapWidth = activity.mMapView!!.width

    // The chat fills the width the preview leaves free: a 1080 px map with a 64 px scaled tile
    // gives a 128 px preview, so the chat is 952 by 128.
    lp.width = mapWidth - previewWidth
    lp.height = previewWidth
    serverOut.setLayoutParams(lp)
  }

  // Hide the title and set preview pane size to 2X the map tile size.
  private fun initPreview() {
    val title = activity.findViewById<ViewGroup>(R.id.text_holder)
    title.visibility = View.GONE

    val frame = activity.findViewById<FrameLayout>(R.id.arch_frame)

    val lp = frame.layoutParams
    val previewWidth = previewWidth()

    lp.width = previewWidth
    lp.height = previewWidth
    frame.setLayoutParams(lp)
  }

  private fun previewWidth(): Int {
    // toInt truncates, so a scaled tile of 63.7 gives 127.4, which becomes 127.
    return (2f * activity.mMapView!!.scaledTileSize()).toInt()
  }

  fun hideBuilderUI()
  {
    activity.showButtonBar()
    val builderLeft = activity.findViewById<LinearLayout>(R.id.builder_left)
    builderLeft.visibility = View.GONE

    val builderRight = activity.findViewById<LinearLayout>(R.id.builder_right)
    builderRight.visibility = View.GONE

    val hudLeft = activity.findViewById<LinearLayout>(R.id.hud_left)
    val hudRight = activity.findViewById<LinearLayout>(R.id.hud_right)

    hudLeft.visibility = View.VISIBLE
    hudRight.visibility = View.VISIBLE

    val mainOut = activity.findViewById<ServerMessages>(R.id.server_output)
    if (mainOut != null) {
      mainOut.visibility = View.VISIBLE
    }

    // initServerOut pointed the server output at the small builder pane, so the main output is
    // initialized again here to take messages back.
    val serverOut = activity.findViewById<ServerMessages>(R.id.server_output)
    if (serverOut != null) {
      activity.initServerOutput(serverOut)
    }

    val main = activity.findViewById<LinearLayout>(R.id.builder_main)
    main.visibility = View.GONE

    val titleView = activity.findViewById<ViewGroup>(R.id.text_holder)
    titleView.visibility = View.VISIBLE

    // Scroll the restored messages to the bottom after a short delay.
    Handler().postDelayed({
      val mainOut = activity.findViewById<ServerMessages>(R.id.server_output)
      if (mainOut != null) {
        mainOut.scrollToBottom()
      }
    }, 500)
  }

  fun requestDir(path: String)
  {
    // Use the cached listing if there is one.
    val cached = cachedModels[path]
    // On a cache hit the listing is drawn at once. On a miss it is drawn later in the HTTP
    // callback, and only if the request succeeds.
    if (cached != null)
    {
      showDirectory(path, cached)
    }
    else {
      requestDirListing(path) { showDirectory(path, it) }
    }
  }

  private fun showDirectory(path: String, json: JSONArray)
  {
    // Roots are filled once, from the first "arch/" listing, and are never cleared.
    if (path == "arch/" && roots.isEmpty())
    {
      addRoots(json)
    }
    cachedModels[path] = json
    this.path = path
    setTitleFromPath(path)

    val flow = activity.findViewById<FlowLayout>(R.id.flow_layout)
    // Entries from the previous directory are removed before the new ones are added.
    flow.removeAllViews()

    for (i in 0 until json.length())
    {
      val entry = json.get(i) as JSONObject

      val view = activity.inflate(R.layout.builder_arch)

      // optBoolean yields false when "dir" is missing, so such entries get the file frame.
      if (entry.optBoolean("dir"))
      {
        view.backgroundDrawable = folderFrame
      }
      else
      {
        view.backgroundDrawable = itemFrame
      }

      val item = view.findViewById<ArchItem>(R.id.arch_item)
      item.setObject(entry)
      flow.addView(view)
    }
  }

  // Used for back navigation.
  private fun addRoots(json: JSONArray)
  {
    for (i in 0 until json.length())
    {
      val entry = json.get(i) as JSONObject
      if (entry.optBoolean("dir"))
      {
        roots.add(entry.getString("path"))
      }
    }
  }

  private fun setTitleFromPath(path: String)
  {
    if (path == "arch/")
    {
      val title = activity.findViewById<TextView>(R.id.builder_title)
      title.text = activity.getString(R.string.builder)
    }
    else
    {
      val title = activity.findViewById<TextView>(R.id.builder_title)
      // For "arch/wall/stone/", dropLast gives "arch/wall/stone", the last segment is "stone", and
      // the title becomes "Stone".
      title.text = path.dropLast(1).split("/").last().capitalize()
    }
  }

  // Get a directory json listing as a JSONArray.
  fun requestDirListing(path: String, callback: (JSONArray) -> Unit)
  {
    // The path is appended as is, with no URL encoding.
    val url = "https://content.example/" + path

    // Start the request from the main looper.
    Handler(Looper.getMainLooper()).post {
      try {
        AsyncHttpClient().get(url, object : AsyncHttpResponseHandler() {
          override fun onSuccess(
            statusCode: Int,
            headers: Array<Header>?,
            responseBody: ByteArray?
          ) {
            try {
              if (responseBody != null) {
                val json = String(responseBody, Charsets.UTF_8)
                // The callback runs inside this try, so a parse error or any exception thrown
                // while drawing the listing also ends in the error toast.
                callback(JSONArray(json))
              } else {
                // An empty body shows the toast, and the callback is never called.
                activity.errorToast(R.string.builder_error)
              }
            } catch (e: Throwable) {
              activity.errorToast(R.string.builder_error)
            }
          }

          override fun onFailure(
            statusCode: Int,
            headers: Array<Header>?,
            res: ByteArray?,
            error: Throwable?
          ) {
            activity.errorToast(R.string.builder_error)
          }
        })
      } catch (e: Throwable) {
        activity.errorToast(R.string.builder_error)
      }
    }
  }

  /**
   * Each tool case first calls itself with NONE to reset all three backgrounds, then highlights
   * one button. The final assignment overwrites the NONE stored by that inner call.
   */
  fun selectTool(tool: Tool)
  {
    when (tool) {
      Tool.NONE -> {
        activity.findViewById<ImageButton>(R.id.builder_pencil).background = rightTab
        activity.findViewById<ImageButton>(R.id.builder_dropper).background = leftTab
        activity.findViewById<ImageButton>(R.id.builder_eraser).background = leftTab
      }
      Tool.PENCIL -> {
        selectTool(Tool.NONE)
        activity.findViewById<ImageButton>(R.id.builder_pencil).background = rightTabActive
      }
      Tool.DROPPER -> {
        selectTool(Tool.NONE)
        activity.findViewById<ImageButton>(R.id.builder_dropper).background = leftTabActive
      }
      Tool.ERASER -> {
        selectTool(Tool.NONE)
        activity.findViewById<ImageButton>(R.id.builder_eraser).background = leftTabActive
      }
    }

    selectedTool = tool
  }

  private fun settings()
  {
    activity.clientCommand("#builder menu")
  }

  private fun undo()
  {
    activity.clientCommand("#builder undo")
  }

  /**
   * Returns true only when a command was sent. It returns false for NONE, and for PENCIL when the
   * preview is missing or has nothing selected.
   */
  fun toolCommand(viewX: Int, viewY: Int): Boolean
  {
    when (selectedTool) {
      Tool.NONE -> {
        return false
      }
      Tool.PENCIL -> {
        val preview = activity.findViewById<ArchPreview>(R.id.arch_preview)
        if (preview != null && preview.haveSelection())
        {
          activity.clientCommand("#builder pencil $viewX $viewY ${preview.archPath()}")
        }
        else
        {
          return false
        }
      }
      Tool.ERASER -> {
        activity.clientCommand("#builder eraser $viewX $viewY")
      }
      Tool.DROPPER -> {
        activity.clientCommand("#builder dropper $viewX $viewY")
      }
    }
    return true
  }

  // Back one directory level.
  fun back()
  {
    // At "arch/" back does nothing.
    if (path != "arch/")
    {
      // A top-level directory jumps straight to "arch/" rather than being trimmed.
      if (roots.contains(path))
      {
        requestDir("arch/")
      }
      else
      {
        // Drop the trailing slash, then the last path segment.
        val up = path.dropLast(1)
        // For "arch/wall/stone/", up is "arch/wall/stone", the last '/' is at index 9, and the
        // request goes to "arch/wall/".
        val i = up.lastIndexOf('/')
        val newPath = up.substring(0, i)
        requestDir("$newPath/")
      }
    }
  }

  // Show the builder menu.
  fun showMenu(menu: ActionList)
  {
    // Index 0 is always the gridline toggle, so server actions are shifted by one and option i
    // maps to menu.commands[i - 1].
    var options: MutableList<String> = ArrayList<String>()

    // Switch between "Show gridlines" and "Hide gridlines", but handle
    // those options locally.
    if (activity.mMapView!!.showingGridlines)
    {
      options.add(HIDE_GRIDLINES)
    }
    else
    {
      options.add(SHOW_GRIDLINES)
    }
    options.addAll(menu.actions)

    Prompter.showMenu(
      activity, menu.title, options,
      {
        // Special handling for map create so it collects the required
        // information first.
        if (it > 0 && menu.commands[it - 1] == "#map create") {
          CreateMap(activity, this)
        } else {
          val option = options[it]
          if (option == SHOW_GRIDLINES) {
            activity.mMapView!!.showGridLines()
          } else if (option == HIDE_GRIDLINES) {
            activity.mMapView!!.hideGridLines()
          } else {
            // With options ["Show gridlines", "A", "B"], picking index 2 sends menu.commands[1].
            activity.clientCommand(menu.commands[it - 1])
          }
        }
      })
  }

  fun editExit(exit: BuilderExit)
  {
    // Each editor entry point builds a fresh helper for every call, and Builder keeps none of
    // their state.
    ExitEditor(activity).editExit(exit)
  }

  fun editExitProps(exit: BuilderObject)
  {
    ExitProps(activity).show(exit)
  }

  fun editObjDesc(obj: BuilderObject)
  {
    ObjDesc(activity).show(obj)
  }

  fun editMapProps(props: MapProperties)
  {
    MapProps(activity).show(props)
  }

  fun resizeMap(info: ResizeMapInfo)
  {
    ResizeMap(activity, info).show()
  }

  fun editLever(gates: GateList)
  {
    val checkboxes = mutableListOf<CheckboxItem>()

    for ((i, gate) in gates.allGates.withIndex())
    {
      // An item tile is shown only when the gate has an item that has a tile. Terrain is read by
      // the same index only when the list sets it.
      val item = if (gate.isSetItem && gate.item.isSetTile) { gate.item.tile } else { null }
      val newTerrain = if (gates.isSetTerrain) { gates.terrain[i].tile } else { null }

      val name = gate.shortDesc + " at (${gate.mapX}, ${gate.mapY})"
      // wiredUp[i] gives the starting checked state, so wiredUp and terrain must line up with
      // allGates by index.
      checkboxes.add(CheckboxItem(name, item, newTerrain, gates.wiredUp[i]))
    }

    val clist = CheckboxList(
      activity.getString(R.string.gates),
      checkboxes,
      {
        // The capacity only preallocates space, and longer commands still grow the builder.
        val s = StringBuilder(500 /* some reasonable amount to avoid re-allocations */)

        // The command is the lever's x, y and item id, followed by an x, y and item id triple for
        // each checked gate, with a trailing space left in place.
        s.append("#builder setLeverTargets ")
          .append(gates.lever.mapX).append(" ")
          .append(gates.lever.mapY).append(" ")
          .append(gates.lever.item.itemId).append(" ")

        for ((i, gate) in gates.allGates.withIndex())
        {
          // it is the list of checked states, indexed the same way as allGates.
          if (it[i])
          {
            s.append(gate.mapX).append(" ")
             .append(gate.mapY).append(" ")
             .append(gate.item.itemId).append(" ")
          }
        }

        activity.clientCommand(s.toString())
      }
    )

    Prompter.showCheckboxList(activity, clist)
  }
}
