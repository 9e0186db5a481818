package com.solmevia.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.CallLog;
import android.security.solmevia.keystore.SkyKeyStoreProvider;
import app.model.TransferProgress2;
import app.transfer.BackupStore;
import app.transfer.NewPhoneTransMgr;
import app.transfer.OldPhoneTransferMgr;
import com.solmevia.transfer.device.PhoneConnMgr;
import com.solmevia.transfer.device.PhoneMgr;
import com.solmevia.transfer.http.bean.SelectedTypeData;
import com.solmevia.transfer.http.client.HttpClientHelper;
import com.solmevia.transfer.http.client.ReqMgr;
import com.solmevia.transfer.http.server.Server;
import com.solmevia.transfer.newphone.NewPhoneEvent;
import com.solmevia.transfer.newphone.NewPhoneStateMgr;
import com.solmevia.transfer.oldphone.OldPhoneEvent;
import com.solmevia.transfer.oldphone.OldPhoneStateMgr;
import com.solmevia.transfer.pickup.PickupDataManager;
import com.solmevia.transfer.trans.bp.BpUtils;
import crypt.SessionKeyProvider;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;
import statemachine.StateMachine;
import transfer.progress.ProgressMgr;

/**
 * Both phones in one run (their routes share one server), over this machine's loopback on free
 * ports. The hotspot and the Wi-Fi join can't happen here: the Wi-Fi shadow names this machine and
 * the old phone's link is opened as CONNECT_AP_SUCCESS would open it. The rest runs for real.
 * Its own sandbox (instrumentedPackages), so that the phones are of the own brand from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "statemachine")
public class TwoPhonesTest {
    private static final MessageCodec<Object> CODEC = FlutterMessage.Companion.getCodec();
    private final List<MessageSource> toFlutter = Collections.synchronizedList(new ArrayList<>());

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean in(StateMachine sm, String state) {
        return String.valueOf(sm.getCurrentState()).contains(state);
    }

    private boolean posted(MethodType type) {
        synchronized (toFlutter) {
            return toFlutter.stream().anyMatch(m -> m.getMethodType() == type);
        }
    }

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setBrand("nio"); // both phones check each other's device
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            System.setProperty("transfer.https.port", String.valueOf(a.getLocalPort()));
            System.setProperty("transfer.wss.port", String.valueOf(b.getLocalPort()));
        }
        SkyKeyStoreProvider.install();
    }

    @After
    public void tearDown() {
        System.clearProperty("transfer.https.port");
        System.clearProperty("transfer.wss.port");
    }

    @Test
    public void callLogGoesFromOldPhoneToNewPhone() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        dart.setOutgoingListener((channel, message, reply) -> {
            toFlutter.add((MessageSource) ((List<?>) CODEC.decodeMessage(message)).get(0));
            if (reply != null) reply.reply(CODEC.encodeMessage(new MessageResult(0, null, null)));
        });
        Context app = App.getInstance();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1
        shadowOf(wm).setDhcpInfo(dhcp);
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.CACHED_NAME, "Ann");
        call.put(CallLog.Calls.NUMBER, "5550101");
        call.put(CallLog.Calls.DATE, 1700000000000L);
        call.put(CallLog.Calls.DURATION, 42L);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        CallLogProvider.rows.add(call);

        NewPhoneStateMgr newPhone = NewPhoneStateMgr.Companion.getNewPhoneStateMgr();
        OldPhoneStateMgr oldPhone = OldPhoneStateMgr.Companion.getOldPhoneStateMgr();
        newPhone.sendEventWithValue(NewPhoneEvent.OLD_TYPE_CHOOSE.ordinal(), 3);
        newPhone.sendEvent(NewPhoneEvent.OPEN_HOTSPOT_OK.ordinal(), "share");
        await(() -> in(newPhone, "WaitingConnect"));
        oldPhone.sendEvent(OldPhoneEvent.SCAN_QR.ordinal(), "head\nssid\npwd\n1");
        await(() -> in(oldPhone, "Connecting"));
        Thread.sleep(1500); // the new phone's server starts a second after the hotspot
        HttpClientHelper.INSTANCE.connect("127.0.0.1", Server.INSTANCE.getWSS_PORT());
        // /join, then the device check and the session key (/attestation, /agreement)
        await(() -> in(oldPhone, "Connected") && in(newPhone, "Connected"));
        assertNotNull(SessionKeyProvider.INSTANCE.getKeyBase64());
        assertTrue(ReqMgr.INSTANCE.testConnRemote()); // what a missed heartbeat asks

        PickupDataManager.getCallLogFileData(app, null);
        CallLogProvider.rows.clear(); // the new phone's call log starts empty
        assertTrue(dart.handleIncoming(FlutterMessage.CHANNEL, CODEC.encodeMessage(Collections.singletonList(
                new MessageSource(MethodType.FSTARTTRANSFER, Map.of("selectedList", List.of(Map.of("type", 9)))))),
                r -> { }));
        await(() -> posted(MethodType.NTRANSFERDONE));
        assertTrue(posted(MethodType.NPOSTIMPORTPROGRESS));
        assertEquals(1, CallLogProvider.rows.size());
        ContentValues restored = CallLogProvider.rows.get(0);
        assertEquals("5550101", restored.getAsString(CallLog.Calls.NUMBER));
        assertEquals(42L, (long) restored.getAsLong(CallLog.Calls.DURATION));
        newPhone.sendEvent(NewPhoneEvent.BACK_TO_IDLE.ordinal());
        oldPhone.sendEvent(OldPhoneEvent.BACK_TO_IDLE.ordinal());
        await(() -> in(newPhone, "Idle") && in(oldPhone, "Idle"));
    }

    @Test
    public void resumeAfterTheLinkDrops() throws Exception {
        File dir = App.getInstance().getFilesDir();
        // New phone: the link drops while the call log comes; its selection stays for the resume.
        PhoneMgr.INSTANCE.connectNewPhone("127.0.0.1");
        NewPhoneTransMgr.INSTANCE.setInternalDir(dir + "/new/");
        BackupStore.INSTANCE.getSelectedMap().put(9, new SelectedTypeData(9, 1, 78L, null));
        ProgressMgr.INSTANCE.startTransfer(true, false);
        PhoneConnMgr.INSTANCE.onConnected();
        PhoneConnMgr.INSTANCE.disconnect(PhoneConnMgr.DisconnectReason.TIMEOUT, 0);
        BpUtils.Companion.restoreNewPhoneInfo();
        assertEquals(Set.of(9), BackupStore.INSTANCE.getSelectedMap().keySet());

        // Old phone: of two documents it sends only the one the new phone's /bp_info doesn't name.
        File a = new File(dir, "a.txt");
        File b = new File(dir, "b.txt");
        Files.write(a.toPath(), new byte[] {1});
        Files.write(b.toPath(), new byte[] {2});
        OldPhoneTransferMgr.INSTANCE.getSelectedMap().put(4, new SelectedTypeData(4, 2, 2L, List.of(a, b)));
        BpUtils.Companion.resetBreakpoint();
        OldPhoneTransferMgr.INSTANCE.reset();
        OldPhoneTransferMgr.INSTANCE.getExcludeMap().put(4, new TransferProgress2(4, 1, 2, 1L, 2L, List.of(a.getAbsolutePath())));
        ProgressMgr.INSTANCE.startTransfer(false, true);
        List<String> queued = new ArrayList<>();
        OldPhoneTransferMgr.INSTANCE.getFileQueue().forEach(f -> queued.add(f.getFile().getPath()));
        assertEquals(List.of(b.getPath()), queued);
        assertEquals(1, ProgressMgr.INSTANCE.getTransferProgressMap().get(4).getCurCount());
    }

    /** The phone's call log provider: rows in memory. */
    public static class CallLogProvider extends ContentProvider {
        static final List<ContentValues> rows = Collections.synchronizedList(new ArrayList<>());

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : rows) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) row[i] = v.get(projection[i]);
                c.addRow(row);
            }
            return c;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return uri;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
