/*
 * An image view that acts as a look tool: a press released inside it runs handleClick, while
 * dragging shows a spinning, tile-sized cursor in a popup over the map, and releasing outside the
 * view sends a look command for the map tile under the finger. onTouchEvent routes down, move and
 * up to startDrag, dragged and stopDrag. The cursor popup and its animation are kept in fields and
 * reused across drags. Touch points move from this view's space into map pixels through both
 * views' window locations, then through the map view's touchToViewCoords into grid cells.
 */
package com.dalrodor.wyvern

import android.content.Context
import android.graphics.Color.TRANSPARENT
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.PopupWindow

/**
 * Lets a Point be destructured as val (x, y), as getCursorPosition and stopDrag do.
 */
operator fun Point.component1() = x

operator fun Point.component2() = y

fun MotionEvent.component1() = x

fun MotionEvent.component2() = y

/* looking AT something or someONE */
open class EyeDrop(ctx: Context, attrs: AttributeSet) : ImageView(ctx, attrs) {
	private var animation: RotateAnimation? = null
	private var cursor: PopupWindow? = null
	val activity = ctx as MainActivity

	override fun onTouchEvent(e: MotionEvent): Boolean {
		// Returning false for ACTION_DOWN, which startDrag does when there is no map view, means
		// the later move and up events of that gesture do not reach this view.
		return when (e.action) {
			MotionEvent.ACTION_DOWN -> startDrag(e)
			MotionEvent.ACTION_MOVE -> dragged(e)
			MotionEvent.ACTION_UP -> stopDrag(e)
			else -> false
		}
	}

	/**
	 * Tablets send a plain look command; other devices show the ground display, and running out of
	 * memory there is handed to handleLowMemory.
	 */
	open fun handleClick() {
		if (activity.isTablet)
			activity.clientCommand("look")
		else {
			try {
				activity.mGroundDisplay?.show()
			} catch (e: OutOfMemoryError) {
				activity.handleLowMemory()
			}
		}
	}

	private fun startDrag(e: MotionEvent): Boolean {
		try {
			createCursorView()
			val (x, y) = getCursorPosition(e)

			cursor?.run {
				width = WindowManager.LayoutParams.WRAP_CONTENT
				height = WindowManager.LayoutParams.WRAP_CONTENT
				// This return is inside the inline run block, so it returns false from startDrag
				// itself.
				val map = activity.mMapView ?: return false
				showAtLocation(map, Gravity.NO_GRAVITY, x, y)
				return true
			}

		} catch (e: OutOfMemoryError) {
			activity.handleLowMemory()
		}

		return false
	}

	private fun dragged(e: MotionEvent) = with(cursor) {
		if (this != null) {
			val (x, y) = getCursorPosition(e)
			// The popup keeps its current width and height and only moves.
			update(x, y, width, height)
			true
		} else
			false
	}

	// Returns position of top left corner of cursor image.
	private fun getCursorPosition(e: MotionEvent): Point {
		val map = activity.mMapView ?: return Point(0, 0)

		// The touch is snapped to a cell: viewCoords gives cell indices and eventToMapGridCoords
		// multiplies them by the tile size, giving that cell's top-left pixel.
		val (eventX, eventY) = eventToMapGridCoords(e.x, e.y)
		val (x, y) = mapPixelToWindowCoords(eventX.toFloat(), eventY.toFloat())

		val scale = map.screenScale
		val offsetX = x - scale * map.viewXOffset
		val offsetY = y - scale * map.viewYOffset

		val tileSize = map.scaledTileSize().toInt().toFloat()
		// Subtracting one tile moves the cursor up and left; with 36 px tiles, cell (3,2), map at
		// window (0,100) and zero view offsets: (108,72) becomes (108,172), then (72,136).
		return Point((offsetX - tileSize).toInt(), (offsetY - tileSize).toInt())
	}

	private fun stopDrag(e: MotionEvent): Boolean {
		dismissCursor()

		// A release inside this view counts as a click rather than a drag onto the map.
		return if (inBounds(e))
			handleClick().let { true }
		else {
			val (x, y) = viewCoords(e.x, e.y)
			val verb = getVerb()
			val command = if (activity.isBuilderMode) "builder lookxy" else verb

			// Cell indices are sent minus one, so cell (5,7) gives "#lookxy 4 6"; builder mode
			// replaces the verb from getVerb.
			val i = x - 1
			val j = y - 1
			activity.clientCommand("#$command $i $j")

			true
		}
	}

	private fun createCursorView() {
		// A popup that already exists is reused and only its spin is restarted.
		if (restartCursor()) return

		val pw = PopupWindow(activity)
		cursor = pw

		val resourceId = R.layout.eye_cursor // the xml cursor
		val layout = activity.inflate(resourceId)   // parent view of cursor
		val view = layout.findViewById<ImageView>(R.id.eye_cursor_img)

		// Set cursor img size to grid tile size.
		val lp = view.layoutParams
		// The cursor image is one map tile square, or 36 px when there is no map view.
		lp.width = activity.mMapView?.scaledTileSize()?.toInt() ?: 36
		lp.height = lp.width
		val img = layout.findViewById<ImageView>(R.id.eye_cursor_img)
		img.layoutParams = lp

		pw.contentView = layout
		pw.setBackgroundDrawable(ColorDrawable(TRANSPARENT))

		// Rotates about the image centre, one full turn per second, repeating forever at constant
		// speed; kept in the animation field so restartCursor can replay it.
		val spin = RotateAnimation(
			0f, 360f,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f
		)
		spin.interpolator = LinearInterpolator()
		spin.repeatCount = Animation.INFINITE
		spin.duration = 1000
		animation = spin

		layout.findViewById<ImageView>(R.id.eye_cursor_img)?.startAnimation(spin)
	}

	/**
	 * True only when both a cursor with its image and a stored animation exist; otherwise
	 * createCursorView builds a new popup and replaces the cursor field.
	 */
	private fun restartCursor() = cursor?.contentView?.findViewById<ImageView>(R.id.eye_cursor_img)?.let { view ->
		animation?.let {
			view.startAnimation(it)
			true
		}
	} ?: false


	private fun dismissCursor() {
		// The popup is dismissed only when its cursor image is found.
		cursor?.contentView?.findViewById<ImageView>(R.id.eye_cursor_img)?.let {
			it.clearAnimation()
			cursor?.dismiss()
		}
	}

	private fun inBounds(e: MotionEvent) = with(e) {
		// Inside with(e) the x and y come from the event, relative to this view, while width and
		// height are this view's own size.
		x >= 0 && y >= 0 && x < width && y < height
	}

	private fun eventToMapGridCoords(x: Float, y: Float): Point {
		val (ix, iy) = viewCoords(x, y)
		val f = activity.mMapView?.scaledTileSize() ?: 36f
		// Converts cell indices back to map pixels at the cell's top-left corner, using 36 px per
		// tile without a map view.
		return Point((ix * f).toInt(), (iy * f).toInt())
	}

	// These views aren't part of the mapview coordinate
	// system, so we have to convert the coordinates.
	private fun viewCoords(x: Float, y: Float): Point {
		val (eventX, eventY) = eventToMapPixelCoords(x, y)
		// Without a map view every touch maps to cell (0,0).
		return activity.mMapView?.touchToViewCoords(eventX, eventY) ?: Point(0, 0)
	}

	// These PopupWindow write-able coordinates are
	// different than MapView write-able coordinates.
	// Ensure popup writes center in popup 'view.'
	private fun eventToMapPixelCoords(x: Float, y: Float): Point {
		val winLoc = IntArray(2) // x, y location in win

		getLocationInWindow(winLoc)

		val mapLoc = IntArray(2)

		activity.mMapView?.getLocationInWindow(mapLoc)

		// Moves from this view's space into the map's: a touch at (10,20) on a view at window
		// (500,900) with the map at (0,100) gives (510,820).
		val eventX = x.toInt() + winLoc[0] - mapLoc[0]
		val eventY = y.toInt() + winLoc[1] - mapLoc[1]
		return Point(eventX, eventY)
	}

	private fun mapPixelToWindowCoords(x: Float, y: Float): Point {
		val loc = IntArray(2) // x, y location in win
		activity.mMapView?.getLocationInWindow(loc)
		// Adds the map's window position to a map pixel so it can be used as a popup location.
		return Point((x + loc[0]).toInt(), (y + loc[1]).toInt())
	}

	/**
	 * Open so subclasses can send another verb; builder mode ignores it.
	 */
	open fun getVerb() = "lookxy"
}
