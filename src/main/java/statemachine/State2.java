package statemachine;

import android.os.Message;

/**
 * One state of a {@link StateMachine}: entered and exited on transitions, and handed the messages
 * that arrive while it is the current state.
 */
public class State2 {

    private final String name;

    public State2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void enter() {
    }

    public void exit() {
    }

    /** Returns true when the message was handled; false leaves it to the machine to log. */
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
