package app.dialog.listener

import com.solmevia.skydesign.dialog.SkyDialog

/**
 * a simple dialog click listener adapt for SkyDialog.
 */
public fun interface DialogClickListener {
    /**
     * This will be called when a button of the dialog is clicked.
     *
     * @param dialog         The dialog whose button was clicked
     * @param which          The button that has been clicked
     */
    public fun onClick(dialog: SkyDialog, which: Int)
}
