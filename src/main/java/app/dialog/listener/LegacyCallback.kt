package app.dialog.listener

/** Callback kept from an earlier dialog by SkyDialog's builder. */
interface LegacyCallback
