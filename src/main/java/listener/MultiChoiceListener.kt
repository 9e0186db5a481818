package listener

import app.dialog.listener.ChoiceDelegate

/** Told when an item of a multi-choice dialog list is checked or unchecked. */
fun interface MultiChoiceListener : ChoiceDelegate {
    fun onChoice(position: Int, checked: Boolean)
}
