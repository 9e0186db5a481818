package util;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.constant.Constants;

/**
 * Provider components: their authority, process and the URI their start is announced on.
 */
public final class ComponentHelper {

    private ComponentHelper() {
    }

    public static Uri getStateUri(ComponentName component) {
        return Uri.parse(Constants.PROVIDER_STATE_URI + Uri.encode(component.flattenToString()));
    }

    /** Takes "pkg/cls", or a decoded state URI ending in it. */
    public static ComponentName parseComponentName(String text) {
        if (text == null) {
            return null;
        }
        if (text.startsWith(Constants.PROVIDER_STATE_URI)) {
            text = text.substring(Constants.PROVIDER_STATE_URI.length());
        }
        return ComponentName.unflattenFromString(text);
    }

    /** The first authority the package manager knows for the provider, else its class name. */
    public static String getAuthority(ComponentName component) {
        ProviderInfo info = getProviderInfo(component);
        if (info != null && info.authority != null) {
            return info.authority.split(";")[0];
        }
        return component.getClassName();
    }

    public static ProcessInfo getProcessInfo(ComponentName component) {
        ProviderInfo info = getProviderInfo(component);
        return new ProcessInfo(info != null && info.processName != null ? info.processName : component.getPackageName());
    }

    public static String getCurrentProcessName() {
        String name = Application.getProcessName();
        Context context = SkyRanger.getContext();
        return name != null || context == null ? name : context.getPackageName();
    }

    private static ProviderInfo getProviderInfo(ComponentName component) {
        Context context = SkyRanger.getContext();
        try {
            return context == null ? null : context.getPackageManager().getProviderInfo(component, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static final class ProcessInfo {
        private final String processName;

        ProcessInfo(String processName) {
            this.processName = processName;
        }

        public String getProcessName() {
            return processName;
        }
    }
}
