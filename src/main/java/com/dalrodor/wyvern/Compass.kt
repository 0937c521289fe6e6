/*
 * Shows a mission indicator made of two stacked ImageViews from its layout, compass_base and
 * compass_needle, choosing their bitmaps and rotations from a MissionState and an angle. init()
 * must run once the activity's map view exists: it sizes the view to one and a half scaled tiles
 * and decodes the bitmaps, which stay null until then. Each sendMission call sets the angle, then
 * either hides the view or picks one of three rotation modes. It then copies the angle, state and
 * visibility into GameState.
 */
package com.dalrodor.wyvern

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import wyvern.rpc.client.MissionState

class Compass(ctx: Context, attrs: AttributeSet) : FrameLayout(ctx, attrs) {

    val activity: MainActivity = (ctx as MainActivity)
    var size: Float = 72f
    /**
     * Rotation in degrees for whichever image turns; setDirection stores the negated mission angle
     * here.
     */
    var angle: Float = 0f

    private var compassPin: Bitmap? = null
    private var compassSword: Bitmap? = null
    private var compassTalk: Bitmap? = null
    private var compassBase: Bitmap? = null
    private var compassBaseDot: Bitmap? = null
    private var compassNeedle: Bitmap? = null
    private var compassEye: Bitmap? = null
    private var compassQuestion: Bitmap? = null

    fun init() {
        // Without a map view init does nothing, leaving size at 72 and every bitmap null.
        val view = activity.mMapView ?: return
        size = view.scaledTileSize() * 1.5f
        val s = size.toInt()
        val layout = layoutParams
        layout.width = s
        layout.height = s
        // Assigning the params back makes the new square size take effect.
        layoutParams = layout
        initBitmaps()
    }

    private fun initBitmaps() {

        /*
            Disable any density scaling of the decoded images.
         */
        val opts = BitmapFactory.Options()
        opts.inScaled = false

        /*
            Decode a resource with our options.
         */
        val decode = fun(res: Int) : Bitmap {
            val img = BitmapFactory.decodeResource(activity.resources, res, opts)
            return img
        }

        // A failure stops the sequence, so every bitmap after the one that failed stays null.
        try {
            compassBase = decode(R.drawable.compass_base)
            compassBaseDot = decode(R.drawable.compass_base_dot)
            compassNeedle = decode(R.drawable.compass)
            compassPin = decode(R.drawable.compass_pin)
            compassSword = decode(R.drawable.compass_sword)
            compassTalk = decode(R.drawable.compass_figure)
            compassEye = decode(R.drawable.compass_seek)
            compassQuestion = decode(R.drawable.compass_qmark)
        } catch (e: Throwable) {
            /*
                Silently fail if images cannot be decoded.
             */
        }
    }

    /**
     * Example: angle 30 with ATTACK sets angle to -30 and shows the sword image, which is turned
     * by -30 while the base stays upright.
     */
    fun sendMission(angle: Float, state: MissionState) {
        try {
            setDirection(angle)
            when (state) {
                MissionState.DISABLED -> hide()
                MissionState.UNKNOWN -> rotateNone(compassQuestion)
                MissionState.ARRIVED -> rotateNone(compassPin)
                MissionState.ATTACK -> rotateNeedle(compassSword)
                MissionState.OFFSCREEN -> rotateNeedle(compassNeedle)
                MissionState.TALK -> rotateBase(compassTalk)
                MissionState.VICINITY -> rotateNone(compassEye)
                MissionState.VISIBLE -> rotateNeedle(compassNeedle)
                else -> rotateNeedle(compassNeedle)
            }

            // The raw argument is saved, not the clamped and negated value held in angle.
            GameState.compassAngle = angle
            GameState.compassMission = state
        } catch (e: Throwable) {
            /*
                Ignore exceptions raised while the compass moves.
             */
        }
    }

    private fun hide() {
        if (visibility != View.GONE) {
            visibility = View.GONE
        }
        GameState.compassVisible = false
    }

    fun show() {
        if (visibility != View.VISIBLE)
            visibility = View.VISIBLE
        GameState.compassVisible = true
    }

    /**
     * Used for TALK: the dotted base turns with the angle while the figure on top stays upright.
     */
    private fun rotateBase(needle: Bitmap?) {
        setBaseImage(compassBaseDot)
        setNeedleImage(needle)
        findViewById<ImageView>(R.id.compass_base).rotation = angle
        findViewById<ImageView>(R.id.compass_needle).rotation = 0f
        show()
    }

    private fun rotateNeedle(needle: Bitmap?) {
        setBaseImage(compassBase)
        setNeedleImage(needle)
        findViewById<ImageView>(R.id.compass_base).rotation = 0f
        findViewById<ImageView>(R.id.compass_needle).rotation = angle
        show()
    }

    /**
     * Used where no direction is shown: both images stay at zero rotation.
     */
    private fun rotateNone(needle: Bitmap?) {
        setBaseImage(compassBase)
        setNeedleImage(needle)
        findViewById<ImageView>(R.id.compass_base).rotation = 0f
        findViewById<ImageView>(R.id.compass_needle).rotation = 0f
        show()
    }

    private fun setBaseImage(base: Bitmap?) {
        // A null argument falls back to the dotted base, then the plain one; the compass is hidden
        // only if both are null.
        val compassImg = base ?: (compassBaseDot ?: compassBase)
        if (compassImg != null) {
            val img: ImageView = findViewById(R.id.compass_base)
            // This lets the code skip setImageBitmap when the view already draws this same bitmap.
            val drawn = (img.drawable as? BitmapDrawable)?.bitmap

            if (drawn != compassImg) {
                findViewById<ImageView>(R.id.compass_base)
                    .setImageBitmap(compassImg)
            }
        } else {
            hide()
        }
    }

    private fun setNeedleImage(needle: Bitmap?) {
        // If the argument and the default needle are both null, the current image is left as it
        // is.
        val compassImg = needle ?: compassNeedle
        if (compassImg != null) {
            (findViewById<ImageView>(R.id.compass_needle))?.setImageBitmap(compassImg)
        }
    }

    private fun setDirection(newAngle: Float) {
        // Angles outside 0 to 360 become 90, and the result is negated, so 45 gives a rotation of
        // -45 and 400 gives -90.
        var a = if (newAngle < 0 || newAngle > 360) 90f else newAngle
        angle = -a
    }

}
