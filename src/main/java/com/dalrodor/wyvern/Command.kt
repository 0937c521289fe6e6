/*
 * Runs a command-entry dialog: text typed in the field, or recalled from the shared
 * GameState.commandHistory list, is passed to activity.clientCommand and added to that history.
 * Send can come from the button, the Enter key or the IME action, and all three end in
 * sendButton's click handler, which sends and then dismisses the dialog. Arrow keys, Ctrl chords
 * and the two history buttons move an index, cursor, through the list. show() resets that index to
 * the list size, one past the newest entry, so the first step up shows the newest command.
 */
package com.dalrodor.wyvern

import android.app.Dialog
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.jetbrains.anko.toast

class Command(val activity: MainActivity) {

    companion object {
        /**
         * Maximum number of stored commands; record() drops the oldest entry once the list grows
         * past it.
         */
        val HISTORY_SIZE = 100
    }

    private val history = GameState.commandHistory
    /**
     * Index of the history entry last placed in the field; it equals history.size right after
     * show(), so at first only upward moves succeed.
     */
    private var cursor = -1

    val contentView = activity.inflate(R.layout.send_command)
    private val editText: EditText = contentView.findViewById(R.id.send_cmd_text)
    private val sendButton: Button = contentView.findViewById(R.id.send_cmd_send)

    fun show() {
        val dialog = object : Dialog(activity, android.R.style.Theme_Holo_Dialog_NoActionBar) {
            override fun dismiss() {
                super.dismiss()

                activity.closeSoftKeyboard()
            }
        }
        dialog.setContentView(contentView)

        editText.setOnKeyListener { v, code, event -> handleKey(code, event) }
        addHistoryListeners()

        setImeListener()

        // Posted on this thread's looper, so focus is requested after the dialog below has been
        // shown.
        Handler().postDelayed({
            editText.requestFocus()
        }, 200)

        sendButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                sendCommand()
                dialog.dismiss()
            }
        })

        dialog.show()

        if (!activity.isHardwareKeyboardAvailable())
            activity.openSoftKeyboard()
    }

    private fun setImeListener() {
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    // Both actions press the send button, so the keyboard's action key sends and
                    // closes like a tap on Send.
                    EditorInfo.IME_ACTION_SEND,
                    EditorInfo.IME_ACTION_UNSPECIFIED -> {
                        sendButton.performClick()
                        return true
                    }
                }
                return false
            }
        })
    }

    private fun sendCommand() {
        val cmd = editText.text.toString()

        // Blank input is neither sent nor recorded, but the click handler still dismisses the
        // dialog.
        if (!cmd.isBlank()) {
            editText.setText("", TextView.BufferType.EDITABLE);

            record(cmd);
            activity.clientCommand(cmd);
            activity.closeSoftKeyboard();
        }
    }

    private fun handleKey(code: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN)
            return false

        // Enter clicks Send, which already dismisses this dialog, then also closes any other
        // popups on the activity.
        if (code == KeyEvent.KEYCODE_ENTER) {
            sendButton.performClick();
            activity.dismissAllPopups();
            activity.closeSoftKeyboard();
            return true
        }

        if (event.isCtrlPressed) return handleCtrlKey(code)

        when (code) {
            KeyEvent.KEYCODE_DPAD_UP -> historyUp()
            KeyEvent.KEYCODE_DPAD_DOWN -> historyDown()
            else -> return false
        }
        return true
    }

    private fun handleCtrlKey(code: Int): Boolean {
        when (code) {
            // Ctrl+A or Ctrl+Left moves the caret to the start, Ctrl+E or Ctrl+Right to the end.
            KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_DPAD_LEFT -> editText.setSelection(0)
            KeyEvent.KEYCODE_E, KeyEvent.KEYCODE_DPAD_RIGHT -> editText.setSelection(editText.text.toString().length)
            KeyEvent.KEYCODE_DPAD_UP -> historyUp()
            KeyEvent.KEYCODE_DPAD_DOWN -> historyDown()
            else -> return false
        }
        return true
    }

    private fun addHistoryListeners() {
        cursor = if (history.isNotEmpty()) history.size else 0

        contentView.findViewById<Button>(R.id.history_up).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                historyUp()
            }
        })
        contentView.findViewById<Button>(R.id.history_down).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                historyDown()
            }
        })
    }

    private fun historyUp() {
        if (cursorUp()) {
            insertHistory()
        } else {
            activity.toast("No previous command")
        }
    }

    private fun historyDown() {
        if (cursorDown()) {
            insertHistory()
        } else {
            activity.toast("End of command history")
        }
    }

    private fun cursorUp(): Boolean {
        // Example: with history [a, b, c] and cursor 3, up moves to 2 and shows c, then to 1 and
        // b; at 0 no move is made and the caller shows a toast.
        if (history.isEmpty()) return false
        if (cursor <= 0) return false

        --cursor
        return true
    }

    private fun cursorDown(): Boolean {
        if (history.isEmpty()) return false
        // Down stops at the newest entry: from cursor 2 in [a, b, c] it fails, so stepping down
        // never brings the empty field back.
        if (cursor >= history.lastIndex) return false

        ++cursor
        return true
    }

    private fun insertHistory() {
        val hist = history[cursor]
        editText.setText(hist, TextView.BufferType.EDITABLE)
    }

    private fun record(cmd: String) {
        if (shouldRecord(cmd)) {
            history.add(cmd)
            // With HISTORY_SIZE 100, adding the 101st entry removes index 0, keeping the list at
            // 100.
            if (history.size > HISTORY_SIZE) {
                history.removeAt(0)
            }
            cursor = history.lastIndex
        }
    }

    private fun shouldRecord(cmd: String) =
            !isDuplicate(cmd)

    /**
     * Only the newest entry is compared, so a command repeated back to back is stored once, while
     * a, b, a stores all three.
     */
    private fun isDuplicate(cmd: String) =
            if (history.isEmpty())
                false
            else
                history[history.size - 1] == cmd
}
