/*
 * Immutable holder that wraps one Uri and exposes it through a getter.
 */
package com.solmevia.android.sdk.track.middleware.advert;

import android.net.Uri;

public class Activate {
    final Uri uri;

    public Activate(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
