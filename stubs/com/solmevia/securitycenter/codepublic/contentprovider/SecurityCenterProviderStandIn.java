/*
 * Stand-in for the security center app's provider (authority com.solmevia.securitycenter.provider)
 * that SecurityCenterApphiderManager calls: it keeps the list of hidden apps in memory; the app
 * hider is switched on while the list is not empty. The start command registers it with Robolectric.
 */
package com.solmevia.securitycenter.codepublic.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class SecurityCenterProviderStandIn extends ContentProvider implements ISecurityCenterConstant.AppHider {
    private final ArrayList<AppBean> hidden = new ArrayList<>();
    private boolean unlocked;

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        if (extras != null) {
            extras.setClassLoader(AppBean.class.getClassLoader());
        }
        switch (method) {
            case GETAPPHIDERSWITCHSTATUS:
                reply.putBoolean(APPHIDERSWITCHKEY, !hidden.isEmpty());
                break;
            case GETAPPHIDERLIST:
                reply.putParcelableArrayList(APPHIDERLISTKEY, new ArrayList<>(hidden));
                break;
            case ISAPPHIDERBYAPPBEAN:
                reply.putBoolean(ISAPPHIDERAPPBEANKEY, hidden.contains(extras.<AppBean>getParcelable(APPHIDERAPPBEANKEY)));
                break;
            case REMOVEAPPHIDERBYAPPBEAN:
                hidden.remove(extras.<AppBean>getParcelable(APPHIDERAPPBEANKEY));
                break;
            case SETAPPHIDERLIST:
                hidden.clear();
                hidden.addAll(extras.<AppBean>getParcelableArrayList(APPHIDERLISTKEY));
                break;
            case SETAPPHIDERUNLOACKSTATUS:
                unlocked = extras.getBoolean(APPHIDERUNLOACKSTATUSKEY);
                break;
            case SENDAPPHIDERMESSAGE:
                Log.i("SecurityCenter", "app hider message " + extras.getString(SENDAPPHIDERMESSAGEKEY) + ", unlocked " + unlocked);
                break;
            default:
                return null;
        }
        return reply;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
