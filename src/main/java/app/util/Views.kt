package app.util

import android.view.View

/**
 * The extension forms of ViewExtensions, for Kotlin callers.
 */
fun View.hide() = ViewExtensions.hide(this)

fun View.show() = ViewExtensions.show(this)
