package app.menu

/** The menu an edit bar shows its overflow items from. */
interface Menu
