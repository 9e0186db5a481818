package com.solmevia.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.security.solmevia.privacypassword.SkyPrivacyPasswordManagerStub;

import com.solmevia.securitycenter.codepublic.contentprovider.AppBean;
import com.solmevia.securitycenter.codepublic.contentprovider.ISecurityCenterConstant;
import com.solmevia.securitycenter.codepublic.contentprovider.SecurityCenterApphiderManager;
import com.solmevia.securitycenter.codepublic.contentprovider.SecurityCenterProviderStandIn;
import com.solmevia.securitycenter.privacy.password.ConfirmPrivacyCredentialManager;
import com.solmevia.securitycenter.privacy.password.confirm.view.ConfirmPrivacyGeneric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurityCenterStandInTest {
    @Test
    public void appHiderListsWhatTheProviderHolds() {
        Robolectric.setupContentProvider(SecurityCenterProviderStandIn.class, ISecurityCenterConstant.AUTHORITY);
        Context ctx = Robolectric.setupActivity(Activity.class);
        SecurityCenterApphiderManager hider = SecurityCenterApphiderManager.INSTANCE;
        assertFalse(hider.getAppHiderSwitch(ctx));
        AppBean a = new AppBean("com.example.a", 10100, 0);
        hider.setAppHiderAppList(ctx, new ArrayList<>(Arrays.asList(a, new AppBean("com.example.b", 10101, 0))));
        assertTrue(hider.getAppHiderSwitch(ctx));
        assertEquals(Arrays.asList(a, new AppBean("com.example.b", 10101, 0)), hider.getAppHiderAppList(ctx));
        assertTrue(hider.isAppHiderByAppBean(ctx, a));
        hider.removeAppHiderByAppBean(ctx, a);
        assertFalse(hider.isAppHiderByAppBean(ctx, a));
        assertEquals(1, hider.getAppHiderAppList(ctx).size());
    }

    @Test
    public void privacyConfirmAnswersThroughTheReceiver() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertFalse(ConfirmPrivacyCredentialManager.hasPrivacyCredential());
        assertEquals(Activity.RESULT_CANCELED + " " + ConfirmPrivacyCredentialManager.CONFIRM_RESULT_NO_PRIVACY_CREDENTIAL, confirm(activity));
        SkyPrivacyPasswordManagerStub.get().savePrivacyPassword("2468", "pin");
        assertTrue(ConfirmPrivacyCredentialManager.hasPrivacyCredential());
        assertFalse(SkyPrivacyPasswordManagerStub.get().checkPrivacyPassword("1357"));
        assertEquals(Activity.RESULT_OK + " " + ConfirmPrivacyCredentialManager.CONFIRM_RESULT_ALL_OK, confirm(activity));
        SkyPrivacyPasswordManagerStub.get().deletePrivacyCredential();
    }

    private static String confirm(Activity activity) {
        List<String> answers = new ArrayList<>();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(getResultCode() + " " + intent.getStringExtra(ConfirmPrivacyCredentialManager.EXTRA_CONFIRM_RESULT));
            }
        }, new IntentFilter(ConfirmPrivacyCredentialManager.ACTION_CONFIRM_PRIVACY), Context.RECEIVER_NOT_EXPORTED);
        ConfirmPrivacyCredentialManager.moveTaskToFrontAfterVerifyPrivacy(activity, "com.solmevia.transfer", activity.getTaskId(), null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmPrivacyGeneric.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ConfirmPrivacyGeneric.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        return answers.get(0);
    }
}
