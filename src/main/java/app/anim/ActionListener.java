/*
 * Single callback that receives the Action an event concerns.
 */
package app.anim;

public interface ActionListener {
       void onEvent(Action action);
}
