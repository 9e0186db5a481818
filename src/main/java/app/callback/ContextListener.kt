/*
 * Callback contract with two hooks: onInit receives a Context together with an UpdateCallback, and
 * onRelease receives only the Context.
 */
package app.callback

import android.content.Context
import callback.UpdateCallback

interface ContextListener {
    fun onInit(context: Context, callback: UpdateCallback)
    fun onRelease(context: Context)
}
