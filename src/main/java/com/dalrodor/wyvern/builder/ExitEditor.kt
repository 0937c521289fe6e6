/*
 * Shows a full-screen popup for editing one exit's destination and sends the result to the server
 * as a builder command. Construction subscribes to the dispatcher's teleporter-list subject, and
 * editExit then fills the view from the given exit and shows the popup. The "change destination"
 * button asks the server for destination maps. Each ExitList that arrives opens a tile menu, and
 * picking a tile stores that exit in destExit and redraws the destination. dismiss removes the
 * popup from the activity's list and unsubscribes, and an error or completion of the stream also
 * dismisses it.
 */
package com.dalrodor.wyvern.builder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.dalrodor.wyvern.ImageCache
import com.dalrodor.wyvern.MainActivity
import com.dalrodor.wyvern.Prompter
import com.dalrodor.wyvern.R
import com.dalrodor.wyvern.TileEntry
import org.jetbrains.anko.toast
import rx.Subscriber
import wyvern.rpc.client.BuilderArch
import wyvern.rpc.client.BuilderExit
import wyvern.rpc.client.BuilderLocation
import wyvern.rpc.client.ExitList

class ExitEditor(val activity: MainActivity) : PopupWindow(activity) {
    /**
     * Destination chosen from the tile menu; it stays null until a pick is made, and maybeSetExit
     * treats null as "no change".
     */
    private var destExit: BuilderExit? = null
    /**
     * Exit being edited, set by editExit; maybeSetExit reads its source location.
     */
    private var srcExit: BuilderExit? = null
    private val subscriber = object : Subscriber<ExitList>() {
        override fun onNext(exits: ExitList) {
            listTeleporters(exits)
        }
        override fun onError(e: Throwable) { dismiss() }
        override fun onCompleted() { dismiss() }
    }

    init {
        contentView = activity.inflate(R.layout.builder_edit_exit)
        // The popup fills the screen.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true

        activity.dispatcher().getListTeleportersSubject().subscribe(subscriber)
    }

    fun editExit(exit: BuilderExit) {
        srcExit = exit

        val view = contentView
        view.alpha = 1.0f
        if (exit.isSetArch) {
            if (exit.arch.isSetImage) {
                ImageCache.requestImage(activity, exit.arch.image.path, view.findViewById<ImageView>(R.id.exit_preview))
            } else {
                view.findViewById<ImageView>(R.id.exit_preview).visibility = View.GONE
            }

            if (exit.arch.isSetName) {
                view.findViewById<TextView>(R.id.exit_name).text = exit.arch.name
            }
        }

        // A missing destination shows the "no destination" text and also clears destExit.
        setDestInUI(exit.dest, exit.destArch, exit.dest?.mapPath)
        view.findViewById<Button>(R.id.change_dest).setOnClickListener {
            activity.clientCommand("#builder destinationMaps")
        }
        view.findViewById<Button>(R.id.set_exit_button).setOnClickListener {
            maybeSetExit()
        }

        // Registered here and removed again in dismiss.
        activity.activePopups.add(this)
        Prompter.showPopup(activity, this)
    }

    /**
     * Fills the destination labels and image; a null location blanks the coordinates and a null
     * arch hides the image. For example, mapX 5 and mapY 7 display as "(5, 7)", and a null mapName
     * shows as empty text.
     */
    private fun setDestInUI(exit: BuilderLocation?, arch: BuilderArch?, mapName: String?) {
        val view = contentView
        if (exit != null) {
            view.findViewById<TextView>(R.id.dest_path).text = mapName ?: ""
            view.findViewById<TextView>(R.id.dest_coords).text = "(${exit.mapX}, ${exit.mapY})"
        } else {
            view.findViewById<TextView>(R.id.dest_coords).text = ""
            view.findViewById<TextView>(R.id.dest_path).text = activity.getString(R.string.no_destination)
            this.destExit = null
        }
        if (arch != null) {
            view.findViewById<ImageView>(R.id.dest_image).visibility = View.VISIBLE
            ImageCache.requestImage(activity, arch.image.path, view.findViewById<ImageView>(R.id.dest_image))
        } else {
            view.findViewById<ImageView>(R.id.dest_image).visibility = View.GONE
        }
    }

    fun listTeleporters(list: ExitList) {
        // Tiles are built in the same order as list.exits, so the index the menu returns selects
        // the matching exit.
        val tiles = list.exits.map {
            TileEntry(it.arch.name, it.arch.image.tile)
        }

        Prompter.showTileMenu(activity, list.title, tiles) {
            val exit = list.exits[it]

            this.destExit = exit
            // The chosen exit's own src location becomes the displayed destination, and it is
            // labelled with the list's map name.
            setDestInUI(exit.src, exit.arch, list.mapName)
        }
    }

    /**
     * With a source at (3, 4) and a chosen exit at (10, 12), this sends "#builder setExit
     * <srcPath> 3 4 <destPath> 10 12". The popup closes in either case.
     */
    private fun maybeSetExit() {
        if (destExit == null) {
            activity.toast("No change was made")
        } else {
            val src = srcExit!!.src
            val dest = destExit!!.src
            activity.clientCommand("#builder setExit ${src.mapPath} ${src.mapX} ${src.mapY} ${dest.mapPath} ${dest.mapX} ${dest.mapY}")
        }
        dismiss()
    }

    override fun dismiss() {
        activity.activePopups.remove(this)
        // Stops further lists from opening tile menus once the popup is gone.
        subscriber.unsubscribe()
        super.dismiss()
    }
}
