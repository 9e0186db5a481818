package com.solmevia.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import app.hotspot.ApManager;
import com.solmevia.transfer.newphone.NewPhoneStateMgr;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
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
        await(() -> !replies.isEmpty()); // some answer from another thread
        assertEquals(1, replies.size());
        return (List<?>) replies.get(0);
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(50_000_000L);
        }
        assertTrue(done.getAsBoolean());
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

    @Test
    public void cellularStatusFollowsThePhonesMobileData() {
        AppRun.registerPrivProxy();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        for (boolean on : new boolean[] {true, false}) {
            shadowOf(activity.getSystemService(TelephonyManager.class)).setDataEnabled(on);
            MessageResult status = (MessageResult) send(dart, new MessageSource(MethodType.FCELLULARSTATUS, null)).get(0);
            assertEquals(Collections.singletonMap("status", on), status.getDetails());
        }
    }

    @Test
    public void fromNioOpensTheHotspotThroughTheProxyAndPostsItsShareText() {
        AppRun.registerPrivProxy();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        List<MessageSource> toFlutter = Collections.synchronizedList(new ArrayList<>());
        dart.setOutgoingListener((channel, message, reply) ->
                toFlutter.add((MessageSource) ((List<?>) CODEC.decodeMessage(message)).get(0)));
        // Its first idle entry empties its queue: the message comes once it has started.
        NewPhoneStateMgr newPhone = NewPhoneStateMgr.Companion.getNewPhoneStateMgr();
        await(() -> newPhone.getCurrentState() != null);
        send(dart, new MessageSource(MethodType.FFROMNIO, null));
        await(() -> toFlutter.stream().anyMatch(m -> m.getMethodType() == MethodType.NHOTSPOTCHANGE));
        Map<String, Object> change = toFlutter.stream()
                .filter(m -> m.getMethodType() == MethodType.NHOTSPOTCHANGE).findFirst().get().getParams();
        assertEquals(0, change.get("code"));
        // The QR text names the hotspot the proxy was given: "<head>\n<ssid>\n<password>\n1".
        String[] share = ((String) change.get("hotspotInfo")).split("\n");
        SoftApConfiguration ap = activity.getSystemService(WifiManager.class).getSoftApConfiguration();
        assertEquals(share[1], new String(ap.getWifiSsid().getBytes(), StandardCharsets.UTF_8));
        assertEquals(share[2], ap.getPassphrase());
        send(dart, new MessageSource(MethodType.FINITSTATE, null));
        await(() -> ApManager.INSTANCE.getCurrentSsid().isEmpty());
    }

    @Test
    public void nativeInfoAnswersTheAppIcon() {
        AppRun.registerAppIcon();
        DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
        MessageResult icon = (MessageResult) send(dart,
                new MessageSource(MethodType.FFGETNATIVEINFO, Collections.singletonMap("infoType", "appIcon"))).get(0);
        assertEquals(0, icon.getCode());
        assertTrue(((byte[]) icon.getDetails().get("appIcon")).length > 0);
    }
}
