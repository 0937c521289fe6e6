/*
 * Shows the game's server output as a scrolling list of rows, each either a line of styled text or
 * a bitmap. Text and images are appended to spanList on the UI thread, the adapter is notified,
 * and redoLayout trims the list to MAX_SPANS and optionally scrolls to the end. init must run
 * first: it installs the layout manager and adapter, reuses any list already held in
 * GameState.serverMessages or publishes its own there, and loads colors and text size from
 * preferences. A long-press context menu copies, clears, screenshots, or moves the view between a
 * short pane and a tall pane.
 */
package com.dalrodor.wyvern

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.Locale

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

import wyvern.rpc.client.ClientImage
import wyvern.rpc.client.ImageAlign
import wyvern.rpc.client.ImageFormat
import wyvern.rpc.client.OutputView
import wyvern.rpc.client.StyleRun
import wyvern.rpc.client.TextStyle

class ServerMessages(ctx: Context, attrs: AttributeSet) : RecyclerView(ctx, attrs) {

    /**
     * The cast is unchecked, so inflating this view with any context other than a MainActivity
     * throws ClassCastException at construction.
     */
    val activity = ctx as MainActivity
    /**
     * Parsed with toInt, so the resource must hold a plain integer string or construction fails.
     */
    val DEFAULT_TEXT_SIZE = activity.getString(R.string.text_size_default).toInt()
    /**
     * May be replaced in init by the list held in GameState, so afterwards both names refer to the
     * same list object.
     */
    var spanList: MutableList<Span> = mutableListOf()
    /**
     * True while the view sits in the tall pane; makeLarge and makeSmall return early when it
     * already has the wanted value.
     */
    private var expanded = false

    // Configuration
    val MAX_SPANS = 300

    /**
     * Filled by readPrefs with one entry per TextStyle; a style without an entry renders white.
     */
    val colors = mutableMapOf<TextStyle, Int>()
    /**
     * Applied only when a row is bound, so a new size shows on rows as they are rebound.
     */
    var mTextSize = DEFAULT_TEXT_SIZE.toFloat()
    /**
     * Kept current by the scroll listener from init; isAtBottom reads it to decide whether new
     * text auto-scrolls.
     */
    var atBottom = true

    /**
     * Reads the outer spanList on every call, so replacing that list in init is seen without a new
     * adapter.
     */
    inner class RecyclerAdapter : RecyclerView.Adapter<MessageHolder>() {

        override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): MessageHolder {
            val view = LayoutInflater.from(vg.context).inflate(R.layout.message_row, vg, false)
            return MessageHolder(view)
        }

        override fun onBindViewHolder(mh: MessageHolder, pos: Int) {
            mh.bindSpan(spanList[pos])
        }

        override fun getItemCount() = spanList.size
    }

    /**
     * Each row holds both an image view and a text view; binding shows one and hides the other
     * because a recycled row may last have shown the other kind.
     */
    inner class MessageHolder(v: View) : RecyclerView.ViewHolder(v) {

        private var imageView: ImageView? = null
        private var textView: TextView? = null

        init {
            imageView = v.findViewById(R.id.message_image)
            textView  = v.findViewById(R.id.message_text)
            // A long press on any row opens the menu built by createMenu.
            v.setOnCreateContextMenuListener { menu, _, _ ->
                createMenu(menu)
            }
        }

        /**
         * An image wins over text; a span with neither leaves the row's views as they were.
         */
        fun bindSpan(span: Span) {
            if (span.img != null) {
                bindImage(span)
            }
            else if (span.text != null) {
                bindText(span)
            }
        }

        private fun bindImage(span: Span) {
            imageView?.let {
                it.imageBitmap = span.img
            }
            imageView?.visibility = View.VISIBLE
            textView?.visibility = View.GONE
        }

        private fun bindText(span: Span) {
            textView?.let { tv ->
                tv.visibility = View.VISIBLE
                imageView?.visibility   = View.GONE
                tv.text     = span.text
                tv.textSize = mTextSize
                // A span with no style renders as plain text, both for typeface and color.
                val style = span.style ?: TextStyle.TEXT_PLAIN
                tv.typeface = typefaceForStyle(style)
                tv.textColor = colorForStyle(style)
            }
        }

        /**
         * Only fixed and whisper styles change the typeface; every other style uses the default.
         */
        private fun typefaceForStyle(style: TextStyle): Typeface = when (style) {
            TextStyle.TEXT_FIXED   -> Typeface.MONOSPACE
            TextStyle.TEXT_WHISPER -> Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
            else                   -> Typeface.DEFAULT
        }

        private fun colorForStyle(style: TextStyle): Int {
            return colors[style] ?: Color.WHITE
        }
    }

    fun init() {
        val manager = LinearLayoutManager(activity)
        layoutManager = manager
        adapter = RecyclerAdapter()

        // With an existing list the view adopts it and schedules a scroll; otherwise its own empty
        // list is published and seeded with the welcome text.
        GameState.serverMessages?.let {
            spanList = it
            redoLayout()
            // Deferred by 250 ms so the scroll runs after init returns and the adopted rows have
            // had a chance to lay out.
            Handler().postDelayed({ scrollToBottom() }, 250 )
        } ?:
            run {
                GameState.serverMessages = spanList
                addSpan(context.resources.getString(R.string.welcome_text))
            }
        // Runs after the list is in place so that a color or size change can act on it.
        readPrefs()
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val childCount = manager.childCount
                val itemCount = manager.itemCount
                val fvip = manager.findFirstVisibleItemPosition()
                // Within one row of the end counts as the bottom: with first visible 10, 5
                // children and 16 items, 15 >= 15 gives true.
                atBottom = fvip + childCount >= itemCount - 1
            }
        })
    }

    // -------------------- Context menu support ----------------------------

    private fun changeSize(): Boolean {
        if (expanded) makeSmall()
        else          makeLarge()
        return true
    }

    private fun menuCopy(): Boolean {
        val cb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val sb = StringBuilder(2500)
        // Only text spans are copied, each followed by a newline; image rows contribute nothing.
        spanList.forEach { span -> span.text?.let { sb.append(it).append("\n") } }
        val clip = ClipData.newPlainText(activity.getString(R.string.clipboard_label), sb.toString())
        cb.setPrimaryClip(clip)
        return true
    }

    private fun menuClear(): Boolean {
        clear()
        return true
    }

    private fun menuScreenShot(): Boolean {
        takeScreenshot()
        return true
    }


    // -------------------- Api methods -------------------------------------

    fun message(text: String, style: TextStyle = TextStyle.TEXT_PLAIN) {
        addSpan(text, style)
    }

    fun mixedMessage(runs: List<StyleRun>) {
        // Styled runs are not displayed by this view.
    }

    /**
     * Trimming always happens; with scroll set, the view scrolls on the UI thread right away and
     * once more after 500 ms.
     */
    fun redoLayout(scroll: Boolean = false) {
        garbageCollect()
        if (scroll) {
            activity.runOnUiThread {
                scrollToBottom()
            }
            Handler().postDelayed({
                scrollToBottom()
            }, 500)
        }
    }

    private fun isAtBottom(): Boolean {
        // Also true when the list cannot scroll further down, such as when all rows fit on screen.
        return atBottom || !canScrollVertically(1)
    }

    fun scrollToBottom() {
        try {
            // With an empty list the position is -1; any Throwable other than OutOfMemoryError is
            // swallowed here.
            scrollToPosition(spanList.size-1)
        }
        catch (e: OutOfMemoryError) {
            activity.handleLowMemory()
        }
        catch (ex: Throwable) {
            // ignore
        }
    }


    // -------------------- Rendering support -------------------------------

    private fun addSpan(text: String, style: TextStyle = TextStyle.TEXT_PLAIN) {
        // Empty or whitespace-only text never becomes a row.
        if (text.isBlank()) return
        // Mutation and notification are posted to the UI thread, so message may be called from any
        // thread.
        activity.runOnUiThread {
            spanList.add(Span(text, style))
            adapter?.notifyItemInserted(spanList.size - 1)
            // Scrolls only if the user was already at the bottom, so reading older output is not
            // interrupted.
            redoLayout(isAtBottom())
        }
    }

    fun sendPicture(bmp: Bitmap, title: String, format: ImageFormat?, align: ImageAlign?, view: OutputView?) {
        // Any view other than CAMERA_ROLL, including null, shows the picture inline.
        if (view === OutputView.CAMERA_ROLL) {
            savePhoto(bmp, title)
        }
        else {
            appendImage(bmp)
        }
    }

    /**
     * Arrange to write a photo to data storage
     */
    private fun savePhoto(bmp: Bitmap, title: String) {
        // When permissions have not been checked yet, this call only requests them and asks the
        // user to retry; the picture is not saved.
        if (!activity.checkedStoragePermissions()) {
            activity.verifyStoragePermissions()
            activity.message(R.string.checking_storage_perms)
            activity.message(R.string.storage_maybe_retry)
            return
        }
        if (activity.canReadExternalStorage()) {
            writePhoto(bmp, title)
        }
        else {
            activity.message(R.string.storage_permission_denied)
        }
    }

    /**
     * Write picture to storage
     */
    private fun writePhoto(bmp: Bitmap, title: String) {
        try {
            val description = activity.getString(R.string.default_photo_desc)
            // Any exception from the media store insert is caught and reported with the error
            // toast instead of propagating.
            MediaStore.Images.Media.insertImage(activity.contentResolver, bmp, title, description)
            activity.toast(R.string.photo_saved)
        }
        catch (e: Exception) {
            activity.toast(R.string.photo_error)
        }
    }

    /**
     * Appends one of the client's built-in icons to the output.
     */
    fun sendClientImage(info: ClientImage) {
        // The when is exhaustive, so a new ClientImage value needs its own branch here before this
        // compiles.
        val drawableId = when (info) {
            ClientImage.COMMANDLIST_ICON -> R.drawable.icon_command
            ClientImage.SOCIAL_ICON      -> R.drawable.icon_social
            ClientImage.EMOTE_ICON       -> R.drawable.icon_emote
            ClientImage.LOOK_ICON        -> R.drawable.icon_eye
            ClientImage.HEAL_ICON        -> R.drawable.icon_smart_heal
            ClientImage.GAME_MENU_ICON   -> R.drawable.icon_wyvern
            ClientImage.COMMAND_ICON     -> R.drawable.icon_send_command
            ClientImage.RACE_ICON        -> R.drawable.icon_skills
            ClientImage.READY_ICON       -> R.drawable.icon_ready_weapon
            ClientImage.SPELLS_ICON      -> R.drawable.icon_magic
            ClientImage.INVENTORY_ICON   -> R.drawable.icon_inventory
            ClientImage.TEXT_EXPAND_ICON -> R.drawable.big_output
            ClientImage.FIREPAD_ICON     -> R.drawable.sword_firepad
            ClientImage.BUTTONBAR_ICON   -> R.drawable.noimage
            ClientImage.BUILDER_SETTINGS -> R.drawable.edit_gear
            ClientImage.BUILDER_PENCIL   -> R.drawable.edit_pencil
            ClientImage.BUILDER_ERASER   -> R.drawable.edit_eraser
            ClientImage.BUILDER_DROPPER  -> R.drawable.edit_dropper
            ClientImage.BUILDER_UNDO     -> R.drawable.edit_undo
            ClientImage.BUILDER_FILL     -> R.drawable.edit_fill
            ClientImage.BUILDER_EXIT     -> R.drawable.edit_exit
        }
        // The decoded drawable goes through the same scaling rules as any other appended image.
        appendImage(activity.decode(drawableId))
    }

    /**
     * Appends an image. Small images are scaled up for the display density and
     * images as wide as the screen are scaled down, both off the UI thread.
     */
    fun appendImage(image: Bitmap) {
        // Scale up small images
        if (image.width < 300 || image.height < 300) {
            // Either side under 300 counts, so a 1000x200 image takes this branch and skips the
            // screen-width check below.
            doAsync { appendAndRedoLayout (scaleUpForHighDensity(image)) }
            return
        }
        // Scale down any image at least as wide as the screen
        val screenWidth = activity.screenSize().x
        if (image.width >= screenWidth) {
            // Example: on a 1080-wide screen a 1200-wide image is shrunk, while a 1000-wide one is
            // appended as is.
            doAsync { appendAndRedoLayout(scaleDown(image, screenWidth)) }
        }
        else {
            // Image is left unchanged
            appendAndRedoLayout (image)
        }
    }

    /**
     * Adds without requesting a scroll, unlike text added through addSpan.
     */
    private fun appendAndRedoLayout(image: Bitmap) {
        activity.runOnUiThread {
            spanList.add(Span(null, null, image))
            adapter?.notifyItemInserted(spanList.size - 1)
            redoLayout()
        }
    }

    /**
     * Scales an image by the display's scaled density.
     */
    private fun scaleUpForHighDensity(image: Bitmap): Bitmap {
        var retval = image
        try {
            // The display's scaled density is passed as the factor; on failure the original bitmap
            // is returned.
            val densityScale = activity.resources.displayMetrics.scaledDensity
            retval = ImageCache.getScaledImage(retval, densityScale)
        }
        catch (t: Throwable) {
            // keep the unscaled image
        }
        return retval
    }

    private fun scaleDown(image: Bitmap, maxW: Int): Bitmap {
        var retval = image // return unchanged if any error
        try {
            // Targets 80% of the width and keeps the aspect ratio: maxW 1080 gives 864.0, and a
            // 1200x900 image gets scale 0.72 and height 648.
            val targetWidth = (maxW.toDouble() * 0.80)
            val scale = targetWidth / image.width
            val targetHeight = (image.height * scale).toInt()
            retval = ImageCache.getScaledImage(image, targetWidth.toInt(), targetHeight)
        }
        catch (t: Throwable) {
            // keep the unscaled image
        }
        return retval
    }


    // -------------------- View size support -------------------------------

    fun isLarge(): Boolean {
        return expanded
    }

    private fun makeLarge() {
        if (expanded) return

        // Move this view from the short pane (R.id.text_holder)
        // to the tall pane (R.id.serverout_holder)
        val shortPane = activity.findViewById<ViewGroup>(R.id.text_holder)
        val tallPane  = activity.findViewById<ViewGroup>(R.id.serverout_holder)

        // The same view object is detached and re-added, so its adapter, list and scroll listener
        // move with it.
        shortPane.removeView(this)
        tallPane.visibility = View.VISIBLE
        // The tall pane is shown at 80% opacity.
        tallPane.alpha = 0.80f
        tallPane.addView(this)
        expanded = true
    }

    fun makeSmall() {
        if ( ! expanded) return
        // Relies on the current parent being the tall pane that makeLarge added this view to.
        val tallPane = parent as ViewGroup
        tallPane.removeView(this)
        tallPane.visibility = View.GONE
        val shortPane = activity.findViewById<ViewGroup>(R.id.text_holder)
        shortPane.addView(this)
        expanded = false
        scrollToBottom()
    }

    fun clear() {
        // Because the list object is shared with GameState.serverMessages after init, this also
        // empties the kept history.
        spanList.clear()
        adapter?.notifyDataSetChanged()
        redoLayout(true)
    }

    private fun garbageCollect() {
        // Remove first N lines
        if (spanList.size < MAX_SPANS) return
        // At exactly MAX_SPANS nothing is dropped; at 305 rows the 5 oldest go.
        val nToDrop = spanList.size - MAX_SPANS
        if (nToDrop > 0) {
            val keepers = spanList.drop(nToDrop)
            spanList.clear()
            spanList.addAll(keepers)
            // A full refresh is used since removal from the front shifts every remaining position.
            adapter?.notifyDataSetChanged()
        }
    }


    // -------------------- Screenshot support ------------------------------

    private fun takeScreenshot() {
        // The file name is the current local time in this pattern with 12-hour hours, plus a .jpg
        // suffix in external storage.
        val now = DateFormat.format("yyyy-MM-dd_hh:mm:ss", Date())
        try {
            val path = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg"

            // create bitmap screen capture
            val screenRoot = activity.window.decorView.rootView
            // The drawing cache is enabled only for the capture; createBitmap copies it so the
            // cache can be turned off straight away.
            screenRoot.isDrawingCacheEnabled = true
            val bitmap = Bitmap.createBitmap(screenRoot.drawingCache)
            screenRoot.isDrawingCacheEnabled = false

            val imageFile = File(path)
            // Creating the file happens inside this try, while compressing, writing and opening
            // the viewer run in doAsync after the method returns.
            val outputStream = FileOutputStream(imageFile)

            doAsync {
                // JPEG at quality 100; use closes the stream once written.
                outputStream.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it); it.flush() }

                openScreenshot(imageFile)
            }
        }
        catch (ex: Throwable) {
            activity.errorToast("Error $ex")
        }
    }


    // -------------------- Prefs support -----------------------------------

    fun readPrefs() {
        readFontSize()
        val prefs = activity.prefs()
        var changed = false
        // Each style's color comes from its own preference key, defaulting to the style's color
        // resource.
        TextStyle.values().forEach { style ->
            val color = prefs.getInt(toPrefKey(style), defaultColor(style))
            val oldColor = colors[style]
            // On the first call no entry exists, so every style counts as changed.
            if (oldColor == null || oldColor != color) {
                colors[style] = color
                changed = true
            }
        }
        // redoLayout does not rebind rows; new colors appear as rows are next bound.
        if (changed) redoLayout()
    }

    private fun defaultColor(type: TextStyle): Int {
        val resId = styleToResId(type)
        return ContextCompat.getColor(activity, resId)
    }

    private fun styleToResId(style: TextStyle): Int =
        when (style) {
            TextStyle.TEXT_DAMAGE  -> R.color.text_damage
            TextStyle.TEXT_PLAIN   -> R.color.text_plain
            TextStyle.TEXT_ECHO    -> R.color.text_echo
            TextStyle.TEXT_FIXED   -> R.color.text_fixed
            TextStyle.TEXT_HIT     -> R.color.text_hit
            TextStyle.TEXT_INFO    -> R.color.text_info
            TextStyle.TEXT_IAP     -> R.color.text_iap
            TextStyle.TEXT_SHOUT   -> R.color.text_shout
            TextStyle.TEXT_SYSTEM  -> R.color.text_system
            TextStyle.TEXT_TALK    -> R.color.text_talk
            TextStyle.TEXT_TELL    -> R.color.text_tell
            TextStyle.TEXT_WARNING -> R.color.text_warning
            TextStyle.TEXT_WHISPER -> R.color.text_whisper
            TextStyle.TEXT_WIZ     -> R.color.text_wiz
        }

    private fun toPrefKey(type: TextStyle): String {
        // Example: TEXT_DAMAGE becomes damage, giving the key message_damage_color.
        val removePrefix = type.toString().removePrefix("TEXT_")
        val lowercase = removePrefix.lowercase(Locale.getDefault())
        return "message_" + lowercase + "_color"
    }

    /**
     * Pick up new text size if needed
     */
    private fun readFontSize() {
        val old = mTextSize
        val prefs = activity.prefs()
        val sizeStr = prefs.getString("text_size", DEFAULT_TEXT_SIZE.toString())
        // A stored "14" yields 14.0; a null string yields 12.0, and a non-numeric string throws
        // NumberFormatException.
        val new = sizeStr?.toFloat() ?: 12.0f
        mTextSize = new
        if (new != old) {
            // A size change also scrolls to the end.
            redoLayout(true)
        }
    }


    // -------------------- Misc support ------------------------------------

    private fun openScreenshot(imageFile: File) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val uri = Uri.fromFile(imageFile)
        // Asks any app that views images to open the screenshot through a file Uri.
        intent.setDataAndType(uri, "image/*")
        activity.startActivity(intent)
    }

    /**
     * Runs each time the menu opens, so the expand item's title always matches the current pane;
     * that item is optional in the menu resource.
     */
    fun createMenu (menu: ContextMenu) {
        activity.menuInflater.inflate(R.menu.serverout_menu, menu)
        menu.findItem(R.id.copytext).setOnMenuItemClickListener   { menuCopy() }
        menu.findItem(R.id.clear).setOnMenuItemClickListener      { menuClear() }
        menu.findItem(R.id.screenshot).setOnMenuItemClickListener { menuScreenShot() }
        val expandOption = menu.findItem(R.id.expand)
        expandOption?.let {
            val action = if (expanded) R.string.restore else R.string.expand
            it.title = activity.getString(action)
            it.setOnMenuItemClickListener { changeSize() }
        }
    }

}
