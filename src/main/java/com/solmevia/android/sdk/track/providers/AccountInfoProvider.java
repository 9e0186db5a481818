/*
 * Process-wide singleton that stores the login access token through PersistentDataProvider and
 * notifies registered OnAccessTokenChangedListener instances. setAccessToken is the entry point:
 * it rejects tokens over 1000 characters, and for an empty token it clears storage and notifies
 * listeners with null. It ignores a token equal to the stored one. For a new token it notifies
 * listeners and saves the token, then compares it with the last non-null token to decide whether
 * SessionProvider must also start a new visit, or refresh the session and start a visit.
 */
package com.solmevia.android.sdk.track.providers;

import android.text.TextUtils;

import com.solmevia.android.sdk.track.ipc.PersistentDataProvider;
import com.solmevia.android.sdk.track.listener.ListenerContainer;
import com.solmevia.android.sdk.track.listener.OnAccessTokenChangedListener;
import com.solmevia.android.sdk.track.log.Logger;
import com.solmevia.android.sdk.track.utils.ObjectUtils;

public class AccountInfoProvider extends ListenerContainer<OnAccessTokenChangedListener, String> {

    private static final String TAG = "UserInfoPolicy";

    private AccountInfoProvider() {
    }

    public static AccountInfoProvider get() {
        return SingleInstance.INSTANCE;
    }

    /**
     * Delivers the token to one listener; after a clear the token is null.
     */
    @Override
    public void singleAction(OnAccessTokenChangedListener listener, String accessToken) {
        listener.onAccessTokenChanged(accessToken);
    }

    /**
     * Runs after the new token is stored as the login token. Example: if the last non-null token
     * is empty, only a visit is generated; if it is "a" and the new one is "b", the session id is
     * refreshed and then a visit is generated; if both are "a", nothing happens except the
     * re-save.
     */
    private void needSendVisit(String newAccessToken) {
        String mLatestNonNullAccessToken = PersistentDataProvider.get().getLatestNonNullAccessToken();
        Logger.d(TAG, "onAccessTokenChanged: newAccessToken = " + newAccessToken + ", mLatestNonNullAccessToken = " + mLatestNonNullAccessToken);
        if (newAccessToken == null || newAccessToken.length() == 0) {
            return;
        }
        if (TextUtils.isEmpty(mLatestNonNullAccessToken)) {
            SessionProvider.get().generateVisit();
        } else if (!newAccessToken.equals(mLatestNonNullAccessToken)) {
            SessionProvider.get().refreshSessionId();
            SessionProvider.get().generateVisit();
        }

        // Saved even when unchanged so the next comparison uses this token; empty tokens return
        // earlier and never overwrite it.
        PersistentDataProvider.get().setLatestNonNullAccessToken(newAccessToken);
    }


    public void setAccessToken(String accessToken) {
        // Checked before the empty case, so a 1001-character token changes nothing and notifies no
        // one.
        if (accessToken != null && accessToken.length() > 1000) {
            Logger.e(TAG, "token长度大于1000，不发送");
            return;
        }

        // Null and "" both count as a logout. The last non-null token is kept, so a later login
        // with that same token starts no new session or visit.
        if (TextUtils.isEmpty(accessToken)) {
            PersistentDataProvider.get().setLoginAccessToken(null);
            Logger.d(TAG, "clean the token");
            dispatchActions(null);
            return;
        }

        // Same accessToken.
        if (ObjectUtils.equals(accessToken, getAccessToken())) {
            Logger.d(TAG, "setAccessToken, but the accessToken is same as the old accessToken, just return");
            return;
        }

        // For a new token the order is: listeners first, then storage, then the session check in
        // needSendVisit.
        dispatchActions(accessToken);
        PersistentDataProvider.get().setLoginAccessToken(accessToken);
        needSendVisit(accessToken);
    }

    public String getAccessToken() {
        return PersistentDataProvider.get().getLoginAccessToken();
    }

    public void registerAccessTokenChangedListener(OnAccessTokenChangedListener listener) {
        register(listener);
    }

    public void unregisterAccessTokenChangedListener(OnAccessTokenChangedListener listener) {
        unregister(listener);
    }

    /**
     * Holder idiom: INSTANCE is created when SingleInstance is first used, and JVM class
     * initialisation makes that creation thread-safe.
     */
    public static class SingleInstance {
        private static final AccountInfoProvider INSTANCE = new AccountInfoProvider();

        private SingleInstance() {
        }
    }


}
