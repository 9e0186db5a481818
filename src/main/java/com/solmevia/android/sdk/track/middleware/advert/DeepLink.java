/*
 * Wraps a single Uri, set once at construction and read back through getUri.
 */
package com.solmevia.android.sdk.track.middleware.advert;

import android.net.Uri;

public class DeepLink {
    final Uri uri;

    public DeepLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

}
