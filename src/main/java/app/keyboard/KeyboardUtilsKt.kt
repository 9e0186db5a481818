/*
 * Shows or hides the soft keyboard for a view through InputMethodManager, and does nothing when
 * that service is unavailable.
 */
package app.keyboard

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun hideKeyboard(view: View) {
    val context: Context = view.context
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // Hiding works through the view's window token, while showing takes the view itself.
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun showKeyboard(view: View) {
    val context: Context = view.context
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(view, 0)
}
