package com.solmevia.transfer.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.transfer.BackupStore;
import com.solmevia.android.sdk.track.SkyTracker;
import com.solmevia.transfer.App;
import com.solmevia.transfer.http.bean.SelectedTypeData;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import trackserver.TrackingServer;
import transfer.progress.ProgressMgr;

/** The new phone's transfer ends when the last type is imported, and the end is reported as "migrate". */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, as in DtCollectUtlTest: the tracker is one per process.
@Config(instrumentedPackages = {"trackserver", "transfer.progress"})
public class MigrateReportTest {

    @Test
    public void finishedTransferIsReported() throws Exception {
        TrackingServer server = DtCollectUtlTest.startServer();
        try {
            App.getInstance().initWhenAgreePrivacy();
            BackupStore.INSTANCE.getSelectedMap().put(13, new SelectedTypeData(13, 2, 100L, null));
            ProgressMgr.INSTANCE.startTransfer(true, false);
            ProgressMgr.INSTANCE.postTransferProgress(13, 100L, 2);
            ProgressMgr.INSTANCE.postTransferCompleted(13);
            for (int i = 0; i < 100 && server.received().isEmpty(); i++) {
                SkyTracker.get().flush();
                Thread.sleep(100);
            }
            TrackingServer.Received received = server.received().get(0);
            assertTrue("sign", received.signValid);
            JSONObject event = new JSONObject(received.bodyText()).getJSONArray("event_list").getJSONObject(0);
            JSONObject reserved = new JSONObject(event.getString("event_reserved"));
            assertEquals("migrate", reserved.getString("event_name"));
            assertEquals("succ", reserved.getString("result"));
            assertEquals(100L, reserved.getLong("size"));
            // Types 1..13 all accounted for: 13 done, the others not selected; bit 30 the marker.
            assertEquals(Integer.toBinaryString((1 << 30) | 0x3FFE), reserved.getString("err_msg"));
            assertEquals("ap_normal", reserved.getString("ap_property"));
            assertTrue(reserved.getLong("trans_time") >= 0);
        } finally {
            server.stop();
        }
    }
}
