// Stand-in for the Anko helper library (org.jetbrains.anko), which no registry serves: only the members this
// app calls, each doing what its name says with the plain Android API.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.toast(message: Int): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/**
 * doAsync runs on this pool in this stub, and an exception from the task stays inside the returned
 * Future. Anko instead passes it to a handler that prints its stack trace by default.
 */
private val pool: ExecutorService = Executors.newCachedThreadPool()

/** Runs [task] on a background thread. */
fun <T> T.doAsync(task: T.() -> Unit): Future<Unit> = pool.submit<Unit> { task() }

class AlertBuilder(val ctx: Context) {
    val builder = AlertDialog.Builder(ctx)

    fun items(items: List<CharSequence>, onItemSelected: (Int) -> Unit) {
        builder.setItems(items.toTypedArray()) { _, which -> onItemSelected(which) }
    }

    fun show(): AlertBuilder = apply { builder.show() }
}

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)

var ImageView.imageBitmap: Bitmap?
    get() = (drawable as? BitmapDrawable)?.bitmap
    set(value) = setImageBitmap(value)

@JvmName("setImageBitmapOf")
fun ImageView.setImageBitmap(bitmap: Bitmap?) = setImageBitmap(bitmap)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * Reading this gives the ColorDrawable's color or 0 in this stub, whereas Anko's getter throws.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }

var View.enabled: Boolean
    get() = isEnabled
    set(value) { isEnabled = value }
