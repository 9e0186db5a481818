package statemachine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateMachineTest {

    private final List<String> log = new ArrayList<>();

    private class Logged extends State2 {
        Logged(String name) {
            super(name);
        }

        @Override
        public void enter() {
            log.add(getName() + ".enter");
        }

        @Override
        public void exit() {
            log.add(getName() + ".exit");
        }
    }

    @Test
    public void messageReachesCurrentStateAndTransitionRunsExitEnter() {
        StateMachine sm = new StateMachine("test");
        State2 b = new Logged("B") {
            @Override
            public boolean handleMessage(Message msg) {
                log.add("B.msg" + msg.what + "/" + msg.arg1);
                return true;
            }
        };
        State2 a = new Logged("A") {
            @Override
            public boolean handleMessage(Message msg) {
                log.add("A.msg" + msg.what + "/" + msg.obj);
                sm.transitionTo(b);
                return true;
            }
        };
        sm.addState(a);
        sm.addState(b);
        sm.setInitialState(a);
        sm.start();
        sm.sendEvent(1, "x");
        sm.sendEventWithValue(2, 7);
        shadowOf(sm.getHandler().getLooper()).idle();

        assertEquals(List.of("A.enter", "A.msg1/x", "A.exit", "B.enter", "B.msg2/7"), log);
        assertEquals(b, sm.getCurrentState());
    }
}
