package com.solmevia.transfer.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solmevia.android.sdk.track.SkyTracker;
import com.solmevia.transfer.App;
import com.solmevia.transfer.FlutterMessage;
import com.solmevia.transfer.MainActivity;
import com.solmevia.transfer.MessageSource;
import com.solmevia.transfer.MethodType;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.Collections;
import eventdb.DatabaseDataSource;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import trackserver.TrackingServer;

/**
 * Once the user agrees to the privacy terms the app's reports go to the tracking server of the
 * settings, signed, with the fields DtCollectUtl set; while the app holds uploads off (on the other
 * phone's hotspot) they stay queued. Once the user withdraws the consent nothing more goes out.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (another instrumentation config): the tracker is one per process, and
// TrackerTest starts it in the shared sandbox.
@Config(instrumentedPackages = "trackserver")
public class DtCollectUtlTest {

    /** A tracking server on loopback, and the app's settings pointed at it. */
    static TrackingServer startServer() throws java.io.IOException {
        TrackingServer server = new TrackingServer("transfer", "secret");
        System.setProperty("app.id", "transfer");
        System.setProperty("app.secret", "secret");
        System.setProperty("track.server.url", server.start(0));
        return server;
    }

    @Test
    public void connectResultReachesServerWhenUploadsAreOn() throws Exception {
        TrackingServer server = startServer();
        try {
            App app = App.getInstance();
            app.initWhenAgreePrivacy();
            // Opened before the tracker's first event, so that only one of the two creates the table.
            DatabaseDataSource queue = new DatabaseDataSource(app);
            assertEquals(0, queue.count());
            app.setDataUploadEnabled(false);
            DtCollectUtl.Companion.reportConnect("fail", "join_fail");
            for (int i = 0; i < 100 && queue.count() == 0; i++) {
                Thread.sleep(100);
            }
            SkyTracker.get().flush();
            Thread.sleep(500);
            assertEquals(1, queue.count());
            assertTrue(server.received().isEmpty());

            app.setDataUploadEnabled(true);
            SkyTracker.get().flush();
            for (int i = 0; i < 100 && server.received().isEmpty(); i++) {
                Thread.sleep(100);
            }
            TrackingServer.Received received = server.received().get(0);
            assertTrue("sign", received.signValid);
            JSONObject event = new JSONObject(received.bodyText()).getJSONArray("event_list").getJSONObject(0);
            JSONObject reserved = new JSONObject(event.getString("event_reserved"));
            assertEquals("connect", reserved.getString("event_name"));
            assertEquals("fail", reserved.getString("result"));
            assertEquals("join_fail", reserved.getString("err_msg"));
        } finally {
            server.stop();
        }
    }

    @Test
    // A sandbox of its own, as for the test above.
    @Config(instrumentedPackages = "com.solmevia.transfer.statistics.withdrawn")
    public void nothingIsSentOnceConsentIsWithdrawn() throws Exception {
        TrackingServer server = startServer();
        try {
            DartExecutor dart = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().getDartExecutor();
            DatabaseDataSource queue = new DatabaseDataSource(App.getInstance());
            assertEquals(0, queue.count());
            send(dart, MethodType.FAGREEPRIVACY);
            send(dart, MethodType.FLAUNCHSOURCE);
            for (int i = 0; i < 100 && queue.count() == 0; i++) {
                Thread.sleep(100);
            }
            send(dart, MethodType.FREPEALPRIVACY);
            SkyTracker.get().flush();
            Thread.sleep(500);
            assertTrue(server.received().isEmpty());
            assertEquals(1, queue.count());
        } finally {
            server.stop();
        }
    }

    private static void send(DartExecutor dart, MethodType type) {
        dart.handleIncoming(FlutterMessage.CHANNEL, FlutterMessage.Companion.getCodec().encodeMessage(
                Collections.singletonList(new MessageSource(type, null))), reply -> { });
    }
}
