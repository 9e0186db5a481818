/*
 * Stand-in for the security center app's privacy confirm screen that
 * ConfirmPrivacyCredentialManager starts. It has no UI: with no privacy password set it answers
 * noPrivacyCredential, else the stand-in user confirms (confirmOK_startOk); the answer goes back
 * through the caller's receiver PendingIntent, then the screen closes.
 */
package com.solmevia.securitycenter.privacy.password.confirm.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.solmevia.securitycenter.privacy.password.ConfirmPrivacyCredentialManager;

public class ConfirmPrivacyGeneric extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean has = ConfirmPrivacyCredentialManager.hasPrivacyCredential();
        PendingIntent receiver = getIntent().getParcelableExtra(ConfirmPrivacyCredentialManager.EXTRA_RECEIVER);
        try {
            if (receiver != null) {
                receiver.send(this, has ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(
                        ConfirmPrivacyCredentialManager.EXTRA_CONFIRM_RESULT,
                        has ? ConfirmPrivacyCredentialManager.CONFIRM_RESULT_ALL_OK
                                : ConfirmPrivacyCredentialManager.CONFIRM_RESULT_NO_PRIVACY_CREDENTIAL));
            }
        } catch (PendingIntent.CanceledException e) {
            // the caller is gone
        }
        finish();
    }
}
