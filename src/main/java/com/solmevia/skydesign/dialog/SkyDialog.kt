/*
 * Builds and tears down a dialog through state kept in the companion object, so only one dialog's
 * state exists at a time. A caller runs init or createBuilder first, then setters that write into
 * a fresh SkyDialogConfig, then build. build wraps the context in the configured theme, creates a
 * SkyDialogLayout bound to the config, and picks a DialogFacade by the unwrapped context type.
 * dismiss asks the facade to close and then clears all shared fields, so setters after that do
 * nothing until init runs again.
 */
package com.solmevia.skydesign.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ListAdapter
import androidx.fragment.app.FragmentActivity
import app.dialog.listener.DialogClickListener
import app.dialog.listener.LegacyCallback
import app.dialog.listener.LegacyListener
import app.resources.SkyThemes

/**
 * The companion keeps a Context, a layout and a facade in static fields; reset is what releases
 * them.
 */
@SuppressLint("StaticFieldLeak")
class SkyDialog private constructor() {

    fun dismiss() {
        facade?.dismissSafely()
        reset()
    }

    /**
     * Clears the companion's shared fields rather than per-instance state, so it affects every
     * SkyDialog reference. existingListener and existingCallback are left as they are.
     */
    private fun reset() {
        dialogContext = null
        layout = null
        facade = null
        onKeyListener = null
        instance = null
        config = null
    }

    fun dismissWith(tag: String? = null) {
        facade?.showDialog(tag)
    }

    /**
     * The companion object is named Builder, so every setter returns this same object and calls
     * can be chained as SkyDialog.Builder.
     */
    companion object Builder {
        private var dialogContext: Context? = null
        private var layout: SkyDialogLayout? = null
        private var facade: DialogFacade? = null
        private var config: SkyDialogConfig? = null
        private var instance: SkyDialog? = null
        private var onKeyListener: DialogInterface.OnKeyListener? = null

        private var existingListener: LegacyListener? = null
        private var existingCallback: LegacyCallback? = null

        /**
         * Java-friendly entry point that does the same as init.
         */
        @JvmStatic
        fun createBuilder(context: Context): Builder {
            return init(context)
        }

        val context: Context? get() = dialogContext

        fun init(context: Context): Builder {
            setContext(context)
            onKeyListener = null
            existingListener = null
            existingCallback = null
            instance = null
            // Setters write through config?., so they silently do nothing unless this fresh config
            // has been created here.
            config = SkyDialogConfig()
            return this
        }

        /**
         * Fails with IllegalArgumentException if init was never called or if dismiss has already
         * cleared the state.
         */
        fun build(): SkyDialog {

            requireNotNull(context) { "context is null" }

            requireNotNull(config) { "SkyDialogConfig is null" }

            instance = SkyDialog()

            // The theme is customStyleResId when set, otherwise SkyThemes.dialogDefault; the
            // layout keeps this themed wrapper, not the unwrapped context.
            layout = SkyDialogLayout(
                ContextThemeWrapper(
                    context!!,
                    config!!.customStyleResId ?: SkyThemes.dialogDefault
                )
            ).also { dialogLayout ->
                dialogLayout.bindConfig(config!!)
            }

            requireNotNull(layout) { "dialogLayout is null" }

            // The stored context is replaced only after the layout is built, so the later type
            // checks see the Activity underneath any wrappers.
            setContext(unwrapContext(context!!))

            // FragmentActivity is tested first because it is also an Activity; swapping the
            // branches would never pick the AndroidX facade.
            if (context is FragmentActivity) {
                facade = SkyDialogAndroidXImpl(config!!, instance!!, layout!!)
            } else if (context is Activity) {
                facade = SkyDialogAndroidImpl(config!!, instance!!, layout!!)
            }

            // For example, an application context unwraps to a non-Activity, leaves facade null
            // and makes this throw.
            require(facade != null) { "skyDialogFacade is null,pls check context,must be FragmentActivity or Fragment or Activity" }

            existingListener?.let { }
            // The key listener is applied only when one was stored; nothing in the builder sets
            // it, and init clears it.
            onKeyListener?.let { facade!!.setOnKeyListener(it) }

            existingCallback?.let { }
            // Button listeners are bound last because they need both the instance and the facade
            // to exist.
            layout!!.bindButtonListeners(instance!!, facade!!)

            return instance!!
        }

        /**
         * Unwraps wrappers level by level: the first Activity found is returned, otherwise the
         * innermost non-wrapper context is returned, which may not be an Activity.
         */
        fun unwrapContext(originContext: Context): Context {
            var context = originContext
            while (context is ContextWrapper) {
                if (context is FragmentActivity) {
                    return context
                } else if (context is Activity) {
                    return context
                }
                // Example: a ContextThemeWrapper around an Activity is a ContextWrapper but not an
                // Activity, so one step down reaches the Activity, which is then returned.
                context = context.baseContext
            }
            return context
        }

        fun resetExisting() {
            // Does nothing when no dialog has been built since the last init or reset.
            instance?.let { it.reset() }
        }

        fun setContext(context: Context?) {
            dialogContext = context
        }

        /**
         * Like the other setters, this is ignored while config is null, before init or after
         * dismiss.
         */
        fun setCancelable(cancelable: Boolean): Builder {
            config?.cancelable = cancelable
            return this
        }

        fun setMessage(message: CharSequence?): Builder {
            config?.strMessage = message
            return this
        }

        fun setNegativeButton(
            negative: CharSequence?,
            negativeButtonListener: DialogClickListener?
        ): Builder {
            config?.strNegative = negative
            config?.negativeButtonListener = negativeButtonListener
            return this
        }

        fun setPositiveButton(
            positive: CharSequence?,
            positiveButtonListener: DialogClickListener?
        ): Builder {
            config?.strPositive = positive
            config?.positiveButtonListener = positiveButtonListener
            return this
        }

        fun setAdapter(
            adapter: ListAdapter,
            checkedItem: Int,
            listener: DialogInterface.OnClickListener?
        ): Builder {
            // Needs a non-null context, so calling this before init throws; it then replaces any
            // custom view already set.
            val listView = SkyDialogListView(context!!)
            listView.bindAdapter(adapter, checkedItem, listener)
            return setCustomView(listView)
        }

        /**
         * Same as setTitle.
         */
        fun setPrompt(prompt: CharSequence?): Builder = setTitle(prompt)

        fun setSingleChoice(adapter: ListAdapter, checkedItem: Int, listener: DialogInterface.OnClickListener?): Builder =
            setAdapter(adapter, checkedItem, listener)

        /**
         * A single button is stored in the negative slot, replacing any negative button set
         * earlier.
         */
        fun setButton(text: CharSequence?, listener: DialogClickListener?): Builder = setNegativeButton(text, listener)

        fun setTitle(title: CharSequence?): Builder {
            config?.strTitle = title
            return this
        }

        fun setCustomView(view: View): Builder {
            // The flag is set together with the view so the config records that a custom view was
            // supplied.
            config?.hasSetView = true
            config?.customView = view
            return this
        }
    }
}
