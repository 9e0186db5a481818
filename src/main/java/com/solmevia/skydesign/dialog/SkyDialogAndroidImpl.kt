/*
 * A framework DialogFragment that hosts a prebuilt SkyDialogLayout and applies a SkyDialogConfig
 * to it. The three-argument constructor supplies the config, owning dialog and layout. When the
 * framework recreates the fragment with the no-argument constructor, all three stay null.
 * showDialog shows the fragment through the Activity held in SkyDialog.context. Lifecycle
 * callbacks then pick the theme, attach the layout, and set the cancel rules, animation and key
 * listener; onDismiss clears shared state and the config.
 */
package com.solmevia.skydesign.dialog

import android.app.Activity
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.SkyThemes

class SkyDialogAndroidImpl() : DialogFragment(), DialogFacade {
    constructor(
        config: SkyDialogConfig, dialog: SkyDialog,
        dialogLayout: SkyDialogLayout
    ) : this() {
        this.config = config
        this.dialog = dialog
        this.dialogLayout = dialogLayout
    }

    private var config: SkyDialogConfig? = null

    private var dialog: SkyDialog? = null

    /**
     * Stored here and applied to the dialog in onViewCreated, so setting it later does not reach
     * the current dialog; cleared on dismiss.
     */
    private var keyListener: DialogInterface.OnKeyListener? = null

    private var dialogLayout: SkyDialogLayout? = null

    override fun setOnKeyListener(listener: DialogInterface.OnKeyListener) {
        keyListener = listener
    }

    /**
     * Only an Activity context yields a FragmentManager; otherwise it logs and returns. A null tag
     * falls back to the Activity's class name.
     */
    override fun showDialog(tag: String?) {
        val context: Context? = SkyDialog.context
        if (context != null) {
            var fragmentManager: FragmentManager? = null
            var fromClass: String = ""
            if (context is Activity) {
                fromClass = context.javaClass.name
                fragmentManager = context.getFragmentManager()
            }
            if (fragmentManager == null) {
                Log.e(
                    "SkyDialog",
                    "manager is null: " + getContext()
                )
                return
            }
            try {
                // Exceptions from show, such as showing after state was saved, are logged and not
                // rethrown.
                this.show(fragmentManager, if (tag?.toString() != null) tag.toString() else fromClass)
            } catch (e: Exception) {
                Log.e("SkyDialog", "error: " + e.message)
                e.printStackTrace()
            }
        }
    }

    override fun dismissSafely() {
        try {
            // Allows dismissal even after the host has saved its state.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            Log.e("SkyDialog", "dismiss error:" + e.message)
            e.printStackTrace()
        }
    }

    //region Fragment
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A saved bundle means the fragment was recreated, so config and layout are null; the
        // dialog is closed at once.
        if (savedInstanceState != null) {
            dismissSafely()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Uses the wrapper theme when the config is null or has no custom style.
        if (config?.customStyleResId == null) {
            setStyle(STYLE_NORMAL, SkyThemes.SkyDialogThemeWrapper)
        } else {
            setStyle(
                STYLE_NORMAL,
                config?.customStyleResId!!
            )
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // The same layout object is reused across view creations, so it is first detached from any
        // earlier parent.
        if (dialogLayout != null && dialogLayout!!.getParent() != null) {
            val parent: Any = dialogLayout!!.getParent()
            if (parent is ViewGroup) {
                parent.removeView(dialogLayout)
            }
        }

        container?.addView(dialogLayout)

        // After recreation the layout is null, so an empty View stands in until onActivityCreated
        // dismisses the dialog.
        val listOf = dialogLayout ?: View(this.context)
        if (dialogLayout == null) {
            Log.e("SkyDialog", "onCreateView rootView is null,recreate happened")
        }

        return listOf
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val me: SkyDialog? = this.dialog
        // Resets the shared SkyDialog state and drops local references so a later dialog starts
        // fresh.
        SkyDialog.resetExisting()
        keyListener = null
        this.dialog = null

        config?.reset()
    }

    override fun onResume() {
        super.onResume()
        dialogLayout?.requestFocus()
    }

    override fun onStart() {
        super.onStart()
        // Window styling waits until onStart, when the dialog's window exists.
        applyWindowStyle(this.getDialog()?.getWindow())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a config, touching outside does not cancel but back does.
        if (this.getDialog() != null) this.getDialog()!!.setCanceledOnTouchOutside(
            config?.canTouchOutsideCancel ?: false
        )

        getDialog()?.setCancelable(config?.cancelable ?: true)

        // Dialogs whose layout has an edit text get their own window animation.
        getDialog()?.window?.setWindowAnimations(
            if (view is SkyDialogLayout && view.editText != null) SkyThemes.AnimationSkyDialog_EditText else SkyThemes.AnimationSkyDialog
        )


        if (keyListener != null && this.getDialog() != null) {
            this.getDialog()!!.setOnKeyListener(keyListener)
        }
    }
    //endregion
}
