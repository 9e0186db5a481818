package app.dialog.listener

/** Receives the choices made in a dialog list. */
interface ChoiceDelegate
