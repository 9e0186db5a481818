package com.solmevia.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Flutter messages reach the router through the engine and each one is answered. */
@RunWith(RobolectricTestRunner.class)
public class FlutterMessageTest {
    private static final MessageCodec<Object> CODEC = FlutterMessage.Companion.getCodec();

    private static List<?> send(DartExecutor dart, MessageSource source) {
        List<Object> replies = new ArrayList<>();
        boolean served = dart.handleIncoming(FlutterMessage.CHANNEL,
                CODEC.encodeMessage(Collections.singletonList(source)),
                reply -> replies.add(CODEC.decodeMessage(reply)));
        assertTrue(served);
        assertEquals(1, replies.size());
        return (List<?>) replies.get(0);
    }

    @Test
    public void messagesAreServedAndAnswered() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();

        MessageResult launch = (MessageResult) send(dart, new MessageSource(MethodType.FLAUNCHSOURCE, null)).get(0);
        assertEquals(0, launch.getCode());
        assertEquals(Collections.singletonMap("action", ""), launch.getDetails());

        // A type that no delegate serves still gets an answer: an error.
        List<?> error = send(dart, new MessageSource(MethodType.FFORCEDUPDATECHECK, null));
        assertEquals("unhandled", error.get(0));
    }

    @Test
    public void eachDelegateAnswersTheTypesItServes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // One type of each delegate in the router's chain, and the two privacy types.
        Object[][] messages = {{MethodType.FREQUESTPERMISSIONTOSETTING, "operator", 2},
                {MethodType.FCHOOSEASOLD}, {MethodType.FGETTRANSSUMMARY}, {MethodType.FAGREEPRIVACY},
                {MethodType.FREPEALPRIVACY}, {MethodType.FGETBRAND}, {MethodType.FWLANSETTING},
                {MethodType.FFGETNATIVEINFO, "infoType", "none"}};
        for (Object[] m : messages) {
            Map<String, Object> params = m.length > 1 ? Collections.singletonMap((String) m[1], m[2]) : null;
            Object reply = send(dart, new MessageSource((MethodType) m[0], params)).get(0);
            assertTrue(m[0] + " answered " + reply, reply instanceof MessageResult);
        }
    }
}
