/*
 * Shows a titled, scrollable list in a popup, with rows drawn from several client data shapes
 * (action lists, item lists, inventory commands, option prompts, checkbox lists and plain menu
 * entries), each wrapped in its own inner BaseAdapter. The typed init overloads build the matching
 * adapter and hand it, with a title, to init(adapter, title), which attaches it to the ListView
 * inside contentView. The CheckboxList overload does that wiring itself and adds a confirm button.
 * contentView must already hold the list, title and (for checkboxes) button views before any init
 * call. Menu-style rows report their index through the caller's callback, while option and
 * checkbox rows only record check state.
 */
package com.dalrodor.wyvern

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import org.jetbrains.anko.imageBitmap
import wyvern.rpc.client.ActionList
import wyvern.rpc.client.InvInfo
import wyvern.rpc.client.Item
import wyvern.rpc.client.ItemListView
import wyvern.rpc.client.OptionsPrompt

/**
 * Popup that lists rows from one of several sources through a BaseAdapter. Every init overload
 * registers it in activity.activePopups, and dismiss removes it, so the set of open popups stays in step
 * with what is on screen.
 */
class PopupList(val activity: MainActivity) : PopupWindow(activity) {

    /**
     * Holds the adapter installed by the latest init call.
     */
    private var adapter: BaseAdapter? = null
    /**
     * Read by the click listener of every menu-style row after the callback has run; set it to
     * false to keep the popup open across several picks.
     */
    var dismissOnSelect = true

    /**
     * Rows are the strings in list.actions, shown without an image, and the callback receives the
     * index into list.actions.
     */
    fun init(list: ActionList, callback: (Int) -> Unit)
    {
        init(ActionListAdapter(activity, list, callback), list.title)
    }

    /**
     * Rows show each item's desc and its tile image, and the callback receives the index into
     * items.items.
     */
    fun init(items: ItemListView, callback: (Int) -> Unit)
    {
        init(ItemListAdapter(activity, items, callback), items.title)
    }

    /**
     * Rows take their bitmap directly from each MenuEntry.image, with no cache lookup.
     */
    fun init(items: List<MenuEntry>, title: String, callback: (Int) -> Unit)
    {
        init(MenuEntryAdapter(activity, items, callback), title)
    }

    /**
     * Each row's picture is requested from ImageCache using the entry's image value.
     */
    fun initImageMenu(items: List<ImageEntry>, title: String, callback: (Int) -> Unit)
    {
        init(ImageEntryAdapter(activity, items, callback), title)
    }

    fun initTileMenu(items: List<TileEntry>, title: String, callback: (Int) -> Unit)
    {
        init(TileEntryAdapter(activity, items, callback), title)
    }

    /**
     * Returns the adapter so the caller keeps a handle on it, since checkbox changes are written
     * straight into list.settings rather than reported through the callback.
     */
    fun init(list: OptionsPrompt, callback: (Int) -> Unit): OptionsListAdapter {
        val adapter = OptionsListAdapter(activity, list, callback)
        init(adapter, list.title)
        return adapter
    }

    /**
     * Rows are info.commands and the popup title is info.name.
     */
    fun init(info: InvInfo, callback: (Int) -> Unit)
    {
        init(InvInfoListAdapter(activity, info, callback), info.name)
    }

    /**
     * Shared setup for every overload except the CheckboxList one. contentView must already
     * contain popup_listview and popup_list_title; otherwise findViewById yields null and the
     * first use of that view throws.
     */
    fun init(adapter: BaseAdapter, title: String) {
        // Both properties are set here, before the popup is shown, because PopupWindow applies
        // them at show time.
        animationStyle = android.R.style.Animation_Dialog
        isOutsideTouchable = true
        val popupView = contentView

        val listView = popupView.findViewById<ListView>(R.id.popup_listview)
        listView.adapter = adapter
        this.adapter = adapter

        val titleView = popupView.findViewById<TextView>(R.id.popup_list_title)
        titleView.text = title

        // Every row view is made focusable in getView, and this lets those rows take focus inside
        // the ListView.
        listView.setItemsCanFocus(true)

        activity.activePopups.add(this)
    }

    /**
     * Same wiring as init(adapter, title), plus the options_change button. Check edits stay in the
     * adapter's booleans list and reach list.callback only when that button is pressed; dismissing
     * the popup any other way never calls list.callback.
     */
    fun init(list: CheckboxList, callback: (Int) -> Unit) {
        animationStyle = android.R.style.Animation_Dialog
        isOutsideTouchable = true
        val popupView = contentView

        val titleView = popupView.findViewById<TextView>(R.id.popup_list_title)
        titleView.text = list.title

        val adapter = CheckboxListAdapter(activity, list, callback)
        val listView = popupView.findViewById<ListView>(R.id.popup_listview)
        listView.adapter = adapter
        this.adapter = adapter

        val changeButton = popupView.findViewById<Button>(R.id.options_change)
        changeButton.setOnClickListener {
            // Dismissing first takes the popup out of activePopups before list.callback runs. The
            // callback receives one Boolean per item, in row order.
            dismiss()
            list.callback.invoke(adapter.booleans)
        }

        activity.activePopups.add(this)
    }

    /**
     * A view for an item without a set tile becomes GONE, so the text takes the row's full width.
     * A cache hit is shown immediately; on a miss the qmark placeholder is shown and ImageCache is
     * asked to fill this view once the tile arrives.
     */
    private fun setPicFromItem(activity: MainActivity, view: ImageView, item: Item) {
        if (!item.isSetTile) view.visibility = View.GONE
        else {
            val image = ImageCache.getImage(activity, item.tile)
            if (image != null) {
                view.imageBitmap = image
            }
            else {
                view.imageBitmap= ImageCache.qmark
                ImageCache.requestImage(activity, item.tile, view)
            }
        }
    }

    /**
     * Unregisters before the platform dismissal, so the popup is never listed as active after it
     * closes.
     */
    override fun dismiss() {
        activity.activePopups.remove(this)
        super.dismiss()
    }

    /**
     * This and the other adapters use the row position as the item id and ignore convertView, so
     * each getView call inflates a fresh row.
     */
    inner class MenuEntryAdapter(val activity: MainActivity, val menu: List<MenuEntry>, val callback: (Int) -> Unit) : BaseAdapter() {
        override fun getCount(): Int {
            return menu.size
        }

        override fun getItem(row: Int): MenuEntry {
            return menu[row]
        }

        override fun getItemId(row: Int): Long {
            return row.toLong()
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.listview_layout, parent, false)

            val item = getItem(pos)
            val text: TextView = view.findViewById(R.id.poplist_text)
            text.text = item.text

            val img: ImageView = view.findViewById(R.id.poplist_image)
            img.imageBitmap = item.image

            view.isClickable = true
            view.isFocusable = true
            // The listener captures pos, so a click reports the row it was built for; the callback
            // runs before any dismissal.
            view.setOnClickListener {
                callback(pos)
                if (dismissOnSelect) dismiss()
            }

            return view
        }
    }

    /**
     * Unlike MenuEntryAdapter, pictures are fetched asynchronously through ImageCache.requestImage
     * rather than taken from a ready bitmap.
     */
    inner class ImageEntryAdapter(val activity: MainActivity, val menu: List<ImageEntry>, val callback: (Int) -> Unit) : BaseAdapter() {
        override fun getCount(): Int {
            return menu.size
        }

        override fun getItem(row: Int): ImageEntry {
            return menu[row]
        }

        override fun getItemId(row: Int): Long {
            return row.toLong()
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.listview_layout, parent, false)

            val item = getItem(pos)
            val text: TextView = view.findViewById(R.id.poplist_text)
            text.text = item.text

            val img: ImageView = view.findViewById(R.id.poplist_image)
            ImageCache.requestImage(activity, item.image, img)

            view.isClickable = true
            view.isFocusable = true
            view.setOnClickListener {
                callback(pos)
                if (dismissOnSelect) dismiss()
            }

            return view
        }
    }

    /**
     * Same as ImageEntryAdapter, except that the ImageCache request is keyed by the entry's tile.
     */
    inner class TileEntryAdapter(val activity: MainActivity, val menu: List<TileEntry>, val callback: (Int) -> Unit) : BaseAdapter() {
        override fun getCount(): Int {
            return menu.size
        }

        override fun getItem(row: Int): TileEntry {
            return menu[row]
        }

        override fun getItemId(row: Int): Long {
            return row.toLong()
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.listview_layout, parent, false)

            val item = getItem(pos)
            val text: TextView = view.findViewById(R.id.poplist_text)
            text.text = item.text

            val img: ImageView = view.findViewById(R.id.poplist_image)
            ImageCache.requestImage(activity, item.tile, img)

            view.isClickable = true
            view.isFocusable = true
            view.setOnClickListener {
                callback(pos)
                if (dismissOnSelect) dismiss()
            }

            return view
        }
    }

    /**
     * The image view is hidden, so each row is only the action string.
     */
    inner class ActionListAdapter(val activity: MainActivity, val list: ActionList, val callback: (Int) -> Unit) : BaseAdapter() {

        override fun getCount(): Int {
            return list.actions.size
        }

        override fun getItem(row: Int): String {
            return list.actions[row]
        }

        override fun getItemId(row: Int): Long {
            return row.toLong()
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.listview_layout, parent, false)

            val text: TextView = view.findViewById(R.id.poplist_text)
            text.text = getItem(pos)

            val img: ImageView = view.findViewById(R.id.poplist_image)
            img.visibility = View.GONE

            view.isClickable = true
            view.isFocusable = true
            view.setOnClickListener {
                callback(pos)
                if (dismissOnSelect) dismiss()
            }

            return view
        }
    }

    /**
     * Row text comes from Item.desc, and the picture follows the tile rules in setPicFromItem.
     */
    inner class ItemListAdapter(val activity: MainActivity,
                                val itemsView: ItemListView,
                                val callback: (Int) -> Unit) : BaseAdapter() {

        override fun getCount(): Int {
            return itemsView.items.size
        }

        override fun getItem(row: Int): Item {
            return itemsView.items[row]
        }

        override fun getItemId(row: Int): Long {
            return row.toLong()
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.listview_layout, parent, false)

            val item = getItem(pos)
            val text: TextView = view.findViewById(R.id.poplist_text)
            text.text = item.desc

            val img: ImageView = view.findViewById(R.id.poplist_image)
            setPicFromItem(activity, img, item)

            view.isClickable = true
            view.isFocusable = true
            view.setOnClickListener {
                callback(pos)
                if (dismissOnSelect) dismiss()
            }

            return view
        }
    }

    /**
     * Each command string is shown as text, with the image hidden.
     */
    inner class InvInfoListAdapter(val activity: MainActivity,
                                val info: InvInfo,
                                val callback: (Int) -> Unit) : BaseAdapter() {

        override fun getCount(): Int {
            return info.commands.size
        }

        override fun getItem(row: Int): String {
            return info.commands[row]
        }

        override fun getItemId(row: Int): Long {
            return row.toLong()
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.listview_layout, parent, false)

            val item = getItem(pos)
            val text: TextView = view.findViewById(R.id.poplist_text)
            text.text = item

            val img: ImageView = view.findViewById(R.id.poplist_image)
            img.visibility = View.GONE

            view.isClickable = true
            view.isFocusable = true
            view.setOnClickListener {
                callback(pos)
                if (dismissOnSelect) dismiss()
            }

            return view
        }
    }

    /**
     * Rows use options_list_layout, where the checkbox itself carries the label. Check state lives
     * in prompt.settings, indexed the same way as prompt.options.
     */
    inner class OptionsListAdapter(val activity: MainActivity,
                                   val prompt: OptionsPrompt,
                                   val callback: (Int) -> Unit) : BaseAdapter() {

        override fun getCount(): Int {
            return prompt.options.size
        }

        override fun getItem(row: Int): Item {
            return prompt.options[row]
        }

        override fun getItemId(row: Int): Long {
            return row.toLong()
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.options_list_layout, parent, false)

            val item = getItem(pos)
            val text: CheckBox = view.findViewById(R.id.option_checkbox)
            text.text = item.desc

            val img: ImageView = view.findViewById(R.id.option_image)
            setPicFromItem(activity, img, item)

            // This finds the same CheckBox that received the label above.
            val checkBox = view.findViewById<CheckBox>(R.id.option_checkbox)
            // the row index travels in the tag so the listener knows which setting to update
            checkBox.tag = pos
            // The state is restored before the listener is attached, so setting isChecked on the
            // fresh view writes nothing back. After that, every toggle goes straight into
            // prompt.settings.
            checkBox.isChecked = prompt.settings[pos]
            checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
                prompt.settings[compoundButton.tag as Int] = isChecked
            }

            return view
        }
    }

    /**
     * Keeps the edited states in booleans instead of writing them to the CheckboxItems, so the
     * items keep their original checked values until list.callback decides what to do.
     */
    inner class CheckboxListAdapter(val activity: MainActivity,
                                    val list: CheckboxList,
                                    val callback: (Int) -> Unit) : BaseAdapter() {

        /**
         * Starts as a copy of each item's checked flag, one entry per item at the same index. For
         * example, items checked as true, false, true give [true, false, true].
         */
        val booleans = mutableListOf<Boolean>()
        init {
            for (item in list.items)
                booleans.add(item.checked)
        }

        override fun getCount(): Int {
            return list.items.size
        }

        override fun getItem(row: Int): CheckboxItem {
            return list.items[row]
        }

        override fun getItemId(row: Int): Long {
            return row.toLong()
        }

        override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.options_list_layout, parent, false)

            val item = getItem(pos)
            val text: CheckBox = view.findViewById(R.id.option_checkbox)
            text.text = item.name

            val img: ImageView = view.findViewById(R.id.option_image)
            // Both tiles can apply to one ImageView, imageTile as its picture and backgroundTile
            // as its background. If neither is set, the view keeps its layout defaults.
            if (item.imageTile != null) {
                ImageCache.requestImage(activity, item.imageTile!!, img)
            }
            if (item.backgroundTile != null) {
                ImageCache.requestBackgroundImage(activity, item.backgroundTile!!, img)
            }

            val checkBox = view.findViewById<CheckBox>(R.id.option_checkbox)
            // The row position is captured directly by the listener, so toggling row 2 sets
            // booleans[2].
            checkBox.isChecked = booleans[pos]
            checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
                booleans[pos] = isChecked
            }

            return view
        }
    }
}
