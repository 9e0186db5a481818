package com.solmevia.transfer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.security.solmevia.privacypassword.SkyPrivacyPasswordManagerStub;

import com.solmevia.securitycenter.privacy.password.confirm.view.ConfirmPrivacyGeneric;
import com.solmevia.service.SecurityService;
import com.solmevia.transfer.FlutterMessage;
import com.solmevia.transfer.MainActivity;
import com.solmevia.transfer.MessageResult;
import com.solmevia.transfer.MessageSource;
import com.solmevia.transfer.MethodType;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** On the vendor's phone the privacy-password and unlock checks answer Flutter from the security center and keyguard. */
@RunWith(RobolectricTestRunner.class)
// Only to get a sandbox of its own: AppFeatures reads the brand once per class loader.
@Config(instrumentedPackages = "keyguard")
public class PrivacyCheckTest {
    private static final MessageCodec<Object> CODEC = FlutterMessage.Companion.getCodec();
    private final List<Map<?, ?>> authResults = new ArrayList<>();
    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void setUp() {
        ShadowBuild.setBrand("NIO");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
        dart.setOutgoingListener((channel, message, reply) -> {
            MessageSource sent = (MessageSource) ((List<?>) CODEC.decodeMessage(message)).get(0);
            if (sent.getMethodType() == MethodType.NAUTHENTICATIONRESULT) {
                authResults.add(sent.getParams());
            }
            if (reply != null) {
                reply.reply(CODEC.encodeMessage(new MessageResult(0, null, null)));
            }
        });
    }

    @After
    public void tearDown() {
        SkyPrivacyPasswordManagerStub.get().deletePrivacyCredential();
    }

    private int send(MethodType type, int param) {
        List<Object> replies = new ArrayList<>();
        dart.handleIncoming(FlutterMessage.CHANNEL, CODEC.encodeMessage(Collections.singletonList(
                new MessageSource(type, Collections.singletonMap("type", param)))), reply -> replies.add(CODEC.decodeMessage(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        return ((MessageResult) ((List<?>) replies.get(0)).get(0)).getCode();
    }

    private Object lastAuthCode() {
        shadowOf(Looper.getMainLooper()).idle();
        return authResults.remove(0).get("code");
    }

    @Test
    public void privacyPasswordIsCheckedByTheSecurityCenter() {
        assertEquals(-1, send(MethodType.FSYSTEMPASSWORDSTATUS, 1));
        // No privacy password: the transfer goes on without the confirm screen.
        assertEquals(0, send(MethodType.FTRANSFERBUTTONCLICKED, 1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, lastAuthCode());

        SkyPrivacyPasswordManagerStub.get().savePrivacyPassword("2468", "pin");
        assertEquals(0, send(MethodType.FSYSTEMPASSWORDSTATUS, 1));
        assertEquals(0, send(MethodType.FTRANSFERBUTTONCLICKED, 1));
        Robolectric.buildActivity(ConfirmPrivacyGeneric.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals(0, lastAuthCode());
        // The confirm screen refuses (here: the password went away meanwhile).
        send(MethodType.FTRANSFERBUTTONCLICKED, 1);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        SkyPrivacyPasswordManagerStub.get().deletePrivacyCredential();
        Robolectric.buildActivity(ConfirmPrivacyGeneric.class, confirm).setup();
        assertEquals(-1, lastAuthCode());
    }

    @Test
    public void securityPrivacyShowsTheTermsUntilAgreed() throws InterruptedException {
        SecurityService security = new SecurityService();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                "com.solmevia.securitymanagerservice", SecurityService.class.getName()), security.onBind(null));
        List<Object> replies = new ArrayList<>();
        dart.handleIncoming(FlutterMessage.CHANNEL, CODEC.encodeMessage(Collections.singletonList(
                new MessageSource(MethodType.FSECURITYPRIVACY, null))), replies::add);
        Intent terms = null;
        for (int i = 0; i < 100 && (terms = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("nio.intent.action.securitymanager.privacy", terms.getAction());
        // The app registers its callback just after opening the terms: answer until it hears.
        for (int i = 0; i < 100 && replies.isEmpty(); i++) {
            security.answerPrivacy(true);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, replies.size());
    }

    @Test
    public void unlockGoesThroughTheVendorPrompt() {
        shadowOf(activity.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        assertEquals(0, send(MethodType.FTRANSFERBUTTONCLICKED, 2));
        IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2457, prompt.requestCode); // the vendor prompt's request
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, lastAuthCode());
    }
}
