package com.solmevia.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import app.model.Phone;
import app.model.SelectedAppInfo;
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
import com.solmevia.transfer.http.utils.ExtFile;
import com.solmevia.transfer.http.utils.MultiUtils;
import com.solmevia.transfer.http.utils.TypedFile;
import com.solmevia.transfer.newphone.NewPhoneEvent;
import com.solmevia.transfer.newphone.NewPhoneStateMgr;
import com.solmevia.transfer.oldphone.OldPhoneEvent;
import com.solmevia.transfer.oldphone.OldPhoneStateMgr;
import com.solmevia.transfer.pickup.PhoneDataProvider;
import com.solmevia.transfer.pickup.PickupDataManager;
import com.solmevia.transfer.pickup.bean.ApkData;
import com.solmevia.transfer.trans.bp.BpUtils;
import crypt.SessionKeyProvider;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import statemachine.StateMachine;
import transfer.progress.ProgressMgr;

/**
 * Both phones in one run (their routes share one server), over this machine's loopback on free
 * ports. The hotspot and the Wi-Fi join can't happen here: the Wi-Fi shadow names this machine and
 * the old phone's link is opened as CONNECT_AP_SUCCESS would open it. The rest runs for real.
 * Its own sandbox (instrumentedPackages), so that the phones are of the own brand from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "statemachine", shadows = TwoPhonesTest.ShadowPipe.class)
public class TwoPhonesTest {
    private static final String GALLERY = "com.solmevia.gallery";
    private static final String NOTES = "com.solmevia.notes";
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

    /** Type, completed, count and result of the types up to 10 in the last import progress posted. */
    private List<String> lastImportProgress() {
        List<String> out = new ArrayList<>();
        synchronized (toFlutter) {
            toFlutter.stream().filter(m -> m.getMethodType() == MethodType.NPOSTIMPORTPROGRESS)
                    .reduce((a, b) -> b).ifPresent(m -> ((List<?>) m.getParams().get("typeProgress")).forEach(p -> {
                        Map<?, ?> t = (Map<?, ?>) p;
                        if ((Integer) t.get("type") <= 10) {
                            out.add(t.get("type") + "|" + t.get("completed") + "|" + t.get("count") + "|" + t.get("result"));
                        }
                    }));
        }
        return out;
    }

    @Before
    public void setUp() throws Exception {
        LoopbackPhones.setUp();
    }

    @After
    public void tearDown() {
        LoopbackPhones.tearDown();
    }

    /** The given columns of each row of the provider's table, as text. */
    private static List<String> rows(ContentProvider provider, Uri table, String... columns) {
        List<String> out = new ArrayList<>();
        try (Cursor c = provider.query(table, columns, null, null, null)) {
            while (c.moveToNext()) {
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < columns.length; i++) line.append(c.getString(i)).append('|');
                out.add(line.toString());
            }
        }
        return out;
    }

    @Test
    public void selectedTypesGoFromOldPhoneToNewPhone() throws Exception {
        DartExecutor dart = LoopbackPhones.startApp(toFlutter);
        Context app = App.getInstance();
        // The old phone's data: a document, 2 SMS, 3 calls, 2 events, 1 contact, and the gallery's
        // and the notes app's data behind the transfer SDK. One document: in one process the old
        // phone's count of each file it sends lands in the new phone's progress too (one
        // ProgressMgr), and from the second file on the new phone finds no size for its count and
        // drops the file (MultiTask). The document lies outside the shared storage and the app's
        // files, so the new phone puts it under <storage>/Transfer/<its path>.
        AppRun.fillPhone();
        File doc = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("docs").toFile(), "plan.v1.txt");
        Files.write(doc.toPath(), List.of("plan"));
        AppRun.phoneProvider(MediaStore.AUTHORITY).insert(MediaStore.Files.getContentUri("external"), PhoneDataProvider.row(
                MediaStore.MediaColumns.DATA, doc, MediaStore.MediaColumns.SIZE, doc.length(), MediaStore.MediaColumns.MIME_TYPE, "text/plain"));
        File sdk = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdk").toFile();
        for (String pkg : List.of(GALLERY, NOTES)) {
            Files.write(new File(sdk, pkg + ".data").toPath(), List.of(pkg + " 1", pkg + " 2"));
            AppRun.registerTransferSdk(pkg, sdk, 2);
        }

        NewPhoneStateMgr newPhone = NewPhoneStateMgr.Companion.getNewPhoneStateMgr();
        OldPhoneStateMgr oldPhone = OldPhoneStateMgr.Companion.getOldPhoneStateMgr();
        linkUp(newPhone, oldPhone);
        assertNotNull(SessionKeyProvider.INSTANCE.getKeyBase64());
        assertTrue(ReqMgr.INSTANCE.testConnRemote()); // what a missed heartbeat asks

        PickupDataManager.getDocFileDatas(app, null);
        PickupDataManager.getSmsFileData(app, null);
        PickupDataManager.getCallLogFileData(app, null);
        PickupDataManager.getCalendarFileData(app, null);
        PickupDataManager.getContactFileData(app, null);
        Thread sysApps = new Thread(() -> PickupDataManager.INSTANCE.getSysAppFileData(app, null));
        sysApps.start(); // it binds the SDK apps and asks the new phone's /skyt_app_info
        await(() -> !sysApps.isAlive());
        assertEquals(Set.of(GALLERY), ((Map<?, ?>) PickupDataManager.INSTANCE.getDataMap().get(11).getData()).keySet());
        assertEquals(2, PickupDataManager.INSTANCE.getDataMap().get(13).getCount());
        // The new phone's providers start empty.
        PhoneDataProvider sms = AppRun.phoneProvider("sms");
        PhoneDataProvider calls = AppRun.phoneProvider(CallLog.AUTHORITY);
        PhoneDataProvider calendar = AppRun.phoneProvider(CalendarContract.AUTHORITY);
        PhoneDataProvider contacts = AppRun.phoneProvider(ContactsContract.AUTHORITY);
        List<Map<String, Object>> selected = new ArrayList<>();
        for (int type : new int[] {4, 7, 8, 9, 10, 13}) selected.add(Map.of("type", type));
        selected.add(Map.of("type", 11, "data", List.of(Map.of("pkgName", GALLERY))));
        assertTrue(dart.handleIncoming(FlutterMessage.CHANNEL, LoopbackPhones.CODEC.encodeMessage(Collections.singletonList(
                new MessageSource(MethodType.FSTARTTRANSFER, Map.of("selectedList", selected)))), r -> { }));
        // At the end the SDK apps whose data came are told (transferEnd).
        File received = new File(Environment.getExternalStorageDirectory(), "Transfer" + doc);
        await(() -> posted(MethodType.NTRANSFERDONE) && new File(sdk, NOTES + ".end").exists()
                && new File(sdk, GALLERY + ".end").exists() && received.length() == 5
                && rows(contacts, ContactsContract.Data.CONTENT_URI, "data1").size() == 2);
        // The import counts the new phone reports reach their totals (types 11 and 13 are counted
        // by both phones here).
        await(() -> List.of("4|1|1|0", "7|1|1|0", "8|2|2|0", "9|3|3|0", "10|2|2|0").equals(lastImportProgress()));
        assertEquals(List.of("plan"), Files.readAllLines(received.toPath()));
        assertEquals(List.of("10086|sms 0|1700000000000|", "10086|sms 1|1700000000001|"), rows(sms,
                Telephony.Sms.CONTENT_URI, Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE));
        assertEquals(List.of("13800000000|1700000000000|60|1|", "13800000001|1700000000001|60|1|",
                "13800000002|1700000000002|60|1|"), rows(calls, CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER,
                CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE));
        assertEquals(List.of("event 0|", "event 1|"), rows(calendar, CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE));
        assertTrue(rows(contacts, ContactsContract.Data.CONTENT_URI, "data1").contains("13800000000|"));
        // Both phones share one process: an SDK app may get its data after the counts are in.
        for (String pkg : List.of(GALLERY, NOTES)) {
            File got = new File(sdk, pkg + ".received");
            await(() -> {
                try {
                    return Files.readAllLines(got.toPath()).equals(List.of(pkg + " 1", pkg + " 2"));
                } catch (IOException e) {
                    return false;
                }
            });
        }
        newPhone.sendEvent(NewPhoneEvent.BACK_TO_IDLE.ordinal());
        oldPhone.sendEvent(OldPhoneEvent.BACK_TO_IDLE.ordinal());
        await(() -> in(newPhone, "Idle") && in(oldPhone, "Idle"));
    }

    /** Each transfer's summary holds its own results: a second transfer's lists its SDK app (type 11) alone. */
    @Test
    public void secondTransferSummaryHoldsItsOwnResults() throws Exception {
        DartExecutor dart = LoopbackPhones.startApp(toFlutter);
        File sdk = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdk").toFile();
        for (String pkg : List.of(GALLERY, "com.solmevia.weather")) {
            Files.write(new File(sdk, pkg + ".data").toPath(), List.of(pkg + " 1", pkg + " 2"));
            AppRun.registerTransferSdk(pkg, sdk, 2);
            // The app's data size; its count is 2, as both phones count type 11 here.
            assertEquals("{\"total\":2,\"detail\":[{\"type\":11,\"size\":" + (pkg.length() * 2 + 6) + ",\"count\":2}]}",
                    transferSdkApp(dart, sdk, pkg).get("success"));
        }
    }

    /** The old phone lists an app the user installed with its data, as both phones' backup version is 1. */
    @Test
    public void installedAppIsListedWithItsData() throws Exception {
        AppRun.registerPrivProxy();
        Context app = App.getInstance();
        String maps = "com.example.maps";
        // A user's app (under /data/app) with a launcher activity, and 42 bytes of data.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addPackage(maps);
        pm.getInternalMutablePackageInfo(maps).applicationInfo.sourceDir = "/data/app/" + maps + "/base.apk";
        ComponentName main = new ComponentName(maps, maps + ".Main");
        ActivityInfo activity = pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), ReflectionHelpers.callConstructor(
                LauncherActivityInfo.class, ClassParameter.from(Context.class, app), ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(activity, null, Process.myUserHandle()))));
        Files.write(new File(app.getPackageManager().getApplicationInfo(maps, 0).dataDir, "routes.db").toPath(), new byte[42]);
        // The old phone, and the new phone's description as /join brings it.
        Phone newPhone = PhoneMgr.INSTANCE.connectNewPhone("127.0.0.1");
        PhoneMgr.INSTANCE.connectOldPhone("127.0.0.1");
        PhoneMgr.INSTANCE.setRemoteNewPhone(newPhone);
        PickupDataManager.getInstallAppFileDatas(app, null);
        ApkData listed = ((Map<String, ApkData>) PickupDataManager.INSTANCE.getDataMap().get(6).getData()).get(maps);
        assertEquals(List.of(true, 42L), List.of(listed.getSupportData(), listed.getDataSize()));
    }

    /** The new phone opens its hotspot, the old one reads the QR text and joins: /join, then the device check and the session key (/attestation, /agreement). */
    private static void linkUp(NewPhoneStateMgr newPhone, OldPhoneStateMgr oldPhone) throws Exception {
        newPhone.sendEventWithValue(NewPhoneEvent.OLD_TYPE_CHOOSE.ordinal(), 3);
        newPhone.sendEvent(NewPhoneEvent.OPEN_HOTSPOT_OK.ordinal(), "share");
        await(() -> in(newPhone, "WaitingConnect"));
        oldPhone.sendEvent(OldPhoneEvent.SCAN_QR.ordinal(), "head\nssid\npwd\n1");
        await(() -> in(oldPhone, "Connecting"));
        Thread.sleep(1500); // the new phone's server starts a second after the hotspot
        HttpClientHelper.INSTANCE.connect("127.0.0.1", Server.INSTANCE.getWSS_PORT());
        await(() -> in(oldPhone, "Connected") && in(newPhone, "Connected"));
    }

    /** One transfer of an SDK app's data, from the link to the summary the new phone shows, and back to idle. */
    private Map<?, ?> transferSdkApp(DartExecutor dart, File sdk, String pkg) throws Exception {
        toFlutter.clear();
        NewPhoneStateMgr newPhone = NewPhoneStateMgr.Companion.getNewPhoneStateMgr();
        OldPhoneStateMgr oldPhone = OldPhoneStateMgr.Companion.getOldPhoneStateMgr();
        linkUp(newPhone, oldPhone);
        Thread sysApps = new Thread(() -> PickupDataManager.INSTANCE.getSysAppFileData(App.getInstance(), null));
        sysApps.start();
        await(() -> !sysApps.isAlive());
        List<Map<String, Object>> selected = List.of(Map.of("type", 11, "data", List.of(Map.of("pkgName", pkg))));
        dart.handleIncoming(FlutterMessage.CHANNEL, LoopbackPhones.CODEC.encodeMessage(Collections.singletonList(
                new MessageSource(MethodType.FSTARTTRANSFER, Map.of("selectedList", selected)))), r -> { });
        await(() -> posted(MethodType.NTRANSFERDONE) && new File(sdk, pkg + ".end").exists());
        List<Object> replies = new ArrayList<>();
        dart.handleIncoming(FlutterMessage.CHANNEL, LoopbackPhones.CODEC.encodeMessage(Collections.singletonList(
                new MessageSource(MethodType.FGETTRANSSUMMARY, null))), r -> replies.add(LoopbackPhones.CODEC.decodeMessage(r)));
        newPhone.sendEvent(NewPhoneEvent.BACK_TO_IDLE.ordinal());
        oldPhone.sendEvent(OldPhoneEvent.BACK_TO_IDLE.ordinal());
        await(() -> in(newPhone, "Idle") && in(oldPhone, "Idle"));
        return ((MessageResult) ((List<?>) replies.get(0)).get(0)).getDetails();
    }

    private static MultiUtils.ProgressListener listener(List<String> done) {
        return new MultiUtils.ProgressListener() {
            @Override public void onProgress(int type, long size) { }
            @Override public void onFileDone(int type, ExtFile file, long size, String id, File replaced) {
                done.add(type + "|" + file + "|" + size + "|" + id + "|" + replaced);
            }
            @Override public void onFinished() { }
        };
    }

    /** The /multi archive: each file arrives with its type, id, size and time, renamed where another is in its place. */
    @Test
    public void multiArchiveCarriesEachFileWithItsAttributes() throws Exception {
        Context app = App.getInstance();
        File a = new File(app.getCacheDir(), "docs/report.v2.txt");
        File b = new File(app.getCacheDir(), "docs/big.bin");
        a.getParentFile().mkdirs();
        Files.write(a.toPath(), new byte[] {1, 2, 3});
        a.setLastModified(1700000000000L);
        byte[] big = new byte[100_000];
        new java.util.Random(1).nextBytes(big);
        Files.write(b.toPath(), big);
        // Files from outside the shared storage go under <storage>/Transfer/<path>; another report is there.
        File target = new File(Environment.getExternalStorageDirectory(), "Transfer");
        File kept = new File(target, a.getPath());
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), new byte[] {9});
        List<String> sent = Collections.synchronizedList(new ArrayList<>());
        List<String> received = new ArrayList<>();
        new MultiUtils("new").output(new MultiUtils("old").getInput(new ConcurrentLinkedQueue<>(List.of(
                new TypedFile(4, new ExtFile(a.getPath())), new TypedFile(1, new ExtFile(b.getPath())))),
                listener(sent)), listener(received));
        File renamed = new File(kept.getParent(), "report(1).v2.txt");
        assertEquals(List.of("4|" + a + "|3|" + a + "|null", "1|" + b + "|100000|" + b + "|null"), sent);
        assertEquals(List.of("4|" + renamed + "|3|" + a + "|" + kept, "1|" + new File(target, b.getPath()) + "|100000|"
                + b + "|null"), received);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(renamed.toPath()));
        assertEquals(1700000000000L, renamed.lastModified());
        assertArrayEquals(big, Files.readAllBytes(new File(target, b.getPath()).toPath()));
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

    /** A resumed transfer's summary keeps the apps (type 6) when its breakpoint names an app not selected now. */
    @Test
    public void resumedSummaryKeepsAppsWhenTheBreakpointNamesAnUnselectedOne() throws Exception {
        DartExecutor dart = LoopbackPhones.startApp(toFlutter);
        File dir = new File(App.getInstance().getFilesDir(), "new");
        PhoneMgr.INSTANCE.connectNewPhone("127.0.0.1");
        NewPhoneTransMgr.INSTANCE.setInternalDir(dir + "/");
        BackupStore.INSTANCE.getSelectedMap().put(6, new SelectedTypeData(6, 1, 120L, Map.of(GALLERY,
                new SelectedAppInfo(GALLERY, "Gallery", 3L, "3", 100L, "/data/app/gallery/base.apk", false, 20L, 0L))));
        ProgressMgr.INSTANCE.startTransfer(true, false);
        PhoneConnMgr.INSTANCE.onConnected();
        PhoneConnMgr.INSTANCE.disconnect(PhoneConnMgr.DisconnectReason.TIMEOUT, 0);
        // The breakpoint file names the notes app as done; this transfer selected the gallery alone.
        dir.mkdirs();
        Files.write(new File(dir, "compl_multi").toPath(), List.of("{\"type\":6,\"name\":\"" + NOTES + "\"}"));
        ProgressMgr.INSTANCE.startTransfer(true, true);
        BackupStore.INSTANCE.start();
        List<Object> replies = new ArrayList<>();
        dart.handleIncoming(FlutterMessage.CHANNEL, LoopbackPhones.CODEC.encodeMessage(Collections.singletonList(
                new MessageSource(MethodType.FGETTRANSSUMMARY, null))), r -> replies.add(LoopbackPhones.CODEC.decodeMessage(r)));
        NewPhoneTransMgr.INSTANCE.clear();
        Map<?, ?> summary = ((MessageResult) ((List<?>) replies.get(0)).get(0)).getDetails();
        assertEquals("{\"total\":1,\"detail\":[{\"type\":6,\"size\":120,\"count\":1}]}", summary.get("fail"));
    }

    /** The phone's pipes: a FIFO, where a reader waits for the writer (Robolectric's pipe is a plain file). */
    @Implements(ParcelFileDescriptor.class)
    public static class ShadowPipe extends ShadowParcelFileDescriptor {
        @Implementation
        protected static ParcelFileDescriptor[] createPipe() throws IOException {
            File fifo = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("pipes").toFile(),
                    UUID.randomUUID().toString());
            try {
                assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The write end first: opened for reading and writing it doesn't wait for a reader.
            ParcelFileDescriptor write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
            return new ParcelFileDescriptor[] {ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY), write};
        }
    }
}
