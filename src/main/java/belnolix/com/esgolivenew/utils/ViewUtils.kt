/*
 * Provides Kotlin extension helpers for messages, visibility and input checks, plus top-level
 * wrappers that forward to them.
 */
package belnolix.com.esgolivenew.utils

import android.content.Context
import android.util.Patterns
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar

fun Context.toast(msg: String){
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun ProgressBar.show() {
    this.visibility = View.VISIBLE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

/**
 * Calls on a receiver typed ProgressBar resolve statically to this overload, and any other View
 * resolves to the one below; both have the same effect.
 */
fun ProgressBar.gone() {
    this.visibility = View.GONE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.snackbar(msg: String) {
    Snackbar.make(this, msg, Snackbar.LENGTH_LONG).show()
}

fun CharSequence?.isValidEmail(): Boolean {
    return !isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Only null and empty fail, so whitespace such as " " passes.
 */
fun CharSequence?.isValidName(): Boolean {
    return !(isNullOrEmpty())
}

/**
 * Null input throws NullPointerException through !!, and at least six characters are needed:
 * "abcde" fails, "abcdef" passes.
 */
fun CharSequence?.isValidPassword(): Boolean {
    return this?.length!! > 5
}

// The same helpers in the two-argument form some callers use; JVM names keep them apart from the extensions.
@JvmName("toastIn") fun toast(context: Context, msg: String) = context.toast(msg)
@JvmName("visibleView") fun visible(view: View) = view.visible()
@JvmName("goneView") fun gone(view: View) = view.gone()
@JvmName("snackbarOn") fun snackbar(view: View, msg: String) = view.snackbar(msg)
