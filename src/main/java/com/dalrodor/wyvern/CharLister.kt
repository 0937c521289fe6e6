/*
 * Fetches the character list for the email in SignIn.authParams with a Volley POST, caches the
 * parsed reply and shows it as a popup image menu that ends with an extra new-character entry.
 * listCharacters uses the cache when it is set; otherwise listCharactersWithService sends the
 * request, and its success listener parses, caches and shows the list. Picking a character stores
 * its name in SignIn.authParams and connects to the server, while picking the extra entry or
 * getting an empty list opens character creation. discardCachedCharList makes the next call go
 * back to the service.
 */
package com.dalrodor.wyvern

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import org.jetbrains.anko.toast
import org.json.JSONObject

object CharLister {

    /**
     * Set while a request is in flight so repeated calls send no duplicates; cleanup clears it on
     * success, error and exception.
     */
    private var listing = false
    /**
     * Null means the list was never fetched or was discarded.
     */
    private var lastReply : List<Character>? = null

    fun discardCachedCharList() {
        lastReply = null
    }

    fun listCharacters(activity:MainActivity) {
        // Copied to a local so the null check smart-casts; the mutable property itself can't be
        // smart-cast.
        val reply = lastReply
        if (reply != null) {
            showCharacters(activity, reply)
        } else
            listCharactersWithService(activity)
    }

    private fun listCharactersWithService(activity:MainActivity) {

        if (listing) return
        // No request starts while any popup is open.
        if (activity.activePopups.isNotEmpty()) return
        listing = true

        // Shared by the success, error and exception paths so the wait indicator is hidden and the
        // flag reset on every outcome.
        val cleanup = {
            activity.hideWaitIndicator()
            listing = false
        }

        try {
            activity.toast("Looking up characters...")
            activity.showWaitIndicator()

            val request = JsonObjectRequest(Request.Method.POST, "https://api.service.example/listCharacters", CharLister.populateRequestParams(),

                Response.Listener<JSONObject> { response ->
                    cleanup()

                    // Null when the reply carries an error; then nothing is cached or shown.
                    val list = processListCharactersResponse(activity, response)
                    if (list != null) {
                        lastReply = list
                        showCharacters(activity, list)
                    }
                },

                Response.ErrorListener { error ->
                    cleanup()
                    activity.errorToast(R.string.char_lookup_error)
                }
            )
            activity.volleyRequestQueue.add(request)

        } catch (e : Exception) {
            cleanup()
            activity.errorToast(R.string.char_lookup_error)
        }
    }

    internal fun processListCharactersResponse(activity:MainActivity, json: JSONObject) : List<Character>? {

        // Check for 'errorMessage' key in response
        if (json.has("errorMessage") && (json.getString("errorMessage") != "null")) {
                // Reached only when errorMessage is present and is not the text "null"; a literal
                // "null" value counts as success.
                activity.errorToast(R.string.char_lookup_error)
                return null
        }

        val jsonArray = json.getJSONArray("characters")
        // Each array element is turned back into a string and parsed by Gson into a Character.
        return jsonArray.toListOfJSONObject().map {
            Gson().fromJson(it.toString(), Character::class.java)
        }
    }

    private fun populateRequestParams() : JSONObject {
        val gson = Gson()
        // If the email is missing this throws, and the catch in listCharactersWithService turns it
        // into the error toast.
        val email = SignIn.authParams["email"]!!
        val credentials = SignIn.populateCredentials()
        val json = gson.toJson(ListCharactersRequest(email=email,credentials=credentials))
        return JSONObject(json)
    }

    internal fun showCharacters(activity: MainActivity, reply:List<Character>) {

        if (reply.isEmpty()) {
            CharCreator.showCreateCharUI(activity)
        } else {
            // Menu entries follow reply order, so menu position pos maps to reply[pos]; the
            // appended entry sits at reply.size.
            val menu : MutableList<ImageEntry> = reply.map { ImageEntry(it.name,charImage(it)) }.toMutableList()
            menu.add( ImageEntry(activity.getString(R.string.new_char), activity.getString(R.string.new_char_image)) )
            showList(activity,menu,reply)
        }
    }

    private fun charImage(c:Character) : String {
        // For example "knight" and "knight.S" both become "knight.S.png", and "knight.S1" becomes
        // "knight.S1.png".
        return if (c.image.endsWith(".S") || c.image.endsWith(".S1")) c.image + ".png" else c.image + ".S.png"
    }

    private fun showList(activity: MainActivity, menu:List<ImageEntry>, reply:List<Character>) {

        val popup = PopupList(activity)
        val title = activity.getString(R.string.your_chars)

        popup.contentView = activity.inflate(R.layout.char_list)
        popup.initImageMenu(menu,title) { pos ->
            popup.dismiss()
            charClicked(activity,pos,reply)
        }
        Prompter.showPopup(activity,popup)

    }

    internal fun charClicked(activity: MainActivity, pos:Int, reply:List<Character>) {
        // pos equal to reply.size is the appended new-character entry; positions outside
        // 0..reply.size do nothing.
        if (pos == reply.lastIndex + 1)
            CharCreator.showCreateCharUI(activity)
        else if (pos >= 0 && pos <= reply.lastIndex) {
            SignIn.authParams["name"] = reply[pos].name           // Log in with selected character
            activity.connectToServer()
        }
    }
}
