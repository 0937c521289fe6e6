package com.dalrodor.wyvern

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import org.apache.thrift.TBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Host
import standin.StandIns
import wyvern.rpc.client.ActionList
import wyvern.rpc.client.AlertMessage
import wyvern.rpc.client.Item
import wyvern.rpc.client.ItemListView
import wyvern.rpc.client.OptionsPrompt
import wyvern.rpc.client.TextPrompt
import wyvern.rpc.client.YesNoPrompt

/** Issue 9: the server's prompts, answered in the dialogs and popups they open. */
@RunWith(RobolectricTestRunner::class)
class PrompterTest {
    private lateinit var a: MainActivity

    @Before
    fun connect() {
        StandIns.reset()
        StandIns.web().addCharacter(EMAIL, "brannoc", "dwarf", "dwarf", "male")
        a = Host.start()
        Host.connect(a, EMAIL, "brannoc")
    }

    @After
    fun disconnect() {
        Host.disconnect(a)
    }

    @Test
    fun textPromptSendsItsCommandWithTheTrimmedInput() {
        // Every "%1" in the command is replaced by the trimmed input. "  Sword " becomes "rename
        // Sword as Sword".
        send(40, TextPrompt().setTitle("Rename").setMessage("New name:").setCommand("rename %1 as %1"))
        val field = Host.await(a, R.id.text_prompt_text) as EditText
        // The hint is the prompt's message "New name:" without its trailing colon.
        assertEquals("New name", field.hint.toString())
        field.setText("  Sword ")
        click(R.id.text_prompt_send)
        sent("rename Sword as Sword")
    }

    @Test
    fun yesNoPromptUsesTheServersTitlesAndSendsNoOnlyWhenSet() {
        // The buttons use the server's titles, and cancel sends the no-command "stay".
        send(41, YesNoPrompt().setTitle("Quest").setMessage("Go?").setYesTitle("Onward").setYesCommand("go")
            .setNoTitle("Stay").setNoCommand("stay"))
        assertEquals("Stay", (Host.await(a, R.id.yes_no_cancel) as Button).text.toString())
        assertEquals("Onward", text(R.id.yes_no_send))
        click(R.id.yes_no_cancel)
        sent("stay")
        // Without titles the buttons fall back to the yes and no strings. Without a no-command,
        // cancel sends nothing. That is proved below: after the third prompt is answered, only
        // "go" has been added.
        send(41, YesNoPrompt().setTitle("Quest").setMessage("Go?").setYesCommand("go"))
        Host.waitFor("the second prompt") { text(R.id.yes_no_send) == a.getString(R.string.yes) }
        assertEquals(a.getString(R.string.no), text(R.id.yes_no_cancel))
        val before = StandIns.game().lines().size
        click(R.id.yes_no_cancel)
        send(41, YesNoPrompt().setTitle("Quest").setMessage("Again?").setYesCommand("go"))
        Host.waitFor("the third prompt") { text(R.id.yes_no_message) == "Again?" }
        click(R.id.yes_no_send)
        sent("go")
        assertEquals(before + 1, StandIns.game().lines().size)
    }

    @Test
    fun optionsPromptSendsTheChosenNamesOrItsNoneItem() {
        val options = listOf(Item().setDesc("Fire"), Item().setDesc("Ice"), Item().setDesc("Wind"))
        // The checkboxes start as the settings true, false, true. Clicking rows 0 and 1 flips them
        // to false, true, true. The line sent is the command followed by the internal name of each
        // checked option plus a space, which gives "resist i w ".
        send(42, OptionsPrompt().setTitle("Resist").setOptions(options).setSettings(mutableListOf(true, false, true))
            .setCommand("resist").setInternalNames(listOf("f", "i", "w")))
        val list = Host.await(a, R.id.popup_listview) as ListView
        assertEquals(listOf(true, false, true), (0 until 3).map { checkbox(list, it).isChecked })
        checkbox(list, 0).performClick()
        checkbox(list, 1).performClick()
        click(R.id.options_change)
        sent("resist i w ")
        // Unchecking the only checked option leaves nothing chosen, so the none item is sent in
        // place of names.
        send(42, OptionsPrompt().setTitle("Resist").setOptions(options).setSettings(mutableListOf(false, true, false))
            .setCommand("resist").setNoneItem("nothing"))
        val second = Host.await(a, R.id.popup_listview) as ListView
        checkbox(second, 1).performClick()
        click(R.id.options_change)
        sent("resist nothing")
        // Without internal names, each checked option's description is used instead, which gives
        // "resist Ice ".
        send(42, OptionsPrompt().setTitle("Resist").setOptions(options).setSettings(mutableListOf(false, true, false))
            .setCommand("resist"))
        click(R.id.options_change)
        sent("resist Ice ")
    }

    @Test
    fun alertShowsItsDismissLabel() {
        // The button shows the server's dismiss label. The second alert, which has none, falls
        // back to the ok string.
        send(43, AlertMessage().setTitle("Beware").setMessage("Dragons").setDismiss("Understood"))
        assertEquals("Understood", (Host.await(a, R.id.alert_dismiss) as Button).text.toString())
        click(R.id.alert_dismiss)
        send(43, AlertMessage().setTitle("Beware").setMessage("More dragons"))
        Host.waitFor("the second alert") { (Host.await(a, R.id.alert_message) as TextView).text == "More dragons" }
        assertEquals(a.getString(R.string.ok), text(R.id.alert_dismiss))
    }

    @Test
    fun itemListsAndActionListsSendTheChosenCommand() {
        val items = listOf(Item().setDesc("rusty key").setItemId("k1"), Item().setDesc("old map"))
        // With a shared command, "%1" takes the item's id, so "rusty key" sends "take k1".
        send(35, ItemListView().setTitle("Take").setItems(items).setSharedCommand("take %1"))
        pick("rusty key")
        sent("take k1")
        // Per-item commands are matched by row. "old map" has no id, so "%1" takes its
        // description, which gives "read old map".
        send(35, ItemListView().setTitle("Take").setItems(items).setItemCommands(listOf("use %1", "read %1")))
        pick("old map")
        sent("read old map")
        // With no command at all, the chosen description itself is sent.
        send(35, ItemListView().setTitle("Say").setItems(items))
        pick("rusty key")
        sent("rusty key")
        // An action list sends the command at the same index as the chosen action.
        send(36, ActionList().setTitle("Do").setActions(listOf("Wave", "Bow")).setCommands(listOf("wave", "bow")))
        pick("Bow")
        sent("bow")
    }

    @Test
    fun dismissAllPopupsClosesEveryOpenPopup() {
        // Two popups open at once. The bare 48 message must close both, empty activePopups and
        // leave no popup list in any window.
        send(35, ItemListView().setTitle("Take").setItems(listOf(Item().setDesc("coin"))).setSharedCommand("take %1"))
        send(36, ActionList().setTitle("Do").setActions(listOf("Wave")).setCommands(listOf("wave")))
        Host.waitFor("two popups") { a.activePopups.count { it.isShowing } == 2 }
        StandIns.game().sendBare(48)
        Host.waitFor("no popup") { a.activePopups.isEmpty() }
        assertFalse(Host.windows(a).any { it.findViewById<View>(R.id.popup_listview) != null })
    }

    private fun send(command: Int, message: TBase<*, *>) = StandIns.game().send(command, message)

    private fun sent(line: String) = Host.waitFor("the server to get \"$line\"") { StandIns.game().lines().contains(line) }

    private fun text(id: Int) = (Host.await(a, id) as TextView).text.toString()

    private fun click(id: Int) {
        Host.await(a, id).performClick()
        Host.idle()
    }

    /**
     * Waits until some window holds a popup list with a row of this text, then clicks that row in
     * the first such list.
     */
    private fun pick(text: String) {
        Host.waitFor("a row \"$text\"") {
            Host.windows(a).any { w -> w.findViewById<ListView>(R.id.popup_listview)?.let { Host.row(it, text) } != null }
        }
        val list = Host.windows(a).mapNotNull { it.findViewById<ListView>(R.id.popup_listview) }.first { Host.row(it, text) != null }
        Host.row(list, text).performClick()
        Host.idle()
    }

    /**
     * Uses the laid-out row when the list has one at index i. Otherwise it asks the adapter for a
     * fresh view of that row.
     */
    private fun checkbox(list: ListView, i: Int): CheckBox =
        (if (list.childCount > i) list.getChildAt(i) else list.adapter.getView(i, null, list)).findViewById(R.id.option_checkbox)

    companion object {
        const val EMAIL = "bran@mail.example"
    }
}
