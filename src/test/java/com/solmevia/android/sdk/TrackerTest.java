package com.solmevia.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solmevia.android.sdk.track.SkyTracker;
import com.solmevia.android.sdk.track.TrackConfiguration;

import java.net.ServerSocket;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import eventdb.DatabaseDataSource;
import trackserver.TrackingServer;

/**
 * Events stay queued while the tracking server is down, then go out in signed batches of
 * BATCH_SIZE, oldest first, and leave the queue once accepted.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the tracker is one per process, and App starts it on the privacy consent.
@Config(sdk = 35, application = Application.class, instrumentedPackages = {"trackserver", "eventdb"})
public class TrackerTest {

    @Test
    public void queuedEventsGoOutSignedInBatches() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        TrackConfiguration config = new TrackConfiguration("app1", "secret1", "test")
                .setDataCollectionServerHost("http://127.0.0.1:" + port)
                .setDataUploadInterval(3600);
        SkyTracker.startWithConfiguration((Application) RuntimeEnvironment.getApplication(), config);

        // Opened before the tracker's first event, so that only one of the two creates the table.
        DatabaseDataSource queue = new DatabaseDataSource(RuntimeEnvironment.getApplication());
        assertEquals(0, queue.count());
        int total = Tracker.BATCH_SIZE + 7;
        for (int i = 0; i < total; i++) {
            SkyTracker.get().trackCustomEvent("0x13010001", "connect", new JSONObject().put("seq", i));
        }
        // Server down: once all are queued, the sends tried so far have failed and kept them.
        for (int i = 0; i < 600 && queue.count() < total; i++) {
            Thread.sleep(100);
        }
        SkyTracker.get().flush();
        Thread.sleep(500);
        assertEquals(total, queue.count());

        TrackingServer server = new TrackingServer("app1", "secret1");
        server.start(port);
        try {
            SkyTracker.get().flush();
            List<TrackingServer.Received> received = waitFor(server, 2);
            assertEquals(2, received.size());
            int seq = 0;
            for (TrackingServer.Received r : received) {
                assertTrue("sign", r.signValid);
                JSONArray events = new JSONObject(r.bodyText()).getJSONArray("event_list");
                assertEquals(seq == 0 ? Tracker.BATCH_SIZE : 7, events.length());
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    assertEquals("0x13010001", event.getString("event_id"));
                    JSONObject reserved = new JSONObject(event.getString("event_reserved"));
                    assertEquals("connect", reserved.getString("event_name"));
                    assertEquals(seq++, reserved.getInt("seq"));
                }
            }
            // Sent batches left the queue: another flush sends nothing.
            SkyTracker.get().flush();
            Thread.sleep(500);
            assertEquals(2, server.received().size());
            assertEquals(0, queue.count());
        } finally {
            server.stop();
        }
    }

    private static List<TrackingServer.Received> waitFor(TrackingServer server, int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.received().size() < count; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        return server.received();
    }
}
