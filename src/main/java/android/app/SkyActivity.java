package android.app;

/**
 * Interface constants are implicitly public. Off the vendor's phone (stand-in) the rationale is
 * not shown and the request goes to the platform's Activity.requestPermissions.
 */
public interface SkyActivity {
    static final java.lang.String REQUEST_PERMISSIONS_RATIONALE = "request_permissions_rationale";
    static final java.lang.String REQUEST_PERMISSIONS_RATIONALES = "request_permissions_rationales";
    static final java.lang.String REQUEST_PERMISSIONS_WHO_PREFIX = "@android:requestPermissions:";

    static void requestPermissions(android.app.Activity activity, java.lang.String[] permissions, int requestCode, java.lang.String rationale) {
        activity.requestPermissions(permissions, requestCode);
    }

    static void requestPermissions(android.app.Activity activity, java.lang.String[] permissions, int requestCode, java.lang.String[] rationales) {
        activity.requestPermissions(permissions, requestCode);
    }
}
