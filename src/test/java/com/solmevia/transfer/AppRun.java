package com.solmevia.transfer;

import static com.solmevia.transfer.pickup.PhoneDataProvider.row;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.security.solmevia.keystore.SkyKeyStoreProvider;
import android.security.solmevia.privacypassword.SkyPrivacyPasswordManagerStub;
import android.telephony.TelephonyManager;
import com.solmevia.account.intf.AccountProvider;
import com.solmevia.cloudsyncservice.CloudSyncServiceProvider;
import com.solmevia.common.basesdk.ranger.RangerProvider;
import com.solmevia.mscore.holiday.Holiday;
import com.solmevia.mscore.holiday.HolidayService;
import com.solmevia.mscoreservice.InitRemoteProvider;
import com.solmevia.mscoreservice.RemoteProvider;
import com.solmevia.mscoreservice.SkyLocationProvider;
import com.solmevia.privproxyservice.PrivProxyProvider;
import com.solmevia.securitycenter.codepublic.contentprovider.SecurityCenterProviderStandIn;
import com.solmevia.securitycenter.privacy.password.confirm.view.ConfirmPrivacyGeneric;
import com.solmevia.service.SecurityService;
import com.solmevia.transfer.pickup.PhoneDataProvider;
import trackserver.TrackingServer;
import com.solmevia.transfersdk.TransferSdkService;
import com.solmevia.transfer.utils.AppFeatures;
import updateapi.UpdateApiServer;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the README's start command. Starts App and MainActivity under Robolectric and plays
 * the Dart side: sends each Flutter message of the file named by -Dmessages (one a line: the
 * method type and, optionally, its params as a JSON object) to the app's FlutterMessage channel,
 * prints each reply and each message that the app sends to Flutter. -Dlog=true prints the logs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private static final MessageCodec<Object> CODEC = FlutterMessage.Companion.getCodec();
    private static SecurityService SECURITY;

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        // The vendor's own phone (-Dbrand plays another), with a lock screen, a privacy password set,
        // mobile data on and its user's hotspot configured.
        ShadowBuild.setBrand(System.getProperty("brand", "NIO"));
        registerStandIns();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        SkyPrivacyPasswordManagerStub.get().savePrivacyPassword("2468", "pin");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDataEnabled(true);
        activity.getSystemService(WifiManager.class).setSoftApConfiguration(new SoftApConfiguration.Builder()
                .setSsid("NIO phone").setPassphrase("users-hotspot", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build());
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        dart.setOutgoingListener((channel, message, reply) -> {
            System.out.println("app -> flutter [" + channel + "] " + CODEC.decodeMessage(message));
            if (reply != null) {
                reply.reply(CODEC.encodeMessage(new MessageResult(0, null, null)));
            }
        });
        System.out.println("started " + App.getInstance().getPackageName() + ", launch action '"
                + activity.getLaunchAction() + "'");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 2);
            Map<String, Object> params = parts.length > 1 ? toMap(new JSONObject(parts[1])) : null;
            MessageSource source = new MessageSource(MethodType.valueOf(parts[0]), params);
            System.out.println("flutter -> app " + source);
            ByteBuffer encoded = CODEC.encodeMessage(Collections.singletonList(source));
            AtomicBoolean answered = new AtomicBoolean();
            boolean served = dart.handleIncoming(FlutterMessage.CHANNEL, encoded, reply -> {
                System.out.println("reply " + (reply == null ? null : CODEC.decodeMessage(reply)));
                answered.set(true);
            });
            if (!served) {
                System.out.println("no handler on " + FlutterMessage.CHANNEL);
            }
            // Work that goes over the network or is posted with a delay answers later: wait for it,
            // up to ten seconds, moving the main looper's clock on with the time waited.
            for (int i = 0; i < 200 && served && !answered.get(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                playStartedScreens(activity);
                Thread.sleep(50);
            }
            playStartedScreens(activity);
            settle();
        }
    }

    /**
     * Plays the screens the app starts in other programs: the security center's stand-in runs, the
     * credential prompt confirms, the user agrees on the security manager's privacy screen.
     */
    private static void playStartedScreens(Activity activity) {
        for (IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent() != null && ConfirmPrivacyGeneric.class.getName().equals(started.intent.getComponent().getClassName())) {
                Robolectric.buildActivity(ConfirmPrivacyGeneric.class, started.intent).setup();
            } else if (KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL.equals(started.intent.getAction())) {
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
            } else if ("nio.intent.action.securitymanager.privacy".equals(started.intent.getAction())) {
                SECURITY.answerPrivacy(true);
            }
        }
    }

    /** The other programs on the phone that the app reaches, as their stand-ins in stubs/. */
    private static void registerStandIns() throws Exception {
        // The update API, offering the version given by -Dupdate.version (one above the app's by default).
        new UpdateApiServer(Long.getLong("update.version", 1002009L), "9.9.9", 52428800L,
                "Stand-in release notes.", "normal", 0).start();
        // The tracking server, taking the app's statistics with the app id and secret set here.
        System.setProperty("app.id", "transfer");
        System.setProperty("app.secret", "stand-in-secret");
        System.setProperty("track.server.url", new TrackingServer("transfer", "stand-in-secret").start(0));
        // The phone's shared storage, and its images, SMS, call log, calendar and contacts, readable
        // by the app.
        ShadowEnvironment.addExternalDir("external");
        fillPhone();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS);
        SkyKeyStoreProvider.install();
        // The MsCore service app and the account app, installed at these versions; the holidays the
        // MsCore app holds; the phone's last known location.
        installPackage("com.solmevia.mscoreservice", 10203L);
        installPackage("com.solmevia.account", 30100L);
        HolidayService.getInstance().hold(new Holiday(new GregorianCalendar(2025, Calendar.JANUARY, 1).getTime(),
                "New Year's Day", false), new Holiday(new GregorianCalendar(2025, Calendar.OCTOBER, 1).getTime(), "National Day", false));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(here);
        for (Class<? extends ContentProvider> provider : Arrays.asList(InitRemoteProvider.class,
                RemoteProvider.class, SkyLocationProvider.class, CloudSyncServiceProvider.class,
                AccountProvider.class, RangerProvider.class)) {
            Robolectric.buildContentProvider(provider).create(provider.getName());
        }
        // The vendor's privileged proxy service, on the vendor's phone.
        if (AppFeatures.isPrivProxyAvailable()) {
            registerPrivProxy();
        }
        registerAppIcon();
        Robolectric.buildContentProvider(SecurityCenterProviderStandIn.class)
                .create("com.solmevia.securitycenter.provider");
        SECURITY = new SecurityService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.solmevia.securitymanagerservice", "com.solmevia.service.SecurityService"),
                SECURITY.onBind(null));
        // The apps offering the transfer SDK: one for each <package>.data in -Dtransfersdk.dir.
        File[] sdkData = new File(System.getProperty("transfersdk.dir", "run/transfersdk")).listFiles();
        for (File data : sdkData == null ? new File[0] : sdkData) {
            if (data.getName().endsWith(".data")) {
                registerTransferSdk(data.getName().replace(".data", ""), data.getParentFile(), 2);
            }
        }
    }

    /** Installs the privileged proxy service's package at its stand-in's version and registers its provider. */
    static void registerPrivProxy() {
        installPackage(PrivProxyProvider.PACKAGE, PrivProxyProvider.VERSION_CODE);
        Robolectric.buildContentProvider(PrivProxyProvider.class).create(PrivProxyProvider.AUTHORITY);
    }

    /** Tells Robolectric's package manager the app's icon, which the host knows from the manifest. */
    static void registerAppIcon() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
    }

    /** Installs the vendor's app pkg on the system image, at the version. */
    public static void installPackage(String pkg, long version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/system/app/" + pkg + "/" + pkg + ".apk";
        info.setLongVersionCode(version);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs pkg and binds its TRANSFER action to the transfer SDK stand-in serving dir. */
    static void registerTransferSdk(String pkg, File dir, int version) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(pkg);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.solmevia.transfersdk.TRANSFER").setPackage(pkg),
                new ComponentName(pkg, TransferSdkService.class.getName()),
                new TransferSdkService(pkg, dir, version).onBind(null));
    }

    /** Registers an empty stand-in for the phone's provider of the authority (stubs/.../PhoneDataProvider). */
    public static PhoneDataProvider phoneProvider(String authority) {
        return Robolectric.setupContentProvider(PhoneDataProvider.class, authority);
    }

    /** A phone holding 2 images, 2 SMS, 3 calls, 2 calendar events and 1 contact. */
    public static void fillPhone() throws IOException {
        PhoneDataProvider media = phoneProvider(MediaStore.AUTHORITY);
        for (int i = 0; i < 2; i++) {
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
            Files.write(image.toPath(), new byte[1000]);
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row(MediaStore.MediaColumns.DATA, image,
                    MediaStore.MediaColumns.SIZE, image.length()));
        }
        PhoneDataProvider sms = phoneProvider("sms");
        for (int i = 0; i < 2; i++) {
            sms.insert(Telephony.Sms.CONTENT_URI, row(Telephony.Sms.ADDRESS, "10086", Telephony.Sms.BODY, "sms " + i,
                    Telephony.Sms.DATE, 1700000000000L + i));
        }
        PhoneDataProvider calls = phoneProvider("call_log");
        for (int i = 0; i < 3; i++) {
            calls.insert(CallLog.Calls.CONTENT_URI, row(CallLog.Calls.NUMBER, "1380000000" + i,
                    CallLog.Calls.DATE, 1700000000000L + i, CallLog.Calls.DURATION, 60, CallLog.Calls.TYPE, 1));
        }
        PhoneDataProvider calendar = phoneProvider(CalendarContract.AUTHORITY);
        calendar.insert(CalendarContract.Calendars.CONTENT_URI,
                row(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700));
        for (int i = 0; i < 2; i++) {
            calendar.insert(CalendarContract.Events.CONTENT_URI, row(CalendarContract.Events.CALENDAR_ID, 1,
                    CalendarContract.Events.TITLE, "event " + i, CalendarContract.Events.DTSTART, 1700000000000L,
                    CalendarContract.Events.DELETED, 0));
        }
        PhoneDataProvider contacts = phoneProvider(ContactsContract.AUTHORITY);
        contacts.insert(ContactsContract.Contacts.CONTENT_URI, row(ContactsContract.Contacts.DISPLAY_NAME, "Ann Lee"));
        contacts.insert(ContactsContract.RawContactsEntity.CONTENT_URI, row("contact_id", 1, "mimetype",
                Phone.CONTENT_ITEM_TYPE, "data1", "13800000000", "data2", Phone.TYPE_MOBILE));
    }

    /** Lets the app's background work post its results back to the main thread. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
