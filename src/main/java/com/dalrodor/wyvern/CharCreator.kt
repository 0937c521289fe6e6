/*
 * Runs the character creation flow. A full-screen browser cycles through a fixed catalogue of race
 * and gender looks. A naming popup then checks the name's length and asks a remote service whether
 * the name is taken. After the player confirms, a create request is posted and the app connects as
 * the new character. The single shared state is currentIndex: showCreateCharUI resets it,
 * navigateLeft and navigateRight move it, and showCustomizeCharUI and populateRequestParams read
 * it later, so it must still point at the browsed entry when the request is built. Control passes
 * in order through showCreateCharUI, showCustomizeCharUI, checkName, finalPrompt, createCharacter
 * and connectWithNewChar, and each popup is a MyPopup that is added to activePopups when shown and
 * removed when dismissed.
 */
package com.dalrodor.wyvern

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import java.net.URLEncoder
import java.util.Locale
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.toast
import org.json.JSONObject

/**
 * Because this is an object, currentIndex keeps its value between openings of the UI for as long
 * as the process lives, which is why showCreateCharUI resets it.
 */
object CharCreator {
  /**
   * These are inclusive bounds on the typed name and are checked in checkName, which also prints
   * them in its toast. For example, "Ann" (3 chars) passes, while "Al" (2) and a 12-char name
   * fail.
   */
  private const val MIN_NAME_LENGTH = 3
  private const val MAX_NAME_LENGTH = 11
  /**
   * This is a sentinel for descPrefix meaning the entry has no shared text; getDesc compares
   * against it to decide whether to prepend anything.
   */
  private const val NO_GENERIC_DESC = -1

  /**
   * Browse order is list order, so an entry's position is its currentIndex and sets both its
   * Next/Prev neighbours and its "(n/44)" number. The 44 entries are grouped by race, female
   * before male. Later code reads each entry's image, display, imagePath, race, gender, desc,
   * descPrefix and difficulty.
   */
  private val charData : List<CharData> = listOf(
    // Human
    CharData(R.drawable.player_64_barbarian_female2,  R.drawable.player_barbarian_female2, "barbarian_female2",  R.string.race_human, Gender.FEMALE, R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_barbarian2,         R.drawable.player_barbarian2,        "barbarian2",         R.string.race_human, Gender.MALE,   R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_female_monk,        R.drawable.player_female_monk,       "female_monk",        R.string.race_human, Gender.FEMALE, R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_barbarian,          R.drawable.player_barbarian,         "barbarian",          R.string.race_human, Gender.MALE,   R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_female_rogue,       R.drawable.player_female_rogue,      "female_rogue",       R.string.race_human, Gender.FEMALE, R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_priest,             R.drawable.player_priest,            "priest",             R.string.race_human, Gender.MALE,   R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_wizardess,          R.drawable.player_wizardess,         "wizardess",          R.string.race_human, Gender.FEMALE, R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_darkmage,           R.drawable.player_darkmage,          "darkmage",           R.string.race_human, Gender.MALE,   R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_wizard_female2,     R.drawable.player_wizard_female2,    "wizard_female2",     R.string.race_human, Gender.FEMALE, R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_wizard2,            R.drawable.player_wizard2,           "wizard2",            R.string.race_human, Gender.MALE,   R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_priest_female2,     R.drawable.player_priest_female2,    "priest_female2",     R.string.race_human, Gender.FEMALE, R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_priest2,            R.drawable.player_priest2,           "priest2",            R.string.race_human, Gender.MALE,   R.string.race_desc_human, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    // Halfling
    CharData(R.drawable.player_64_femalehalfling,     R.drawable.player_femalehalfling,    "femalehalfling",     R.string.race_halfling, Gender.FEMALE, R.string.race_desc_halfling, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_halfling,           R.drawable.player_halfling,          "halfling",           R.string.race_halfling, Gender.MALE,   R.string.race_desc_halfling, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    // Dwarves
    CharData(R.drawable.player_64_dwarven_female,     R.drawable.player_dwarven_female,    "dwarven_female",     R.string.race_dwarf, Gender.FEMALE, R.string.race_desc_dwarf, NO_GENERIC_DESC, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_dwarf,              R.drawable.player_dwarf,             "dwarf",              R.string.race_dwarf, Gender.MALE,   R.string.race_desc_dwarf, NO_GENERIC_DESC, CharDifficulty.EASIER),
    // Naga
    CharData(R.drawable.player_64_female_naga,        R.drawable.player_female_naga,       "female_naga",        R.string.race_naga, Gender.FEMALE, R.string.race_desc_naga, NO_GENERIC_DESC, CharDifficulty.HARDER),
    CharData(R.drawable.player_64_male_naga,          R.drawable.player_male_naga,         "male_naga",          R.string.race_naga, Gender.MALE,   R.string.race_desc_naga, NO_GENERIC_DESC, CharDifficulty.HARDER),
    // Pixie
    CharData(R.drawable.player_64_pixie_female,       R.drawable.player_pixie_female,      "pixie_female",       R.string.race_pixie, Gender.FEMALE, R.string.race_desc_pixie, NO_GENERIC_DESC, CharDifficulty.HARDER),
    CharData(R.drawable.player_64_pixie,              R.drawable.player_pixie,             "pixie",              R.string.race_pixie, Gender.MALE,   R.string.race_desc_pixie, NO_GENERIC_DESC, CharDifficulty.HARDER),
    // High Elves
    CharData(R.drawable.player_64_elven_female,       R.drawable.player_elven_female,      "elven_female",       R.string.race_high_elf, Gender.FEMALE, R.string.race_desc_high_elf, R.string.race_desc_elf, CharDifficulty.HARDER),
    CharData(R.drawable.player_64_elven_male,         R.drawable.player_elven_male,        "elven_male",         R.string.race_high_elf, Gender.MALE,   R.string.race_desc_high_elf, R.string.race_desc_elf, CharDifficulty.HARDER),
    // Wood Elves
    CharData(R.drawable.player_64_female_green_elf,   R.drawable.player_female_green_elf,  "female_green_elf",   R.string.race_wood_elf, Gender.FEMALE, R.string.race_desc_wood_elf, R.string.race_desc_elf, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_green_elf_archer,   R.drawable.player_green_elf_archer,  "green_elf_archer",   R.string.race_wood_elf, Gender.MALE,   R.string.race_desc_wood_elf, R.string.race_desc_elf, CharDifficulty.NORMAL),
    // Dark Elf
    CharData(R.drawable.player_64_drow_female,        R.drawable.player_drow_female,       "drow_female",        R.string.race_dark_elf, Gender.FEMALE, R.string.race_desc_dark_elf, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_drow_male,          R.drawable.player_drow_male,         "drow_male",          R.string.race_dark_elf, Gender.MALE, R.string.race_desc_dark_elf, NO_GENERIC_DESC, CharDifficulty.NORMAL),
    // Rakshasa Cats
    CharData(R.drawable.player_64_tiger_female,       R.drawable.player_tiger_female,      "tiger_female",       R.string.race_rakshasa_tiger, Gender.FEMALE, R.string.race_desc_tiger,  R.string.race_desc_rakshasa, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_tiger_male,         R.drawable.player_tiger_male,        "tiger_male",         R.string.race_rakshasa_tiger, Gender.MALE,   R.string.race_desc_tiger,  R.string.race_desc_rakshasa, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_lion_female,        R.drawable.player_lion_female,       "lion_female",        R.string.race_rakshasa_lion, Gender.FEMALE,  R.string.race_desc_lion,   R.string.race_desc_rakshasa, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_lion_male,          R.drawable.player_lion_male,         "lion_male",          R.string.race_rakshasa_lion, Gender.MALE,    R.string.race_desc_lion,   R.string.race_desc_rakshasa, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_panther_female,     R.drawable.player_panther_female,    "panther_female",     R.string.race_rakshasa_panther, Gender.FEMALE, R.string.race_desc_panther,R.string.race_desc_rakshasa, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_panther_male,       R.drawable.player_panther_male,      "panther_male",       R.string.race_rakshasa_panther, Gender.MALE,   R.string.race_desc_panther,R.string.race_desc_rakshasa, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_leopard_female,     R.drawable.player_leopard_female,    "leopard_female",     R.string.race_rakshasa_leopard, Gender.FEMALE, R.string.race_desc_leopard,R.string.race_desc_rakshasa, CharDifficulty.NORMAL),
    CharData(R.drawable.player_64_leopard_male,       R.drawable.player_leopard_male,      "leopard_male",       R.string.race_rakshasa_leopard, Gender.MALE,   R.string.race_desc_leopard,R.string.race_desc_rakshasa, CharDifficulty.NORMAL),
    // Giants
    CharData(R.drawable.player_64_fire_giantess,      R.drawable.player_fire_giantess,     "fire_giantess",      R.string.race_fire_giant,  Gender.FEMALE, R.string.race_desc_fire_giant,  R.string.race_desc_giant, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_fire_giant,         R.drawable.player_fire_giant,        "fire_giant",         R.string.race_fire_giant,  Gender.MALE,   R.string.race_desc_fire_giant,  R.string.race_desc_giant, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_frost_giantess,     R.drawable.player_frost_giantess,    "frost_giantess",     R.string.race_frost_giant, Gender.FEMALE, R.string.race_desc_frost_giant, R.string.race_desc_giant, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_frost_giant,        R.drawable.player_frost_giant,       "frost_giant",        R.string.race_frost_giant, Gender.MALE,   R.string.race_desc_frost_giant, R.string.race_desc_giant, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_storm_giantess,     R.drawable.player_storm_giantess,    "storm_giantess",     R.string.race_storm_giant, Gender.FEMALE, R.string.race_desc_storm_giant, R.string.race_desc_giant, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_storm_giant,        R.drawable.player_storm_giant,       "storm_giant",        R.string.race_storm_giant, Gender.MALE,   R.string.race_desc_storm_giant, R.string.race_desc_giant, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_stone_giantess,     R.drawable.player_stone_giantess,    "stone_giantess",     R.string.race_stone_giant, Gender.FEMALE, R.string.race_desc_stone_giant, R.string.race_desc_giant, CharDifficulty.EASIER),
    CharData(R.drawable.player_64_stone_giant,        R.drawable.player_stone_giant,       "stone_giant",        R.string.race_stone_giant, Gender.MALE,   R.string.race_desc_stone_giant, R.string.race_desc_giant, CharDifficulty.EASIER),
    // Vampire
    CharData(R.drawable.player_64_vampire_female,     R.drawable.player_vampire_female,    "vampire_female",     R.string.race_vampire, Gender.FEMALE, R.string.race_desc_vampire, NO_GENERIC_DESC, CharDifficulty.HARDER),
    CharData(R.drawable.player_64_vampire,            R.drawable.player_vampire,           "vampire_male",       R.string.race_vampire, Gender.MALE,   R.string.race_desc_vampire, NO_GENERIC_DESC, CharDifficulty.HARDER)
  )
  /**
   * This is the position in charData of the entry on screen. navigateLeft and navigateRight wrap
   * it so it stays within 0..charData.lastIndex.
   */
  private var currentIndex = 0

  fun showCreateCharUI(activity : MainActivity) {
    // Every opening starts at the first entry, whatever was browsed before.
    currentIndex = 0
    val layout = activity.inflate(R.layout.char_create)
    // MATCH_PARENT for width and height makes the popup cover the whole screen.
    val popupWindow = MyPopup(activity, layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    // Touches outside the popup are allowed, and a transparent drawable is set as the window
    // background so only the inflated layout is visible.
    popupWindow.setOutsideTouchable(true)
    popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    layout.alpha = 1.0f

    // Create dismisses the browser first; MyPopup.dismiss unregisters it. It then opens the naming
    // popup, which reads the same currentIndex.
    layout.findViewById<Button>(R.id.newchar_create).setOnClickListener {
      popupWindow.dismiss()
      showCustomizeCharUI(activity)
    }
    layout.findViewById<ImageView>(R.id.nav_left).setOnClickListener {
      navigateLeft(activity, popupWindow)
    }
    layout.findViewById<ImageView>(R.id.nav_right).setOnClickListener {
      navigateRight(activity, popupWindow)
    }
    // This fills every view for the starting entry before the popup is shown.
    navigate(activity, popupWindow)

    // The popup is registered here, and MyPopup.dismiss removes it again, keeping activePopups
    // matched to what is on screen.
    activity.activePopups.add(popupWindow)
    Prompter.showPopup(activity, popupWindow)
  }

  internal fun navigateLeft(activity: MainActivity, popupWindow: PopupWindow) {
    // Stepping left from the first entry wraps to the last: 0 becomes -1, which is reset to 43.
    currentIndex--
    if (currentIndex < 0) {
      currentIndex = charData.lastIndex
    }
    navigate(activity, popupWindow)
  }

  internal fun navigateRight(activity: MainActivity, popupWindow: PopupWindow) {
    // Stepping right from the last entry wraps to the first: 43 becomes 44, which is reset to 0.
    currentIndex++
    if (currentIndex > charData.lastIndex) {
      currentIndex = 0
    }
    navigate(activity, popupWindow)
  }

  /**
   * Repaints all labels and both previews from charData[currentIndex]. It only reads the index, so
   * callers must leave it in range first.
   */
  private fun navigate(activity: MainActivity, popupWindow: PopupWindow) {
    val data = charData[currentIndex]
    val layout = popupWindow.contentView
    layout.findViewById<TextView>(R.id.race_desc).text = getDesc(activity, data)
    layout.findViewById<TextView>(R.id.browse_number).text = getBrowseNumber()
    layout.findViewById<ImageView>(R.id.newchar_large_preview).imageBitmap = activity.decode(data.display)
    layout.findViewById<ImageView>(R.id.newchar_small_preview).imageBitmap = activity.decode(data.image)
    layout.findViewById<TextView>(R.id.race_label).text = activity.getString(data.race)
    layout.findViewById<TextView>(R.id.gender_label).text = getGender(activity, data.gender)
    setDifficulty(activity, data, layout.findViewById<TextView>(R.id.difficulty_label))
  }

  /**
   * Returns the localized gender word wrapped in parentheses for the browser label. The naming
   * popup shows the same word without them.
   */
  private fun getGender(activity: MainActivity, gender: Gender): String {
    return when (gender) {
      Gender.MALE   -> "(" + activity.getString(R.string.race_male)   + ")"
      Gender.FEMALE -> "(" + activity.getString(R.string.race_female) + ")"
    }
  }

  /**
   * Sets both the text and its colour from the entry's difficulty; each of the three cases pairs
   * its own string with its own colour resource.
   */
  private fun setDifficulty(activity: MainActivity, data: CharData, label: TextView) {
    when (data.difficulty) {
      CharDifficulty.EASIER -> {
        label.text = activity.getString(R.string.difficulty_easier)
        label.setTextColor(ContextCompat.getColor(activity, R.color.difficulty_easy))
      }
      CharDifficulty.NORMAL -> {
        label.text = activity.getString(R.string.difficulty_normal)
        label.setTextColor(ContextCompat.getColor(activity, R.color.difficulty_normal))
      }
      CharDifficulty.HARDER -> {
        label.text = activity.getString(R.string.difficulty_harder)
        label.setTextColor(ContextCompat.getColor(activity, R.color.difficulty_hard))
      }
    }
  }

  /**
   * Shows a one-based position: currentIndex 0 of 44 entries gives "(1/44)" and 43 gives
   * "(44/44)".
   */
  private fun getBrowseNumber() : String {
    return "(" + (currentIndex + 1) + "/" + charData.size + ")"
  }

  /**
   * When an entry has a shared prefix, that text comes first, then a blank line, then the race's
   * own text. For example, a wood elf shows race_desc_elf, an empty line, then race_desc_wood_elf.
   */
  private fun getDesc(activity: MainActivity, data: CharData): String {
    if (data.descPrefix == NO_GENERIC_DESC) {
      return activity.getString(data.desc)
    } else {
      return activity.getString(data.descPrefix) + "\n\n" + activity.getString(data.desc)
    }
  }

  /**
   * Builds the naming screen for the entry chosen in the browser and wires Create to checkName.
   */
  internal fun showCustomizeCharUI(activity: MainActivity) {
    val layout = activity.inflate(R.layout.char_namer)
    val popupWindow = MyPopup(activity, layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    // The window is made focusable so the name EditText can take focus and receive typed input.
    popupWindow.isFocusable = true
    popupWindow.setOutsideTouchable(true)
    popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    layout.alpha = 1.0f

    // This relies on currentIndex still holding the browser's last position.
    val data = charData[currentIndex]
    layout.findViewById<ImageView>(R.id.image_preview).imageBitmap = activity.decode(data.image)
    layout.findViewById<TextView>(R.id.race).text = activity.getString(data.race)
    layout.findViewById<TextView>(R.id.gender).text = activity.getString(if (data.gender == Gender.MALE) R.string.race_male else R.string.race_female)
    layout.findViewById<Button>(R.id.create_button).setOnClickListener {
      checkName(activity, popupWindow)
    }
    layout.findViewById<Button>(R.id.naming_rules).setOnClickListener {
      showNamingRules(activity)
    }
    // This runs before the popup is shown, so the IME action listener is already attached when the
    // soft keyboard opens.
    popupKeyboard(activity, layout)

    activity.activePopups.add(popupWindow)
    Prompter.showPopup(activity, popupWindow)
  }

  private fun popupKeyboard(activity: MainActivity, layout: View) {
    // All of this is skipped when a hardware keyboard is present; the player then has to press the
    // Create button.
    if (!activity.isHardwareKeyboardAvailable()) {
      layout.findViewById<EditText>(R.id.name_field).setOnEditorActionListener { _/*view*/, actionId, _/*event*/ ->
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL) {
          layout.findViewById<Button>(R.id.create_button).performClick()
          true
        } else {
          false
        }
      }
      activity.openSoftKeyboard()
    }
  }

  /**
   * Opens the naming rules page in whatever app handles ACTION_VIEW for that web address.
   */
  internal fun showNamingRules(activity : MainActivity) {
    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example/rules"))
    activity.startActivity(browserIntent)
  }

  /**
   * The length check runs locally. If it passes, an asynchronous GET asks whether the lowercased
   * name is taken, and only a not-taken answer leads on to finalPrompt.
   */
  internal fun checkName(activity: MainActivity, popupWindow: PopupWindow) {
    val layout = popupWindow.contentView
    val nameField = layout.findViewById<EditText>(R.id.name_field)
    val name = nameField.text.toString()
    // A blank name is rejected even when its length is in range; for example, three spaces fail
    // through isBlank.
    if (name.isBlank() || name.length < MIN_NAME_LENGTH || name.length > MAX_NAME_LENGTH) {
      activity.toast("Name must be from " + MIN_NAME_LENGTH + " to " + MAX_NAME_LENGTH + " chars");
    } else {
      // From here on, only the lowercased name is used: for the lookup, the prompt, the create
      // request and the stored auth name.
      val lowerCaseName = name.lowercase()
      activity.getVolleyRequestQueue().add(
        JsonObjectRequest(com.android.volley.Request.Method.GET, "https://api.studio.example/nameTaken?name=" + URLEncoder.encode(lowerCaseName, "UTF-8"), null,
          { response ->
            if(response.has("result") && response.getString("result") == "TAKEN") {
              // Only an explicit "TAKEN" result blocks the name. A missing "result" key or any
              // other value counts as free.
              activity.toast("Try another name")
            } else {
              // The confirmation prompt is posted to the UI thread before it is shown.
              activity.runOnUiThread {
                finalPrompt(activity, popupWindow, lowerCaseName)
              }
            }
          },
          {
            // This error listener covers network and HTTP failures of the lookup. The name popup
            // stays open so the player can retry.
            activity.toast("Service error: Please try later")
          }
        )
      )
    }
  }

  /**
   * The name is capitalized only for the prompt text; for example, "elwen" shows as "Elwen". The
   * lowercase form is what createCharacter receives. On Yes, createCharacter runs on a background
   * thread through doAsync.
   */
  internal fun finalPrompt(activity: MainActivity, popupWindow: PopupWindow, name: String) {
    val title = activity.getString(R.string.create_char_prompt_title)
    val prompt = activity.format(R.string.create_char_prompt, name.capitalize(Locale.ROOT))
    Prompter.showYesNoPrompt(activity, title, prompt) {
      doAsync { createCharacter(activity, popupWindow, name) }
    }
  }

  internal fun createCharacter(activity: MainActivity, popupWindow: PopupWindow, name: String) {
    // An email in SignIn.authParams is required. If it is absent, an error toast is shown and no
    // request is sent.
    val email: String = SignIn.authParams.get("email") ?: run {
        activity.errorToast(R.string.service_error)
        return
    }

    // POSTs the body built by populateRequestParams. Volley then calls one of the two listeners
    // below.
    activity.getVolleyRequestQueue().add(
      JsonObjectRequest(com.android.volley.Request.Method.POST, "https://api.studio.example/createChar",
        populateRequestParams(activity, name, email),
        { response ->
          activity.hideWaitIndicator()
          // Only a "result" of "error" counts as failure, and the server's own "message" text is
          // shown. Any other response goes on to connecting.
          if (response.has("result") && response.getString("result") == "error") {
            activity.errorToast(response.getString("message"))
          } else {
            connectWithNewChar(activity, popupWindow, name)
          }
        },
        {
          activity.hideWaitIndicator()
          // Network or HTTP failures show the generic service error. The naming popup stays open.
          activity.errorToast(R.string.service_error)
        } )
    )
    activity.hideWaitIndicator()
  }

  /**
   * Builds the create body from charData[currentIndex] plus the name, email and sign-in
   * credentials. Gson serializes the CreateCharacterRequest, and the string is reparsed into a
   * JSONObject because JsonObjectRequest takes its body in that form.
   */
  private fun populateRequestParams(activity: MainActivity, name: String, email: String) : JSONObject {
    val data = charData[currentIndex]
    val nameLC = name.lowercase()
    val emailLC = email.lowercase()
    val credentials = SignIn.populateCredentials()
    // The server receives gender as the single letters "M" or "F".
    val gender = if (data.gender == Gender.MALE) "M" else "F"
    val imagePath = data.imagePath
    // The race sent is the localized race label for the current locale, lowercased.
    val raceLC = activity.getString(data.race).lowercase()
    val request = CreateCharacterRequest(nameLC, emailLC, raceLC, imagePath, gender, credentials)
    val jsonString = Gson().toJson(request)
    return JSONObject(jsonString)
  }

  /**
   * Called from the create response. It drops the cached character list, then closes the naming
   * popup and connects as the new character on the UI thread.
   */
  internal fun connectWithNewChar(activity: MainActivity, popupWindow: PopupWindow, name: String) {
    try {
      // Clears CharLister's cached list before connecting.
      CharLister.discardCachedCharList()
      activity.runOnUiThread {
        popupWindow.dismiss()
        activity.toast(R.string.connecting)
        // The lowercase name is stored in authParams before connectToServer is called.
        SignIn.authParams["name"] = name.lowercase()
        activity.connectToServer()
      }
    } catch (ex: Exception) {
      activity.errorToast("Error connecting; please try again")
    }
  }

  /**
   * A PopupWindow that undoes the bookkeeping done when it was shown. On dismiss it removes itself
   * from the activity's activePopups and closes the soft keyboard, so every dismissal path,
   * including outside touches, cleans up the same way.
   */
  class MyPopup(val activity: MainActivity, contentView: View, width: Int, height: Int) : PopupWindow(contentView, width, height) {
    override fun dismiss() {
      // Cleanup runs before super.dismiss(), so the list and the keyboard are updated even though
      // the window is torn down last.
      activity.activePopups.remove(this)
      activity.closeSoftKeyboard()
      super.dismiss()
    }
  }
}
