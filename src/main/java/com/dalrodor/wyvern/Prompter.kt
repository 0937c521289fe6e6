/*
 * Builds the dialogs and popup menus through which the client asks the player for input, and turns
 * each choice into a command string for activity.clientCommand or into a caller's callback. The
 * dialog methods each inflate a layout, give it rounded backgrounds, wire buttons that act and
 * then dismiss, and show a borderless Dialog straight away. The list and menu methods fill a
 * PopupList and pass it to showPopup, which centers it over the activity's content on the UI
 * thread. Every method except showCommandDialog catches OutOfMemoryError and routes it to
 * handleLowMemory, and reports any other Throwable as an internal error message instead of
 * throwing.
 */
package com.dalrodor.wyvern

import android.app.Dialog
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import wyvern.rpc.client.ActionList
import wyvern.rpc.client.AlertMessage
import wyvern.rpc.client.ItemListView
import wyvern.rpc.client.OptionsPrompt
import wyvern.rpc.client.TextPrompt
import wyvern.rpc.client.YesNoPrompt

/**
 * Keeps no state between calls; each call builds a new Dialog or PopupList.
 */
object Prompter {
    fun showCommandDialog(activity: MainActivity) {
        // Unlike the other entry points, this call has no try/catch, so any error from it reaches
        // the caller.
        Command(activity).show()
    }

    /** Displays a prompt asking for text input. */
    fun showTextPrompt(activity: MainActivity, prompt: TextPrompt) {
        // Each "%1" in the command is replaced by the trimmed input, e.g. command "say %1" with
        // input "  hi " sends "say hi"; empty input still sends "say ".
        showTextPrompt(activity, prompt.title, prompt.message) { s ->
            activity.clientCommand(prompt.command.replace("%1", s))
        }
    }

    private fun showTextPrompt(activity: MainActivity, title: String, msg: String, callback: (String) -> Unit) {
        try {
            val d = Dialog(activity, R.style.dialog_no_border)
            /* Turn off the title bar */
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)

            // The title feature is requested before setContentView, because Android rejects window
            // feature requests once content has been added.
            val ll = activity.inflate(R.layout.text_prompt)
            val outer = ll.findViewById(R.id.text_prompt_outer) as LinearLayout
            outer.setBackgroundResource(R.drawable.dialog_style_roundcorners)

            val t = outer.findViewById(R.id.text_prompt_title) as TextView
            t.text = title
            val et = outer.findViewById(R.id.text_prompt_text) as EditText
            // Only one trailing colon is dropped, e.g. "Name:" becomes the hint "Name" and
            // "Name::" becomes "Name:".
            et.hint = msg.removeSuffix(":")
            // Reacting only to ACTION_DOWN stops the matching key-up from counting as a second
            // Enter.
            et.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // The listener is cleared before sending, so repeated Enter events while the
                    // dialog closes cannot submit the text again.
                    et.setOnKeyListener(null)
                    (ll.findViewById(R.id.text_prompt_send) as Button).performClick()
                    // Returning true consumes the Enter so the EditText does not handle it as
                    // well.
                    true
                } else {
                    false
                }
            }
            val cb = outer.findViewById(R.id.text_prompt_cancel) as Button
            cb.setOnClickListener { d.dismiss() }
            cb.setBackgroundResource(R.drawable.dialog_style_roundcorners)
            val sb = outer.findViewById(R.id.text_prompt_send) as Button
            sb.setBackgroundResource(R.drawable.dialog_style_roundcorners)
            sb.setOnClickListener {
                // The callback runs before dismiss, so it sees the text while the dialog is still
                // open.
                callback(et.text.toString().trim())
                d.dismiss()
            }
            d.setContentView(ll)
            d.show()
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }
    }

    /** Displays a prompt asking the user a yes/no question. */
    fun showYesNoPrompt(activity: MainActivity, prompt: YesNoPrompt) {
        try {
            val d = Dialog(activity, R.style.dialog_no_border)
            /* Turn off the title bar */
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val ll = activity.inflate(R.layout.yes_no_prompt)
            val outer = ll.findViewById(R.id.yes_no_outer) as LinearLayout
            outer.setBackgroundResource(R.drawable.dialog_style_roundcorners)

            (outer.findViewById(R.id.yes_no_title) as TextView).text = prompt.title
            (outer.findViewById(R.id.yes_no_message) as TextView).text = prompt.message
            val cb = outer.findViewById(R.id.yes_no_cancel) as Button
            // Falls back to the localized "no" label when the prompt carries no noTitle.
            cb.text = if (prompt.isSetNoTitle) prompt.noTitle else activity.getString(R.string.no)
            cb.setBackgroundResource(R.drawable.dialog_style_roundcorners)
            cb.setOnClickListener {
                // With no noCommand set, the No button only closes the dialog and the server hears
                // nothing.
                if (prompt.isSetNoCommand) {
                    activity.clientCommand(prompt.noCommand)
                }
                d.dismiss()
            }

            val sb = outer.findViewById(R.id.yes_no_send) as Button
            sb.text = if (prompt.isSetYesTitle) prompt.yesTitle else activity.getString(R.string.yes)
            sb.setBackgroundResource(R.drawable.dialog_style_roundcorners)
            sb.setOnClickListener {
                // yesCommand is sent without an isSet check, so this path expects every prompt to
                // carry one.
                activity.clientCommand(prompt.yesCommand)
                d.dismiss()
            }
            d.setContentView(ll)
            d.show()
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }
    }

    /**
     * Overload for prompts raised locally: No only dismisses, and Yes runs the callback with no
     * argument.
     */
    fun showYesNoPrompt(activity: MainActivity, title: String, message: String, callback: () -> Unit) {
        try {
            val d = Dialog(activity, R.style.dialog_no_border)
            /* Turn off the title bar */
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val ll = activity.inflate(R.layout.yes_no_prompt)
            val outer = ll.findViewById(R.id.yes_no_outer) as LinearLayout
            outer.setBackgroundResource(R.drawable.dialog_style_roundcorners)

            (outer.findViewById(R.id.yes_no_title) as TextView).text = title
            (outer.findViewById(R.id.yes_no_message) as TextView).text = message
            val cb = outer.findViewById(R.id.yes_no_cancel) as Button
            cb.text = activity.getString(R.string.no)
            cb.setBackgroundResource(R.drawable.dialog_style_roundcorners)
            cb.setOnClickListener {
                d.dismiss()
            }

            val sb = outer.findViewById(R.id.yes_no_send) as Button
            sb.text = activity.getString(R.string.yes)
            sb.setBackgroundResource(R.drawable.dialog_style_roundcorners)
            sb.setOnClickListener {
                // Here the dialog is dismissed before the callback runs, the reverse of the text
                // prompt's order.
                d.dismiss()
                callback()
            }
            d.setContentView(ll)
            d.show()
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }
    }

    /** Displays a prompt alerting the user that something important has happened. */
    fun showAlertMessage(activity: MainActivity, alert: AlertMessage) {
        try {
            val d = Dialog(activity, R.style.dialog_no_border)
            /* Turn off the title bar */
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val ll = activity.inflate(R.layout.alert_message)
            val outer = ll.findViewById(R.id.alert_outer) as LinearLayout
            outer.setBackgroundResource(R.drawable.dialog_style_roundcorners)

            (outer.findViewById(R.id.alert_title) as TextView).text = alert.title
            (outer.findViewById(R.id.alert_message) as TextView).text = alert.message
            val cb = outer.findViewById(R.id.alert_dismiss) as Button
            // Uses the server's dismiss label when one is set, otherwise the localized "ok".
            cb.text = if (alert.isSetDismiss) alert.dismiss else activity.getString(R.string.ok)
            cb.setBackgroundResource(R.drawable.dialog_style_roundcorners)
            cb.setOnClickListener {
                d.dismiss()
            }
            d.setContentView(ll)
            d.show()
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }
    }

    /** Displays a prompt alerting the user that something important has happened. */
    fun showAlert(activity: MainActivity, title: String, message: String) {
        try {
            val d = Dialog(activity, R.style.dialog_no_border)
            /* Turn off the title bar */
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val ll = activity.inflate(R.layout.alert_message)
            val outer = ll.findViewById(R.id.alert_outer) as LinearLayout
            outer.setBackgroundResource(R.drawable.dialog_style_roundcorners)

            (outer.findViewById(R.id.alert_title) as TextView).text = title
            (outer.findViewById(R.id.alert_message) as TextView).text = message
            val cb = outer.findViewById(R.id.alert_dismiss) as Button
            // Unlike showAlertMessage, the button label is always the localized "ok".
            cb.text = activity.getString(R.string.ok)
            cb.setBackgroundResource(R.drawable.dialog_style_roundcorners)
            cb.setOnClickListener {
                d.dismiss()
            }
            d.setContentView(ll)
            d.show()
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }
    }

    /** Displays a popup for selecting an item from a list. */
    fun showItemList(activity: MainActivity, list: ItemListView) {
        try {
            val drop = PopupList(activity)
            val v = activity.inflate(R.layout.popup_list)
            // The inflated popup_list layout becomes the popup's content before init fills it from
            // the list.
            drop.contentView = v
            drop.init(list) { buttonID ->
                val item = list.items[buttonID]
                // The value substituted for "%1" is the item's itemId when present, otherwise its
                // desc.
                val itemID = if (item.isSetItemId) item.itemId else item.desc

                // Command choice has a fixed precedence: sharedCommand, then the item's own entry
                // in itemCommands, then the raw desc, e.g. sharedCommand "wield %1" with itemId
                // "sword3" sends "wield sword3".
                if (list.isSetSharedCommand) {
                    activity.clientCommand(list.sharedCommand.replace("%1", itemID))
                } else if (list.isSetItemCommands) {
                    // itemCommands is indexed by the same buttonID as items, so both lists must be
                    // in the same order.
                    activity.clientCommand(list.itemCommands[buttonID].replace("%1", itemID))
                } else {
                    activity.clientCommand(item.desc)
                }
            }
            showPopup(activity, drop)
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }
    }

    /** Displays a popup allowing the user to select an action. */
    fun showActionList(activity: MainActivity, list: ActionList) {
        try {
            val drop = PopupList(activity)
            val v = activity.inflate(R.layout.popup_list)
            drop.contentView = v
            // The chosen button's index selects the entry in commands, so commands must line up
            // with the shown actions.
            drop.init(list) { buttonID ->
                activity.clientCommand(list.commands[buttonID])
            }
            showPopup(activity, drop)
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }

    }

    /**
     * Creates a menu with no special attributes.
     *
     * When the user selects an item, the ID number for that item is passed to the callback.
     */
    fun showMenu(activity: MainActivity, title: String, commands: List<String>, callback: (Int) -> Unit) {
        try {
            val drop = PopupList(activity)
            val v = activity.inflate(R.layout.popup_list)
            drop.contentView = v
            // The same strings fill both actions and commands; the chosen index goes to the
            // caller's callback, and this method sends no command itself.
            val list = ActionList()
            list.actions = commands
            list.title = title
            list.commands = commands
            drop.init(list, callback)
            showPopup(activity, drop)
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }

    }

    /** Create a menu where items can have other small icons next to them. */
    fun showFancyMenu(activity: MainActivity, title: String, menu: List<MenuEntry>, cb: (Int) -> Unit) {
        try {
            val drop = PopupList(activity)
            val v = activity.inflate(R.layout.popup_list)
            drop.contentView = v
            // MenuEntry items use the init overload that takes the title separately.
            drop.init(menu, title, cb)
            showPopup(activity, drop)
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }

    }

    /** Create a menu where items can be defined as coming from a tileset. */
    fun showTileMenu(activity: MainActivity, title: String, menu: List<TileEntry>, callback: (Int) -> Unit) {
        try {
            val drop = PopupList(activity)
            val v = activity.inflate(R.layout.popup_list)
            drop.contentView = v
            // TileEntry items go through initTileMenu rather than init.
            drop.initTileMenu(menu, title, callback)
            showPopup(activity, drop)
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }

    }

    /**
     * Create a menu where items can be defined as having images.
     */
    fun showImageMenu(activity: MainActivity, title: String, menu: List<ImageEntry>, cb: (Int) -> Unit) {
        try {
            val drop = PopupList(activity)
            val v = activity.inflate(R.layout.popup_list)
            drop.contentView = v
            // ImageEntry items go through initImageMenu rather than init.
            drop.initImageMenu(menu, title, cb)
            showPopup(activity, drop)
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }

    }

    /** Displays a prompt allowing the user to select one or more options. */
    fun showOptionsList(activity: MainActivity, prompt: OptionsPrompt) {
        try {
            val v = activity.inflate(R.layout.options_popup)
            val drop = PopupList(activity)
            drop.contentView = v
            // Rows get an empty callback; the result is read from prompt.settings only when the
            // change button is pressed.
            drop.init(prompt) { }
            (v.findViewById(R.id.options_change) as Button).setOnClickListener {
                // Builds "command opt opt ...", e.g. command "set", settings [true, false, true]
                // and names ["a", "b", "c"] give "set a c " with its trailing space kept.
                val result = StringBuilder()
                result.append(prompt.command).append(" ")
                var anySelected = false
                for ((i, opt) in prompt.settings.withIndex()) {
                    if (opt) {
                        // internalNames, when set, replaces the shown desc at the same index.
                        result.append(
                                if (prompt.isSetInternalNames)
                                    prompt.internalNames.get(i)
                                else
                                    prompt.options[i].desc
                        ).append(" ")
                        anySelected = true
                    }
                }
                if (!anySelected) {
                    // With nothing selected the result is the command plus noneItem, or "set None"
                    // if noneItem is null.
                    result.append(prompt.noneItem ?: "None")
                }
                activity.clientCommand(result.toString())
                // The popup closes only after the command has been sent.
                drop.dismiss()
            }
            showPopup(activity, drop)
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }

    }

    /**
     * Displays a list of checkbox words in a floating popup view.
     */
    fun showCheckboxList(activity: MainActivity, list: CheckboxList) {
        try {
            val drop = PopupList(activity)
            val v = activity.inflate(R.layout.options_popup)
            drop.contentView = v
            // The empty callback and the missing change-button listener mean this list sends no
            // command from here.
            drop.init(list) { }
            showPopup(activity, drop)
        } catch (oom: OutOfMemoryError) {
            activity.handleLowMemory()
        } catch (e: Throwable) {
            activity.message("Internal error: $e")
        }

    }

    /** Shows the given PopupWindow */
    fun showPopup(activity: MainActivity, win: PopupWindow) {
        // A finishing activity has no live window to anchor the popup to, so nothing is shown.
        if (activity.isFinishing) return
        // Posting to the UI thread lets this be called from any thread, since popup windows may
        // only be shown on the UI thread.
        activity.runOnUiThread {
            try {
                // Both dimensions wrap the content, so the popup is as large as its list.
                win.width = ViewGroup.LayoutParams.WRAP_CONTENT
                win.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Anchored to the activity's content view and centered with zero offset.
                win.showAtLocation(activity.findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
            } catch (oom: OutOfMemoryError) {
                activity.handleLowMemory()
            } catch (e: Throwable) {
                activity.message("Internal error: $e")
            }
        }
    }
}
