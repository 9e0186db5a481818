/*
 * Optional callbacks for an action's start, end and removal, all no-ops by default.
 */
package app.anim;

public interface ActionEndListener {
    default void onStart(Action act) {}

    default void onEnd(Action act) { }

    default void onRemove(Action act){}

}
