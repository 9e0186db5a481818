package com.solmevia.skydesign.dialog

/** The alert dialog builder under its shorter name. */
typealias SkyDialogBuilder = SkyAlertDialogBuilder
