/*
 * Shows a dialog built from a SkyDialogConfig and a prepared SkyDialogLayout as an AndroidX
 * DialogFragment. showDialog finds the FragmentManager of the current FragmentActivity, and then
 * the fragment callbacks run in order. onCreate picks the theme, and onCreateView hosts the reused
 * layout. onViewCreated applies the cancel rules, the animation and the stored key listener, and
 * onStart styles the window. onDismiss drops the references and resets the shared config, so after
 * a dismiss the config holds no texts or listeners until it is filled again.
 */
package com.solmevia.skydesign.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.resources.SkyThemes

/**
 * The empty constructor lets the framework recreate the fragment, and then every field below stays
 * null, which is why all of them are nullable.
 */
internal class SkyDialogAndroidXImpl() : DialogFragment(), DialogFacade {

    private var keyListener: DialogInterface.OnKeyListener? = null
    private var config: SkyDialogConfig? = null
    private var skyDialog: SkyDialog? = null
    private var dialogLayout: SkyDialogLayout? = null

    constructor(
        config: SkyDialogConfig,
        dialog: SkyDialog,
        dialogLayout: SkyDialogLayout
    ) : this() {
        this.config = config
        this.skyDialog = dialog
        this.dialogLayout = dialogLayout
    }

    override fun showDialog(tag: String?) {
        // Without a context nothing is shown. Only a FragmentActivity supplies a manager, and its
        // class name becomes the tag when none is given.
        val context = SkyDialog.context ?: return
        var manager: FragmentManager? = null
        val compatTag = if (context is FragmentActivity) {
            manager = context.supportFragmentManager
            context.javaClass.name
        } else ""
        if (manager != null) {
            // Exceptions from show are logged and swallowed, so a failed show leaves no dialog and
            // gives the caller no error.
            try {
                show(manager, tag ?: compatTag)
            } catch (e: Exception) {
                Log.e("SkyXDialog", "error: ${e.message}")
                e.printStackTrace()
            }
        } else
            Log.e("SkyXDialog", "manager is null: $context")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        /** Recreated from saved state: close instead of showing again */
        if (savedInstanceState != null) {
            // A recreated instance has no layout, so it is dismissed and a blank View is returned
            // below.
            dismissSafely()
        }
        // A View can have only one parent, so the reused layout is detached before being added
        // again, because adding it while still attached would throw.
        if (dialogLayout?.parent != null) {
            /**
             * Dialog build重新打开的时候dialogLayout缓存一直在复用，需要手动 remove
             */
            val parent = dialogLayout?.parent
            (if (parent is ViewGroup) parent else null)?.removeView(dialogLayout)
        }
        container?.addView(dialogLayout)
        val rootView = dialogLayout ?: run {
            Log.e("SkyXDialog", "onCreateView rootView is null,recreate happened")
            View(context)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /** 是否点击外部取消弹框 */
        dialog?.setCanceledOnTouchOutside(config?.canTouchOutsideCancel ?: false)
        /** 是否可取消弹框 */
        dialog?.setCancelable(config?.cancelable ?: true)
        dialog?.window?.setWindowAnimations(
            if ((view !is SkyDialogLayout) || (view.editText == null))
                SkyThemes.AnimationSkyDialog
            else
                SkyThemes.AnimationSkyDialog_EditText
        )
        // A listener set after this point is stored but is not applied to the current dialog.
        keyListener?.let { dialog?.setOnKeyListener(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why the theme is chosen here.
        setStyle(
            STYLE_NORMAL,
            config?.customStyleResId ?: SkyThemes.dialogTheme
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        SkyDialog.resetExisting()
        keyListener = null
        skyDialog = null
        // reset clears texts, listeners and flags but not cancelable, which carries over to the
        // next use of this config.
        config?.reset()
    }

    override fun onResume() {
        super.onResume()
        dialogLayout?.requestFocus()
    }

    override fun onStart() {
        super.onStart()
        applyWindowStyle(dialog?.window)
    }

    override fun setOnKeyListener(listener: DialogInterface.OnKeyListener) {
        this.keyListener = listener
    }

    override fun dismissSafely() {
        try {
            dismiss()
        } catch (e: Exception) {
            Log.e("SkyXDialog", "dismiss error: ${e.message}")
            e.printStackTrace()
        }
    }
}
