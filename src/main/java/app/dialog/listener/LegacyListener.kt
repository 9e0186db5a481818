package app.dialog.listener

/** Listener kept from an earlier dialog by SkyDialog's builder. */
interface LegacyListener
