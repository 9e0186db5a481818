package com.solmevia.transfer.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import com.solmevia.transfer.AppRun;
import com.solmevia.transfer.FlutterMessage;
import com.solmevia.transfer.MainActivity;
import com.solmevia.transfer.MessageResult;
import com.solmevia.transfer.MessageSource;
import com.solmevia.transfer.MethodType;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** The old phone's local data picked up through Flutter messages, with and without permissions. */
@RunWith(RobolectricTestRunner.class)
public class PickupTest {
    private static final MessageCodec<Object> CODEC = FlutterMessage.Companion.getCodec();
    private final List<MessageSource> posts = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        LocalDataHelper.INSTANCE.clearAll();
        ShadowEnvironment.addExternalDir("external");
        AppRun.fillPhone();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = controller.get().getFlutterEngine().getDartExecutor();
        dart.setOutgoingListener((channel, message, reply) -> {
            posts.add((MessageSource) ((List<?>) CODEC.decodeMessage(message)).get(0));
            if (reply != null) reply.reply(CODEC.encodeMessage(new MessageResult(0, null, null)));
        });
    }

    @After
    public void tearDown() {
        LocalDataHelper.INSTANCE.clearAll();
    }

    private void send(MethodType type, Map<String, Object> params) {
        List<Object> replies = new ArrayList<>();
        dart.handleIncoming(FlutterMessage.CHANNEL,
                CODEC.encodeMessage(Collections.singletonList(new MessageSource(type, params))),
                reply -> replies.add(CODEC.decodeMessage(reply)));
        assertEquals(type + " answered", 1, replies.size());
    }

    /** Runs the main looper until done, for up to five seconds of the app's background work. */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("not done, posts: " + posts, done.getAsBoolean());
    }

    private Map<String, Object> awaitLocalData(int type, int code) throws InterruptedException {
        Predicate<MessageSource> match = p -> p.getMethodType() == MethodType.NPOSTLOCALDATA
                && p.getParams().get("type").equals(type) && p.getParams().get("code").equals(code);
        await(() -> posts.stream().anyMatch(match));
        return posts.stream().filter(match).findFirst().get().getParams();
    }

    private List<Object> settingRequests() {
        return posts.stream().filter(p -> p.getMethodType() == MethodType.NREQUESTPERMISSIONTOSETTING)
                .map(p -> p.getParams().get("permission_denied_codes")).collect(Collectors.toList());
    }

    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void initPostsEachGrantedTypeWithItsCountAndSize() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS);
        send(MethodType.FINITLOCALDATA, null);
        int[][] typeCounts = {{PickupType.IMAGE, 2}, {PickupType.SMS, 2}, {PickupType.CALL_LOG, 3},
                {PickupType.CALENDAR, 2}, {PickupType.CONTACT, 1}};
        for (int[] typeCount : typeCounts) {
            Map<String, Object> data = awaitLocalData(typeCount[0], 1);
            assertEquals("count of type " + typeCount[0], typeCount[1], data.get("count"));
            assertTrue("size of type " + typeCount[0], (Long) data.get("size") > 0);
        }
    }

    @Test
    public void deniedTypeAsksForSettingsAndLoadsOnceGranted() throws Exception {
        for (int type : new int[] {PickupType.CONTACT, PickupType.SMS, PickupType.CALENDAR, PickupType.CALL_LOG}) {
            send(MethodType.FGETLOCALDATA, params("type", type));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Each type asks for the settings popup of its own permission.
        assertEquals(Arrays.asList(Arrays.asList(4), Arrays.asList(8), Arrays.asList(6), Arrays.asList(9)),
                settingRequests());
        assertTrue(posts.stream().noneMatch(p -> p.getMethodType() == MethodType.NPOSTLOCALDATA));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        send(MethodType.FREQUESTPERMISSIONTOSETTING, params("permission_denied_codes", new ArrayList<>(List.of(9))));
        controller.pause().resume();
        assertEquals(3, awaitLocalData(PickupType.CALL_LOG, 1).get("count"));
    }

    @Test
    public void deniedPermissionsAreReportedAfterTheUserCancels() throws Exception {
        send(MethodType.FINITLOCALDATA, null);
        ShadowActivity activity = shadowOf(controller.get());
        await(() -> activity.getLastRequestedPermission() != null);
        // The user denies the permission dialog, then cancels the settings popup.
        String[] asked = activity.getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
        await(() -> settingRequests().size() == 1);
        assertEquals(Arrays.asList(Arrays.asList(4, 8, 9, 6)), settingRequests());
        send(MethodType.FREQUESTPERMISSIONTOSETTING, params("operator", 2));
        for (int type : new int[] {PickupType.CONTACT, PickupType.SMS, PickupType.CALL_LOG, PickupType.CALENDAR}) {
            awaitLocalData(type, -1);
        }
    }
}
