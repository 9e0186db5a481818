package android.app;

/**
 * Interface constants are implicitly public. Both requestPermissions overloads always throw
 * RuntimeException, so their bodies serve only for compiling against.
 */
public interface SkyActivity {
    static final java.lang.String REQUEST_PERMISSIONS_RATIONALE = "request_permissions_rationale";
    static final java.lang.String REQUEST_PERMISSIONS_RATIONALES = "request_permissions_rationales";
    static final java.lang.String REQUEST_PERMISSIONS_WHO_PREFIX = "@android:requestPermissions:";

    static void requestPermissions(android.app.Activity activity, java.lang.String[] permissions, int requestCode, java.lang.String rationale) {
        throw new RuntimeException("Stub!");
    }

    static void requestPermissions(android.app.Activity activity, java.lang.String[] permissions, int requestCode, java.lang.String[] rationales) {
        throw new RuntimeException("Stub!");
    }
}
