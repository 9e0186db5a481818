package statemachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat state machine on its own Looper thread: states are added with {@link #addState}, {@link #start}
 * enters the initial state, each message goes to the current state, and {@link #transitionTo} runs the
 * current state's exit and the next one's enter once that message is handled.
 */
public class StateMachine {

    private final String name;
    private final Handler handler;
    private final List<State2> states = new ArrayList<>();
    private State2 initialState;
    private State2 currentState;
    private State2 destState;

    public StateMachine(String name) {
        this.name = name;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    public State2 getCurrentState() {
        return currentState;
    }

    public void addState(State2 state) {
        if (!states.contains(state)) {
            states.add(state);
        }
    }

    public State2 getInitialState() {
        return initialState;
    }

    public void setInitialState(State2 state) {
        initialState = state;
    }

    /** Enters the initial state on the machine's thread. */
    public void start() {
        handler.post(() -> {
            destState = initialState;
            performTransitions();
        });
    }

    /** Takes effect after the current message (or enter) returns. */
    public void transitionTo(State2 state) {
        if (!states.contains(state)) {
            throw new IllegalArgumentException(name + ": state not added: " + state);
        }
        destState = state;
    }

    public void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void sendEvent(int what) {
        sendMessage(what);
    }

    public void sendEvent(int what, Object obj) {
        sendMessage(what, obj);
    }

    /** The value arrives as msg.arg1. */
    public void sendEventWithValue(int what, int value) {
        handler.sendMessage(handler.obtainMessage(what, value, 0));
    }

    /** The data arrives as msg.obj. */
    public void sendEventWithData(int what, Object data) {
        sendMessage(what, data);
    }

    public void postEvent(int what) {
        sendMessage(what);
    }

    public void postEvent(int what, Object obj) {
        sendMessage(what, obj);
    }

    /** The name logged for a message; by default its what. */
    protected String getMessageName(Message msg) {
        return String.valueOf(msg.what);
    }

    /** True drops the message unseen by the current state. */
    protected boolean isIgnored(Message msg, State2 currentState) {
        return false;
    }

    /** True re-enters the initial state (exit, then enter) instead of handing the message on. */
    protected boolean isIdleReset(Message msg, State2 currentState) {
        return false;
    }

    private void processMessage(Message msg) {
        State2 state = currentState;
        if (state == null) {
            Log.w(name, "not started, drop " + getMessageName(msg));
            return;
        }
        if (isIgnored(msg, state)) {
            return;
        }
        if (isIdleReset(msg, state)) {
            destState = initialState;
        } else if (!state.handleMessage(msg)) {
            Log.w(name, state + " unhandled " + getMessageName(msg));
        }
        performTransitions();
    }

    private void performTransitions() {
        while (destState != null) {
            State2 dest = destState;
            destState = null;
            if (currentState != null) {
                currentState.exit();
            }
            Log.i(name, currentState + " -> " + dest);
            currentState = dest;
            dest.enter();
        }
    }
}
