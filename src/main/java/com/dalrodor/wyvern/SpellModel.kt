/*
 * Shows the player's spell list in a ListView and sends a spell-actions command for the row the
 * user taps. connect asks the server for the list with "#spells", and updateSpells later stores
 * the received ItemListView. Every row is read from that stored list, so storing a new list or
 * readied name and then notifying the adapter is what refreshes the screen. disconnect clears both
 * on the UI thread, which leaves the list empty.
 */
package com.dalrodor.wyvern

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import org.jetbrains.anko.imageBitmap
import wyvern.rpc.client.Item
import wyvern.rpc.client.ItemListView

class SpellModel(val activity: MainActivity) {

    private val adapter = newAdapter()
    private var display: ListView? = null

    // model
    var view: ItemListView? = null
    var readied: String? = null

    init {
        display = activity.findViewById<ListView>(R.id.spell_items)
        display?.adapter = adapter
        display?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                spellSelected(position)
            }
        }
    }

    fun updateSpells(view: ItemListView) {
        this.view = view
        adapter.notifyDataSetChanged()
    }

    fun connect() {
        activity.clientCommand("#spells")
    }

    fun disconnect() {
        // Runs on the UI thread because Android requires adapter change notifications to come from
        // the main thread.
        activity.runOnUiThread {
            view = null
            readied = null
            adapter.notifyDataSetChanged()
        }
    }

    private fun spellSelected(pos: Int) {
        // Returns without sending anything when no list has been received yet.
        val item = view?.items?.get(pos) ?: return
        activity.clientCommand("#spell-actions ${item.desc}")
    }

    fun setReadiedSpell(name: String?) {
        readied = name
        adapter.notifyDataSetChanged()
    }

    private fun newAdapter(): InvAdapter {
        return InvAdapter()
    }

    inner class InvAdapter : BaseAdapter() {

        override fun getCount(): Int {
            // Reports zero rows until updateSpells supplies a list, and again after disconnect.
            return view?.items?.size ?: 0
        }

        override fun getItem(row: Int): Item? {
            return view?.items?.get(row)
        }

        override fun getItemId(row: Int): Long {
            return row.toLong()
        }

        override fun getView(pos: Int, itemView: View?, parent: ViewGroup?): View {
            // Reuses the recycled row view when the ListView passes one in, and otherwise inflates
            // a new row.
            val view = itemView ?: activity.inflate(R.layout.listview_layout)

            val item = getItem(pos)
            if (null != item) {
                val textView = view.findViewById<TextView>(R.id.poplist_text)
                // The readied name must match the description exactly: readied "Fireball" and
                // description "Fireball" display "Fireball (readied)".
                textView.text = item.desc.let { if (it == readied) "$it (readied)" else it }
                val imageView = view.findViewById<ImageView>(R.id.poplist_image)
                setPicFromItem(imageView, item)
            }
            return view
        }

        private fun setPicFromItem(imgView: ImageView, item: Item) {
            val img = ImageCache.getImage(activity, item.tile)
            if (null != img) {
                imgView.imageBitmap = img
            } else {
                imgView.imageBitmap = ImageCache.qmark
                ImageCache.requestImage(activity, item.tile, imgView)
            }
        }
    }
}
