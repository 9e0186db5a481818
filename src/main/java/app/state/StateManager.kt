package app.state

/**
 * Handed by MainActivity to the Flutter message delegates; none of them reads from it yet.
 */
class StateManager
