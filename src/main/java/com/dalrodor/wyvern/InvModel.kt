/*
 * Keeps the ordered item list of one item window and shows it as Android list rows. Server updates
 * arrive through add, modify, remove and resend; each edits the list and then refreshes every
 * registered adapter. show opens a popup and connectTablet binds a ListView. Both build an
 * InvAdapter that registers itself with the model when created, which is why disconnect clears
 * adapters as well as items. A row click passes its position to a callback that sends a
 * "#commands" text command, and sendItemCommands sends one chosen command from an InvInfo with a
 * "sel" prefix.
 */
package com.dalrodor.wyvern

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dalrodor.wyvern.builder.Builder

import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.textColor

import wyvern.rpc.client.Charm
import wyvern.rpc.client.InvAddModify
import wyvern.rpc.client.InvDisplay
import wyvern.rpc.client.InvInfo
import wyvern.rpc.client.InvResend
import wyvern.rpc.client.Rarity

/**
 * This class manages an item window in the client GUI: the avatar's inventory, the ground or a container.
 * The list of items is kept up to date through InvAddModify and InvResend messages and removals by index,
 * and every connected adapter is refreshed after each change.
 */
class InvModel(val activity: MainActivity, val display: InvDisplay) {
    val items = mutableListOf<InvItem>() // items shown in this display
    val adapters = mutableListOf<InvAdapter>() // connections between the list in memory and the visual elements on screen

    init {
        // The inventory list is shared through GameState: reuse the stored items, then store this list
        if (display == InvDisplay.INVENTORY) {
            // A new inventory model starts with the items of the list stored earlier. It then
            // stores its own list, so later edits through this model are seen by GameState
            // readers.
            if (GameState.invItems != null) {
                items.addAll(GameState.invItems!!)
            }
            GameState.invItems = items
        }
    }

    private fun newInvItem(item: InvAddModify): InvItem {
        // Missing rarity counts as COMMON and missing charm as NORMAL, which gives the default
        // gold text colour.
        val rarity = item.rarity ?: Rarity.COMMON
        val charm = item.charm ?: Charm.NORMAL
        // Without an offset both offset values are 0.
        val offsetX = if (item.isSetOffset) item.offset.x else 0
        val offsetY = if (item.isSetOffset) item.offset.y else 0
        return InvItem(item.name, item.tile, offsetX, offsetY, rarity, charm, item.itemId, item.bagId)
    }

    fun show() {
        val view = activity.inflate(R.layout.popup_list)
        val list = PopupList(activity)
        list.contentView = view
        // The callback picks the command by display; any other display value sends nothing.
        list.init(newAdapter(list, { pos ->
            when (display) {
                InvDisplay.INVENTORY -> invItemSelected(pos)
                InvDisplay.GROUND -> groundItemSelected(pos)
                InvDisplay.BAG -> bagItemSelected(pos)
                else -> {}
            }
        }), getTitle())
        // Only container popups close after a choice; inventory and ground popups stay open. The
        // adapter reads this flag at click time, so setting it after init still takes effect.
        list.dismissOnSelect = (display == InvDisplay.BAG)
        Prompter.showPopup(activity, list)
    }

    fun connectTablet(listView: ListView?) {
        if (listView == null) return
        // The tablet adapter has no popup, so a click never dismisses anything.
        listView.adapter = newAdapter(null, { pos -> tabletItemSelected(pos) })
    }

    private fun tabletItemSelected(pos: Int) {
        when (display) {
            // Every display other than INVENTORY, including BAG, is handled as ground.
            InvDisplay.INVENTORY -> invItemSelected(pos)
            else -> groundItemSelected(pos)
        }
    }

    private fun invItemSelected(pos: Int) {
        activity.clientCommand("#commands inv " + items[pos].itemId)
    }

    private fun groundItemSelected(pos: Int) {
        // Any exception, for example from a position outside the list, is caught and no command is
        // sent.
        try {
            val itemId = items[pos].itemId
                if (activity.isBuilderMode) {
                    // A null builder counts as Tool.NONE and so sends the plain "#commands gnd
                    // builder" form.
                    when (activity.builder?.selectedTool ?: Builder.Tool.NONE) {
                        Builder.Tool.ERASER -> activity.clientCommand("#builder eraser ground $itemId")
                        Builder.Tool.DROPPER -> activity.clientCommand("#builder dropper ground $itemId")
                        else -> activity.clientCommand("#commands gnd builder $itemId")
                    }
                } else {
                    activity.clientCommand("#commands gnd $itemId")
                }
        } catch (e: Exception){
        }
    }

    private fun bagItemSelected(pos: Int) {
        // Both ids come from the clicked item, e.g. bagId 7 and itemId 42 give "#commands bag 7
        // 42".
        activity.clientCommand("#commands bag " + items[pos].bagId + " " + items[pos].itemId)
    }

    private fun getTitle(): String {
        return when (display) {
            InvDisplay.BAG -> activity.getString(R.string.container)
            InvDisplay.GROUND -> activity.getString(R.string.ground)
            InvDisplay.INVENTORY -> activity.getString(R.string.inventory)
        }
    }

    /**
     * Drops all items and adapters of this model.
     */
    fun disconnect() {
        items.clear()
        adapters.clear()
    }

    /**
     * One item was added and therefore the client must add it to the inventory
     */
    fun add(item: InvAddModify) {
        val index = item.index.toInt()
        // An index of -1 or one at or past the end appends. With 3 items, index 1 inserts before
        // the old second item, while index 5 appends.
        when {
            index != -1 && index < items.size -> items.add(index, newInvItem(item))
            else -> items.add(newInvItem(item))
        }

        updateListView()
    }

    fun modify(item: InvAddModify) {
        val index = item.index.toInt()
        // An out-of-range index leaves the list unchanged, but adapters are still notified.
        if(index >= 0 && index < items.size)
            items[index] = newInvItem(item)
        updateListView()
    }

    /**
     * One item was removed and therefore the client must remove it from the inventory
     */
    fun remove(index: Int) {
        // An index past the end is ignored, e.g. index 3 with 3 items returns without notifying.
        if (index > items.lastIndex) return
        items.removeAt(index)
        updateListView()
    }

    /**
     * Replaces the whole list with the items sent by the server.
     */
    fun resend(info: InvResend) {
        items.clear()
        // namesSize sets the count, and the other lists are read in parallel at the same index i.
        // The optional lists fall back to zero offsets, COMMON and NORMAL, and every item gets the
        // one bagId of the message.
        for (i in 0 until info.namesSize) {
            val offsetX = if (info.isSetOffsets) info.offsets[i].x else 0
            val offsetY = if (info.isSetOffsets) info.offsets[i].y else 0
            val rarity = if (info.isSetRarities) info.rarities[i] else Rarity.COMMON
            val charm = if (info.isSetCharms) info.charms[i] else Charm.NORMAL
            items.add(InvItem(info.names[i], info.tiles[i], offsetX, offsetY, rarity, charm, info.itemIds[i], info.bagId))
        }
        updateListView()
    }

    /**
     * This adapter is the interconnection between the items of a model and their graphical representation.
     * Each adapter registers itself with its model so that it is refreshed on every change.
     */
    inner class InvAdapter(val parent: InvModel, val callback: (pos: Int) -> Unit, val popup: PopupList?) : BaseAdapter() {
        init {
            // Registration means updateListView reaches this adapter until disconnect clears the
            // list. Rows are read from the enclosing model's items, which is the same model that
            // newAdapter passes as parent.
            parent.adapters.add(this)
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(row: Int): InvItem {
            return try {
                items[row]
            } catch (e: Exception) {
                // A row outside the list gets a blank placeholder with an empty name and zero ids
                // instead of throwing.
                InvItem("", 0, 0, 0, Rarity.COMMON, Charm.NORMAL, 0, 0)
            }

        }

        override fun getItemId(row: Int): Long {
            // The row position doubles as the id, so ids shift when items are inserted or removed.
            return row.toLong()
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row keeps its old typeface, image and listener, so every one of these is
            // set again below.
            var view = convertView
            if (view == null) {
                view = activity.inflate(R.layout.listview_layout)
            }

            val item = getItem(pos)

            val textView = view!!.findViewById<TextView>(R.id.poplist_text)
            val itemName = item.name
            if (itemName.indexOf("(worn)") != -1 || itemName.indexOf("(wielded)") != -1) {
                // italicize the item when it is worn or wielded by the avatar
                textView.setTypeface(textView.typeface, Typeface.ITALIC)
            } else {
                // The reset is needed because a recycled row may still be italic from a worn item.
                textView.setTypeface(Typeface.DEFAULT)
            }
            textView.text = itemName

            val imageView = view.findViewById<ImageView>(R.id.poplist_image)
            setPicFromItem(imageView, item)

            textView.textColor = colorForItem(item)

            view.isClickable = true
            view.isFocusable = true
            // The listener is replaced on each bind, so it always sends the position this row now
            // shows.
            view.setOnClickListener {
                callback(pos)
                if (popup != null && popup.dismissOnSelect) {
                    popup.dismiss()
                }
            }

            return view
        }

        private fun setPicFromItem(view: ImageView, item: InvItem) {
            val image = ImageCache.getImage(activity, item.tile)
            // On a cache miss the row shows the question-mark placeholder, and the image is
            // requested for this view.
            if (image != null) {
                view.imageBitmap = image
            } else {
                view.imageBitmap = ImageCache.qmark
                ImageCache.requestImage(activity, item.tile, view)
            }
        }

        private fun colorForItem(item: InvItem): Int {
            // Charm overrides rarity, e.g. a BLESSED LEGENDARY item gets the blessed colour.
            // LEGENDARY and EPIC share the epic colour, and rarities not listed fall back to gold.
            return when (item.charm) {
                Charm.BLESSED -> getColor(R.color.blessed)
                Charm.CURSED -> getColor(R.color.cursed)
                Charm.DAMNED -> getColor(R.color.damned)
                Charm.SACRED -> getColor(R.color.sacred)
                else ->
                    when (item.rarity) {
                        Rarity.COMMON -> getColor(R.color.gold)
                        Rarity.UNCOMMON -> getColor(R.color.uncommon)
                        Rarity.POWERFUL -> getColor(R.color.rare)
                        Rarity.VERY_POWERFUL -> getColor(R.color.very_rare)
                        Rarity.ARTIFACT -> getColor(R.color.artifact)
                        Rarity.LEGENDARY -> getColor(R.color.epic)
                        Rarity.EPIC -> getColor(R.color.epic)
                        Rarity.GODLIKE -> getColor(R.color.godlike)
                        Rarity.UNIQUE -> getColor(R.color.unique)
                        else -> getColor(R.color.gold)
                    }
            }
        }

        private fun getColor(i: Int): Int {
            return ContextCompat.getColor(activity, i)
        }
    }

    private fun newAdapter(popup: PopupList?, callback: (pos: Int) -> Unit): InvAdapter {
        return InvAdapter(this, callback, popup)
    }

    private fun updateListView() {
        for (adapter in adapters) {
            // Each adapter makes its bound list redraw from the current items.
            adapter.notifyDataSetChanged()
        }
    }
}

fun sendItemCommands(activity: MainActivity, info : InvInfo) {
    val list = PopupList(activity)
    list.contentView = activity.inflate(R.layout.popup_list)
    // i indexes info.commands, e.g. itemId 42 on the ground with command "drop" sends "sel gnd
    // id=42 drop".
    list.init(info, { i ->
        when (info.display) {
            InvDisplay.INVENTORY ->  activity.clientCommand("sel inv id=${info.itemId} ${info.commands[i]}")
            InvDisplay.GROUND ->    activity.clientCommand("sel gnd id=${info.itemId} ${info.commands[i]}")
            // Container commands also name the container through info.bagId before the item id.
            InvDisplay.BAG ->  activity.clientCommand("sel bag ${info.bagId} id=${info.itemId} ${info.commands[i]}")
            else -> { }
        }
    })
    Prompter.showPopup(activity,list)
}
